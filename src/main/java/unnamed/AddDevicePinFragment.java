/*
 * Registers a gate device after PIN entry and drives that process through EventBus events for the
 * fragment's uid. Connection-status and stage events send the pending PIN and read device info.
 * Once the device can be read, a GateDevice is created and sent to DeviceRequestHelper.addDevice,
 * and the reply arrives as a DeviceAddRequest event that shows either a finish dialog or an error
 * dialog. For RelayControl products, binding first waits on a function round trip: a read-function
 * request repeats every pinTimeoutMs until READ FUNCTION arrives, its payload is decoded and
 * written back, and WRITE FUNCTION then calls bindDevice. addingInProgress blocks duplicate
 * registration, and resetState clears it together with the PIN.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import tw.welvavo.PKApplication;
import tw.welvavo.addnewdevice.BaseFragmentAddDevicePin_add05;
import tw.welvavo.product.accessories.RelaysTrigger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddDevicePinFragment extends BaseFragmentAddDevicePin_add05 {
    /**
     * Uid for which a device-user sync was requested; DeviceUserRequest events for any other uid
     * are ignored.
     */
    public String lastUid;
    /**
     * Device being registered, reused by startAddDevice and the retry button so a retry does not
     * create another one; set only by configureDoorRelay and bindDevice.
     */
    public GateDevice device2;
    /**
     * Counts stage-2 timeouts while the channel is online; the fourth one aborts the attempt, and
     * resetState sets it back to zero.
     */
    public int abnormalCount = 0;
    /**
     * Set only after a successful add reply, so onDestroy then leaves the channel connected and
     * its PIN in place.
     */
    public boolean finished = false;
    /**
     * Set by bindDevice and cleared by resetState and showErrorDialog; while true, startAddDevice
     * and bindDevice return at once.
     */
    public boolean addingInProgress = false;
    /**
     * Uid for which readDeviceInfo was already sent on status 1002, so repeated status events do
     * not send it again.
     */
    public String pendingUid = null;
    public BaseDialog dialog = null;
    /**
     * Function payload with its header stripped; keeps its previous value when the payload is too
     * short to strip.
     */
    public String parameterValue = "";
    /**
     * Delay in milliseconds between repeated read-function requests.
     */
    public int pinTimeoutMs = 3000;

    /**
     * Created with the looper of the thread that constructs the fragment, so timeoutTask runs on
     * that thread.
     */
    public Handler handler3 = new Handler();
    /**
     * Polling loop: each run removes any queued copy, re-sends the read-function request and posts
     * itself again, until a function event or onDestroy removes it.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            handler3.removeCallbacks(timeoutTask);
            scheduleTimeout();
        }
    };


    public void markFinished() {
        finished = true;
    }

    /**
     * With pendingPin null, the PIN checks in both event handlers drop later events until
     * pendingPin is set again.
     */
    public void resetState() {
        addingInProgress = false;
        pendingUid = null;
        pendingPin = null;
        abnormalCount = 0;
        refreshState();
        setLoading(false);
    }

    public void connectDeviceNamed(GateDevice device, String name) {
        bindDevice(device);
    }

    /**
     * Puts the relay product into single-door mode and starts read-function polling; the process
     * continues in the ConnectStageEvent handler when READ FUNCTION arrives.
     */
    public void configureDoorRelay(GateDevice device) {
        this.device2 = device;
        RelayControl.DoorSetting door = new RelayControl.DoorSetting("Door 1", "GARAGE_GATE", true);
        RelayControl.DoorControlMode mode = RelayControl.SingleDoorControlMode.create(door, 4, 1);
        RelaysTrigger product = (RelaysTrigger) device2.getOrCreateProduct();
        product.setDoorControlMode(mode);
        device2.resetFunction(false);
        scheduleTimeout();
    }

    /**
     * Runs at most once until the flag is cleared; the server's answer arrives later as a
     * DeviceAddRequest event.
     */
    public final synchronized void bindDevice(GateDevice device) {
        if (addingInProgress) {
            return;
        }
        this.addingInProgress = true;
        Context context = getContext();
        if (context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        this.device2 = device;
        DeviceRequestHelper.addDevice(device, null, null);
    }

    public GateDevice createDevice(Context context, DeviceChannel channel, String lanName) {
        return DeviceRegistrar.addDevice(context, channel, lanName, null);
    }

    /**
     * The caller passes the pending PIN here. The PIN is stored on the app's saved copy of the
     * device if one exists, then set on the channel as bytes, and the device-info read that
     * follows produces the next stage event.
     */
    public void sendLanName(DeviceChannel channel, String lanName) {
        GateDevice device = PKApplication.getDevice(channel.getUID());
        if (device != null) {
            device.setPinCode(lanName);
            PKApplication.getInstance().saveDevice(device);
        }
        channel.updatePin(lanName.getBytes());
        channel.readDeviceInfo();
    }

    /**
     * Called with null on add error -1136: the uid goes into lastUid and the device's users are
     * requested. The reply comes back through the DeviceUserRequest handler with a non-null value,
     * and the dialog then names the admin account only when the reply matches both uid and
     * lastUid; otherwise the name is empty. If uid is null, a null reply shows the dialog at once
     * with an empty name.
     */
    public void onAddDeviceResponse(DeviceEvents.DeviceUserRequest reply) {
        if (this.uid != null && reply == null) {
            lastUid = uid;
            DeviceRequestHelper.syncDeviceUsersRequest(uid, null);
        } else {
            String body = (reply != null && reply.getDeviceUid().equals(this.uid) && reply.getDeviceUid().equals(lastUid)
                    && reply.getResponse() != null && reply.getResponse().body() != null &&
                    reply.getResponse().body().getAdminUser() != null) ?
                    reply.getResponse().body().getAdminUser().account : "";

            showErrorDialog(getString(2131886159, body));
        }
    }

    public void handleConnectFailure(DeviceChannel channel, String pin) {
        Context context = getContext();
        if (context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        // An encrypted IpCamConnection reconnects instead of failing; any other channel shows the
        // fixed status 1006 and returns to PIN entry.
        if (channel instanceof IpCamConnection && usesEncryption) {
            channel.reconnect();
        } else {
            ToastUtils.makeToast(context, "Connection Status: 1006", "uid = " + uid, 1).show();
            resetState();
        }
    }

    /**
     * Always true here, so both event handlers compare pendingPin with the channel's PIN.
     */
    public boolean isPinRequired() {
        return true;
    }

    /**
     * Only one dialog at a time. Clearing addingInProgress first lets the retry button's
     * bindDevice call get past its guard.
     */
    public void showErrorDialog(String message) {
        if (dialog != null && dialog.isVisible()) {
            return;
        }

        this.addingInProgress = false;
        dialog = BaseDialog.newInstance();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(getString(2131886158));
        dialog.setMessage(message);
        dialog.setPositiveButton(getString(2131887108), v -> {
            dialog.dismissDialog();
            EventBus.getDefault().post(new ShowFragmentEvent(DeviceListFragment.newInstance()));
        });
        dialog.setNeutralButton(getString(2131886421), v -> {
            dialog.dismissDialog();
            if (this.device2 != null) {
                bindDevice(this.device2);
            } else {
                DebugLog.logInvalidPrecondition();
            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * Called again for each successful stage-2 event; the guard takes effect only once bindDevice
     * has set the flag, and the relay path does not set it.
     */
    public void startAddDevice() {
        if (addingInProgress) {
            return;
        }
        if (this.device2 != null) {
            if (device2.getOrCreateProduct() instanceof RelayControl)
                configureDoorRelay(device2);
            else
                bindDevice(device2);
            return;
        }
        Context context = getContext();
        if (context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        DeviceChannel channel = this.device;
        if (channel == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        String savedName = this.deviceName;
        if (savedName == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        // This local shadows the field; the field is set later by configureDoorRelay or
        // bindDevice.
        GateDevice device2 = createDevice(context, channel, savedName);
        if (device2 == null) {
            // A null device together with a channel error returns without logging; a null device
            // with no error is logged as unexpected.
            if (channel.getLastError() != null) {
                return;
            } else {
                DebugLog.logError("Invalid add device behavior, uid = " + channel.getUID() + ", lanSearchDeviceName = " + savedName);
                return;
            }
        }
        // Custom names go straight to bindDevice, skipping relay configuration even for
        // RelayControl products.
        if (DeviceNameUtils.isCustomName(savedName)) {
            connectDeviceNamed(device2, savedName);
        } else if (device2.getOrCreateProduct() instanceof RelayControl)
            configureDoorRelay(device2);
        else
            bindDevice(device2);
    }

    /**
     * Does nothing without a device; each call queues one more delayed run of timeoutTask.
     */
    public final void scheduleTimeout() {
        if (device2 == null) {
            return;
        }
        device2.sendReadFunction();
        handler3.postDelayed(timeoutTask, pinTimeoutMs);
    }

    @Override
    public void connectDevice() {
        startAddDevice();
    }

    /**
     * Masks both PIN fields and disables confirm unless the channel reports status 1002 or 1003.
     */
    @Override
    public void refreshState() {
        pinVisible = false;
        DeviceUtil.setPasswordVisible(etPin, false);
        confirmPinVisible = false;
        DeviceUtil.setPasswordVisible(etConfirmPin, false);
        if (!isChannelReady(device)) {
            setConfirmEnabled(false);
        }
    }

    /**
     * A PIN can be sent once the link is up (a device with another PIN answers with 1003).
     */
    public boolean isChannelReady(DeviceChannel channel) {
        return channel != null && (channel.getConnectionStatus() == 1002 || channel.getConnectionStatus() == 1003);
    }

    public void setConfirmEnabled(boolean enabled) {
        if (tvPinConfirm != null) {
            tvPinConfirm.setEnabled(enabled);
        }
    }

    public void showFinishDialog() {
        NoticeDialog successDialog = new NoticeDialog(getString(2131886763));
        successDialog.setOnDismiss(() ->
                EventBus.getDefault().post(new ShowFragmentEvent(DeviceListFragment.newInstance())));
        successDialog.show(getChildFragmentManager());
    }


    public static AddDevicePinFragment newInstance(String uid, String lanSearchDeviceName) {
        Bundle args = new Bundle();

        args.putString("Uid", uid);
        args.putString("Lan Search Device Name", lanSearchDeviceName);

        AddDevicePinFragment fragment = new AddDevicePinFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Stops polling; an unfinished attempt also disconnects the channel and clears its PIN, so no
     * half-added device stays connected.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler3.removeCallbacks(timeoutTask);
        if (device != null && !finished) {
            device.disconnect();
            device.updatePin((byte[]) null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null && dialog.isVisible()) {
            dialog.dismissDialog();
        }
    }

    /**
     * Events must match the uid, and the channel's PIN must equal pendingPin. The switch acts on
     * the channel's current connection status, not on the event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionLogEvent event) {
        DebugLog.logRaw(String.format("[PtConnectionEvent] Uid = %s, Type = %s", event.getUid(), String.valueOf(event.getType())));
        // check the event is for the device being connected
        String otherEventUid = event.getUid();
        if (this.uid == null || !this.uid.equals(otherEventUid)) return;
        // check the device is valid
        DeviceChannel channel = this.device;
        if (channel == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        // check the pin is correct
        if (isPinRequired() && (this.pendingPin == null || !this.pendingPin.equals(channel.getPinString()))) {
            return;
        }
        // check the context is valid
        Context context = getContext();
        if (context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        DebugLog.logRaw("[PtConnectionEvent] connection.getStatus() = " + channel.getStatus());
        // 1000, 1001 and -1 are ignored, 1006 goes to handleConnectFailure, 1003 shows a snackbar
        // and resets, and any other status shows a toast and resets. Placing default before case
        // -1 does not change matching.
        switch (channel.getConnectionStatus()) {
            case 1000:
            case 1001:
                break;
            case 1002:
                // authenticate only once per uid
                if (pendingUid == null || !pendingUid.equals(otherEventUid)) {
                    pendingUid = otherEventUid;
                    channel.readDeviceInfo();
                }
                break;
            case 1006:
                handleConnectFailure(device, pendingPin);
                break;
            case 1003:
                showSnackbar(getString(2131886418));
                resetState();
                break;
            default:
                ToastUtils.makeToast(context, "Connection Status: " + channel.getConnectionStatus(), "uid = " + this.uid, 1).show();
                resetState();
                break;
            case -1:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectStageEvent event) {
        DebugLog.logRaw(String.format("[PtUartResponseEvent] Cmd = %s, Uid = %s, Type = %s, isTimeOut = %s",
                event.getMessage(), event.getUid(), String.valueOf(event.getType()), event.isTimeout()));
        // check the event is for the device being connected
        String otherEventUid = event.getUid();
        if (this.uid == null || !this.uid.equals(otherEventUid)) return;
        // check the add device workflow is in progress
        if (!loading) {
            return;
        }
        // check the device is valid
        DeviceChannel channel = this.device;
        if (channel == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        // check the device name is set
        if (deviceName == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        // only check for pin if required
        if (isPinRequired() &&
                event.getType() != 1 &&
                (this.pendingPin == null || !this.pendingPin.equals(channel.getPinString()))) {
            return;
        }
        // Operator precedence gives (not READ and not WRITE) or not relay, so for a non-relay
        // product even function messages take the type switch; only relay function messages reach
        // the else branch.
        if (!event.getMessage().contains("READ FUNCTION") && !event.getMessage().contains("WRITE FUNCTION")
                || !(device2.getOrCreateProduct() instanceof RelayControl)) {
            switch (event.getType()) {
                case 0: {
                    // Re-reads device info only while online with status 1002.
                    if (channel.isOnline() && (channel.getConnectionStatus() == 1002)) {
                        channel.readDeviceInfo();
                    }
                    break;
                }
                case 1: {
                    String savedPin = this.pendingPin;

                    if (savedPin == null) {
                        DebugLog.logInvalidPrecondition();
                        return;
                    }
                    sendLanName(channel, savedPin);
                    break;
                }
                case 2: {
                    // check the context is valid
                    Context context = getContext();
                    if (context == null) {
                        DebugLog.logInvalidPrecondition();
                        return;
                    }
                    if (event.isTimeout()) {
                        // on timeout, retry up to three times while still connected
                        if (channel.isOnline()) {
                            // Trace: timeouts one to three set abnormalCount to 1, 2 and 3 and
                            // re-read; the fourth makes it 4, which is over 3, so the code shows a
                            // toast, resets and disconnects.
                            if (++this.abnormalCount > 3) {
                                ToastUtils.makeToast(context, "Connection is abnormal, please try again", "uid = " + otherEventUid, 0).show();
                                resetState();
                                channel.disconnect();

                            } else {
                                channel.readDeviceInfo();
                            }
                        } else {
                            ToastUtils.makeToast(context, context.getString(2131887247), "uid = " + otherEventUid, 0).show();
                            resetState();
                        }
                    } else {
                        // A successful reply leads to registration only once the channel can read
                        // device info.
                        if (channel.isOnline()) {
                            if (channel.canReadDeviceInfo()) {
                                startAddDevice();
                            }
                        }
                    }

                    break;
                }
                default:
                    break;
            }
        } else {
            // Any function reply ends the polling loop.
            handler3.removeCallbacks(timeoutTask);
            if (event.getMessage().contains("READ FUNCTION")) {
                String parameter = device2.getFunctionPayload();
                if (parameter != null) {
                    // UART version 0 payloads drop their first 18 characters, so a 20-character
                    // payload leaves its last 2; other versions drop only the first character.
                    if (device2.getOrCreateProduct().getUartVersion() == 0) {
                        if (parameter.length() >= 18) {
                            parameterValue = parameter.substring(18);
                        }
                    } else {
                        if (parameter.length() > 0) {
                            parameterValue = parameter.substring(1);
                        }
                    }
                    if (parameterValue != null) {
                        String trimmed = parameterValue.trim();
                        int[] values;
                        // A payload that cannot be decoded falls back to the product's default
                        // option values, so a write always follows a read.
                        try {
                            values = device2.getOrCreateProduct().decodeParameter(trimmed);
                        } catch (Exception e) {
                            values = device2.getOrCreateProduct().getOptionDefaultValues();
                        }
                        String encoded = device2.getOrCreateProduct().encodeParameter(values, null);
                        device2.resetFunction(true);
                        boolean sent = device2.writeFunction(encoded);
                        // If the write cannot be sent, the attempt ends here, and no WRITE
                        // FUNCTION event follows to call bindDevice.
                        if (!sent) {
                            resetState();
                            return;
                        }
                    }
                }
            } else if (event.getMessage().contains("WRITE FUNCTION")) {
                // The WRITE FUNCTION reply finishes relay setup: position events are turned off,
                // then the device is registered.
                device2.setPositionEventEnabled(false);
                bindDevice(device2);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.DeviceAddRequest d2dRequest) {
        // handleResponse returns false on failure. Error -1136 leads to the device-user lookup and
        // -1102 to an error dialog; other errors, failures and exceptions reset to PIN entry.
        if (!ApiResponseHelper.handleResponse(getContext(), d2dRequest, new ApiResponseHelper.ApiErrorCallback() {
            @Override
            public boolean onError(ApiEvents.ApiRequest request, Response response, String errorBody, int responseCode) {
                if (request.getErrorBody() != null) {
                    int errorCode = request.getErrorBody().getErrorCode();
                    switch (errorCode) {
                        case -1136:
                            onAddDeviceResponse(null);
                            return true;
                        case -1102:
                            showErrorDialog(getString(2131887031));
                            return true;
                    }
                }
                resetState();
                return false;
            }

            @Override
            public boolean onFailure(ApiEvents.ApiRequest request, Throwable throwable, String errorBody, int responseCode) {
                resetState();
                return false;
            }

            @Override
            public boolean onException(ApiEvents.ApiRequest request, Throwable throwable, String errorBody, int responseCode) {
                resetState();
                return false;
            }
        })) {
            return;
        }
        // Marked finished before the dialog, so onDestroy keeps the channel connected.
        markFinished();
        if (progressAddingDevice != null) {
            progressAddingDevice.setVisibility(View.INVISIBLE);
        }
        showFinishDialog();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.DeviceUserRequest d2dReply) {
        // Only replies to the sync request sent by onAddDeviceResponse are handled; each one ends
        // in the error dialog.
        if(!d2dReply.getDeviceUid().equals(this.lastUid)) return;
        ApiResponseHelper.handleResponse(getContext(), d2dReply, null);
        onAddDeviceResponse(d2dReply);
    }
}
