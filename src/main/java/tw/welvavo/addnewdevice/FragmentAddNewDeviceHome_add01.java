/*
 * Lets the user pick a product type to add, then routes the choice: some types open a pairing
 * screen, and the camera and doorbell types open a choice dialog that either goes to a manual-add
 * screen or checks the current Wi-Fi SSID against a prefix. On the camera path a LAN search
 * starts, its result events are matched against the SSID, and the single match is kept in
 * receivedUID while adding begins. Later connection-log and connect-stage events for that UID
 * decide whether to open the device screen or report failure. ssid, isSearchIPcam,
 * ipcamSearchCount and receivedUID carry this state between callbacks, and events are received
 * only between onStart and onStop.
 */
package tw.welvavo.addnewdevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tutk.IOTC.st_LanSearchInfo2;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import tw.welvavo.MainActivity;
import tw.welvavo.PKApplication;
import tw.welvavo.R;

import unnamed.BaseDialog;
import unnamed.ConnectionLogEvent;
import unnamed.ConnectStageEvent;
import unnamed.ChoiceDialog;
import unnamed.DebugLog;
import unnamed.DeviceChannel;
import unnamed.DeviceFactory;
import unnamed.DeviceIdentifier;
import unnamed.DeviceFragment;
import unnamed.DeviceSearchAdapter;
import unnamed.DeviceSearcher;
import unnamed.ShowFragmentEvent;
import unnamed.DeviceUtil;
import unnamed.DoorBellConnection;
import org.greenrobot.eventbus.EventBus;
import unnamed.FeatureFlags2;
import unnamed.GuideStateUtil;
import unnamed.IpCamConnection;
import unnamed.IpcamDialog;
import unnamed.LoadingDialogFactory;
import unnamed.DeviceConnections;
import unnamed.ProductAdapter;
import unnamed.ProductSelectedEvent;
import unnamed.LanSearchInfo;
import unnamed.SnackbarFragment;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastUtils;

public class FragmentAddNewDeviceHome_add01 extends SnackbarFragment {
    public Toolbar toolbar;
    public ImageView backButtonView;

    public ProductAdapter productAdapter;
    /**
     * SSID of the camera's access point; set by startSearchIPcam and used to match search results.
     */
    public String ssid = null;
    /**
     * Device found by the LAN search; connection events for any other UID are ignored, and it is
     * cleared once a connect-stage event of type 0 arrives.
     */
    public LanSearchInfo receivedUID = null;
    /**
     * True while a camera LAN search is running; search results are dropped while it is false.
     */
    public boolean isSearchIPcam = false;
    /**
     * Failed searches in the current attempt, used to allow one automatic retry.
     */
    public int ipcamSearchCount = 0;
    public Unbinder unbinder = null;
    @BindView(R.id.rv_product_list) public RecyclerView rvProductList;
    public BaseDialog loadingDialog = null;
    public BaseDialog progressDialog = null;
    public BaseDialog ipcamDialog = null;
    public ChoiceDialog biicamDialog = null;
    public ChoiceDialog biiBellDialog = null;
    public BaseDialog alertDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_new_device_home, container, false);
        // Binding must happen here, before onActivityCreated uses rvProductList; the returned
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        showDeviceTitle(getString(R.string.notice_add_new_device));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets rvProductList to null, so the view field must not be used after this
        // point.
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        if (activity == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // The toolbar and its back button belong to the host activity's layout, not this
        // fragment's view.
        toolbar = activity.findViewById(R.id.toolbar_main);
        backButtonView = toolbar.findViewById(R.id.iv_toolbar_back_main);
        backButtonView.setOnClickListener(v -> getActivity().onBackPressed());

        // Built here rather than in onCreateView because it needs the activity context and the
        // already bound RecyclerView.
        productAdapter = new ProductAdapter(getContext());
        rvProductList.setLayoutManager(new LinearLayoutManager(activity));
        rvProductList.setAdapter(productAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_device, menu);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProductSelectedEvent event) {
        if (getActivity() == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        Context context = getContext();
        if (context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        ProductAdapter.Item product = event.getItem();
        // Every type except "Aphcam" needs both login and location services, while "Aphcam" needs
        // only login. Without login, a waiting-for-login dialog is shown and nothing else happens;
        // with location off, the system location settings screen opens instead.
        if (!product.productType.equals("Aphcam")) {
            if (!PKApplication.getInstance().isLoggedIn()) {
                showLoadingDialog();
                return;
            }
            if (!DeviceUtil.isLocationEnabled(context)) {
                context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                return;
            }
        } else {
            if (!PKApplication.getInstance().isLoggedIn()) {
                showLoadingDialog();
                return;
            }
        }

        switch (product.productType) {
            case "Biitween":
                if (!PKApplication.getInstance().isLoggedIn()) {
                    showLoadingDialog();
                    return;
                }
                EventBus.getDefault().post(new ShowFragmentEvent(FragmentPkPair_add02.newInstance(product.productType)));
                break;

            case "Sliding":
            case "Swing":
            case "Garage":
            case "Led Light":
                // Reads the current SSID through the permission helper with request code 1; the
                // selection continues unless the user is logged out and no SSID was obtained.
                String ssid = DeviceUtil.requestLocationPermission(this, context, 1);
                if (!PKApplication.getInstance().isLoggedIn()
                        && ssid == null) {
                    showLoadingDialog();
                    return;
                }

                EventBus.getDefault().post(new ShowFragmentEvent(
                        FragmentPkPair_add02.newInstance(product.productType)));
                break;

            case "Biicam":
                showBiicamDialog();
                break;
            case "BiiBell":
                // The doorbell path is gated by a feature flag and only shows a toast when the
                // flag is off.
                if (!FeatureFlags2.isDoorbellSupported()) {
                    ToastUtils.makeToast(context, "Doesn't support BiiBell device.", "RaltaRa device not support",
                            Toast.LENGTH_LONG).show();
                    return;
                }

                showBiiBellDialog();
                break;
            case "Aphcam":
                DebugLog.logTodo("WBT01 Support");
                break;

            default:
                // Unknown product types are only logged.
                DebugLog.logInvalidPrecondition();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check keeps a repeated onStart from registering this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Posted as sticky, so subscribers that register later still receive the current page
        // state.
        EventBus.getDefault().postSticky(new MainActivity.PageState(MainActivity.PageState.ACTIVE));
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The location-permission guide is shown at most once, because it is marked as shown right
        // away.
        if (GuideStateUtil.shouldShow()) {
            showAlertDialog();
            GuideStateUtil.markShown();
        }
    }

    public final void showLoadingDialog() {
        // A new dialog is created only when none is currently visible, which avoids stacking
        // duplicates.
        if (loadingDialog == null || !loadingDialog.isVisible()) {
            loadingDialog = LoadingDialogFactory.create(getContext());
            loadingDialog.setMessage(getString(R.string.waiting_for_login));
            loadingDialog.show(getChildFragmentManager());
        }
    }

    public final void setSearchingIPCam(boolean searching) {
        isSearchIPcam = searching;
        // Passes "Biicam" to the adapter while a search runs and null once it ends.
        productAdapter.setSelectedType(searching ? "Biicam" : null);
    }

    /**
     * Returns the SSID only if it starts with keywords and returns null otherwise. The length test
     * stops substring from throwing on short names. For example, with keywords "GW_AP_",
     * "GW_AP_X1" is returned but "GW" gives null.
     */
    public final String findSsid(Context context, String keywords) {
        String ssid = DeviceUtil.requestLocationPermission(this, context, 1);
        if (ssid != null && ssid.length() >= keywords.length()
                && keywords.equals(ssid.substring(0, keywords.length()))) {

            return ssid;
        }

        return null;
    }

    public final void handleRaltaraDevice(String ssid) {
        // Drops the 6-character "GW_AP_" prefix that findSsid checked, so "GW_AP_ABC" gives the
        // identifier "ABC".
        String uid = DoorBellConnection.buildDeviceUid(new DeviceIdentifier(ssid.substring(6)));
        if (uid == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        EventBus.getDefault().post(new ShowFragmentEvent(
            DeviceFactory.createDevice(uid)));
    }

    /**
     * The SSID is updated on every call, but a new search starts only when none is running. The
     * retry counter is reset only here.
     */
    public final void startSearchIPcam(String ssid) {
        this.ssid = ssid;
        if (!isSearchIPcam) {
            setSearchingIPCam(true);
            ipcamSearchCount = 0;
            DeviceSearcher.startSearch();
        }
    }

    public final void showIpcamDialog() {
        if (ipcamDialog != null && ipcamDialog.isVisible()) {
            return;
        }

        ipcamDialog = IpcamDialog.create(getContext(), R.drawable.img_connect_wifi_hint);
        ipcamDialog.show(getChildFragmentManager());
    }

    public final void showProgressDialog() {
        if (progressDialog == null || !progressDialog.isVisible()) {
            progressDialog = LoadingDialogFactory.create(getContext());
            progressDialog.show(getChildFragmentManager());
        }
    }

    public final void showBiicamDialog() {
        if (biicamDialog == null || !biicamDialog.isVisible()) {
            biicamDialog = ChoiceDialog.create(getContext());
            biicamDialog.setListener(new ChoiceDialog.Listener() {
                @Override
                public void onPositive() {
                    // The camera path continues only when the phone is on a Wi-Fi whose SSID
                    // starts with "EyeOpenCam"; otherwise a progress dialog is shown and no search
                    // starts.
                    String ssid = findSsid(getContext(), "EyeOpenCam");
                    if (ssid == null) {
                        showProgressDialog();
                        return;
                    }

                    startSearchIPcam(ssid);
                }

                @Override
                public void onNegative() {
                    // The negative choice skips Wi-Fi detection and opens the found-device screen
                    // for manual adding.
                    EventBus.getDefault().post(new ShowFragmentEvent(
                            FragmentAddFoundDevice_add04.newInstance("Biicam")));
                }
            });
            biicamDialog.show(getChildFragmentManager());
        }
    }

    public final void showBiiBellDialog() {
        if (biiBellDialog == null || !biiBellDialog.isVisible()) {
            biiBellDialog = ChoiceDialog.create(getContext());
            biiBellDialog.setListener(new ChoiceDialog.Listener() {
                @Override
                public void onPositive() {
                    // The doorbell path needs an SSID starting with "GW_AP_"; otherwise the Wi-Fi
                    // hint dialog is shown.
                    String ssid = findSsid(getContext(), "GW_AP_");
                    if (ssid == null) {
                        showIpcamDialog();
                        return;
                    }

                    handleRaltaraDevice(ssid);
                }

                @Override
                public void onNegative() {
                    EventBus.getDefault().post(new ShowFragmentEvent(
                            FragmentAddFoundDevice_add04.newInstance("BiiBell")));
                }
            });
            biiBellDialog.show(getChildFragmentManager());
        }
    }

    public final void showAlertDialog() {
        if (alertDialog != null && alertDialog.isVisible()) {
            return;
        }

        alertDialog = BaseDialog.create();
        alertDialog.setTitle(getString(R.string.alert));
        alertDialog.setMessage(getString(R.string.notice_ensure_location_permission_is_on));
        alertDialog.setCustomLayout(R.layout.dialog_centered_content);
        alertDialog.setNegativeButton(getString(R.string.cancel), null);
        alertDialog.setOnDismissListener(dialog -> {});
        alertDialog.show(getChildFragmentManager());
    }

    public final void showConnectFailed() {
        showSnackbar(getString(R.string.connect_failed));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceSearcher.SearchResultEvent event) {
        // Results are ignored unless a camera search is active and a target SSID is known.
        if (!isSearchIPcam) {
            return;
        }

        if (ssid == null) {
            return;
        }

        //find IPcam UID
        LanSearchInfo device = findIPcamUid(ssid, event.getDevices());
        if (device == null || event.getDevices() == null) {
            // Only a SearchFailedEvent counts as a failed attempt; other unmatched results are
            // dropped while waiting for later events.
            if (!(event instanceof DeviceSearcher.SearchFailedEvent)) {
                return;
            }

            Context context = getContext();
            if (context != null) {
                WifiInfo wifiInfo = DeviceUtil.getWifiConnectionInfo(context);
                if (wifiInfo != null) {
                    ToastUtils.makeToast(context,
                            "Connection WIFI Rssi = " + wifiInfo.getRssi(),
                            "mIPCamSsid = " + ssid, Toast.LENGTH_LONG).show();
                }
            }
            // The first failure moves the counter from 0 to 1 and starts one more search. A second
            // failure moves it to 2, logs, shows the failure and ends the search. The retry calls
            // DeviceSearcher directly, so the counter is not reset.
            ipcamSearchCount++;
            if (ipcamSearchCount <= 1) {
                DeviceSearcher.startSearch();
                return;
            }

            DebugLog.logError(String.format("Cannot found the ssid %s, device list size = %s ", ssid,
                    (event.getDevices() == null ? 0 : event.getDevices().size())));
            showConnectFailed();
            setSearchingIPCam(false);
            return;
        }

        // Kept so later connection events can be matched to this device; searching is switched off
        // before adding starts.
        receivedUID = device;
        setSearchingIPCam(false);

        DeviceSearchAdapter.startAddingDevice(device);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionLogEvent event) {
        DebugLog.logRaw(String.format("[PtConnectionEvent] Uid = %s, Type = %s", event.getUid(), String.valueOf(event.getType())));
        String uid = event.getUid();
        // Only events for the device currently being added are handled.
        if (receivedUID == null || !receivedUID.getUid().equals(uid)) {
            return;
        }

        DeviceChannel connection = DeviceConnections.getConnection(receivedUID);
        if (connection == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // Statuses outside 1002–1006 are ignored and 1004–1006 only show a toast. Only 1002 or
        // 1003 continue, and then only for event types 1 or 2.
        if (connection.getConnectionStatus() < 1002 || connection.getConnectionStatus() > 1006) {
            return;
        }

        if (connection.getConnectionStatus() != 1002 && connection.getConnectionStatus() != 1003) {
            Toast.makeText(getContext(), "Connection Status: " + connection.getConnectionStatus(), Toast.LENGTH_SHORT).show();
            return;
        }

        if (event.getType() != 1 && event.getType() != 2) {
            return;
        }

        // A camera connection posts a type-0 connect-stage event for this UID, which the
        // ConnectStageEvent handler uses to finish adding. Any other connection reconnects
        // instead.
        if (connection instanceof IpCamConnection) {
            EventBus.getDefault().post(new ConnectStageEvent(uid, 0, "", false));
            return;
        }

        connection.reconnect();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectStageEvent event) {
        DebugLog.logRaw(String.format("[PtUartResponseEvent] Cmd = %s, Uid = %s, Type = %s", event.getMessage(), event.getUid(),
                String.valueOf(event.getType())));
        String uid = event.getUid();
        if (receivedUID == null || !receivedUID.getUid().equals(uid)) {
            return;
        }

        DeviceChannel connection = DeviceConnections.getConnection(receivedUID);
        if (connection == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // Only type 0 completes adding. receivedUID is cleared first, so later events for the same
        // UID are ignored. Status 1002 or 1003 opens the device screen with the type from the
        // search result; any other status shows a failure.
        if (event.getType() != 0) {
            return;
        }

        LanSearchInfo device = receivedUID;
        receivedUID = null;
        setSearchingIPCam(false);
        int state = connection.getConnectionStatus();

        if (state != 1002 && state != 1003) {
            showConnectFailed();
            return;
        }

        EventBus.getDefault().post(new ShowFragmentEvent(
                DeviceFragment.newInstance(uid, device.getDeviceType())));
    }

    /**
     * Accepts only when the search found exactly one device: zero devices show a toast and more
     * than one are logged. The device's UID must then start with the SSID minus its 11-character
     * "EyeOpenCam_" or "EyeOpenCam-" prefix. For example, SSID "EyeOpenCam_AB12" gives the filter
     * "AB12", so UID "AB12XYZ" passes while "CD34XYZ" returns null.
     */
    public final LanSearchInfo findIPcamUid(String ssid, ArrayList<st_LanSearchInfo2> devices) {
        if (devices == null || devices.size() < 1) {
            Toast.makeText(getContext(), "Not found device, please Re-Try.", Toast.LENGTH_LONG).show();
            return null;
        }

        if (devices.size() > 1) {
            DebugLog.logError("Not only find one IPCam device via LanSearch");
            return null;
        }

        LanSearchInfo device = LanSearchInfo.fromLanInfo(devices.get(0), true);
        if (device == null) {
            return null;
        }

        String filterUid = null;
        String uid = device.getUid();
        if (!ssid.startsWith("EyeOpenCam_") && !ssid.startsWith("EyeOpenCam-")) {
            DebugLog.logError("uid = " + uid + ", ssid = " + ssid);
            return null;
        } else {
            filterUid = ssid.substring(11);
        }

        if (!uid.startsWith(filterUid)) {
            DebugLog.logError("Invalid IPCAM Uid, uid = " + uid);
            return null;
        }

        return device;

    }

}
