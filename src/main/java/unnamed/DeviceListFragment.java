/*
 * Shows the user's gate devices in a swipeable list and keeps that list in step with the server,
 * the local store and the app-wide device list in PKApplication. A sync starts in startSync. The
 * reply arrives as a sticky DeviceListRequest event, and its handler fans out per-device requests
 * for relay settings, users, shared details and device info, each tracked in PKApplication's
 * request queues. Every finished request posts a sticky SyncCompletedEvent, which acts as the join
 * point: finishSyncIfIdle only refreshes, saves and runs the pending queues once every queue and
 * both local maps are empty. On idle, handleNotificationIntent and applyIntentExtras turn alarm or
 * notification extras on the activity's intent into a sticky NavigateToPageEvent. Layout updates
 * may also show one of two guide overlays.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.LinkProperties;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tw.selvitro.model.backend.ResponseDeviceList;
import tw.selvitro.model.backend.ResponseDeviceUser;
import tw.solbelio.wrapper.DevSetupService;
import tw.welvavo.MainActivity;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.product.accessories.RelaysTrigger;

public final class DeviceListFragment extends SnackbarFragment {

    /**
     * Working copy of the app-wide device list with expired devices left out; the same list object
     * is handed to the adapter, so rebuildDeviceList changes what the adapter holds even before
     * setDevices is called.
     */
    public ArrayList<Device> devices = new ArrayList<Device>();
    public DeviceListAdapter deviceAdapter;
    /**
     * Swipe helper for list rows; startSync detaches it while loading and updateLayoutState
     * attaches it again, so rows cannot be swiped during a sync.
     */
    public ItemTouchHelper listSelector;


    /**
     * True until the first startSync; while true, handleNotificationIntent ignores the intent and
     * onActivityCreated runs a network sync instead of a local one.
     */
    public boolean firstLoad = true;

    /**
     * Set while a device-list request is in flight; refreshDeviceList then leaves the adapter
     * alone and onResume skips its refresh.
     */
    public boolean loading = false;

    /**
     * Guards processPendingEvents so only one pending request runs at a time; each request's
     * callback clears it again.
     */
    public boolean syncing = false;

    /**
     * Set by fallBackToLocalList and cleared on a good server reply; while set, a persistent
     * snackbar is shown and onResume retries the sync.
     */
    public boolean syncFailed;

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public TextView statusText;
    public ProgressBar progressBar;
    public LinearLayout emptyLayout;
    public ValueAnimator dotsAnimator;
    public View addButtonView;
    public GuideOverlay addDeviceGuide;
    public GuideOverlay deviceItemGuide;
    public BaseDialog confirmDialog = null;

    public AlarmViewModel alarmViewModel;
    /**
     * Users collected from door bell owner info, keyed by user id as a string; while non-empty,
     * finishSyncIfIdle keeps waiting until the relations refresh handler or onStop clears it.
     */
    public Map<String, ResponseDeviceUser.User> sharedUsers = new HashMap<>();
    /**
     * Uids of door bell devices whose bind is still running, stored as uid to uid; the last one to
     * finish posts SyncCompletedEvent.
     */
    public Map<String, String> relatedDeviceUids = new HashMap<>();

    /**
     * Network link last seen by updateDevices; starts null, so the first non-null link from the
     * sync manager counts as a change.
     */
    public LinkProperties linkProperties;

    public Handler mainHandler = new Handler();

    // Waits until the app is online, then schedules a new sync
    public Runnable pollRunnable = new Runnable() {
        // Removing its own callbacks first drops any duplicate posts; it then checks once a second
        // and, once online, runs a network sync after 3000 ms through refreshRunnable.
        @Override
        public void run() {
            mainHandler.removeCallbacks(this);
            if (!PKApplication.getSyncManager().isOnline()) {
                mainHandler.postDelayed(pollRunnable, 1000);
                return;
            }
            refreshHandler.postDelayed(refreshRunnable, 3000);
        }
    };

    public Handler refreshHandler = new Handler();
    /**
     * Runs a network sync (local is false); cancelled by startSync and onDestroyView.
     */
    public Runnable refreshRunnable = () -> {
        startSync(false);
    };

    public static DeviceListFragment newInstance() {
        DeviceListFragment fragment = new DeviceListFragment();
        return fragment;
    }

    /**
     * Used whenever the server list cannot be used. It ends the loading state, marks the sync as
     * failed for the snackbar and for onResume's retry, reloads from the local store, and forces a
     * full connection refresh.
     */
    public final void fallBackToLocalList() {
        loading = false;

        syncFailed = true;

        deviceAdapter.setSwipeEnabled(true);

        PKApplication.setSynced(false);

        dismissSnackbars();

        loadDevices();

        updateDeviceList(true );
    }



    /**
     * Pushes the working list to the adapter unless a request is still loading, then shows or
     * clears the failure snackbar based on syncFailed.
     */
    public void refreshDeviceList() {
        if (!loading)
        {
            deviceAdapter.setDevices(devices);
        }
        if (syncFailed) {

            showPersistentSnackbar("Sync device list failed.");

        } else {

            dismissSnackbars();
        }
    }

    /**
     * Join point for every SyncCompletedEvent. The layout is updated on each call, but the list
     * refresh, save and pending-queue pass run only once nothing is outstanding.
     */
    public final void finishSyncIfIdle() {
        updateLayoutState();

        // Any started request whose callback has not yet run keeps the sync open; each callback
        // removes its uid before posting the next SyncCompletedEvent.
        if(PKApplication.getRequestQueues().getInfoRequests().size() > 0) return;
        if(PKApplication.getRequestQueues().getUserRequests().size() > 0) return;
        if(PKApplication.getRequestQueues().getShareRequests().size() > 0) return;
        if(PKApplication.getRequestQueues().getRelayRequests().size() > 0) return;
        if(sharedUsers.size() > 0) return;
        if(relatedDeviceUids.size() > 0) return;

        refreshDeviceList();

        PKApplication.getSyncManager().saveDevices();

        processPendingEvents();
    }

    /**
     * Returns true only when the guide has been scheduled, which lets updateLayoutState stop
     * there; at most one of the two guides is created at a time.
     */
    public final boolean showAddDeviceGuide() {

        if (GuideStateUtil.shouldShowAddDeviceGuide() == false) {
            return false;
        }

        if (addDeviceGuide != null) {
            return false;
        }

        if (deviceItemGuide != null) {
            return false;
        }

        if (getActivity() == null)
        {
            return false;
        }

        // The target is the activity's toolbar menu item, so the options menu must already be
        // inflated; if not, nothing is scheduled.
        addButtonView = getActivity().findViewById(R.id.action_add_device);
        if (addButtonView == null) {
            return false;
        }

        // Posting waits until the button has been laid out; the checks are repeated inside because
        // the view or activity may have changed by then.
        addButtonView.post(() -> {

            if (addButtonView.isShown() == false) {
                return;
            }

            if (getActivity() == null) {
                return;
            }

            if (addDeviceGuide != null) {
                return;
            }

            GuideOverlayBuilder guideOverlayBuilder = new GuideOverlayBuilder();
            guideOverlayBuilder.setTargetView(addButtonView);
            guideOverlayBuilder.setAlpha(150);
            guideOverlayBuilder.setCornerRadius(20);
            guideOverlayBuilder.setPadding(10);
            guideOverlayBuilder.setAutoDismiss(true);
            guideOverlayBuilder.setListener(new DeviceGuideListener(this));
            guideOverlayBuilder.addComponent(new GuideInterpolator());
            addDeviceGuide = guideOverlayBuilder.build();
            addDeviceGuide.setCheckLocation(true);
            addDeviceGuide.show(getActivity());
        });

        // Recorded as shown when it is scheduled, before the posted block decides whether to show
        // it.
        GuideStateUtil.markAddDeviceGuideShown();

        return true;
    }

    /**
     * Points the user at the first visible row; updateLayoutState calls it only when the list has
     * two or more devices.
     */
    public final boolean showDeviceItemGuide() {

        if (GuideStateUtil.shouldShowDeviceItemGuide() == false) {
            return false;
        }

        if (recyclerView == null ||
                recyclerView.getLayoutManager() == null) {
            DebugLog.logInvalidPrecondition();
            return false;
        }

        if (deviceItemGuide != null) {
            return false;
        }

        if (addDeviceGuide != null) {
            return false;
        }

        RecyclerView r = recyclerView;
        if (r == null) {
            return false;
        }

        RecyclerView.LayoutManager layoutManager = r.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }

        // Only a row that is already laid out can be a target, so this returns false before the
        // first layout pass.
        final View deviceView = layoutManager.findViewByPosition(0);
        if (deviceView == null) {
            return false;
        }

        // As with the add guide, the overlay is built after layout and skipped if the row is
        // hidden or a guide was already created.
        deviceView.post(() -> {
            if (deviceView.isShown() == false) {
                return;
            }

            if (deviceItemGuide != null) {
                return;
            }

            GuideOverlayBuilder guideOverlayBuilder = new GuideOverlayBuilder();

            guideOverlayBuilder.setTargetView(deviceView);
            guideOverlayBuilder.setAlpha(150);
            guideOverlayBuilder.setCornerRadius(10);
            guideOverlayBuilder.setPadding(10);
            guideOverlayBuilder.setOverlayTarget(false);
            guideOverlayBuilder.setOutsideTouchable(false);
            guideOverlayBuilder.setListener(new DismissListener(this));
            guideOverlayBuilder.addComponent(new GuideAnimator());
            deviceItemGuide = guideOverlayBuilder.build();
            deviceItemGuide.setCheckLocation(true);
            deviceItemGuide.show(getActivity());
        });

        // Marked as shown at scheduling time, in the same way as the add-device guide.
        GuideStateUtil.markDeviceItemGuideShown();

        return true;
    }

    /**
     * Switches from the loading view to the list and may show a guide; called after loads, on
     * resume and on every SyncCompletedEvent.
     */
    public final void updateLayoutState() {
        // Attaching the helper here re-enables the swipe gestures that startSync detached.
        listSelector.attachToRecyclerView(recyclerView);

        emptyLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // Each layout update also tries to consume navigation extras, since the target device may
        // only now be loaded.
        handleNotificationIntent();

        if (deviceAdapter != null) {

            // A zero size means the list has not been laid out yet, so there is nothing to anchor
            // a guide to.
            if (recyclerView.getWidth() > 0 &&
                    recyclerView.getHeight() > 0) {

                // Example: with 0 devices the add-device guide is tried; with 1 device neither
                // guide is tried; with 3 devices the row guide is tried.
                if (deviceAdapter.getDeviceCount() == 0) {
                    if (showAddDeviceGuide()) {
                        return;
                    }

                } else if (deviceAdapter.getDeviceCount() >= 2) {
                    if (showDeviceItemGuide()) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Works through the pending user, share and group queues one request at a time. The first
     * request that starts sets syncing and returns. Its callback removes the entry and posts
     * DeviceRemovedEvent, whose handler calls this method again, so the chain continues until all
     * three queues are empty and the list is refreshed.
     */
    public final synchronized void processPendingEvents() {

        if(syncing) {
            return;
        }

        for(HashMap.Entry<String, String> entry : PKApplication.getRequestQueues().getPendingUserRequests().entrySet()) {
            // A false return means no request was started, so the loop moves on to the next entry
            // and that entry stays in the queue.
            if(DeviceRequestHelper.syncDeviceUsersRequest(entry.getKey(), response -> {

                PKApplication.getRequestQueues().getPendingUserRequests().remove(response.getDeviceUid());
                syncing = false;
                EventBus.getDefault().post(new DeviceRemovedEvent(response.getDeviceUid()));
            })) {
                syncing = true;
                return;
            }
        }
        // Shared-device entries carry their hash as the map value, which is passed on with the
        // request.
        for(HashMap.Entry<String, String> entry : PKApplication.getRequestQueues().getPendingShareRequests().entrySet()) {
            if(DeviceRequestHelper.requestSharedDetail(entry.getKey(), entry.getValue(),
                response -> {

                PKApplication.getRequestQueues().getPendingShareRequests().remove(response.getDeviceUid());
                syncing = false;
                EventBus.getDefault().post(new DeviceRemovedEvent(response.getDeviceUid()));
            })) {
                syncing = true;
                return;
            }
        }
        // Group entries are keyed by an integer group id; the removal event carries no uid.
        for(HashMap.Entry<Integer, String> entry : PKApplication.getRequestQueues().getPendingIdRequests().entrySet()) {
            if(DeviceRequestHelper.requestGroupInfo(entry.getKey(), response -> {

                PKApplication.getRequestQueues().getPendingIdRequests().remove(response.getGroupId());
                syncing = false;
                EventBus.getDefault().post(new DeviceRemovedEvent(null));
            })) {
                syncing = true;
                return;
            }
        }

        // Reached only when no pending request was started in this pass.
        refreshDeviceList();
    }

    /**
     * Requests device info for every registered device whose info cache is an empty string. Each
     * started request is added to the info queue, and the callback of the last one posts
     * SyncCompletedEvent. With no devices at all, completion is posted at once.
     */
    public final void removeStaleDevices() {

        ArrayList<GateDevice> entries = DeviceRegistrar.loadDevices(1);

        if(entries.size() <= 0) {
            EventBus.getDefault().postSticky(new DeviceListFragment.SyncCompletedEvent());
            return;
        }

        for (GateDevice device : entries) {

            // The request is made inside the condition, and the uid is queued only when it returns
            // true.
            if(device.getDeviceInfoCache().equals("") &&
                DeviceRequestHelper.requestDeviceInfo(device.getUid(), response -> {

                        Map<String, String> queue = PKApplication.getRequestQueues().getInfoRequests();
                        queue.remove(response.getDeviceUid());
                        EventBus.getDefault().post(new DeviceUpdatedEvent(response.getDeviceUid()));
                        ApiResponseHelper.checkResponse(getContext(), response, null);
                        // Later callbacks find other uids still queued and leave the completion to
                        // the last one.
                        if(queue.size() > 0) return;

                        EventBus.getDefault().postSticky(new DeviceListFragment.SyncCompletedEvent());
                })) {
                PKApplication.getRequestQueues().addInfoRequest(device.getUid());
            }
        }
    }

    /**
     * Chooses the kind of sync: network on the first load, local when a device lacks info or the
     * list is empty, and no sync when everything is cached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);


        // Because startSync clears firstLoad, this branch runs only once for each fragment
        // instance.
        if (firstLoad) {
            startSync(false);
            return;
        }

        // Scans from the end and starts a local sync at the first device without info; startSync
        // falls back to the stored list if the app is offline.
        if (PKApplication.getDevices().size() > 0) {
            for (int i = PKApplication.getDevices().size() - 1; i >= 0; i--) {
                if (PKApplication.getDevices().get(i).getDeviceInfo() == null) {
                    synchronized (PKApplication.getDevices()) {
                        startSync( true);
                    }
                    return;
                }
            }

            // Every device already has info, so the current list is saved and SyncCompletedEvent
            // is posted without any request.
            PKApplication.getSyncManager().saveDevices();

            EventBus.getDefault().postSticky(new SyncCompletedEvent());

        } else {
            // Accounts are loaded before the sync because startSync reads the current account from
            // this store.
            synchronized (DeviceConfigStore.getInstance()) {
                DeviceConfigStore.getInstance().loadAccounts();
            }

            synchronized (PKApplication.getDevices()) {
                startSync( true);
            }
        }
    }

    /**
     * Resets each device's connection in list order; the loop returns at the first device that has
     * no connection, so devices after it are not reset.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ArrayList<GateDevice> entries = PKApplication.getDevices();
        if (entries != null) {

            for (GateDevice device : entries) {

                if(device.getConnection() == null)
                    return;

                device.getConnection().resetConnection();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, menu);
    }

    /**
     * Builds the list view and wires the adapter. deviceAdapter and listSelector are created here,
     * so startSync, fallBackToLocalList and the other methods that use them need this to have run
     * first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        DebugLog.logPlain("裝置清單頁onCreateView");

        View rootView = inflater.inflate(R.layout.fragment_device_list, container, false);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Scoped to the activity, so other screens under the same activity share the pending
            // alarm state; applyIntentExtras stops early while this is null.
            alarmViewModel = ViewModelProviders
                    .of(activity)
                    .get(AlarmViewModel.class);
        } else {
            DebugLog.logInvalidPrecondition();
        }

        // The list is filled before the adapter exists, so the adapter starts with the current
        // non-expired devices.
        rebuildDeviceList(false);

        updateDeviceList(false);

        deviceAdapter = new DeviceListAdapter(devices);
        // AdapterWrapper adapts the device adapter to the swipe callback; the helper is attached
        // later by updateLayoutState.
        listSelector = new ItemTouchHelper(new AdapterWrapper(deviceAdapter));
        recyclerView = rootView.findViewById(R.id.device_list_recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(deviceAdapter);
        emptyLayout = rootView.findViewById(R.id.deviceListEmpty);
        statusText = rootView.findViewById(R.id.statusTextView);

        ImageView clickImage = rootView.findViewById(R.id.id_first_guide_image);
        progressBar = rootView.findViewById(R.id.progress_bar);

        swipeRefreshLayout = rootView.findViewById(R.id.id_swipe_refresh_widget);

        // The progress bar stays visible until updateLayoutState hides it.
        progressBar.setVisibility(View.VISIBLE);


        // Pull-to-refresh starts a network sync and hides the spinner at once; progress is shown
        // by the dots text instead.
        swipeRefreshLayout.setOnRefreshListener(() -> {

            startSync( false);

            swipeRefreshLayout.setRefreshing(false);

            EventBus.getDefault().post(new MainActivity.ResetEvent());
        });

        // Animates the status text while the view exists; onStop ends the animator and clears the
        // field.
        createDotsAnimator().start();

        setHasOptionsMenu(true);

        dismissAll();

        return rootView;
    }

    /**
     * Removes the guide overlays and any queued sync or poll callbacks so none of them runs
     * against a destroyed view.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();

        if (addDeviceGuide != null) {
            addDeviceGuide.dismiss();
        }
        if (deviceItemGuide != null) {
            deviceItemGuide.dismiss();
        }

        mainHandler.removeCallbacks(pollRunnable);

        refreshHandler.removeCallbacks(refreshRunnable);
    }

    /**
     * A connection log event refreshes only that device's connection, without a full refresh, and
     * redraws its row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionLogEvent connectionErrorEvent) {
        updateDeviceByUid(connectionErrorEvent.getUid(), false);
       notifyDeviceChanged(connectionErrorEvent.getUid());
    }

    /**
     * The add action opens the add-device screen through ShowFragmentEvent; other items go to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_add_device) {

            EventBus.getDefault().post(new ShowFragmentEvent(AddDeviceFragmentFactory.create()));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Retries through a local sync when the last sync failed; otherwise refreshes connections and
     * layout unless a request is still loading.
     */
    @Override
    public void onResume() {

        super.onResume();

        handleNotificationIntent();

        if (syncFailed) {
            startSync( true);
        } else if (!loading) {
            updateDeviceList(false);
            updateLayoutState();
        }
    }

    /**
     * Registration is checked first because EventBus rejects registering the same subscriber
     * twice; sticky events posted meanwhile are delivered on register.
     */
    @Override
    public void onStart() {

        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        EventBus.getDefault().postSticky(new MainActivity.PageState(MainActivity.PageState.IDLE));
    }

    /**
     * Leaving the screen abandons the current sync: every request queue and pending queue is
     * emptied and syncing is reset, so callbacks that arrive later find their queues already
     * empty.
     */
    @Override
    public void onStop() {

        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (dotsAnimator != null) {
            dotsAnimator.end();
        }
        dotsAnimator = null;

        dismissSnackbars();

        // These queues live on the application object and outlive this fragment, so they are
        // cleared here rather than left for the next visit.
        PKApplication.getRequestQueues().getInfoRequests().clear();
        PKApplication.getRequestQueues().getUserRequests().clear();
        PKApplication.getRequestQueues().getShareRequests().clear();
        PKApplication.getRequestQueues().getRelayRequests().clear();

        PKApplication.getRequestQueues().getPendingUserRequests().clear();
        PKApplication.getRequestQueues().getPendingShareRequests().clear();
        PKApplication.getRequestQueues().getPendingIdRequests().clear();

        sharedUsers.clear();
        relatedDeviceUids.clear();

        syncing = false;
    }

    /**
     * Local devices are synced before loadDevices reads the in-memory list.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LocalSyncHelper.syncLocalDevices();

        loadDevices();
    }

    /**
     * Consumes navigation extras from the activity's intent once, after the first sync has started
     * and a network type is known. The target device, and its linked camera and LED light at the
     * chosen product index, must have a usable PIN before a sticky NavigateToPageEvent is posted.
     */
    public final synchronized void handleNotificationIntent() {

        // A negative network type is taken as no network, and navigation waits for a later call.
        if (firstLoad || PKApplication.getSyncManager().getNetworkType() < 0) {
            return;
        }

        String rememberedUid = null;
        int navigationProductIndex = 1;
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent currentIntent = activity.getIntent();

        if (currentIntent == null) {
            activity.setIntent(new Intent());
        }

        // Relaunched from recents: the notification extras are stale
        if ((BitFlagUtil.hasFlag(activity.getIntent().getFlags(), Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY))) {
            MainActivity.clearConsumedExtras(currentIntent);

            return;
        }

        // The notification uid is copied to the navigation extras with index 1 before
        // applyIntentExtras runs, so a uid that applyIntentExtras resolves replaces it. The
        // notification uid is removed once applyIntentExtras has read it.
        if (activity.getIntent().getStringExtra("NotificationUid") != null) {
            String previousUid = activity.getIntent().getStringExtra("NotificationUid");
            activity.getIntent().putExtra("Navigation Uid", previousUid);
            activity.getIntent().putExtra("Navigation Product Index", 1);
        }

        applyIntentExtras(activity);
        activity.getIntent().removeExtra("NotificationUid");

        if (activity.getIntent().getStringExtra("Navigation Uid") != null) {
            rememberedUid = activity.getIntent().getStringExtra("Navigation Uid");
            navigationProductIndex = activity.getIntent().getIntExtra("Navigation Product Index", 1);

            activity.getIntent().removeExtra("Navigation Uid");
            activity.getIntent().removeExtra("Navigation Product Index");
        }

        if (rememberedUid == null) {
            return;
        }

        // The uid may come from the notification, an alarm or a linked parent device chosen by
        // applyIntentExtras.
        final GateDevice preferredDevice = PKApplication.findDevice(rememberedUid);
        if (preferredDevice == null) {
            DebugLog.logError("Invalid navigationUid, navigationUid = " + rememberedUid);
            return;
        }

        // Relay trigger devices have no page to open, so navigation stops and the extras have
        // already been removed.
        if (preferredDevice.getConnection() instanceof RelaysTrigger) {
            DebugLog.logVerbose("RelaysTrigger not support NavigationToPage");
            return;
        }

        // The stored PIN is given to the connection before checking whether the connection holds
        // one.
        if (preferredDevice.getPinCode() != null) {
            preferredDevice.getConnection().updatePin(preferredDevice.getPinCode().getBytes());
        }
        // Navigation stops when a PIN is required but the connection still has none; the extras
        // are already removed, so this navigation is not retried.
        boolean bypassChildPins = (preferredDevice.isPinRequired() == true) && (preferredDevice.getConnection().hasPin() == false);
        if (bypassChildPins) {
            DebugLog.logVerbose("uid = "+preferredDevice.getUid());
            return;
        }

        // Checks the camera and LED light bound at the same product index; missing links give null
        // and are skipped.
        for(GateDevice gateDevice : new GateDevice[]{PKApplication.findDevice(preferredDevice.getIpCamUid(navigationProductIndex)), PKApplication.findDevice(preferredDevice.getBindLedLightUid(navigationProductIndex))}) {
            if (gateDevice != null) {
                if (gateDevice.getPinCode() != null) {
                    gateDevice.getConnection().updatePin(gateDevice.getPinCode().getBytes());
                }
                bypassChildPins = (gateDevice.isPinRequired() == true) && (gateDevice.getConnection().hasPin() == false);
                if (bypassChildPins) {
                    DebugLog.logVerbose("uid = "+gateDevice.getUid());
                    return;
                }
            }
        }

        if (preferredDevice.getPinCode() != null) {
            preferredDevice.getConnection().updatePin(preferredDevice.getPinCode().getBytes());
        }

        // Clears the intent extras only when navigation actually happens.
        MainActivity.clearConsumedExtras(getActivity().getIntent());

        EventBus.getDefault().postSticky(new NavigateToPageEvent(rememberedUid, navigationProductIndex));
    }

    /**
     * Creates the status-text animator once and returns the same instance on later calls until
     * onStop clears it.
     */
    public final ValueAnimator createDotsAnimator() {

        if(dotsAnimator == null) {

            // Cycles 1 to 4 every 2000 ms and restarts, giving the moving dots of the loading
            // text.
            dotsAnimator = ValueAnimator.ofInt(1, 4);
            dotsAnimator.setDuration(2000);
            dotsAnimator.setRepeatCount(ValueAnimator.INFINITE);
            dotsAnimator.setRepeatMode(ValueAnimator.RESTART);
            dotsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator tmpAnim) {

                    int animProgress = (Integer)tmpAnim.getAnimatedValue();

                    // Pads to four characters so the text does not shift: a value of 1 gives one
                    // dot and three spaces, and 3 gives three dots and one space.
                    StringBuilder dots = new StringBuilder();

                    for(int i = 0; i < animProgress; i++) {
                        dots.append(".");
                    }
                    for(int i = 0; i < 4 - animProgress; i++) {
                        dots.append(" ");
                    }

                    // The animator can outlive the fragment's activity, and onStop nulls the
                    // field, so updates after either are dropped.
                    if(getActivity() == null ||
                            dotsAnimator == null)
                        return;

                    statusText.setText(DeviceListFragment.this.getString(R.string.fragment_login_select_logging_in) + dots.toString());
                }
            });
        }

        return dotsAnimator;
    }

    /**
     * Loads from the local store only when the in-memory list is empty, skipping expired devices
     * and applying stored PINs. It then rebuilds the working list and refreshes the adapter and
     * layout.
     */
    public final void loadDevices() {

        // A populated in-memory list is kept as is, so returning to the screen does not reload the
        // store.
        if (PKApplication.getDevices() == null || PKApplication.getDevices().size() <= 0) {

            PKApplication.loadDevices();
            PKApplication.getDevices().clear();

            ArrayList<GateDevice> entries = PKApplication.getSyncManager().loadLocalDevices(PKApplication.getDevices(), true);

            // With no stored devices, only the layout is updated and the working list is not
            // rebuilt.
            if (entries == null) {
                updateLayoutState();
                return;
            }

            for (GateDevice device : entries) {

                if(device.isExpired())
                    continue;

                PKApplication.addDevice(device);

                // An empty PIN string is treated like no PIN and is not given to the connection.
                if(device.getPinCode() != null &&
                    device.getPinCode().isEmpty() == false) {
                    device.getConnection().updatePin(device.getPinCode().getBytes());
                }

                if (device.isLocalOnly()) {
                    DebugLog.logWithStack("[Sync Device] "+device.getUid()+",  server: X, Local: O, wait push: O");
                }
            }
        }

        rebuildDeviceList(false);


        refreshDeviceList();

        updateLayoutState();
    }

    /**
     * Refreshes connections for the whole working list; true forces a full refresh.
     */
    public void updateDeviceList(boolean isFullListProcessed) {
        updateDevices(devices, isFullListProcessed);
    }

    /**
     * Copies non-expired devices from the app list into the working list. With removeExpired,
     * expired devices are also removed from the app list, which the server-reply handler requests
     * after its save.
     */
    public final void rebuildDeviceList(boolean removeExpired) {


        // Clearing first means an empty or null app list leaves the working list empty too.
        devices.clear();

        if (PKApplication.getDevices() == null || PKApplication.getDevices().size() == 0) {
            return;
        }

        for (GateDevice d : PKApplication.getDevices()) {
            if (d.isExpired()) {

                if(removeExpired) {
                    PKApplication.removeDevice(d);
                }
                continue;
            }

            devices.add(d);
        }
    }

    /**
     * Sticky, so a cancellation posted while this fragment was not registered is still handled
     * once it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceRequestHelper.SharingCancelledEvent event) {

        // Removing the sticky event keeps it from being delivered again on the next registration.
        EventBus.getDefault().removeStickyEvent(DeviceRequestHelper.SharingCancelledEvent.class);

        startSync(false);

        progressBar.setVisibility(View.GONE);
    }

    /**
     * Starts a sync; local true means the stored list is acceptable when offline, false means a
     * network request. Loading state, disabled swipes and cancelled timers hold until the
     * DeviceListRequest reply or fallBackToLocalList.
     */
    public final void startSync(final boolean local) {

        dismissSnackbars();

        loading = true;
        firstLoad = false;

        // Swipe-to-delete stays off while loading, and the reply handler or fallBackToLocalList
        // turns it back on.
        deviceAdapter.setSwipeEnabled(false);

        mainHandler.removeCallbacks(pollRunnable);

        refreshHandler.removeCallbacks(refreshRunnable);

        // Detaching the touch helper blocks row gestures until updateLayoutState attaches it
        // again.
        listSelector.attachToRecyclerView((RecyclerView)null);

        // A local sync while offline goes straight to the stored list; an offline network sync
        // continues and falls back later, after the user check.
        if (local && !PKApplication.getSyncManager().isOnline()) {
            fallBackToLocalList();
            return;
        }

        // Only network syncs take a wake lock.
        if (!local) {
            DeviceUtil.acquireWakeLock(getContext());
        }

        UserAccount user = DeviceConfigStore.getInstance().getAccount();
        if (user == null) {
            DebugLog.logError("Invalid user");
            fallBackToLocalList();
            return;
        }

        // A user id of 0 is treated like being offline and uses the stored list. The reply is
        // delivered as DeviceListRequest.
        if (PKApplication.getSyncManager().isOnline() && user.getId().intValue() != 0) {

            // A false return means the request did not start, so loading is cleared here since no
            // reply will clear it.
            if(!DeviceRequestHelper.requestDeviceList(null)) {
                loading = false;
            }

            AnalyticsEvents.setCountryProperty();
            AnalyticsEvents.setDeviceNumberProperty();
        } else {
            fallBackToLocalList();
        }

    }

    /**
     * Redraws one row by uid without rebuilding the list.
     */
    public void notifyDeviceChanged(String uid) {
        deviceAdapter.notifyChangedByUid(uid);
    }

    /**
     * Requests relay settings for relay trigger devices that are marked dirty, or for all of them
     * when reset is true. Started requests are tracked in the relay queue, and the last callback
     * posts SyncCompletedEvent. If none are started, completion comes from the server-reply
     * handler's own empty-queue check.
     */
    public final void syncRelayDevices(boolean reset) {

        ArrayList<GateDevice> devices = DeviceRegistrar.loadDevices(1);

        if(devices.size() <= 0) {
            EventBus.getDefault().postSticky(new DeviceListFragment.SyncCompletedEvent());
            return;
        }

        for (GateDevice device : devices) {

            // getOrCreateProduct is used here, while other checks use the connection type.
            if(!(device.getOrCreateProduct() instanceof RelaysTrigger)) {
                continue;
            }

            // Example: a clean relay device is skipped when reset is false and requested when
            // reset is true.
            if(!(device.isTriggerDirty() || reset)) {
                continue;
            }


            // The callback marks the device's trigger as synced only after a reply arrives.
            if(DeviceRequestHelper.requestRelaysSetting(device.getUid(), response -> {

                    Map<String, String> queue = PKApplication.getRequestQueues().getRelayRequests();
                    queue.remove(response.getDeviceUid());
                    device.markTriggerSynced();
                    EventBus.getDefault().post(new DeviceUpdatedEvent(response.getDeviceUid()));
                    ApiResponseHelper.checkResponse(getContext(), response, null);


                    // Only the last relay reply posts completion.
                    if(queue.size() > 0) return;

                    EventBus.getDefault().postSticky(new DeviceListFragment.SyncCompletedEvent());
            })) {

                PKApplication.getRequestQueues().addRelayRequest(device.getUid());
            }
        }
    }


    /**
     * Refreshes user data for every dirty device, or all devices when reset is true. With online
     * alarms enabled, door bell devices are requested right away and their owner and child users
     * are gathered into sharedUsers. All other devices go to the pending user queue, which
     * processPendingEvents handles one at a time.
     */
    public final void loadDeviceUsers(boolean reset) {

        // Cleared first so users from an earlier sync do not hold finishSyncIfIdle open.
        sharedUsers.clear();

        ArrayList<GateDevice> entries = DeviceRegistrar.loadDevices(1);

        if(entries.size() <= 0) {
            EventBus.getDefault().postSticky(new DeviceListFragment.SyncCompletedEvent());
            return;
        }

        for (GateDevice device : entries) {

            // Door bell user caches are cleared before the dirty check, so this happens even for
            // devices that are not requested.
            if(FeatureFlags2.isOnlineAlarmEnabled() && (device.getConnection() instanceof DoorBellConnection)) {
                device.clearUserCache();
            }

            if(!(device.isUserDirty() || reset)) {
                continue;
            }

            // With the flag off, door bell devices fall through to the pending queue like any
            // other device.
            if(FeatureFlags2.isOnlineAlarmEnabled()) {
                if ((device.getConnection() instanceof DoorBellConnection)) {

                    if (DeviceRequestHelper.syncDeviceUsersRequest(device.getUid(), response -> {

                            Map<String, String> queue = PKApplication.getRequestQueues().getUserRequests();
                            queue.remove(response.getDeviceUid());
                            EventBus.getDefault().post(new DeviceUpdatedEvent(response.getDeviceUid()));

                            if (ApiResponseHelper.checkResponse(getContext(), response, null)) {

                                if (PKApplication.getConnection(response.getDeviceUid()) instanceof DoorBellConnection) {

                                    GateDevice apiDevice = PKApplication.findDevice(response.getDeviceUid());
                                    if (apiDevice == null) {
                                        DebugLog.logInvalidPrecondition();
                                        return;
                                    }

                                    final ResponseDeviceUser.DeviceUserRelationship deviceUserRelationship = apiDevice
                                            .getOwnerInfo();
                                    if (deviceUserRelationship == null) {
                                        DebugLog.logInvalidPrecondition();
                                        return;
                                    }

                                    final ResponseDeviceUser.User user = deviceUserRelationship.getUser();
                                    if (user == null) {
                                        DebugLog.logInvalidPrecondition();
                                        return;
                                    }

                                    // Keys are user ids as strings, so the owner and a child user
                                    // with the same id end up as one entry.
                                    sharedUsers.put("" + user.id, deviceUserRelationship.getUser());
                                    Map<String, ResponseDeviceUser.User> subUsers = deviceUserRelationship.exportAllChildUserMap();
                                    sharedUsers.putAll(subUsers);
                                }
                            }

                            // Only the last user reply goes on to request account details or post
                            // completion.
                            if (queue.size() > 0) return;

                            // When users were found, account ids are requested and no completion
                            // is posted here; sharedUsers stays filled and keeps finishSyncIfIdle
                            // waiting.
                            if (sharedUsers.size() > 0) {
                                List<String> userIds = new ArrayList<>();

                                for (Map.Entry<String, ResponseDeviceUser.User> entry : sharedUsers.entrySet()) {
                                    userIds.add(entry.getKey());
                                }

                                DeviceRequestHelper.requestAccountIds(userIds, new ArrayList<String>(), null);
                            } else {
                                EventBus.getDefault().postSticky(new DeviceListFragment.SyncCompletedEvent());
                            }
                    })) {

                        PKApplication.getRequestQueues().addUserRequest(device.getUid());
                    }
                    continue;
                }
            }

            // Devices not handled directly wait for processPendingEvents.
            PKApplication.getRequestQueues().addPendingUserRequest(device.getUid());
        }
    }

    /**
     * Ignores unknown, expired or connectionless devices; otherwise refreshes that device's
     * connection without a full refresh and redraws its row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceInfoUpdatedEvent event) {

        String uid = event.getUid();
        Device device = PKApplication.findDevice(uid);
        if (device == null) {
            return;
        }
        if (device.isExpired()) {
            return;
        }
        if (device.getConnection() == null) {
            return;
        }

        updateDeviceByUid(event.getUid(), false);
        notifyDeviceChanged(uid);
    }

    /**
     * Rebuilds bindings for every door bell device from its owner info. Each bind that starts is
     * tracked in relatedDeviceUids, and the last to finish posts SyncCompletedEvent. When none
     * start, completion is posted at the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.DeviceRelationsRefreshEvent event) {

        sharedUsers.clear();
        relatedDeviceUids.clear();

        ArrayList<GateDevice> entries = DeviceRegistrar.loadDevices(1);
        if(entries.size() <= 0) {
            EventBus.getDefault().postSticky(new SyncCompletedEvent());
            return;
        }

        for (GateDevice device : entries) {

            // Only door bell connections take part in binding; other devices are skipped.
            if(device == null ||
                    !(device.getConnection() instanceof DoorBellConnection)) {
                continue;
            }

            ResponseDeviceUser.DeviceUserRelationship deviceUserRelationship = device.getOwnerInfo();
            if (deviceUserRelationship == null) {
                DebugLog.logInvalidPrecondition();
                continue;
            }
            DebugLog.logRaw("DeviceRelationShip = " + new Gson().toJson(deviceUserRelationship));

            Map<String, ResponseDeviceUser.User> allUserMap = deviceUserRelationship.exportAllUserMap();
            DebugLog.logRaw("allUserMap = " + new Gson().toJson(allUserMap));

            // isOwner becomes true when the current user's id appears anywhere in the device's
            // full user map; empty ids are logged and skipped.
            boolean isOwner = false;
            UserAccount user = DeviceConfigStore.getInstance().getAccount();
            if (user != null) {
                String myUserId = "" + user.getId();
                for (Map.Entry<String, ResponseDeviceUser.User> entry : allUserMap.entrySet()) {
                    String userId = entry.getKey();
                    if(userId == null || userId.isEmpty()) {
                        DebugLog.logInvalidPrecondition();
                        continue;
                    } else if (myUserId.equals(userId)) {
                        isOwner = true;
                        break;
                    }
                }
            }
            String deviceName = device.getDeviceName();

            // addDeviceAndBind returns whether a bind started, and only then is the uid tracked
            // for the finish callback.
            if(((DoorBellConnection) device.getConnection()).addDeviceAndBind(deviceName, isOwner, deviceUserRelationship, new ActionCallback<BindOnlineAlarmRequest, DevSetupService.BindOnlineAlarm.BindAlarmStep, Void>() {
                @Override
                public void onError(ActionContext<BindOnlineAlarmRequest> context, Throwable err) {
                }

                @Override
                public void onResult(ActionContext<BindOnlineAlarmRequest> context, ActionResponse<Void> response, int errCode) {
                }

                @Override
                public void onFinished(ActionContext<BindOnlineAlarmRequest> context) {

                    super.onFinished(context);

                    // Each finished bind removes its own uid, and the last one posts completion.
                    relatedDeviceUids.remove(device.getUid());
                    if(relatedDeviceUids.size() > 0) return;

                    EventBus.getDefault().postSticky(new SyncCompletedEvent());
                }
            })) {

                relatedDeviceUids.put(device.getUid(), device.getUid());
            }
        }

        // Covers the case where no bind started, so completion is still posted.
        if(relatedDeviceUids.size() > 0) return;

        EventBus.getDefault().postSticky(new SyncCompletedEvent());
    }

    /**
     * Refreshes connections without a full refresh, then redraws the list unless a load is
     * running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.DeviceListRefreshEvent event) {

        updateDeviceList(false);

        refreshDeviceList();
    }

    /**
     * Sent by the request callbacks above; redraws the row for that uid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceUpdatedEvent event) {
        notifyDeviceChanged(event.getUid());
    }

    /**
     * Sticky and posted many times during a sync; each delivery checks whether the sync is idle
     * and then tries navigation.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SyncCompletedEvent event) {

        // Removed first so the event is not delivered again when the fragment registers next time.
        EventBus.getDefault().removeStickyEvent(SyncCompletedEvent.class);

        finishSyncIfIdle();

        handleNotificationIntent();
    }

    /**
     * Continues the one-at-a-time chain in processPendingEvents after each pending request
     * finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceRemovedEvent event) {
        processPendingEvents();
    }

    /**
     * Warns when offline, then refreshes connections; updateDevices switches to a full refresh if
     * the network link changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetworkStatusEvent event) {

        if (!PKApplication.getSyncManager().isOnline()) {

            showSnackbar(getString(R.string.login_replacementfragment_there_is_no_internet_network));
        }

        updateDeviceList(false);
    }

    /**
     * Asks for confirmation before deleting the clicked device; a new dialog is made only if none
     * is currently visible, so repeated clicks do not stack dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceListAdapter.DeviceClickEvent event) {

        String strMessage;
        if(event.getDevice().getOrCreateProduct() instanceof RelaysTrigger) {
            strMessage = getString(2131886133);
        } else {
            strMessage = getString(2131886133);
        }

        Fragment fragment = confirmDialog;
        if(fragment == null || fragment.isVisible() == false) {
            confirmDialog = BaseDialog.newInstance();
            confirmDialog.setTitle(getString(R.string.login_replacementfragment_device_login_failed));
            confirmDialog.setMessage(strMessage);
            confirmDialog.setPositiveButton(getString(R.string.fragment_progress_dialog_delete),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // removeDevice returns whether removal worked; on success the working list
                        // is rebuilt and redrawn, otherwise a toast is shown, and the dialog
                        // closes in both cases.
                        if(deviceAdapter.removeDevice(event.getPosition())) {

                            rebuildDeviceList(false);
                            refreshDeviceList();
                            confirmDialog.dismissDialog();

                        } else {

                            Toast.makeText(getContext(), getString(R.string.msg_4), Toast.LENGTH_LONG).show();
                            confirmDialog.dismissDialog();
                        }
                    }
                });
            confirmDialog.setNegativeButton(getString(R.string.fragment_progress_dialog_cancel),
                    null);
            confirmDialog.show(getChildFragmentManager());
        }
    }

    /**
     * Refreshes connections for the given devices. An empty or null list does nothing, and a
     * changed network link turns on the full refresh.
     */
    public void updateDevices(List<Device> devices, boolean isFullListProcessed) {
        if (devices == null || devices.size() <= 0) {
            return;
        }

        // A changed network forces a full refresh
        if (PKApplication.getSyncManager().getLinkProperties() != null && !PKApplication.getSyncManager().getLinkProperties().equals(linkProperties)) {
            linkProperties = PKApplication.getSyncManager().getLinkProperties();
            isFullListProcessed = true;
        }

        // Example: after switching networks the stored link differs from the current one, so false
        // becomes true and every given device gets a full refresh.
        Device.refreshConnections(devices, isFullListProcessed);
    }

    /**
     * Refreshes one device by uid. uid must be non-null; a uid not in the working list gives an
     * empty list, which updateDevices ignores.
     */
    public void updateDeviceByUid(String uid, boolean isNetworkChange) {
        if (devices == null) return;
        List<Device> tempDevices = new ArrayList<>();

        for (Device device : devices) {
            if(device == null) continue;

            // Stops at the first match, so only one device is refreshed even if a uid appears
            // twice.
            if (uid.equals(device.getUid()))
            {
                tempDevices.add(device);
                break;
            }
        }

        // The second argument is passed as updateDevices' full-refresh flag.
        updateDevices(tempDevices, isNetworkChange);
    }

    /**
     * Works out which device to open from an unhandled pending alarm, alarm extras on the intent
     * or a door bell notification uid. It stores the result as navigation extras for
     * handleNotificationIntent to read, and redirects to a parent device when the uid is a linked
     * camera.
     */
    public final synchronized void applyIntentExtras(Activity activity) {

        if(alarmViewModel == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        String uid = null;

        // A pending alarm is used once; it is marked handled before lookup so later calls do not
        // reuse it.
        AlarmEventHandler.AlarmTarget alarm = alarmViewModel.getPendingAlarm();
        if(alarm != null && !alarmViewModel.isAlarmHandled()) {

            alarmViewModel.markAlarmHandled();

            uid = DoorBellConnection.findUidByDeviceId(alarm.getDeviceId());


            // An alarm whose device id has no known uid ends here, before the alarm extras are
            // read or removed.
            if(uid == null) {
                DebugLog.logError("raltaRaOnlineAlarm.getDeviceId() = " + alarm.getDeviceId());
                return;
            }
        }

        int raltaraDevType = activity.getIntent().getIntExtra("gwDevType", 0);
        int raltaraAlarmItem = activity.getIntent().getIntExtra("gwItem", 0);
        int raltaraAlarmType = activity.getIntent().getIntExtra("gwType", 0);
        String raltaraAlarmTime = activity.getIntent().getStringExtra("gwAlarmTime");
        String raltaraAlarmCapDir = activity.getIntent().getStringExtra("gwCapDir");
        int raltaraOnlineSensorId = activity.getIntent().getIntExtra("gwOpt", 0);
        String deviceId = activity.getIntent().getStringExtra("gwId");
        int raltaraOnlineGroupId = activity.getIntent().getIntExtra("gwGroup", 0);
        String raltaraOnlineSensorName = activity.getIntent().getStringExtra("gwSensorName");

        // All alarm extras are removed once read so the same intent cannot replay the alarm.
        activity.getIntent().removeExtra("gwDevType");
        activity.getIntent().removeExtra("gwItem");
        activity.getIntent().removeExtra("gwType");
        activity.getIntent().removeExtra("gwAlarmTime");
        activity.getIntent().removeExtra("gwCapDir");
        activity.getIntent().removeExtra("gwOpt");
        activity.getIntent().removeExtra("gwId");
        activity.getIntent().removeExtra("gwGroup");
        activity.getIntent().removeExtra("gwSensorName");

        // A device id in the extras overrides any uid taken from the pending alarm.
        if (deviceId != null) {
            uid = DoorBellConnection.buildDeviceUid(new DeviceIdentifier(deviceId));
        }

        // The alarm time has the form year/month/day/hour/minute/second, parsed in the US locale;
        // a parse error is logged and only the alarm replay is skipped.
        if(raltaraAlarmTime != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss", Locale.US);
            try {
                Date date = formatter.parse(raltaraAlarmTime);
                // The difference is in milliseconds. Example: an alarm 12 seconds old gives 12000,
                // which is under 30000, so it is replayed; one 45 seconds old gives 45000 and is
                // ignored.
                long secondDelta = (new Date().getTime() - date.getTime());

                // Only replay alarms that are still recent
                if (secondDelta < 30000) {
                    AlarmEventHandler.AlarmTarget raltaRaOnlineAlarm = new AlarmEventHandler.AlarmTarget(
                            deviceId, raltaraAlarmType, raltaraOnlineSensorId, raltaraOnlineGroupId,
                            raltaraAlarmItem, 0, "", raltaraAlarmCapDir, "", raltaraOnlineSensorName, raltaraDevType);
                    alarmViewModel.setAlarm(raltaRaOnlineAlarm.toAlarm());
                }
            } catch (Exception e) {
                DebugLog.logError(e.toString());
            }

        }

        // A notification uid wins only when it belongs to a door bell connection.
        String notificationUid = activity.getIntent().getStringExtra("NotificationUid");

        if (PKApplication.getConnection(notificationUid) instanceof DoorBellConnection) {
            uid = notificationUid;
        }

        if (uid == null) {
            return;
        }

        GateDevice preferredDevice;
        int preferredProductIndex;
        final List<GateDevice> gwList = PKApplication.getDevices();
        if (gwList != null) {
            // Looks for another device that lists this uid in its camera notify list; a device
            // listing its own uid is not counted.
            for(GateDevice potentialDevice : gwList) {
                for (ProductRef<String> entry : potentialDevice.getIpCamNotifyList()) {
                    if ((!potentialDevice.getUid().equals(entry.getValue())) &&
                            uid.equals(entry.getValue())) {
                        preferredDevice = potentialDevice;
                        preferredProductIndex = entry.getIndex();

                        activity.getIntent().putExtra("Navigation Uid", preferredDevice.getUid());
                        activity.getIntent().putExtra("Navigation Product Index", preferredProductIndex);
                        return;
                    }
                }
            }
        }

        // With no parent device found, the uid itself is opened at product index 1.
        activity.getIntent().putExtra("Navigation Uid", uid);
        activity.getIntent().putExtra("Navigation Product Index", 1);
    }

    /**
     * Posted when a pending request finishes; uid is null for group requests.
     */
    public static class DeviceRemovedEvent {
        public String uid;

        public DeviceRemovedEvent(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Carries no data and is posted sticky, so a completion is still delivered if it happens while
     * the fragment is not registered.
     */
    public static class SyncCompletedEvent {
        public SyncCompletedEvent() {
        }
    }

    /**
     * Posted by request callbacks so the row for uid can be redrawn.
     */
    public static class DeviceUpdatedEvent {
        public String uid;

        public DeviceUpdatedEvent(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }
    }

    /**
     * Handles the device-list reply started by startSync. A bad or empty reply falls back to the
     * stored list. Otherwise it queues shared-device requests, reconciles local-only devices with
     * the server, saves, and starts the relay, user and info passes, whose callbacks end in
     * SyncCompletedEvent.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.DeviceListRequest event) {

        // Removing the sticky reply keeps it from being processed again on the next registration.
        EventBus.getDefault().removeStickyEvent(DeviceEvents.DeviceListRequest.class);

        loading = false;

        deviceAdapter.setSwipeEnabled(true);


        // checkResponse returns false for a failed reply; the callback only adds handling for 401
        // and then defers to the default error handling.
        if (!ApiResponseHelper.checkResponse(getContext(), event, new ApiResponseHelper.ApiErrorCallback() {
            @Override
            public boolean onError(ApiEvents.ApiRequest request, retrofit2.Response response, String message, int code) {
                // Session rejected: log out and poll until the app is online again
                if(response.code() == 401) {
                    ToastUtils.makeToast(
                            getContext(), "Not authorized by the server. Please login again",
                            "backendAgent.deviceList get fail, response.code() = " + response.code(),
                            Toast.LENGTH_LONG).show();



                    DeviceRequestHelper.refreshToken(null, null);

                    mainHandler.removeCallbacks(pollRunnable);
                    mainHandler.postDelayed(pollRunnable, 3000);
                }
                return super.onError(request, response, message, code);
            }
        })) {


            // Any failed check uses the stored list and marks the sync as failed.
            fallBackToLocalList();
            return;
        } else if (event.getResponse() == null ||
                event.getResponse().body() == null) {

            fallBackToLocalList();
            return;
        }

        // The reply is usable from here on, so the failure snackbar is cleared on the next
        // refresh.
        syncFailed = false;

        ResponseDeviceList apiDevices = event.getResponse().body();


        UserAccount user = DeviceConfigStore.getInstance().getAccount();
        // Without an account the handler stops here, leaving the list and layout as they were.
        if (user == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // Shared devices are skipped for a user id of 0, matching startSync's treatment of that
        // id.
        if (apiDevices.getShareDevices() != null && user.getId().intValue() != 0) {

            for (ResponseDeviceList.ShareDevice sharedDevice : apiDevices.getShareDevices()) {

                GateDevice sharedGate = PKApplication.findDevice(sharedDevice.getDeviceInfo().getUuid());

                if(sharedGate == null ||
                        sharedGate.getConnection() == null)
                    continue;

                // Devices that already have a PIN, or get one from storage, are deferred to the
                // pending share queue; the rest are requested right away.
                if(sharedGate.getConnection().hasPin()) {

                    PKApplication.getRequestQueues().addPendingShareRequest(sharedDevice.getDeviceInfo().getUuid(), sharedDevice.getHash());
                    continue;

                } else if(sharedGate.getPinCode() != null &&
                        sharedGate.getPinCode().isEmpty() == false) {

                    sharedGate.getConnection().updatePin(sharedGate.getPinCode().getBytes());

                    PKApplication.getRequestQueues().addPendingShareRequest(sharedDevice.getDeviceInfo().getUuid(), sharedDevice.getHash());
                    continue;
                }

                // Started requests go into the share queue, and the last reply posts completion.
                if(DeviceRequestHelper.requestSharedDetail(sharedDevice.getDeviceInfo().getUuid(), sharedDevice.getHash(), response -> {

                        Map<String, String> queue = PKApplication.getRequestQueues().getShareRequests();
                        queue.remove(response.getDeviceUid());
                        EventBus.getDefault().post(new DeviceUpdatedEvent(response.getDeviceUid()));
                        ApiResponseHelper.checkResponse(getContext(), response, null);
                        if(queue.size() > 0) return;

                        EventBus.getDefault().postSticky(new DeviceListFragment.SyncCompletedEvent());
                })) {

                    PKApplication.getRequestQueues().addShareRequest(sharedDevice.getDeviceInfo().getUuid(), sharedDevice.getHash());
                }
            }
        }

        // Reads the stored list into the app list and compares each stored device by uid with the
        // app list.
        ArrayList<GateDevice> drops = PKApplication.getSyncManager().loadLocalDevices(PKApplication.getDevices(), true);
        if(drops != null && drops.size() > 0) {
            for (GateDevice drop : drops) {

                if (PKApplication.getDevices() == null) {
                    continue;
                }

                // Stored devices already in the app list are left alone.
                boolean found = false;
                for (int i = 0; i < PKApplication.getDevices().size(); i++) {

                    if (PKApplication.getDevices().get(i).getUid().equals(drop.getUid())) {
                        found = true;
                    }
                }
                if (found) {
                    continue;
                }

                // A stored device that is not in the app list is registered locally before
                // deciding whether it gets uploaded or dropped.
                LocalSyncHelper.registerLocalDevice(drop);

                // A local-only device is uploaded to the server, and its row is rebuilt and
                // redrawn once the upload is accepted.
                if (drop.isLocalOnly()) {
                    DebugLog.logWithStack("[Sync Device] "+drop.getUid()+",  server: X, Local: O, wait push: O");
                    DeviceRequestHelper.addDevice(drop, null, response -> {

                            if(!ApiResponseHelper.checkResponse(getContext(), response, null))
                                return;

                            rebuildDeviceList(false);
                            updateDeviceList(false);
                            notifyDeviceChanged(response.getDeviceUid());
                    });

                } else {

                    // A stored device not flagged local-only is removed from the local store.
                    DebugLog.logWithStack("[Sync Device] "+drop.getUid()+",  server: X, Local: O, wait push: X");
                    PKApplication.getSyncManager().removeLocalDevice(drop.getUid());
                }
            }
        }

        // The save happens before the rebuild that removes expired devices from the app list.
        PKApplication.getSyncManager().saveDevices();



        // Passing true removes expired devices from the app list; connections then get a full
        // refresh.
        rebuildDeviceList(true);
        CrashlyticsReporter.setDeviceNum(PKApplication.getDevices().size());
        updateDeviceList(true);

        // All three passes run with reset true, so every matching device is requested whatever its
        // dirty flag.
        syncRelayDevices(true);

        loadDeviceUsers(true);

        removeStaleDevices();


        // Each queue that is already empty posts a completion, so finishSyncIfIdle can finish even
        // when no request was started; while any queue still holds a request, it returns early.
        if (PKApplication.getRequestQueues().getInfoRequests().size() <= 0) {
            EventBus.getDefault().postSticky(new DeviceListFragment.SyncCompletedEvent());
        }
        if(PKApplication.getRequestQueues().getUserRequests().size() <= 0) {
            EventBus.getDefault().postSticky(new DeviceListFragment.SyncCompletedEvent());
        }
        if(PKApplication.getRequestQueues().getShareRequests().size() <= 0) {
            EventBus.getDefault().postSticky(new DeviceListFragment.SyncCompletedEvent());
        }
        if(PKApplication.getRequestQueues().getRelayRequests().size() <= 0) {
            EventBus.getDefault().postSticky(new DeviceListFragment.SyncCompletedEvent());
        }

        // Redraws and restores the layout now, without waiting for the requests started above.
        refreshDeviceList();
        updateLayoutState();


        // Local devices are synced again only while the stored token has not expired.
        UserTokenChecker tokenChecker = new UserTokenChecker(DeviceConfigStore.getInstance().getToken());
        if (!tokenChecker.isExpired()) {
            LocalSyncHelper.syncLocalDevices();
        }
    }
}
