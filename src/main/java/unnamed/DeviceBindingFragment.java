/*
 * Drives the final binding of a DoorBellConnection device on top of the pin-entry fragment it
 * extends. The first startAddDevice or sendLanName call runs openDevice, guarded by isRequested.
 * openDevice registers the device locally, stores its PIN, checks its warranty code and sends an
 * add-device request through DeviceRequestHelper. A DeviceAddRequest event handled on the main
 * thread then starts a user sync and bindDevice, which chains two asynchronous service calls:
 * addDevice, then bindOnlineAlarm. Success shows a notice that leads to the device list; failures
 * show dialogs offering a retry or a return to the device list, and resetState stops any pending
 * task and clears the request flag.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.ThreadMode;

import tw.solbelio.wrapper.DevSetupService;
import tw.welvavo.DialogMessageTemplate;
import tw.welvavo.PKApplication;
import tw.welvavo.product.ipcam.TCB1;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import tw.welvavo.R;

public class DeviceBindingFragment extends AddDevicePinFragment {

    /**
     * Holds the task from the latest service call in bindDevice; resetState stops it if it is
     * still pending and then drops it.
     */
    public ActionTask pendingTask = null;
    /**
     * Both dialogs are kept so that a second request while one is visible is ignored rather than
     * stacking another dialog.
     */
    public DialogMessageTemplate warrantyDialog = null;
    public BaseDialog errorDialog = null;

    /**
     * Read from the arguments; a device without a PIN is treated as needing encryption, see
     * isEncryptionRequired.
     */
    public boolean hasPin;
    /**
     * Set by the first startAddDevice or sendLanName call so that openDevice runs only once until
     * resetState clears the flag.
     */
    public boolean isRequested;
    public String ipAddress;

    /**
     * The keys must match those read in onCreateView; the LAN name entry is always an empty string
     * here.
     */
    public static DeviceBindingFragment newInstance(String uid, boolean hasPin, String ipAddress) {
        Bundle args = new Bundle();
        args.putString("Uid", uid);
        args.putString("Lan Search Device Name", "");
        args.putBoolean("Device Has Pin", hasPin);
        args.putString("IP Address", ipAddress);
        DeviceBindingFragment fragment = new DeviceBindingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.kDeviceBinderFunction));
        if (getArguments() != null) {
            hasPin = getArguments().getBoolean("Device Has Pin");
            ipAddress = getArguments().getString("IP Address", null);
            // A missing IP address triggers back navigation, but the view is still created and
            // returned below.
            if (ipAddress == null) {
                getActivity().onBackPressed();
            }
        } else {
            DebugLog.logInvalidPrecondition();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void resetState() {
        // stopTask is called only while the task is pending; the reference and isRequested are
        // cleared either way, which lets a new request start.
        super.resetState();
        if (pendingTask != null && pendingTask.isPending()) {
            pendingTask.stopTask();
        }
        pendingTask = null;
        isRequested = false;
    }

    @Override
    public boolean isEncryptionRequired(DeviceChannel device) {
        return !hasPin;
    }

    @Override
    public void startAddDevice() {
        if (isRequested) {
            return;
        }
        isRequested = true;
        openDevice();
    }

    @Override
    public void sendPin(DeviceChannel device, String pin) {
        // Only DoorBellConnection devices are handled; any other type is logged and ignored.
        if (!(device instanceof DoorBellConnection)) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // The connection is reset and the old PIN cleared before either branch supplies the new
        // one.
        device.resetConnection();
        device.updatePin((byte[]) null);
        pendingPin = pin;
        usesEncryption = isEncryptionRequired(device);
        // With encryption, the PIN is sent as the device's initial password at ipAddress. Without
        // it, the PIN bytes (platform default charset) are stored directly and the device is
        // marked active.
        if (usesEncryption) {
            ((DoorBellConnection) device).setInitPassword(pin, ipAddress);
        } else {
            device.updatePin(pin.getBytes());
            device.markActive();
        }
    }

    @Override
    public void sendLanName(DeviceChannel device, String lanName) {
        // Uses the same one-shot guard as startAddDevice.
        if (isRequested) {
            return;
        }
        isRequested = true;
        openDevice();
    }

    /**
     * Needs a setup service, a context and a DoorBellConnection with a parsable UID, or it logs
     * and stops. The add step's result leads to bindOnlineAlarm with the same uid and credential
     * and an empty string array only when progress is 1. Any other progress value, and any error
     * in either step, shows the error dialog, but only an error in the add step also resets state.
     */
    public final void bindDevice() {
        final Context context = getContext();
        final DevSetupService service = AlarmEventHandler.getSetupService();
        if (service == null || context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        if (!(device instanceof DoorBellConnection)) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        DoorBellConnection doorbellDevice = (DoorBellConnection) this.device;
        // parseDeviceUid may return null; that case is logged below and ends the bind before any
        // service call.
        final DeviceIdentifier uid = DoorBellConnection.parseDeviceUid(doorbellDevice.getUID());
        final PasswordCredential credential = new PasswordCredential(String.format("", doorbellDevice.getPinCode()));
        if (uid == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // The added device takes TCB1's default name for this context.
        final String deviceName = TCB1.exportDefaultName(context);

        DeviceAddCredentials addDeviceInfo = new DeviceAddCredentials(uid, credential, deviceName);
        // This task becomes pendingTask, and when step 1 succeeds the bind task replaces it, so
        // resetState always stops whichever call is current.
        pendingTask = service.addDevice(addDeviceInfo, new ActionCallback<DeviceAddCredentials, DevSetupService.AddDevice.AddDeviceStep, Void>() {
            @Override
            public void onResult(ActionContext<DeviceAddCredentials> context1, ActionResponse<Void> voidActionResponse, int progress) {
                // Progress 1 is the only value treated as success.
                switch (progress) {
                    case 1: {
                        pendingTask = service.bindOnlineAlarm(new DevSetupService.BindOnlineAlarm.BindAlarmInfo(uid, credential, new String[0]), new ActionCallback<BindOnlineAlarmRequest, DevSetupService.BindOnlineAlarm.BindAlarmStep, Void>() {
                            @Override
                            public void onResult(ActionContext<BindOnlineAlarmRequest> context, ActionResponse<Void> response, int progress) {
                                if (getActivity() == null) {
                                    return;
                                }

                                switch (progress) {
                                    case 1:
                                        // On success, state is cleared and the flow marked
                                        // finished before the notice appears; dismissing the
                                        // notice posts a ShowFragmentEvent for the device list.
                                        resetState();
                                        markFinished();
                                        NoticeDialog dialog = new NoticeDialog(getString(R.string.kRedirectingToDeviceList));
                                        dialog.setOnDismiss(() -> EventBus.getDefault().post(new ShowFragmentEvent(DeviceListFragment.newInstance())));
                                        dialog.show(getChildFragmentManager());
                                        break;
                                    default:
                                        showErrorDialog("");
                                        break;
                                }
                            }

                            @Override
                            public void onError(ActionContext<BindOnlineAlarmRequest> context, Throwable throwable) {
                                // The error is logged before the activity check, so it is recorded
                                // even when the fragment no longer has an activity.
                                DebugLog.logError("raltara device id = " + uid + throwable.getMessage());
                                if (getActivity() == null) {
                                    return;
                                }
                                showErrorDialog("");
                            }
                        });

                        break;
                    }
                    default: {
                        showErrorDialog("");
                        break;
                    }
                }
            }

            @Override
            public void onError(ActionContext<DeviceAddCredentials> context, Throwable throwable) {
                if (getActivity() == null) {
                    return;
                }
                resetState();
                showErrorDialog("");
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.DeviceAddRequest apiResponse) {
        // When handleResponse returns false, the event ends here; otherwise users are synced and
        // bindDevice runs. The callback answers true for codes -1136 and -1102, which it handles
        // itself, and false for other codes or when there is no error body.
        if (!ApiResponseHelper.handleResponse(getContext(), apiResponse, new ApiResponseHelper.ApiErrorCallback() {
            @Override
            public boolean onError(ApiEvents.ApiRequest handler, retrofit2.Response errorResponse, String header, int index) {
                if (handler.getErrorBody() != null) {
                    switch (handler.getErrorBody().getErrorCode()) {
                        case -1136:
                            onAddDeviceResponse((DeviceEvents.DeviceUserRequest) null);
                            return true;
                        case -1102:
                            showErrorDialog(getString(R.string.kInvalidDeviceName));
                            return true;
                        default:
                            return false;
                    }
                }
                return false;
            }
        })) {
            return;
        }

        // The sync result is only passed to handleResponse and does not hold back bindDevice,
        // which runs right after the request is made.
        DeviceRequestHelper.syncDeviceUsersRequest(uid, response -> ApiResponseHelper.handleResponse(getContext(), response, null));

        bindDevice();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears any PIN a doorbell device holds when the view is created, so the PIN must come
        // from sendPin.
        if (device instanceof DoorBellConnection) {
            device.updatePin((byte[]) null);
        }
    }

    /**
     * A visible earlier dialog makes this a no-op. The dialog cannot be dismissed, and its only
     * button posts a ShowFragmentEvent for the device list.
     */
    public final void showWarrantyDialog() {
        if (warrantyDialog != null && warrantyDialog.isVisible()) {
            return;
        }
        warrantyDialog = BaseDialog.newInstance();
        warrantyDialog.setDismissible(false);
        warrantyDialog.setTitle(getString(R.string.kDeviceBindingWarrantyErrorMessage));
        warrantyDialog.setPositiveButton(getString(R.string.kOK), (View v) -> {
            warrantyDialog.dismissDialog();
            EventBus.getDefault().post(new ShowFragmentEvent(DeviceListFragment.newInstance()));
        });
        warrantyDialog.show(getChildFragmentManager());
    }

    /**
     * errorMessage becomes the body under a fixed title. OK goes to the device list, and Retry
     * calls openDevice directly, bypassing the isRequested guard.
     */
    @Override
    public void showErrorDialog(String errorMessage) {
        if (errorDialog != null && errorDialog.isVisible()) {
            return;
        }
        errorDialog = BaseDialog.newInstance();
        errorDialog.setDismissible(false);
        errorDialog.setTitle(getString(R.string.kAddDeviceErrorMessage));
        errorDialog.setMessage(errorMessage);
        errorDialog.setPositiveButton(getString(R.string.kOK), (View v) -> {
            errorDialog.dismissDialog();
            EventBus.getDefault().post(new ShowFragmentEvent(DeviceListFragment.newInstance()));
        });
        errorDialog.setNegativeButton(getString(R.string.kRetry), (View v) -> {
            errorDialog.dismissDialog();
            openDevice();
        });
        errorDialog.show(getChildFragmentManager());
    }

    /**
     * Needs uid and deviceName from the parent fragment and a DoorBellConnection device, or it
     * logs and stops.
     */
    public final void openDevice() {
        if (uid == null || deviceName == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        if (!(device instanceof DoorBellConnection)) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        ((DoorBellConnection) device).markAddAndBindDone();
        // The device is marked active and its listener removed before it is registered through
        // DeviceRegistrar; a null registration result ends the call.
        device.markActive();
        device.setListener((ConnectionListener2) null);
        GateDevice newDevice = DeviceRegistrar.addDevice(getContext(), device, "", null);
        if (newDevice == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // An offline device resets state, but the method continues, so the PIN is still saved and
        // the add request can still be sent.
        if (!device.isOnline()) {
            resetState();
        }

        // Copies the connection's PIN onto the stored GateDevice with the same UID and saves it.
        GateDevice item = PKApplication.findDevice(device.getUID());
        if (item != null) {
            item.setPinCode(device.getPinCode());
            PKApplication.getInstance().saveDevice(item);
        }

        if (getContext() == null || uid == null || device == null || deviceName == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        DeviceDetails details = DeviceConfigStore.getInstance().getDeviceDetails(uid);
        // Unsupported warranty data, a parsed key of 0 or an exception while parsing each reset
        // state and show the warranty dialog instead of sending the add request.
        if (!WarrantyHelper.isSupported(details)) {
            DebugLog.logError(uid + " is not support warrantyCode, warrantyCode = " + details.getWarrantyCode());
            resetState();
            showWarrantyDialog();
            return;
        }

        try {
            int skey = WarrantyHelper.parseWarrantyKey(String.format("", details.getWarrantyCode()));
            if (skey == 0) {
                DebugLog.logError(uid + " is not support warrantyCode, warrantyCode = " + details.getWarrantyCode());
                resetState();
                showWarrantyDialog();
                return;
            }
        } catch (Exception e) {
            DebugLog.logError(e.getMessage());
            resetState();
            showWarrantyDialog();
            return;
        }

        DeviceRequestHelper.addDevice(newDevice, details, null);
    }

    /**
     * Registers the device the same way openDevice does for doorbells, but without marking it,
     * storing its PIN or checking its warranty.
     */
    @Override
    public GateDevice createDevice(Context context, DeviceChannel device, String name) {
        if (!(device instanceof DoorBellConnection)) {
            DebugLog.logInvalidPrecondition();
            return null;
        }
        return DeviceRegistrar.addDevice(context, device, "", null);
    }

    public boolean canAddDevice(DeviceChannel device) {
        return true;
    }

}
