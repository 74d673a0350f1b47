/*
 * Drives adding a device found by LAN search. connectWifi records the target as pendingDevice
 * before delegating, postConnectionEvent asks the user to confirm, and Continue connects to that
 * same target. The DeviceInfoRequest handler registers the connected device, may save it locally,
 * and calls launchPlayer, which posts a sticky navigation event guarded by isHandling.
 * DeviceAddRequest results can show a failure dialog, start an admin-user lookup for error -1136,
 * or report a device registered by others. The DeviceUserRequest handler then shows the admin
 * account; the cancel, error and failure dialogs each return to the device list when closed.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import tw.selvitro.model.backend.ResponseDeviceUser;
import tw.welvavo.DialogMessageTemplate;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DeviceFragment extends WifiSettingFragment {

    /**
     * Set by the first launchPlayer call so that later calls do nothing; only the DeviceAddRequest
     * handler clears it.
     */
    public boolean isHandling = false;
    public BaseDialog confirmDialog = null;
    public BaseDialog errorDialog = null;
    /**
     * Target recorded by connectWifi; the confirm dialog's Continue button connects to it again.
     */
    public WifiAp pendingDevice;
    /**
     * Uid whose user list was requested by handleResult(null); DeviceUserRequest events for any
     * other uid are ignored, and while this is null every such event is ignored.
     */
    public String adminUid;

    /**
     * Stores the arguments under the "Uid" and "Lan Search Device Name" keys; fromLanSearch true
     * makes refreshState disconnect instead of pressing back.
     */
    public static DeviceFragment newInstance(String uid, String lanSearchDeviceName) {
        Bundle bundle = new Bundle();
        bundle.putString("Uid", uid);
        bundle.putString("Lan Search Device Name", lanSearchDeviceName);

        DeviceFragment fragment = new DeviceFragment();
        fragment.setArguments(bundle);

        fragment.fromLanSearch = true;

        return fragment;
    }

    @Override
    public int getMaxAttempts() {
        // CameraTimeZoneSession devices get 25 attempts; all others use the base limit.
        if (device instanceof CameraTimeZoneSession) {
            return 25;
        }

        return super.getMaxAttempts();
    }

    @Override
    public void abortConnection() {
        DeviceRequestHelper.requestDeviceInfo(uid, null);
    }

    @Override
    public void postConnectionEvent() {
        showConfirmDialog();
    }

    @Override
    public boolean startConnect() {
        if (device == null) {
            DebugLog.logInvalidPrecondition();
            return false;
        }

        device.startSession();

        return true;
    }

    @Override
    public boolean startReconnect() {
        if (device == null) {
            DebugLog.logInvalidPrecondition();
            return false;
        }

        device.reconnect();

        return true;
    }

    public final void showConfirmDialog() {
        // Does nothing while the previous dialog is still shown, so repeated connection events
        // don't stack dialogs.
        if (confirmDialog != null && confirmDialog.isVisible()) {
            return;
        }

        confirmDialog = BaseDialog.create();
        confirmDialog.setTitle(getString(R.string.connect_over_ethernet_title));
        confirmDialog.setMessage(getString(R.string.connect_over_ethernet_message));
        confirmDialog.setPositiveButton(getString(R.string.data_sync_continue), view -> {
            // Pressing Continue before any connectWifi call leaves nothing to connect to, so the
            // dialog just closes and the failure is logged.
            if (pendingDevice == null) {
                confirmDialog.dismissDialog();
                DebugLog.logInvalidPrecondition();
                return;
            }

            confirmDialog.dismissDialog();
            connectWifi(pendingDevice);
        });
        confirmDialog.setNegativeButton(getString(R.string.data_sync_cancel), view -> {
            confirmDialog.dismissDialog();

            EventBus.getDefault().post(new ShowFragmentEvent(DeviceListFragment.newInstance()));
        });
        confirmDialog.show(getChildFragmentManager());
    }

    public final void showErrorDialog(String message) {
        if (errorDialog != null && errorDialog.isVisible()) {
            return;
        }

        errorDialog = BaseDialog.create();
        // Not dismissible, so OK is the only way out, and OK always returns to the device list.
        errorDialog.setDismissible(false);
        DialogMessageTemplate errorTemplate = errorDialog;
        errorTemplate.setTitle(getString(R.string.error_verify_user_failed_title));
        errorTemplate.setMessage(message);
        errorTemplate.setPositiveButton(
            getString(R.string.index_dialog_ok),
            view -> {
                errorDialog.dismissDialog();

                EventBus.getDefault().post(new ShowFragmentEvent(DeviceListFragment.newInstance()));
            }
        );
        errorTemplate.show(getChildFragmentManager());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Visible dialogs are closed along with the view so they don't outlive it.
        if (confirmDialog != null && confirmDialog.isVisible()) {
            confirmDialog.dismissDialog();
        }

        if (errorDialog != null && errorDialog.isVisible()) {
            errorDialog.dismissDialog();
        }
    }

    @Override
    public String getTitleText() {
        return getString(R.string.device_detail_title);
    }

    @Override
    public void refreshState() {
        // Outside LAN-search mode the fragment just goes back.
        if (!fromLanSearch) {
            getActivity().onBackPressed();
            return;
        }

        // Only a session in status 1002 is disconnected.
        if (device != null && device.getConnectionStatus() == 1002) {
            device.disconnect();
        }

        if (!isWifiConnected()) {
            EventBus.getDefault().post(new ShowFragmentEvent(DeviceListFragment.newInstance()));
        }
    }

    @Override
    public void connectWifi(WifiAp wifiAp) {
        // Once the fragment is stopped, the target is neither recorded nor connected;
        // abortConnection requests device info for uid instead.
        if (stopped) {
            abortConnection();
            return;
        }

        pendingDevice = wifiAp;

        super.connectWifi(wifiAp);
    }

    public final synchronized void launchPlayer(GateDevice gateDevice) {
        // synchronized plus the flag let only the first call through. The flag is set before the
        // context check, so a null context still blocks later calls until a DeviceAddRequest
        // arrives.
        if (isHandling) {
            return;
        }

        isHandling = true;

        Context context = getContext();
        if (context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // Posted sticky, so a subscriber that registers after this call still receives it.
        EventBus.getDefault().postSticky(new NavigateToPageEvent(gateDevice.getUid(), 1));
    }

    public final void handleResult(DeviceEvents.DeviceUserRequest event) {
        // Stays empty, which gives a blank account in the message, unless a matching response
        // names an admin user.
        String adminUser = "";

        // A null event with a known uid starts the lookup: adminUid is recorded, a user sync is
        // requested, and no dialog is shown yet.
        if (uid != null && event == null) {
            adminUid = uid;
            DeviceRequestHelper.syncDeviceUsersRequest(uid, null);
            return;
        }

        // The reply must match both the current uid and the requested adminUid before its admin
        // account is used.
        if (event != null
            && event.getDeviceUid().equals(uid)
            && event.getDeviceUid().equals(adminUid)) {
            Response userResponse = event.getResponse();
            if (userResponse != null && userResponse.body() != null
                && ((ResponseDeviceUser) userResponse.body()).getAdminUser() != null) {
                adminUser = ((ResponseDeviceUser) userResponse.body()).getAdminUser().account;
            }
        }

        showErrorDialog(getString(R.string.error_verify_user_failed_message, adminUser));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.DeviceInfoRequest request) {
        Context context = getContext();
        if (context == null
            || uid == null
            || device == null
            || deviceName == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        device.setListener((ConnectionListener2) null);

        GateDevice gateDevice = DeviceRegistrar.addDevice(context, device, deviceName, null);
        // When registration returns null, the handler stops silently if the device recorded an
        // error and logs a failure otherwise; either way the player is not launched.
        if (gateDevice == null) {
            if (device.getLastError() != null) {
                return;
            }

            DebugLog.logInvalidPrecondition();
            return;
        }

        if (!ApiResponseHelper.hasError(context, request, null)) {
            LocalDeviceStore.save(uid, deviceName);
            launchPlayer(gateDevice);
            return;
        }

        // On error, the device is still saved only when isKnownError does not recognise the error,
        // and any response code other than 404 is logged. Known errors launch the player without
        // saving.
        if (!ApiResponseHelper.isKnownError(request, null)) {
            if (request.getResponse() != null && request.getResponse().code() != 404) {
                DebugLog.logError("Received known response, need double check, response code = " + request.getResponse().code());
            }
            LocalDeviceStore.save(uid, deviceName);
        }

        launchPlayer(gateDevice);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.DeviceAddRequest request) {
        // Cleared first so that the next launchPlayer call is allowed again.
        isHandling = false;

        // With no response at all, the counting dialog closes and a failure dialog returns to the
        // device list when dismissed.
        if (!ApiResponseHelper.hasResponse(request, null)) {
            if (countingDialog != null && countingDialog.isVisible()) {
                countingDialog.dismissDialog();
            }

            ProgressDialog progressDialog = new ProgressDialog(getString(R.string.as_login_fail_tip));
            progressDialog.setOnDismiss(
                () -> EventBus.getDefault().post(new ShowFragmentEvent(DeviceListFragment.newInstance())));
            progressDialog.show(getChildFragmentManager());

            return;
        }

        if (!ApiResponseHelper.handleResponse(getContext(), request, new ApiResponseHelper.ApiErrorCallback() {
            @Override
            public boolean onError(ApiEvents.ApiRequest requestError, Response response, String message, int code) {
                if (requestError.getErrorBody() != null) {
                    int errorCode = requestError.getErrorBody().getErrorCode();
                    // -1136 starts the admin-user lookup through handleResult(null); -1102 reports
                    // that the device is registered by other users.
                    if (errorCode == -1136) {
                        handleResult(null);
                        return true;
                    }
                    if (errorCode == -1102) {
                        showErrorDialog(getString(R.string.device_registered_by_other_users));
                        return true;
                    }
                }

                return false;
            }
        })) {
            // When handleResponse returns false the handler stops here; a true result falls
            // through to the same failure dialog as a missing response.
            return;
        }

        if (countingDialog != null && countingDialog.isVisible()) {
            countingDialog.dismissDialog();
        }

        ProgressDialog progressDialog = new ProgressDialog(getString(R.string.as_login_fail_tip));
        progressDialog.setOnDismiss(
            () -> EventBus.getDefault().post(new ShowFragmentEvent(DeviceListFragment.newInstance()))
        );
        progressDialog.show(getChildFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.DeviceUserRequest event) {
        // Replies for other devices, or replies that arrive before adminUid is set, are dropped.
        if (!event.getDeviceUid().equals(adminUid)) {
            return;
        }

        ApiResponseHelper.handleResponse(getContext(), event, null);

        handleResult(event);
    }
}
