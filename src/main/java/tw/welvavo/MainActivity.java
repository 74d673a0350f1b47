/*
 * Hosts the app's single fragment container, its three toolbars and the navigation drawer, and
 * reacts to events on the default EventBus between onStart and onStop, with every subscriber
 * running on the main thread. Fragments are pushed, popped or reused through navigateToFragment,
 * and toolbar layouts are switched by MessageEvent states. The meaning of the home button follows
 * isNavigationToolbarActive. A device action queued as mPendingUnlock goes through
 * performPendingUnlock, which sends the command only at connection status 1002; a later
 * DeviceStatusEvent or DoorBellConnection.ActionEvent then closes it with a success or failure
 * dialog, and any pending item older than 10000 ms is dropped. Two Handler timers run alongside:
 * an idle monitor that restamps scannerTouchTime and restarts local sync, and a check that
 * disconnects devices one minute after pause.
 */
package tw.welvavo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

import tw.solbelio.wrapper.DevControlService;
import tw.welvavo.biitweenAdd.FragmentBiitweenAdd_01;
import tw.welvavo.devicecontrol.FragmentDeviceGate;
import tw.welvavo.devicenotify.FragmentNotificationSetting;
import tw.welvavo.notify.PKKeepAppLiveService;
import tw.welvavo.notify.PKFirebaseMessagingService;
import tw.welvavo.product.accessories.RelaysTrigger;
import tw.welvavo.product.ipcam.TCB1;
import tw.welvavo.soundAssistant.FragmentHomeSoundAssistant;

import unnamed.AccessTokenHelper;
import com.facebook.AccessTokenTracker;
import androidx.appcompat.app.ActionBar;
import unnamed.AlarmEventHandler;
import unnamed.AlarmViewModel;
import unnamed.AnalyticsEvents;
import unnamed.ApiEvents;
import unnamed.ApiResponseHelper;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.AppConfig;
import unnamed.AppInitializer;
import unnamed.AppSettings;
import unnamed.AssistantSupport;
import unnamed.BaseDialog;
import unnamed.BitFlagUtil;
import unnamed.CameraFragmentFactory;
import unnamed.DeviceEvents;
import unnamed.DeviceChannel;
import androidx.core.content.ContextCompat;
import unnamed.CrashlyticsReporter;
import unnamed.DebugLog;
import unnamed.DeviceConfigStore;
import unnamed.DeviceListFragment;
import unnamed.DeviceReadyEvent;
import unnamed.DeviceRegistrar;
import unnamed.DeviceRequestHelper;
import unnamed.DeviceStatusEvent;
import unnamed.DeviceUtil;
import unnamed.DoorBellConnection;
import org.greenrobot.eventbus.EventBus;
import unnamed.FeatureFlags2;
import androidx.fragment.app.FragmentManager;
import unnamed.FragmentUtil;
import unnamed.GateDevice;
import unnamed.GoogleSignInHelper;
import unnamed.LoadingVisibilityEvent;
import unnamed.LocalSyncHelper;
import unnamed.LocationService;
import unnamed.MessageDialog;
import unnamed.MessageEvent;
import unnamed.NavigateToPageEvent;
import unnamed.NetworkStatusEvent;
import unnamed.OrientationEvent;
import unnamed.PendingUnlock;
import unnamed.ProgressEvent;
import unnamed.RelayFragmentFactory;
import unnamed.ShowFragmentEvent;
import unnamed.ShutterFragmentFactory;
import unnamed.ShutterProduct;
import unnamed.StatusBarUtil;
import unnamed.StatusEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastUtils;
import unnamed.UserAccount;
import androidx.lifecycle.ViewModelProviders;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Sticky event carrying a color int. Its subscriber at the end of this class paints mPageFrame
     * with it and removes the sticky copy, so the color is not replayed on the next register.
     */
    public static class ColorEvent {
        public int color;

        public ColorEvent(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    /**
     * Marker event with no payload; no subscriber for it appears in this class.
     */
    public static class RefreshEvent {
        public RefreshEvent() {
        }
    }

    /**
     * Posted sticky by the alarm callback set in initService, so a conflict raised while this
     * activity is unregistered is still delivered on the next register. Its subscriber shows a
     * long toast and removes the sticky copy.
     */
    public static class LoginConflictEvent {
        public LoginConflictEvent() {
        }
    }

    /**
     * Sticky marker. Its subscriber removes it and calls recordScannerTouch, which restarts the
     * idle cycle from the current time.
     */
    public static class ResetEvent {
        public ResetEvent() {

        }
    }

    /**
     * Sticky event that overwrites mPageState. Any value other than IDLE makes tryRecovery,
     * mDeactivateRunnable and the dialog-dismiss navigations in performPendingUnlock stand down.
     */
    public static class PageState {
        /**
         * Keeps the int default of 0, so it differs from ACTIVE (1) and equals mPageState as first
         * declared.
         */
        public static int IDLE;
        public static int ACTIVE = 1;

        public int value;

        public PageState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Set to true in showHomeToolbar, where the home button opens the drawer; applyToolbarState
     * sets it to false, so on other pages the same button calls onBackPressed.
     */
    public boolean isNavigationToolbarActive = false;

    public Toolbar mToolBar;
    public ImageView mBtnBackMain;
    public TextView textViewTitle;
    public TextView mTvGreeting;
    public ImageView mIvBackHome;
    public Toolbar mToolBarDevicePage;
    public ImageView mBtnBackDevice;
    public TextView mTvTitleDevice;
    public Toolbar mToolBarShutterDetailPage;
    public ImageView mBtnBackShutterDetail;
    public TextView mTvTitleShutterDetail;

    public ActionBar mActionbar;

    /**
     * Device action waiting for a usable connection or for its confirmation event. It is set from
     * NetworkStatusEvent and cleared when the action completes or is refused, or when the item is
     * found to be more than 10000 ms old.
     */
    public PendingUnlock mPendingUnlock;

    public ConstraintLayout mPageFrame;
    public NavigationView mNavView;
    public DrawerLayout mDrawer;

    /**
     * Each dialog field is checked with isVisible before a new dialog is built, so a second
     * request while one is on screen is ignored.
     */
    public BaseDialog mDialogExit;
    public BaseDialog mDialogLogout;
    public MessageDialog mDialogActionResult;

    public TextView mTvVerName;

    public FirebaseAuth firebaseAuth;

    /**
     * Drawer item chosen in onNavigationItemSelected. Its action runs only in onDrawerClosed,
     * after which the field goes back to null.
     */
    public MenuItem mMenuItem;

    /**
     * Static so other code can read it through isActivityActive(). It is true from onResume to
     * onPause.
     */
    public static boolean isActivityActive;

    // Time of the last refresh of the device list
    public static Date scannerTouchTime;

    /**
     * Delay in ms before the idle monitor restarts local sync: 5 * 60 * 1000 = 300000 by default.
     * The refresh handler cuts it to 10000 after an incomplete device list.
     */
    public long idleTimeoutMillis = 5 * 60 * 1000;
    /**
     * A Handler built with no argument binds to the looper of the thread that creates the
     * activity, the main thread, so mIdleRunnable runs on the UI thread.
     */
    public Handler mIdleMonitor = new Handler();

    /**
     * Written only by the sticky PageState subscriber. Navigation-triggering code checks it
     * against IDLE first.
     */
    public int mPageState = PageState.IDLE;

    /**
     * Set at the end of initService, and only when an account exists, so initialisation runs at
     * most once per instance.
     */
    public boolean mServicesInitialized = false;
    private AccessTokenTracker accessTokenTracker;

    /**
     * Used only to post mIdleExit from the exit dialog's confirm handler, so the exit runs after
     * that handler returns.
     */
    public Handler mIdleHander = new Handler();
    /**
     * Final step of the exit dialog. It dismisses the dialog if it is still showing, then closes
     * the task's activities.
     */
    public Runnable mIdleExit = new Runnable() {
        @Override
        public void run() {
            mIdleHander.removeCallbacks(mIdleExit);
            if (mDialogExit != null && mDialogExit.isVisible()) {
                mDialogExit.dismissDialog();
            }
            // finishAffinity finishes this activity and every activity below it in the task that
            // shares its affinity.
            finishAffinity();
        }
    };

    /**
     * mDeactivateRunnable is posted here 60000 ms after onPause and removed in onResume and
     * onDestroy.
     */
    public Handler mActivateHandler = new Handler();
    public Runnable  mDeactivateRunnable = new Runnable() {
        @Override
        public void run() {
            mActivateHandler.removeCallbacks(mDeactivateRunnable);
            // The user came back during the delay, so connections are kept.
            if (isActivityActive()) {
                return;
            }
            // A navigation is in progress, so connections are kept.
            if (mPageState != PageState.IDLE) {
                return;
            }
            // Disconnects every device and, with online alarms on, stops the alarm handler, so
            // connections do not stay open while the activity is in the background.
            PKApplication.disconnectAll();
            if(FeatureFlags2.isOnlineAlarmEnabled()) {
                AlarmEventHandler.stop();
            }
        }
    };

    public static boolean isActivityActive() {
        return isActivityActive;
    }

    /**
     * Null until recordScannerTouch first runs. mIdleRunnable treats null as a timeout that has
     * already passed.
     */
    public static Date getScannerTouchTime() { return scannerTouchTime; }

    /**
     * Binds the toolbars and the drawer, fills the drawer header and the version lines, places the
     * device list when the back stack is empty, and starts location tracking when it is enabled.
     * With no stored account it logs and returns right after the nav view is bound, so the header,
     * the version text, the initial fragment and the tracking start are all skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        mToolBar = (Toolbar) findViewById(R.id.toolbar_main);
        textViewTitle = (TextView) mToolBar.findViewById(R.id.toolbar_title_home);
        mBtnBackMain = (ImageView) mToolBar.findViewById(R.id.iv_toolbar_back_main);
        mTvGreeting = (TextView) findViewById(R.id.tv_toolbar_greeting);
        mIvBackHome = (ImageView) findViewById(R.id.iv_toolbar_back_home);
        // All three back buttons share onBackPressed, so the back-stack and exit-dialog rules are
        // the same whichever toolbar is showing.
        mBtnBackMain.setOnClickListener(v -> onBackPressed());
        mToolBarDevicePage = (Toolbar) findViewById(R.id.toolbar_device);
        mTvTitleDevice = (TextView) mToolBarDevicePage.findViewById(R.id.toolbar_title_device);
        mBtnBackDevice = (ImageView) mToolBarDevicePage.findViewById(R.id.iv_toolbar_back_device);
        mBtnBackDevice.setOnClickListener(v -> onBackPressed());
        mToolBarShutterDetailPage = (Toolbar) findViewById(R.id.toolbar_shutter_detail);
        mTvTitleShutterDetail = (TextView) mToolBarShutterDetailPage.findViewById(R.id.toolbar_title_shutter_detail);
        mBtnBackShutterDetail = (ImageView) mToolBarShutterDetailPage.findViewById(R.id.iv_toolbar_back_shutter_detail);
        mBtnBackShutterDetail.setOnClickListener(v -> onBackPressed());

        // The shutter-detail toolbar gets a custom overflow icon because it can become the action
        // bar in applyToolbarState state 2.
        mToolBarShutterDetailPage.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_more_menu));

        mDrawer = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        // mDrawerToggle is a field initialiser, so it already exists when onCreate runs.
        mDrawer.addDrawerListener(mDrawerToggle);
        mPageFrame = (ConstraintLayout) findViewById(R.id.page_frame);

        // mToolBar is the first action bar. applyToolbarState later swaps in the device or
        // shutter-detail toolbar depending on the state.
        setSupportActionBar(mToolBar);
        mActionbar = getSupportActionBar();
        mActionbar.setDisplayShowTitleEnabled(false);

        mNavView = (NavigationView) findViewById(R.id.nav_view);
        mNavView.setNavigationItemSelectedListener(this);
        UserAccount account = DeviceConfigStore.getInstance().getAccount();
        boolean accountInvalidated = (account == null);
        if (accountInvalidated) {
            DebugLog.e();
            return;
        }

        String message = getString(R.string.drawer_header_name, account.getDisplayName());
        // This is the same view as mNavView. Header 0 holds the signed-in user's name.
        NavigationView headerView = (NavigationView) findViewById(R.id.nav_view);
        View headerMsg = headerView.getHeaderView(0);
        TextView headerName = (TextView) headerMsg.findViewById(R.id.tv_header_login_user);
        headerName.setText(message);

        // Version name and release date
        mTvVerName = findViewById(R.id.tv_version_info_name);
        String verMsg = String.format("%s: %s", getString(R.string.msg_current_version), PKApplication.getVersionName(this));
        if (FeatureFlags2.isDemoEnabled()) {
            // Takes the last dot-separated segment of the package string, here "welvavo", as the
            // label in the demo suffix. The null checks fall back to an empty label.
            String[] packageNameSegments = "tw.welvavo".split("\\.");
            String name = null;
            if (packageNameSegments != null && packageNameSegments.length > 1) {
                name = packageNameSegments[packageNameSegments.length-1];
            }
            if (name == null) {
                name = "";
            }
            verMsg += ",\n [RELEASE - " + name + "] click to demo";
            // In demo builds, tapping the version line posts a ShowFragmentEvent.
            // onMessageEvent(ShowFragmentEvent) then pushes the demo page onto the back stack.
            mTvVerName.setOnClickListener(view -> {
                ShowFragmentEvent event = new ShowFragmentEvent(FragmentUIDemo.create());
                EventBus.getDefault().post(event);
            });
        }
        mTvVerName.setText(verMsg);

        Date date = null;
        try {
            // The version code is parsed with the pattern yyyyMMddHH and reformatted as yyyy/MM/dd
            // for the firmware-date line. Locale.US keeps the parsing and the digits independent
            // of the device locale.
            date = new SimpleDateFormat("yyyyMMddHH", Locale.US).parse(
                    String.valueOf(PKApplication.getVersionCode(this)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String push_date = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(date);

        TextView tvUpdateDate = (TextView) findViewById(R.id.tv_fw_update_date);
        tvUpdateDate.setText(String.format("%s %s", getString(R.string.msg_current_firmware_date), push_date));

        // The root list is placed only when the back stack is empty. After recreation the fragment
        // manager may already hold a DeviceListFragment, which is reused instead of adding a
        // second one.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            FragmentManager fm = getSupportFragmentManager();
            List<Fragment> fragList = fm.getFragments();

            DeviceListFragment fragment = null;
            if (fragList.size() > 0) {
                for (Fragment f : fragList) {
                    // checking the Fragment name
                    if (DeviceListFragment.class.getName().equals(f.getClass().getName())) {
                        // The class-name comparison and the instanceof check must both hold, so
                        // subclasses of DeviceListFragment are not picked.
                        if (f instanceof DeviceListFragment) {
                            fragment = (DeviceListFragment) f;
                            break;
                        }
                    }
                }
            }
            if (fragment == null) {
                fragment = DeviceListFragment.newInstance();
            }
            // This root list is what navigateToFragment returns to when asked for a
            // DeviceListFragment, by popping the whole back stack.
            FragmentUtil.addFragment(getSupportFragmentManager(), R.id.fragment_container, fragment);
        }

        if (DeviceConfigStore.getInstance().isTrackingEnabled()) {
            // Starts the location service only when it is not already running, so an activity
            // recreated with tracking on does not send a second start.
            if (!PKApplication.isServiceRunning(this, LocationService.class)) {
                Intent intent = new Intent(this, LocationService.class);
                startService(intent);
            }
        }

        // Stamps the first touch time and starts local sync. onStart then posts mIdleRunnable,
        // which measures elapsed time against this stamp.
        recordScannerTouch();
    }

    /**
     * Only records the item and closes the drawer. The action runs in mDrawerToggle.onDrawerClosed
     * once the close finishes, and returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        mMenuItem = item;
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(Gravity.START);
        }
        return true;
    }

    /**
     * Of the drawer callbacks, only the close callback acts, so a chosen page opens after the
     * drawer is out of the way.
     */
    public DrawerLayout.DrawerListener mDrawerToggle = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }

        @Override
        public void onDrawerClosed(View drawerView) {
            // Null when the drawer was closed without a choice, for example by a swipe or by back.
            if (mMenuItem == null) {
                return;
            }

            switch (mMenuItem.getItemId()) {
                // Support and privacy open an external browser through ACTION_VIEW. The account
                // and notification pages are posted sticky, while the sound-assistant page is
                // posted non-sticky.
                case R.id.nav_support: {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("http://vendor-site.example/"));
                    startActivity(browserIntent);
                    break;
                }
                case R.id.nav_account: {
                    ShowFragmentEvent event = new ShowFragmentEvent(new FragmentAccountHome());
                    EventBus.getDefault().postSticky(event);
                    break;
                }
                case R.id.nav_notify: {
                    ShowFragmentEvent event = new ShowFragmentEvent(FragmentNotificationSetting.newInstance());
                    EventBus.getDefault().postSticky(event);
                    break;
                }
                case R.id.nav_light: {
                    ShowFragmentEvent event = new ShowFragmentEvent(FragmentHomeSoundAssistant.newInstance());
                    EventBus.getDefault().post(event);
                    break;
                }
                case R.id.nav_privacy_policy: {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("http://vendor-site.example/pages.php?pa=privacy"));
                    startActivity(browserIntent);
                    break;
                }
                case R.id.nav_log_out: {
                    // Shows the logout confirmation dialog. The sign-out itself happens only on
                    // confirm.
                    logout();
                    break;
                }
                default:
                    break;
            }
            // Reset so that a later plain close of the drawer does not repeat the action.
            mMenuItem = null;
        }
    };

    /**
     * An intent relaunched from the recent-apps history is not adopted. Instead the current intent
     * is given the history flag, and tryRecovery then clears its extras and returns rather than
     * acting again on a notification that was already handled.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (!BitFlagUtil.hasFlag(intent.getFlags(), Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)) {
            setIntent(intent);
            // Log the intent for debugging.
            describeIntent(getIntent());
        } else {
            getIntent().addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        }

        // Perform the navigation requested by the intent
        tryRecovery();
    }

    /**
     * Only android.R.id.home is handled here; other items go to the superclass. Home opens the
     * drawer on the home toolbar and goes back on any other toolbar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.i("MainActivity__itemSelected = " + item.getItemId());
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        DebugLog.i("MainActivity__itemSelected2");
        if (isNavigationToolbarActive) {
            mDrawer.openDrawer(Gravity.START);
        } else {
            onBackPressed();
        }
        return true;
    }

    /**
     * Logs every extra as key = value followed by ", ", so two extras give two such pairs on one
     * line. An intent that is null or has no extras logs nothing.
     */
    public static void describeIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        StringBuilder s = new StringBuilder();
        for (String key : intent.getExtras().keySet()) {
            s.append(key);
            s.append(" = ");
            s.append(DebugLog.describe(intent.getExtras().get(key)));
            s.append(", ");
        }
        DebugLog.i(s.toString());
    }

    /**
     * Removes every extra key and clears the history flag, marking the intent as consumed. A later
     * tryRecovery then finds neither the flag nor any extras.
     */
    public static void clearConsumedExtras(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        for (String key : intent.getExtras().keySet()) {
            intent.removeExtra(key);
        }
        final int CONSUMED_FLAG = Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
        intent.setFlags(BitFlagUtil.clearFlag(intent.getFlags(), CONSUMED_FLAG));
    }

    /**
     * Acts on a notification intent. A history-launched intent is consumed and ignored, and an
     * ongoing navigation skips the call. With online alarms on, an OnlineAlarmInfo extra is stored
     * in the AlarmViewModel before returning to the device list; otherwise a NotificationUid
     * naming a known device also returns to the list. The method is synchronized, so calls on one
     * instance do not overlap.
     */
    public final synchronized void tryRecovery() {
        describeIntent(getIntent());

        if (BitFlagUtil.hasFlag(getIntent().getFlags(), Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)) {
            clearConsumedExtras(getIntent());
            return;
        }

        // Skip if we are doing navigation right now
        if (mPageState != PageState.IDLE) {
            return;
        }
        String targetUid = getIntent().getStringExtra("NotificationUid");
        if (FeatureFlags2.isOnlineAlarmEnabled()) {
            String serviceModel = getIntent().getStringExtra("OnlineAlarmInfo");
            // ViewModelProviders.of(this) scopes the model to this activity, so any fragment that
            // asks through the activity gets the same instance and sees the stored alarm info.
            AlarmViewModel model = ViewModelProviders.of(this).get(AlarmViewModel.class);
            if (serviceModel != null) {
                model.setAlarmInfo(serviceModel);
                Fragment fragment = DeviceListFragment.newInstance();
                // Showing a DeviceListFragment goes through navigateToFragment, which pops the
                // whole back stack rather than pushing this new instance.
                showFragment(fragment);
                return;
            }
        }
        if (PKApplication.findDevice(targetUid) != null) {
            Fragment fragment = DeviceListFragment.newInstance();
            showFragment(fragment);
        }
    }

    /**
     * Reconnects devices, runs initService (a no-op once it has completed), registers for events
     * and restarts the idle monitor. A wake lock is also acquired for the visible session.
     */
    @Override
    public void onStart() {
        super.onStart();
        PKApplication.reconnectAll();
        initService();

        // Guarded because EventBus throws when the same subscriber registers twice. Registering
        // also replays any sticky events still held.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Removed before posting, so a restart never leaves two queued copies of the runnable.
        mIdleMonitor.removeCallbacks(mIdleRunnable);
        mIdleMonitor.post(mIdleRunnable);
        DeviceUtil.acquireWakeLock(this);

    }

    /**
     * The sticky NavigateToPageEvent is removed before unregistering. Otherwise onStart would
     * replay it on the next register and reopen the last device page.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().removeStickyEvent(NavigateToPageEvent.class);
            EventBus.getDefault().unregister(this);
        }
        mIdleMonitor.removeCallbacks(mIdleRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityActive = false;
        // After 1 * 60 * 1000 = 60000 ms in the background, mDeactivateRunnable may drop all
        // device connections. onResume cancels it.
        mActivateHandler.postDelayed(mDeactivateRunnable, 1* 60* 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityActive = true;
        mActivateHandler.removeCallbacks(mDeactivateRunnable);
    }

    /**
     * Cancels the pending deactivation and stops the access-token tracker. When online alarms and
     * keep-alive are both enabled, the keep-alive service is started as the activity goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mActivateHandler.removeCallbacks(mDeactivateRunnable);
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        if(FeatureFlags2.isOnlineAlarmEnabled()) {
            DeviceConfigStore store = DeviceConfigStore.getInstance();
            if (store.isKeepAliveEnabled()) {
                PKKeepAppLiveService.start(this);
            }
        }
    }

    /**
     * A device became ready. If it is the target of the pending action, the action is tried again
     * now that a connection may exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceReadyEvent event) {
        String uid = event.getUid();
        PendingUnlock pendingUnlock = mPendingUnlock;
        if (pendingUnlock != null && uid.equals(pendingUnlock.getTarget().getUid())) {
            performPendingUnlock();
        }
    }

    /**
     * Reschedules the idle monitor after each device-list refresh: 300000 ms normally, or 10000 ms
     * when the response had no error but is marked incomplete, so a partial list is refreshed
     * sooner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.DeviceListRefreshEvent event) {
        idleTimeoutMillis = 5 * 60 * 1000;
        if (!ApiResponseHelper.hasError(this, event, null) && event.isIncomplete()) {
            idleTimeoutMillis = 10000;
        }

        mIdleMonitor.postDelayed(mIdleRunnable, idleTimeoutMillis);
    }

    /**
     * Cancels any queued idle check, stamps the current time and starts local sync. Stamping the
     * time is what lets mIdleRunnable measure the next timeout.
     */
    public final void recordScannerTouch() {
        mIdleMonitor.removeCallbacks(mIdleRunnable);
        scannerTouchTime = new Date();
        LocalSyncHelper.start(null);
    }

    /**
     * Returns at the first online device. An empty list yields false, and then mIdleRunnable does
     * nothing.
     */
    public final boolean isAnyDeviceOnline() {
        List<GateDevice> devices = DeviceRegistrar.loadDevices(1);
        for (GateDevice cursor : devices) {
            if (cursor.isOnline()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Idle check. With idleTimeoutMillis at 300000 and the last touch 120000 ms ago, it reposts
     * itself for the remaining 180000 ms; once the whole timeout has passed it calls
     * recordScannerTouch. Nothing is rescheduled when idle checks are off or no device is online,
     * and after a restamp the next post comes from the device-list refresh handler.
     */
    public Runnable mIdleRunnable = new Runnable() {
        @Override
        public void run() {
            mIdleMonitor.removeCallbacks(mIdleRunnable);
            if (AppConfig.idleCheckEnabled && isAnyDeviceOnline()) {
                // With no network, the check is retried every 10000 ms instead of starting a sync.
                if (!PKApplication.getConnectivity().isConnected()) {
                    mIdleMonitor.postDelayed(mIdleRunnable, 10 * 1000);
                    return;
                }
                if (getScannerTouchTime() != null) {
                    long touchPassed = new Date().getTime() - getScannerTouchTime().getTime();
                    // Wait for the rest of the timeout
                    if (touchPassed < idleTimeoutMillis) {
                        mIdleMonitor.postDelayed(mIdleRunnable, idleTimeoutMillis - touchPassed);
                        return;
                    }
                }
                recordScannerTouch();
            }
        }
    };

    /**
     * Asks whether to leave the app. Cancel only closes the dialog; confirm tears down connections
     * and services and then exits through mIdleExit.
     */
    public final void displayExitDialog() {
        if (mDialogExit != null && mDialogExit.isVisible()) {
            return;
        }

        mDialogExit = BaseDialog.create();
        mDialogExit.setTitle(getString(R.string.app_name));
        mDialogExit.setMessage(getString(R.string.expired_msg));

        mDialogExit.setNegativeButtonStyle(new DialogMessageTemplate.ButtonStyle(R.drawable.warn_btn_bg, R.drawable.warn_text_selector));
        mDialogExit.setNegativeButton(getString(R.string.btn_msg_cancel), null);

        mDialogExit.setPositiveButtonStyle(new DialogMessageTemplate.ButtonStyle(R.drawable.primary_btn_bg, R.drawable.warn_text_selector));
        mDialogExit.setPositiveButton(getString(R.string.btn_msg_confirm), v -> {
            // Confirm locks the dialog and disables both buttons, so the teardown below cannot be
            // started a second time.
            mDialogExit.setCancelable(false);
            if (mDialogExit.getPositiveButton() != null) {
                mDialogExit.getPositiveButton().setEnabled(false);
            }
            if (mDialogExit.getNegativeButton() != null) {
                mDialogExit.getNegativeButton().setEnabled(false);
            }

            AnalyticsEvents.logAppLeaveFromExitDialog();
            // With online alarms on, either the keep-alive service takes over or the alarm handler
            // is stopped before the devices are disconnected.
            if(FeatureFlags2.isOnlineAlarmEnabled()) {
                DeviceConfigStore store = DeviceConfigStore.getInstance();
                if (store.isKeepAliveEnabled()) {
                    PKKeepAppLiveService.start(this);
                } else {
                    AlarmEventHandler.stop();
                }
            }
            PKApplication.disconnectAll();
            PKApplication.releaseResources();
            // The exit runs through a posted Runnable, so finishAffinity happens after this click
            // handler has returned.
            mIdleHander.post(mIdleExit);
        });
        mDialogExit.show(getSupportFragmentManager());
    }

    /**
     * Asks for confirmation. On confirm it signs out of the provider when the account records one,
     * logs the user out of the app, closes every activity in the task and opens LoginActivity as
     * the only screen.
     */
    public final void logout() {
        if (mDialogLogout != null && mDialogLogout.isVisible()) {
            return;
        }
        mDialogLogout = BaseDialog.create();
        mDialogLogout.setTitle(getString(R.string.app_name));
        mDialogLogout.setMessage(getString(R.string.logout_msg));

        mDialogLogout.setPositiveButtonStyle(new DialogMessageTemplate.ButtonStyle(R.drawable.enable_btn_bg, R.drawable.warn_text_selector));
        mDialogLogout.setNegativeButton(getString(R.string.btn_msg_cancel), null);

        mDialogLogout.setPositiveButton(getString(R.string.btn_msg_confirm), v -> {
            UserAccount account = DeviceConfigStore.getInstance().getAccount();
            if (account != null && account.getProvider() != null) {
                handleLogoutProvider(account.getProvider());
            }

            AnalyticsEvents.logAppLeaveFromLogoutDialog();
            PKApplication.logout();
            mDialogLogout.dismissDialog();

            // The task's activities are finished before the login screen starts, so back from the
            // login screen cannot return here.
            finishAffinity();

            Intent intent = new Intent().setClass(this, LoginActivity.class);
            startActivity(intent);
        });
        mDialogLogout.show(getSupportFragmentManager());
    }

    /**
     * Shares mDialogActionResult with displayActionSuccessDialog, so no failure dialog opens while
     * either result dialog is visible.
     */
    public final void displayActionFailedDialog() {
        if (mDialogActionResult != null && mDialogActionResult.isVisible()) {
            return;
        }

        mDialogActionResult = MessageDialog.create(getString(R.string.action_failed_msg));
        mDialogActionResult.applyCancelButton(true);
        mDialogActionResult.show(getSupportFragmentManager());
    }

    /**
     * Shares mDialogActionResult with displayActionFailedDialog, so only one result dialog is on
     * screen at a time.
     */
    public final void displayActionSuccessDialog() {
        if (mDialogActionResult != null && mDialogActionResult.isVisible()) {
            return;
        }

        mDialogActionResult = MessageDialog.create(getString(R.string.action_success_msg));
        mDialogActionResult.applyCancelButton(true);
        mDialogActionResult.show(getSupportFragmentManager());
    }

    /**
     * Shows the main toolbar with the menu icon and a greeting, hides the back images and the
     * other toolbars, and makes mToolBar the action bar. It returns before touching any view when
     * there is no account.
     */
    public final void showHomeToolbar() {
        UserAccount account = DeviceConfigStore.getInstance().getAccount();
        if (account == null) {
            DebugLog.e();
            return;
        }

        mToolBar.setVisibility(View.VISIBLE);
        mToolBar.setNavigationIcon(R.drawable.btn_ic_nav_menu);
        mBtnBackMain.setVisibility(View.GONE);
        mIvBackHome.setVisibility(View.GONE);
        textViewTitle.setText("");
        mTvGreeting.setText(getString(R.string.msg_welcome_user, account.getDisplayName()));
        // With this set, the home button opens the drawer in onOptionsItemSelected.
        isNavigationToolbarActive = true;
        setSupportActionBar(mToolBar);
        mTvGreeting.setVisibility(View.VISIBLE);
        mToolBarDevicePage.setVisibility(View.GONE);
        mToolBarShutterDetailPage.setVisibility(View.GONE);
    }

    /**
     * One-time setup: logging, Firebase, settings, analytics and crash context, Google sign-in
     * options, the access-token tracker, drawer items and the home toolbar. Push registration,
     * alarm wiring and link enabling need an account; without one, mServicesInitialized stays
     * false and the whole method runs again on the next onStart.
     */
    public void initService() {
        if (mServicesInitialized) {
            return;
        }

        describeIntent(getIntent());
        DebugLog.configure(true, false);
        FirebaseApp.initializeApp(this);
        AppSettings.load();
        AnalyticsEvents.updateUserId( DeviceConfigStore.getInstance().getAccount());
        CrashlyticsReporter.setUserContext( DeviceConfigStore.getInstance().getAccount());
        firebaseAuth = FirebaseAuth.getInstance();
        //Configure Google Sign In
        GoogleSignInOptions.Builder gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // Requests an ID token for the web client id, along with email and profile, so sign-in
        // results carry what the auth helpers need.
        gso.requestIdToken(getString(R.string.default_web_client_id));
        gso.requestEmail();
        gso.requestProfile();

        GoogleSignInHelper.configure(this, gso.build());
        AppInitializer.init();

        AccessTokenHelper.instance.start();
        // Made once, as this part runs again on each start while the account is missing.
        if (accessTokenTracker == null) accessTokenTracker = new AccessTokenTracker() {
            @Override
            public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken == null) {
                    DebugLog.i("代表臉書被登出_token = " + currentAccessToken);
                } else {
                    DebugLog.i("臉書登入Token = [hidden]");
                }

            }
        };

        // Local control and tracking items are disabled but stay in the menu. The sound-assistant
        // item is removed outright unless the feature is on and a supported assistant exists.
        setVisibilityMenuItem(R.id.nav_local_control, false);

        if (AppConfig.soundAssistantEnabled  && (AssistantSupport.isGoogleSupported() || AssistantSupport.isAlexaSupported())) {
            setVisibilityMenuItem(R.id.nav_light, true);
        } else {
            mNavView.getMenu().removeItem(R.id.nav_light);
        }

        setVisibilityMenuItem(R.id.nav_tracking_service, false);

        showHomeToolbar();

        UserAccount account = DeviceConfigStore.getInstance().getAccount();
        if (account == null) {
            DebugLog.e();
            return;
        }

        PKFirebaseMessagingService.register(this);
        if (FeatureFlags2.isOnlineAlarmEnabled()) {
            LoginActivity.registerAccountId(account);
            AlarmViewModel model = ViewModelProviders.of(this).get(AlarmViewModel.class);
            model.setAlarmInfo(getIntent().getStringExtra("OnlineAlarmInfo"));
            // The callback posts a sticky LoginConflictEvent, so the toast still appears if the
            // conflict arrives while this activity is unregistered.
            AlarmEventHandler.setAlarmCallback(target ->
                    EventBus.getDefault().postSticky(new LoginConflictEvent()));
        }

        PKApplication.getLinkManager().enableLink(1);
        PKApplication.getLinkManager().enableLink(2);

        // Set last, so any early return above leaves setup to be retried.
        mServicesInitialized = true;
    }

    /**
     * Toggles the item's enabled state; the item stays in the menu either way. Ids that are not in
     * the menu are ignored.
     */
    public final void setVisibilityMenuItem(int id, boolean visible) {
        if (mNavView.getMenu().findItem(id) != null) {
            mNavView.getMenu().findItem(id).setEnabled(visible);
        }
    }

    /**
     * Pending fragment transactions are run first, so the fragment list and the back-stack count
     * reflect the latest commits. An IllegalStateException from that call is only logged.
     */
    @Override
    public void onBackPressed() {

        try {
            getSupportFragmentManager().executePendingTransactions();
        } catch (IllegalStateException e) {
            DebugLog.warn(e.toString());
        }

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            List<Fragment> frgList = getSupportFragmentManager().getFragments();
            // The last entry of getFragments is taken as the top page. While that page is the
            // first step of the add flow, back is refused with a short toast.
            int noneFrg = frgList.size() - 1;

            Fragment backFrag = frgList.get(noneFrg);
            String frgNameString = backFrag.getClass().getName();

            if (frgNameString.equals(FragmentBiitweenAdd_01.class.getName())) {
                Toast.makeText(this, "請先完成Bitween門機設定" ,Toast.LENGTH_SHORT).show();
                return;
            }
            getSupportFragmentManager().popBackStack();
        } else {
            // At the root, back first closes an open drawer and only otherwise asks whether to
            // exit.
            if (mDrawer.isDrawerOpen(Gravity.START))
                mDrawer.closeDrawer(Gravity.START);
            else
                displayExitDialog();
        }
    }

    /**
     * Removes the sticky copy so it is handled once, then restarts the idle cycle.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResetEvent event) {
        EventBus.getDefault().removeStickyEvent(ResetEvent.class);

        recordScannerTouch();
    }

    /**
     * Removes any sticky copy and leaves the current page as if back were pressed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceRequestHelper.SharingCancelledEvent event) {
        EventBus.getDefault().removeStickyEvent(DeviceRequestHelper.SharingCancelledEvent.class);
        onBackPressed();
    }

    /**
     * Replaces any earlier pending action with the one carried by the event and tries it at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetworkStatusEvent event) {
        mPendingUnlock = event.getPendingUnlock();
        performPendingUnlock();
    }

    /**
     * Sends the pending device action once the device's connection is at status 1002. Refusals
     * drop the item and show a dialog, while a missing device or connection, or a connection not
     * yet ready, keep it for a later retry. On a send the item stays set, so the status or
     * doorbell event can report the outcome.
     */
    public final synchronized void performPendingUnlock() {
        PendingUnlock pendingUnlock = mPendingUnlock;
        if (pendingUnlock == null) {
            DebugLog.e();
            return;
        }
        // Abnormal delay, cancel action
        if (new Date().getTime() - pendingUnlock.getCreatedTime().getTime() > 10 * 1000) {
            mPendingUnlock = null;
            return;
        }
        String uid = pendingUnlock.getTarget().getUid();
        GateDevice device = PKApplication.getDevice(uid);
        // An unknown device or a missing connection keeps mPendingUnlock, so a later
        // DeviceReadyEvent for the same uid can retry within the 10000 ms window.
        if (device == null) {
            DebugLog.e("Invalid UID, uid = " + uid);
            return;
        }
        DeviceChannel connection = device.getConnection();
        if (connection == null) {
            DebugLog.e();
            return;
        }
        int productIndex = pendingUnlock.getTarget().getProductIndex();
        // Permission 0 drops the action and shows a dialog. Closing the dialog opens the device
        // page through a sticky NavigateToPageEvent, unless a navigation is already running.
        if (device.getPermission() == 0) {
            mPendingUnlock = null;
            DialogMessageTemplate template = MessageDialog.create(getString(R.string.msg_no_control_permission));
            template.setOnDismissListener(dialogInterface -> {
                if (mPageState != PageState.IDLE) {
                    return;
                }
                EventBus.getDefault().postSticky(new NavigateToPageEvent(uid, productIndex));
            });
            template.show(getSupportFragmentManager());
            return;
        }
        // Statuses 1007 and 1003 drop the action and show a dialog that leads to the device page.
        // Status 1001 keeps it waiting without further steps, and any other status asks for a
        // reconnect and keeps it so that DeviceReadyEvent can finish it.
        if (connection.getConnectionStatus() != 1002) {
            if (connection.getConnectionStatus() == 1007) {
                mPendingUnlock = null;
                DialogMessageTemplate template = MessageDialog.create(getString(R.string.msg_device_disconnected));
                template.setOnDismissListener(dialogInterface -> {
                    if (mPageState != PageState.IDLE) {
                        return;
                    }
                    EventBus.getDefault().postSticky(new NavigateToPageEvent(uid, productIndex));
                });
                template.show(getSupportFragmentManager());
            } else if (connection.getConnectionStatus() == 1003) {
                mPendingUnlock = null;
                DialogMessageTemplate template = MessageDialog.create(getString(R.string.msg_device_connect_failed));
                template.setOnDismissListener(dialogInterface -> {
                    if (mPageState != PageState.IDLE) {
                        return;
                    }
                    EventBus.getDefault().postSticky(new NavigateToPageEvent(uid, productIndex));
                });
                template.show(getSupportFragmentManager());
            } else if (connection.getConnectionStatus() != 1001) {
                device.requestReconnect();
            }
            return;
        }
        // Codes come in pairs: 1 and 4 open, 2 and 5 stop, 3 and 6 close. Code 7 toggles the light
        // and code 8 asks a doorbell connection to act. An unknown code sends nothing and is left
        // to expire.
        switch (pendingUnlock.getActionCode()) {
            case 1:
            case 4:
                device.sendOpen();
                break;
            case 2:
            case 5:
                device.sendStop();
                break;
            case 3:
            case 6:
                device.sendClose();
                break;
            case 7:
                // The new light state is the opposite of the current one, so code 7 toggles
                // whatever state the device reports.
                device.setLightOn(!device.isLightOn(), true);
                break;
            case 8:
                if (connection instanceof DoorBellConnection) {
                    ((DoorBellConnection) connection).requestDeviceAction();
                    break;
                }
                DebugLog.e();
                break;
            default:
                break;
        }
    }

    /**
     * Confirms a command that was sent. The event's stage is matched against the product's command
     * for the pending code; on a match the item is cleared, and a success dialog appears if the
     * connection is online, a failure dialog otherwise. Code 8 never matches here, because its
     * result arrives as a DoorBellConnection.ActionEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(DeviceStatusEvent event) {
        if (mPendingUnlock == null) {
            return;
        }
        GateDevice device = PKApplication.getDevice(mPendingUnlock.getTarget().getUid());
        // Unknown device or abnormal delay, cancel action
        if (device == null || new Date().getTime() - mPendingUnlock.getCreatedTime().getTime() > 10 * 1000) {
            mPendingUnlock = null;
            return;
        }
        boolean progressed = false;
        switch (mPendingUnlock.getActionCode()) {
            case 1:
            case 4:
                progressed = device.getOrCreateProduct().openCmd().matches(event.getStage());
                break;
            case 2:
            case 5:
                progressed = device.getOrCreateProduct().stopCmd().matches(event.getStage());
                break;
            case 3:
            case 6:
                progressed = device.getOrCreateProduct().closeCmd().matches(event.getStage());
                break;
            case 7:
                // Either light state counts as progress, because code 7 toggles from whichever
                // state the device was in.
                progressed = device.getOrCreateProduct().lightOn().matches(event.getStage());
                if (!progressed) {
                    progressed = device.getOrCreateProduct().lightOff().matches(event.getStage());
                }
                break;
            default:
                break;
        }
        // Stage not reached yet, keep the pending item
        if (!progressed) {
            return;
        }

        // Cleared before the dialog opens, so a repeated status event cannot show a second result.
        mPendingUnlock = null;
        if (device.getConnection().isOnline()) {
            displayActionSuccessDialog();
        } else {
            displayActionFailedDialog();
        }
    }

    /**
     * Picks the device page by model. The seven listed model names open a camera page, except that
     * a doorbell connection with online alarms off gets a not-supported dialog instead. Other
     * models open a relay, shutter or gate page by product type. An unknown device, or one without
     * a connection, is only logged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NavigateToPageEvent event) {
        String uid = event.getUid();
        DebugLog.debug("uid = " + uid + ", productIndex = " + event.getProductIndex());
        GateDevice device = PKApplication.getDevice(uid);
        if (device != null && device.getConnection() != null) {
            if (!device.getModel().equals("IPCam") && !device.getModel().equals("DoorBell") && !device.getModel().equals("ICO1")
                    && !device.getModel().equals("ICO3") && !device.getModel().equals("ICI1") && !device.getModel().equals("SC1")
                    && !device.getModel().equals("HC1")) {
                if (device.getOrCreateProduct() instanceof RelaysTrigger) {
                    showFragment(RelayFragmentFactory.create(event.getUid(), event.getProductIndex()));
                } else if (device.getOrCreateProduct() instanceof ShutterProduct) {
                    showFragment(ShutterFragmentFactory.create(event.getUid()));
                } else {
                    showFragment(FragmentDeviceGate.newInstance(event.getUid()));
                }
            } else {
                if (!FeatureFlags2.isOnlineAlarmEnabled() && device.getConnection() instanceof DoorBellConnection) {
                    MessageDialog.create(MessageDialog.NOT_SUPPORTED_MESSAGE).show(getSupportFragmentManager());
                    return;
                }
                showFragment(CameraFragmentFactory.create(event.getUid()));
            }
            return;
        }
        DebugLog.e();
    }

    /**
     * Removes the sticky copy, so mPageState changes only when a new PageState is posted.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PageState state) {
        EventBus.getDefault().removeStickyEvent(PageState.class);

        mPageState = state.getValue();
    }

    /**
     * Type 0 uses the primary dark color and type 1 the dark status-bar color with the last
     * applyStatusBar flag true. Type 2 uses the event's color with its own light flag, and any
     * other type uses the event's color with that flag false.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadingVisibilityEvent event) {
        DebugLog.i("收到調整StatusBar事件 = " + event.getType());


        EventBus.getDefault().removeStickyEvent(event);
        // setStatusBarColor exists only from API 21, so older systems keep the default bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        Window window = getWindow();
        // The status-bar color takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set on the
        // window.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        switch (event.getType()) {
            case 0:
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
                StatusBarUtil.applyStatusBar(getWindow(), false, false, false);
                break;
            case 1:
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_bar_dark_color));
                StatusBarUtil.applyStatusBar(getWindow(), false, false, true);
                break;
            case 2:
                boolean isLightModeNeeded = event.isLightStatusBar();
                window.setStatusBarColor(ContextCompat.getColor(this, event.getColorRes()));
                StatusBarUtil.applyStatusBar(getWindow(), false, false, isLightModeNeeded);
                break;
            default:
                window.setStatusBarColor(ContextCompat.getColor(this, event.getColorRes()));
                StatusBarUtil.applyStatusBar(getWindow(), false, false, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowFragmentEvent event) {
        // Events without a fragment are ignored, because navigateToFragment reads the fragment's
        // class right away.
        if (event.getFragment() == null) {
            return;
        }

        Fragment fragment = event.getFragment();
        // The event's back-navigation flag selects the pop-to-named-entry path in
        // navigateToFragment, and its flags are passed on to popBackStack.
        boolean needNavigateToRoot = event.isBackNavigation();
        int flags = event.getFlags();
        navigateToFragment(fragment, needNavigateToRoot, flags);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ApiEvents.ApiRequest event) {
        // Only a successful response marks the API as available; a missing or failed response
        // leaves the flag as it was.
        if (event.getResponse() == null || !event.getResponse().isSuccessful()) {

        } else {
            PKApplication.setApiAvailable(true);
        }
    }

    /**
     * Forward navigation with no pop flags: it pushes the page, or for a DeviceListFragment
     * returns to the root.
     */
    public final void showFragment(Fragment fragment) {
        navigateToFragment(fragment, false, 0);
    }

    /**
     * Entries are matched by name against the fragment's class name. With entries named A, B, A, C
     * from bottom to top and root navigation to class A, the loop scans from the top and pops to
     * the entry at index 2. Flag 1 (POP_BACK_STACK_INCLUSIVE) also removes that entry, while 0
     * leaves it showing. If no entry matches, nothing changes.
     */
    public final void navigateToFragment(Fragment fragment, boolean needNavigateToRoot, int flags) {
        String frgNameString = fragment.getClass().getName();

        // An open overflow menu is closed before the page changes, so it does not stay over the
        // new page.
        closeOptionsMenu();

        if (needNavigateToRoot) {
            if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
                return;
            }

            for (int i = getSupportFragmentManager().getBackStackEntryCount() - 1; i >= 0; i--) {
                FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(i);
                if (fragment.getClass().getName().equals(entry.getName())) {
                    getSupportFragmentManager().popBackStack(entry.getName(), flags);
                    break;
                }
            }
        } else {

            // The device list is never pushed. The back stack is popped to entry 0 with flag 1
            // (POP_BACK_STACK_INCLUSIVE), which removes every entry and reveals the root list
            // placed in onCreate; with an empty stack the list is already showing.
            if (frgNameString.equals(DeviceListFragment.class.getName()) || fragment instanceof DeviceListFragment) {
                // Pop the back stack back to the first entry, inclusive
                if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
                    return;
                }

                FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(0);
                getSupportFragmentManager().popBackStack(entry.getName(), 1);

            } else {
                // Every other page is added to the container on top of the back stack.
                FragmentUtil.addFragmentToBackStack(getSupportFragmentManager(), R.id.fragment_container, fragment, true);
            }

        }
    }

    /**
     * While progress is disabled the drawer is locked closed, so it cannot be swiped open
     * mid-operation; enabling unlocks it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProgressEvent event) {
        if (event.isEnabled()) {
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Removes the sticky copy, then shows the home toolbar or applies the requested toolbar state.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (event.isHome()) {
            showHomeToolbar();
        } else {
            applyToolbarState(event);
        }
    }

    public final void applyToolbarState(MessageEvent event) {

        // These defaults come before the switch. States 4, 6, 7 and unknown states change only the
        // navigation icon (state 4 also makes the device toolbar the action bar) and leave
        // visibility as it was.
        mToolBar.setNavigationIcon(R.drawable.btn_ic_nav_act);
        mTvGreeting.setVisibility(View.GONE);

        switch (event.getState()) {
            case 0:
                mToolBar.setVisibility(View.GONE);
                mTvGreeting.setVisibility(View.GONE);
                mIvBackHome.setVisibility(View.GONE);
                mToolBarDevicePage.setVisibility(View.GONE);
                mToolBarShutterDetailPage.setVisibility(View.GONE);
                break;
            case 1:
                // State 1 shows the main toolbar with the greeting; states 2 and 5 show the
                // shutter-detail or device toolbar with the event title; states 3 and 8 show the
                // main toolbar with a title and back image, and state 8 adds the event's icon.
                // State 0 hides all toolbars.
                setSupportActionBar(mToolBar);
                mToolBar.setVisibility(View.VISIBLE);
                mTvGreeting.setVisibility(View.VISIBLE);
                mBtnBackMain.setVisibility(View.GONE);
                mToolBarDevicePage.setVisibility(View.GONE);
                mToolBarShutterDetailPage.setVisibility(View.GONE);
                break;
            case 2:
                setSupportActionBar(mToolBarShutterDetailPage);
                mToolBar.setVisibility(View.GONE);
                mTvGreeting.setVisibility(View.GONE);
                mIvBackHome.setVisibility(View.GONE);
                mToolBarDevicePage.setVisibility(View.GONE);
                mToolBarShutterDetailPage.setVisibility(View.VISIBLE);
                mTvTitleShutterDetail.setText(event.getTitle());
                break;
            case 3:
                mToolBar.setVisibility(View.VISIBLE);
                textViewTitle.setVisibility(View.VISIBLE);
                mBtnBackMain.setVisibility(View.VISIBLE);
                mIvBackHome.setVisibility(View.GONE);
                mTvGreeting.setVisibility(View.GONE);
                mToolBarDevicePage.setVisibility(View.GONE);
                mToolBarShutterDetailPage.setVisibility(View.GONE);
                // A null icon removes the navigation button; the visible back image handles back
                // instead.
                mToolBar.setNavigationIcon(null);
                textViewTitle.setText(event.getTitle());
                setSupportActionBar(mToolBar);
                break;
            case 4:
                mToolBar.setNavigationIcon(R.drawable.btn_ic_nav_act);
                setSupportActionBar(mToolBarDevicePage);
                break;
            case 5:
                mToolBar.setVisibility(View.GONE);
                mTvGreeting.setVisibility(View.GONE);
                mIvBackHome.setVisibility(View.GONE);
                mToolBarDevicePage.setVisibility(View.VISIBLE);
                mBtnBackDevice.setVisibility(View.VISIBLE);
                mTvTitleDevice.setText(event.getTitle());
                mToolBarShutterDetailPage.setVisibility(View.GONE);
                setSupportActionBar(mToolBarDevicePage);
                break;
            case 6:
                mToolBar.setNavigationIcon(R.drawable.btn_ic_nav_act);
                break;
            case 7:
                mToolBar.setNavigationIcon(R.drawable.btn_ic_nav_act);
                break;
            case 8:
                mToolBar.setVisibility(View.VISIBLE);
                mBtnBackMain.setVisibility(View.VISIBLE);
                mIvBackHome.setVisibility(View.VISIBLE);
                mTvGreeting.setVisibility(View.GONE);
                mToolBarDevicePage.setVisibility(View.GONE);
                mToolBarShutterDetailPage.setVisibility(View.GONE);
                mToolBar.setNavigationIcon(null);
                textViewTitle.setText(event.getTitle());
                mIvBackHome.setImageResource(event.getIconRes());
                setSupportActionBar(mToolBar);
                break;
            default:
                mToolBar.setNavigationIcon(R.drawable.btn_ic_nav_act);
                break;
        }
        // Every non-home state makes the home button act as back in onOptionsItemSelected.
        this.isNavigationToolbarActive = false;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        // Removes the sticky copy. Only the "normal_white" id has an effect, showing or hiding the
        // shutter-detail toolbar.
        EventBus.getDefault().removeStickyEvent(event);

        String id = event.getId();
        switch (id) {
            case "home":
                break;
            case "normal_white":
                mToolBarShutterDetailPage.setVisibility(event.isVisible() ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Signs out of FirebaseAuth when initService has created the instance; firebaseAuth is still
     * null if initService has not run.
     */
    public final void handleLogoutProvider(String provider) {
        DebugLog.i("Auth登出處理 = " + provider);
        FirebaseAuth auth = this.firebaseAuth;
        if (auth != null) {
            auth.signOut();
        }
        // No provider-specific sign-out is performed
        switch (provider) {
            case "google":
                break;
            case "twitter":
                break;
            case "apple":
                break;
            case "facebook":
                break;
            default:
                break;
        }
    }

    /**
     * Handles results only for devices whose product is a TCB1. A pending code-8 action for the
     * same uid that is no more than 10000 ms old is completed when the action is a
     * DeviceExtUnlock: result 0x01 shows success and any other result shows failure. Expired items
     * and items with another code are left as they are here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DoorBellConnection.ActionEvent event) {
        String uid = event.getDeviceId();
        GateDevice device = PKApplication.getDevice(uid);
        if (device == null) {
            return;
        }
        if ((device.getOrCreateProduct() instanceof  TCB1)) {

            // Still in progress ?
            if (mPendingUnlock != null) {
                if (uid.equals(mPendingUnlock.getTarget().getUid())) {

                    // Abnormal delay, cancel action
                    long elapsed = new Date().getTime() - mPendingUnlock.getCreatedTime().getTime();
                    if (elapsed > 10 * 1000) {

                    } else if (mPendingUnlock.getActionCode() != 8) {

                    } else if (event.getAction().getAction() instanceof DevControlService.DeviceExtUnlock) {
                        if (event.getResult() == 0x01) {
                            displayActionSuccessDialog();
                        } else {
                            displayActionFailedDialog();
                        }
                        mPendingUnlock = null;
                    }
                }
            }

            // Results 1, 3, 9995 and 9999 are silent. Results 10902015 and 8010 show a long toast
            // naming the device, with a detail line that holds the uid and the action name.
            switch (event.getResult()) {
                case 1:
                case 3:
                case 9995:
                case 9999:
                    break;
                case 10902015: {
                    String description = "[" + device.getDeviceName() + "] ";
                    description += "login device service failed, please try again later.";
                    String message = "uid = " + uid + ", action info name = " + event.getAction().getName();
                    ToastUtils.makeToast(this, description, message,
                            Toast.LENGTH_LONG).show();
                    break;
                }
                case 8010: {
                    String description = "[" + device.getDeviceName() + "] ";
                    description += "device service busy, please try again later.";
                    String message = "uid = " + uid + ", action info name = " + event.getAction().getName();
                    ToastUtils.makeToast(this, description, message,
                            Toast.LENGTH_LONG).show();
                    break;
                }
                default: {
                    if (device.getConnection().getConnectionStatus() == 1008) {

                    }
                }
            }
        }
    }

    /**
     * Removes the sticky copy, so the conflict toast appears once per posted event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginConflictEvent event) {
        EventBus.getDefault().removeStickyEvent(LoginConflictEvent.class);
        ToastUtils.makeToast(this, "Another cellphone login BiiBell service.", "", Toast.LENGTH_LONG).show();
    }

    /**
     * Full screen hides both toolbars and sets FLAG_FULLSCREEN, and a locked rotation there forces
     * landscape. Leaving full screen restores them, and a locked rotation forces portrait. An
     * unlocked rotation follows the user setting in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrientationEvent event) {
        if (event.isFullScreen()) {
            mToolBar.setVisibility(View.GONE);
            mToolBarShutterDetailPage.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (!event.isRotationLocked()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            mToolBar.setVisibility(View.VISIBLE);
            mToolBarShutterDetailPage.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (!event.isRotationLocked()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Removes the sticky copy, so the color is applied once and not replayed on the next register.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ColorEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        int color = event.getColor();
        mPageFrame.setBackgroundColor(color);
    }

}
