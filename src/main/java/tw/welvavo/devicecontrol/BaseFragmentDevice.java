package tw.welvavo.devicecontrol;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.tutk.IOTC.Monitor;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tw.selvitro.model.connection.PKRdtConnection;
import tw.welvavo.PKApplication;
import tw.welvavo.FragmentMemberManagement;
import tw.welvavo.R;
import tw.welvavo.deviceshare.FragmentHomeDeviceShare;

import unnamed.ConnectStageEvent;
import unnamed.DebugLog;
import unnamed.DeviceChannel;
import unnamed.FeatureFlags2;
import unnamed.GateDevice;
import unnamed.MessageEvent;
import unnamed.OrientationEvent;
import unnamed.SetupFragment;
import unnamed.DeviceInfoFragment;
import unnamed.DeviceActionsFragment;
import unnamed.FragmentResetDeviceSetting;
import unnamed.WifiSettingFragment;
import tw.welvavo.deviceinfo.FragmentBindAccessories;
import unnamed.ShowFragmentEvent;
import unnamed.SnackbarFragment;
import unnamed.ViewUtil;

/**
 * The control page of one device ("Uid") and one of its doors or motors ("Product Index"): the
 * status picture and read-outs at the top, the control buttons and the row of function buttons at
 * the bottom, and a panel for the camera or doorbell linked to the device.
 *
 * The page drives up to three sessions: the device itself (primary), the camera or doorbell linked
 * to it (secondary) and the light linked to it (tertiary). A timer polls the device and redraws the
 * page; the subclass says through the hooks below what to ask the device and what to show.
 *
 * Flags (hasFlag/addFlag/clearFlag): 1 the device's link is on its way up, 2 the linked camera's
 * link is on its way up, 16 resume is asked for and the linked camera's link is not up yet.
 * Subclasses use the other bits (8: the device still has to be read).
 */
public abstract class BaseFragmentDevice extends SnackbarFragment {

    /**
     * How often the page polls the device and redraws.
     */
    public static final int REFRESH_INTERVAL_MS = 500;

    public ConstraintLayout clGateControlArea;
    public TextView tvTopMessage;
    public TextView tvBottomMessage;
    public ImageView imgDeviceStatus;
    public ConstraintLayout clDeviceControlTopArea;
    public ImageView imgSpecialStatusImage;
    public TextView tvSpecialStatusMsg;
    public ConstraintLayout clSpecialStatusArea;
    public ImageView imgBtnOpen;
    public ImageView imgBtnClose;
    public ImageView imgBtnWalk;
    public ImageView imgBtnPause;
    public ConstraintLayout clBatteryArea;
    public TextView tvRunning0;
    public TextView tvRunning1;
    public TextView tvRunning2;
    public TextView tvBatteryLevel;
    public TextView tvUserType;
    public ProgressBar pbUserType;
    public TextView tvPhoneCallMsg;
    public ImageView imgBtnAcceptPhone;
    public ImageView imgBtnCancelPhone;
    public ConstraintLayout clPhoneCallArea;
    public ImageView imgBottomLeftScroll;
    public View viewBottomShadow;
    public RecyclerView rvBottomScrollFunction;
    public ImageView imgBottomRightScroll;
    public ConstraintLayout clBottomScrollFunction;
    public ConstraintLayout clDeviceControlBottomArea;
    public Guideline guidelineDeviceControlGate1;
    public ProgressBar pbTopProgressBar;
    public ProgressBar pbBottomProgressBar;
    public View viewBackgroundBlack;
    public Monitor tutkMonitor;
    public FrameLayout mGWellp2pViewFrameLayout;
    public ImageView mIvAlarmImage;
    public LottieAnimationView mLottieImgPhoneCall;
    public ImageView screenTurnHorizontal;
    public ImageView screenTurnVertical;
    public ImageView zoomSwitch;
    public ConstraintLayout topControlPanel;
    public ConstraintLayout clPlayBackArea;
    public RecyclerView rvPlayBack;

    public Unbinder unbinder;

    public String uid;
    public int productIndex = 1;

    public DeviceSession primarySession;
    public DeviceSession secondarySession;
    public DeviceSession tertiarySession;

    public FunctionListAdapter functionAdapter;

    public int flags = 0;

    /**
     * Balance can be switched while the linked camera's link is up.
     */
    public boolean balanceAvailable = false;
    public boolean balanceMode = false;

    /**
     * resumeEnabled is the user's switch; resumeRequested stays set until a switch-off has been
     * applied. A resume switched on is announced as enabled, with a notice.
     */
    public boolean resumeEnabled = false;
    public boolean resumeRequested = false;
    public boolean resumeEventEnabled = true;
    public boolean resumeEventNotify = true;

    /**
     * Whether the camera panel is shown at full size (zoom switch).
     */
    public boolean panelExpanded = false;

    public Handler refreshHandler = new Handler();
    /**
     * One pass: update the flags from the links, ask the device what the page still needs, then
     * redraw. Removing its own callback first keeps only one copy queued, so a caller can run it
     * early with post or postDelayed.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshHandler.removeCallbacks(refreshRunnable);
            if (primarySession == null || getView() == null) {
                return;
            }

            updateSessionFlags();
            if (!pollDevice()) {
                sendRefreshQueries();
            }
            refreshStatus(uid);
            refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
        }
    };

    /**
     * The page's hold on one device and its link.
     */
    public static class DeviceSession {
        public final GateDevice device;
        /**
         * Set while the page wants the link up.
         */
        public boolean active = false;

        public DeviceSession(GateDevice device) {
            this.device = device;
        }

        public GateDevice getDevice() {
            return device;
        }

        public DeviceChannel getChannel() {
            return device.getConnection();
        }

        public void setActive(boolean active) {
            this.active = active;
            advance();
        }

        /**
         * Moves a wanted link one step towards up, as the app brings links up: a gate link not
         * looked up yet is first checked at the masters, and a device found online (or a link not
         * started, failed, lost or stopped) gets its session. A link on its way up, up, refused for a wrong PIN,
         * full or offline is left as it is, as is one busy with an upgrade. Guests may not drive
         * the link. True when a step was started.
         */
        public boolean advance() {
            DeviceChannel channel = getChannel();
            if (!active || channel == null || channel.isConnecting() || !FeatureFlags2.isConnectionControlAllowed(device)) {
                return false;
            }
            int status = channel.getConnectionStatus();
            if (status == 1000 && channel instanceof PKRdtConnection) {
                ((PKRdtConnection) channel).startOnlineCheck(2);
                return true;
            }
            if (status == 1000 || status == 999 || status == 1004 || status == 1005 || status == 1006) {
                channel.startSession();
                return true;
            }
            return false;
        }

        /**
         * Forgets that the page wanted the link; the next activation starts it again.
         */
        public void reset() {
            active = false;
        }

        /**
         * Starts the link again: a restart drops it first, otherwise it is restarted only if it
         * is not busy.
         */
        public void reconnect(boolean restart) {
            active = true;
            if (restart) {
                device.refreshConnection();
            } else {
                device.requestReconnect();
            }
        }

        /**
         * Up: connected and the device answered with the PIN the link uses.
         */
        public boolean isLinkUp() {
            DeviceChannel channel = getChannel();
            return channel != null && channel.getConnectionStatus() == 1002 && channel.isOnline();
        }

        /**
         * On its way up: found online, connecting, or connected and waiting for the device's first
         * answer.
         */
        public boolean isLinkStarting() {
            DeviceChannel channel = getChannel();
            if (channel == null) {
                return false;
            }
            int status = channel.getConnectionStatus();
            return status == 999 || status == 1001 || status == 1002 && !channel.isOnline();
        }
    }

    /* ===============================================================================
     * Life cycle
     * =============================================================================*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        uid = getArguments().getString("Uid");
        productIndex = getArguments().getInt("Product Index", 1);

        GateDevice device = PKApplication.getDevice(uid);
        if (device == null) {
            DebugLog.e("Invalid UID, uid = " + uid);
            return;
        }
        primarySession = new DeviceSession(device);
        // The camera (or doorbell) and the light bound to this door, if the app knows them.
        GateDevice camera = PKApplication.getDevice(device.getIpCamUid(productIndex));
        if (camera != null && camera != device) {
            secondarySession = new DeviceSession(camera);
        }
        GateDevice light = PKApplication.getDevice(device.getBindLedLightUid(productIndex));
        if (light != null && light != device) {
            tertiarySession = new DeviceSession(light);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_control, container, false);
        // Finds the binding of the concrete page, which binds these views and its own handlers.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvBottomScrollFunction.setLayoutManager(new LinearManagerSpeedy(getContext(), LinearLayoutManager.HORIZONTAL, false));
        functionAdapter = new FunctionListAdapter(createFunctionItems());
        rvBottomScrollFunction.setAdapter(functionAdapter);

        // The camera panel and the call bar belong to a linked camera or doorbell.
        ViewUtil.setVisibility(topControlPanel, secondarySession != null ? View.VISIBLE : View.GONE);
        ViewUtil.setVisibility(clPhoneCallArea, View.GONE);
        ViewUtil.setVisibility(clPlayBackArea, View.GONE);
        ViewUtil.setVisibility(clSpecialStatusArea, View.GONE);

        loadAnimationFrames();
        updateButtonLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (primarySession == null) {
            return;
        }
        EventBus.getDefault().post(new MessageEvent(false, 5, primarySession.getDevice().getDeviceName()));
        resetRefreshFlags();
        prepareSession(primarySession);
        if (tertiarySession != null) {
            prepareSession(tertiarySession);
        }
        refreshHandler.post(refreshRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimers();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        stopTimers();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        functionAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_device, menu);
    }

    /**
     * Setting the device up is for its admin, as on the special status.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem setup = menu.findItem(R.id.menu_device_setup);
        if (setup != null) {
            setup.setVisible(primarySession != null && FeatureFlags2.canAddToAccount(primarySession.getDevice()));
        }
        MenuItem wifi = menu.findItem(R.id.menu_device_wifi);
        if (wifi != null) {
            wifi.setVisible(primarySession != null && primarySession.getChannel() != null
                    && primarySession.getChannel().isWifiSettingSupported());
        }
    }

    /**
     * The device's settings pages.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (uid == null) {
            return super.onOptionsItemSelected(item);
        }
        int id = item.getItemId();
        if (id == R.id.menu_device_setup) {
            EventBus.getDefault().post(new ShowFragmentEvent(SetupFragment.newInstance(uid, productIndex)));
            return true;
        }
        if (id == R.id.menu_device_info) {
            EventBus.getDefault().post(new ShowFragmentEvent(DeviceInfoFragment.newInstance(uid, productIndex)));
            return true;
        }
        if (id == R.id.menu_device_actions) {
            EventBus.getDefault().post(new ShowFragmentEvent(DeviceActionsFragment.newInstance(uid, productIndex)));
            return true;
        }
        if (id == R.id.menu_device_accessories) {
            EventBus.getDefault().post(new ShowFragmentEvent(FragmentBindAccessories.newInstance(uid, productIndex)));
            return true;
        }
        if (id == R.id.menu_device_pin) {
            EventBus.getDefault().post(new ShowFragmentEvent(FragmentResetDeviceSetting.newInstance(uid, productIndex)));
            return true;
        }
        if (id == R.id.menu_device_wifi) {
            WifiSettingFragment wifiPage = WifiSettingFragment.newInstance(uid);
            if (wifiPage != null) {
                EventBus.getDefault().post(new ShowFragmentEvent(wifiPage));
            }
            return true;
        }
        if (id == R.id.menu_device_share) {
            EventBus.getDefault().post(new ShowFragmentEvent(FragmentHomeDeviceShare.newInstance(uid, false)));
            return true;
        }
        if (id == R.id.menu_device_members) {
            GateDevice device = PKApplication.getDevice(uid);
            EventBus.getDefault().post(new ShowFragmentEvent(FragmentMemberManagement.newInstance(device != null && device.getPermission() == 3, uid)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* ===============================================================================
     * Hooks: the subclass says what the page shows and asks
     * =============================================================================*/

    /**
     * The function buttons of the bottom row; null for none.
     */
    public List<FunctionListAdapter.FunctionItem> createFunctionItems() {
        return null;
    }

    /**
     * Updates the function buttons' state; true when they need redrawing.
     */
    public boolean updateFunctionItems() {
        return false;
    }

    /**
     * Loads the frames of the status picture from the product.
     */
    public void loadAnimationFrames() {
    }

    /**
     * Shows the control buttons the product has.
     */
    public void updateButtonLayout() {
    }

    /**
     * Asks the device for what the page does not know yet; true when it asked (or tried to).
     */
    public boolean pollDevice() {
        return false;
    }

    /**
     * Asks the device again for what may have changed; true when it asked.
     */
    public boolean sendRefreshQueries() {
        return false;
    }

    /**
     * Marks everything to be read again, as when the page comes back.
     */
    public void resetRefreshFlags() {
        clearFlag(1);
        clearFlag(2);
    }

    public boolean hasBlockingFlags() {
        return hasFlag(1) || hasFlag(2);
    }

    /**
     * The device's status can be shown: its link is up and nothing is pending.
     */
    public boolean isStatusReady() {
        return primarySession != null && primarySession.isLinkUp() && !hasBlockingFlags();
    }

    /**
     * The control buttons can be shown for this device.
     */
    public boolean isControlReady() {
        return primarySession != null && primarySession.getDevice().getOrCreateProduct() != null;
    }

    /**
     * Shows a state that replaces the normal status (set-up needed, connection failure); true
     * when shown.
     */
    public boolean showSpecialStatus() {
        if (primarySession == null) {
            return false;
        }
        return isConnectionFailed(primarySession.getChannel())
                && showConnectionFailure(primarySession.getDevice(), primarySession.getChannel());
    }

    /**
     * Shows a message of the device's own in the bottom line; true when shown, otherwise the line
     * tells the link's state.
     */
    public boolean showExtraMessage() {
        return false;
    }

    public boolean updateStatusImage() {
        return false;
    }

    /**
     * True when the battery read-out is shown.
     */
    public boolean updateBatteryStatus() {
        return false;
    }

    /**
     * True when the running read-out is shown.
     */
    public boolean updateSpeedStatus() {
        return false;
    }

    /**
     * Enables the control buttons as the link allows; true when they are usable.
     */
    public boolean updateControlButtons() {
        return false;
    }

    /**
     * Reminds the user of something the device needs (an upgrade ...); true when one is pending.
     */
    public boolean checkReminders() {
        return false;
    }

    public void stopTimers() {
        refreshHandler.removeCallbacks(refreshRunnable);
    }

    /**
     * A reply or a step on a device link. The subclass reads the replies it waits for.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectStageEvent event) {
        refreshStatus(event.getUid());
    }

    /* ===============================================================================
     * Helpers for the subclass
     * =============================================================================*/

    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    public void addFlag(int flag) {
        flags |= flag;
    }

    public void clearFlag(int flag) {
        flags &= ~flag;
    }

    /**
     * Makes sure the session's link is up or on its way; the page then shows it as connecting.
     */
    public void prepareSession(DeviceSession session) {
        if (session == null) {
            return;
        }
        session.active = true;
        if (session.advance() || session.isLinkStarting()) {
            addFlag(session == secondarySession ? 2 : 1);
        }
    }

    /**
     * The link takes no commands from this page: it is missing, busy with an upgrade, its device
     * is being restored, or the user may not drive it.
     */
    public boolean isChannelLocked(DeviceChannel channel) {
        if (channel == null || channel.isConnecting()) {
            return true;
        }
        GateDevice device = PKApplication.getDevice(channel.getUID());
        return device != null && (device.isRestoring() || !FeatureFlags2.isConnectionControlAllowed(device));
    }

    /**
     * The link gave up: wrong PIN, failure, lost, stopped, too many sessions or offline.
     */
    public boolean isConnectionFailed(DeviceChannel channel) {
        if (channel == null) {
            return false;
        }
        int status = channel.getConnectionStatus();
        return status >= 1003 && status <= 1008;
    }

    /**
     * Shows in the special status area why the device cannot be reached; a tap on the picture
     * connects again.
     */
    public boolean showConnectionFailure(GateDevice device, DeviceChannel channel) {
        if (device == null || channel == null || getView() == null) {
            return false;
        }
        imgSpecialStatusImage.setImageResource(R.drawable.img_connection_failure);
        imgSpecialStatusImage.setEnabled(true);
        imgSpecialStatusImage.setOnClickListener(v -> {
            if (primarySession == null) {
                return;
            }
            primarySession.reconnect(true);
            addFlag(1);
            refreshStatus(uid);
        });
        tvSpecialStatusMsg.setText(getConnectionMessage(channel));
        return true;
    }

    /**
     * What the bottom line says about the link.
     */
    public String getConnectionMessage(DeviceChannel channel) {
        if (channel == null) {
            return getString(R.string.device_connection_failed);
        }
        switch (channel.getConnectionStatus()) {
            case 1002:
                return channel.isOnline() ? "" : getString(R.string.device_connecting);
            case 1003:
                return getString(R.string.device_wrong_pin);
            case 1004:
            case 1005:
            case 1006:
                return getString(R.string.device_connection_failed);
            case 1007:
                return getString(R.string.device_too_many_sessions);
            case 1008:
                return getString(R.string.device_offline);
            default:
                return getString(R.string.device_connecting);
        }
    }

    /**
     * Shows the user's role for this device (admin, user, guest).
     */
    public boolean updateLoginState() {
        if (primarySession == null || tvUserType == null) {
            return false;
        }
        int permission = primarySession.getDevice().getPermission();
        tvUserType.setText(permission >= 3 ? R.string.device_user_admin
                : permission >= 1 ? R.string.device_user_user : R.string.device_user_guest);
        ViewUtil.setVisibility(pbUserType, View.GONE);
        return true;
    }

    /**
     * Hides the page's progress; safe once the views are gone.
     */
    public void hideProgress() {
        ViewUtil.setVisibility(pbTopProgressBar, View.GONE);
        ViewUtil.setVisibility(pbBottomProgressBar, View.GONE);
    }

    /**
     * The device has a firmware upgrade; its info page runs it.
     */
    public void onUpgradeAvailable() {
        showSnackbar(getString(R.string.device_upgrade_available));
    }

    /**
     * Applies the resume switch to the linked camera: a switch-on keeps its link up, a switch-off
     * lets it go.
     */
    public void applyResume() {
        if (secondarySession == null) {
            return;
        }
        if (resumeRequested) {
            prepareSession(secondarySession);
        } else {
            clearFlag(16);
            secondarySession.setActive(false);
        }
        refreshStatus(uid);
    }

    /**
     * Switches balance; source says who asked (1: the user).
     */
    public void setBalanceMode(boolean mode, int source) {
        DebugLog.debug("balance = " + mode + ", source = " + source);
        balanceMode = mode;
        refreshStatus(uid);
    }

    /**
     * Follows the links: the "on its way up" flags end once a link is up or has failed, and resume
     * waits for the linked camera's link.
     */
    public void updateSessionFlags() {
        // A link found online goes on to its session.
        if (primarySession != null && primarySession.active && primarySession.isLinkStarting()) {
            primarySession.advance();
        }
        if (hasFlag(1) && (primarySession == null || isLinkSettled(primarySession))) {
            clearFlag(1);
        }
        if (hasFlag(2) && (secondarySession == null || isLinkSettled(secondarySession))) {
            clearFlag(2);
        }
        balanceAvailable = secondarySession != null && secondarySession.isLinkUp();
        if (resumeEnabled && resumeRequested && secondarySession != null && !secondarySession.isLinkUp()) {
            addFlag(16);
        } else {
            clearFlag(16);
        }
    }

    /**
     * The link is up or has given up.
     */
    public boolean isLinkSettled(DeviceSession session) {
        return session.isLinkUp() || isConnectionFailed(session.getChannel());
    }

    /**
     * Redraws the page from what the device last reported.
     */
    public void refreshStatus(String uid) {
        if (this.uid == null || !this.uid.equals(uid) || primarySession == null || getView() == null) {
            return;
        }
        GateDevice device = primarySession.getDevice();
        DeviceChannel channel = primarySession.getChannel();

        if (device.getOrCreateProduct() != null) {
            tvTopMessage.setText(device.getOrCreateProduct().getDefaultName(getContext()));
        }
        updateLoginState();

        boolean special = showSpecialStatus();
        ViewUtil.setVisibility(clSpecialStatusArea, special ? View.VISIBLE : View.GONE);
        ViewUtil.setVisibility(imgDeviceStatus, special ? View.INVISIBLE : View.VISIBLE);

        boolean statusReady = isStatusReady();
        updateStatusImage();
        ViewUtil.setVisibility(clBatteryArea, statusReady && updateBatteryStatus() ? View.VISIBLE : View.GONE);
        int running = statusReady && updateSpeedStatus() ? View.VISIBLE : View.GONE;
        ViewUtil.setVisibility(tvRunning0, running);
        ViewUtil.setVisibility(tvRunning1, running);
        ViewUtil.setVisibility(tvRunning2, running);
        // The spinners turn while a link is on its way up or the device still has to answer.
        boolean busy = hasBlockingFlags() || primarySession.isLinkStarting();
        ViewUtil.setVisibility(pbTopProgressBar, !statusReady && busy ? View.VISIBLE : View.GONE);

        ViewUtil.setVisibility(clGateControlArea, isControlReady() ? View.VISIBLE : View.INVISIBLE);
        boolean usable = updateControlButtons();
        ViewUtil.setVisibility(pbBottomProgressBar, !usable && busy ? View.VISIBLE : View.GONE);

        if (functionAdapter != null && updateFunctionItems()) {
            functionAdapter.notifyDataSetChanged();
        }

        if (!showExtraMessage()) {
            tvBottomMessage.setText(getConnectionMessage(channel));
        }
        // A link that gave up offers a retry (SnackbarActionEvent); it goes once the link is up.
        if (isConnectionFailed(channel)) {
            showAction(getConnectionMessage(channel), getString(R.string.device_retry));
        } else if (primarySession.isLinkUp()) {
            dismissActionSnackbar();
        }

        checkReminders();
    }

    /* ===============================================================================
     * Clicks bound by BaseFragmentDevice_ViewBinding
     * =============================================================================*/

    /**
     * A tap on the picture shows or hides its controls.
     */
    public void onIPCamStreamViewClicked() {
        int visibility = zoomSwitch.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        ViewUtil.setVisibility(zoomSwitch, visibility);
        ViewUtil.setVisibility(screenTurnHorizontal, visibility);
        ViewUtil.setVisibility(screenTurnVertical, visibility);
    }

    public void onScreenTurnHorizontalClicked() {
        EventBus.getDefault().post(new OrientationEvent(true, true));
    }

    public void onScreenTurnVerticalClicked() {
        EventBus.getDefault().post(new OrientationEvent(false, true));
    }

    public void onZoomSwitchClicked() {
        panelExpanded = !panelExpanded;
        setLayoutExpanded(topControlPanel, panelExpanded);
    }

    public void onImgBottomLeftScrollClicked() {
        scrollFunctions(-1);
    }

    public void onImgBottomRightScrollClicked() {
        scrollFunctions(1);
    }

    /**
     * Answers the doorbell's call: the call bar goes and the doorbell's link is brought up.
     */
    public void onImgBtnAcceptPhoneClicked() {
        endCallBar();
        prepareSession(secondarySession);
    }

    public void onImgBtnCancelPhoneClicked() {
        endCallBar();
    }

    public final void endCallBar() {
        mLottieImgPhoneCall.cancelAnimation();
        ViewUtil.setVisibility(clPhoneCallArea, View.GONE);
    }

    /**
     * Moves the function row by one button to the left (-1) or right (1).
     */
    public final void scrollFunctions(int step) {
        RecyclerView.LayoutManager manager = rvBottomScrollFunction.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager) || functionAdapter == null) {
            return;
        }
        LinearLayoutManager layout = (LinearLayoutManager) manager;
        int position = step < 0 ? layout.findFirstVisibleItemPosition() - 1 : layout.findLastVisibleItemPosition() + 1;
        if (position >= 0 && position < functionAdapter.getItemCount()) {
            rvBottomScrollFunction.smoothScrollToPosition(position);
        }
    }
}
