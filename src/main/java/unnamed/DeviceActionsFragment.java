/*
 * Shows one device's details as rows built by the nested DeviceActionAdapter and opens the dialogs
 * those rows ask for. onStart registers with EventBus and calls refreshList, which starts pollTask
 * and makes the connection reread its data; for door-bell connections it also starts binding and
 * the alarm handler. Callbacks from that work end in postDeviceUpdate, whose status-0
 * ConnectionStatusEvent comes back to this fragment and redraws the list. Dialog results change
 * the device through PKApplication and DeviceRequestHelper, then refresh or select rows.
 * createAdapter hands the fragment's uid, device, deviceInfo, productIndex and viewModel to the
 * adapter.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydara.entity.HttpResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

import tw.selvitro.model.backend.ResponseSharedDeviceControllableGet;
import tw.selvitro.model.backend.ResponseSharedGroupInfoGet;
import tw.selvitro.model.connection.PKRdtConnection;
import tw.solbelio.wrapper.DevSetupService;
import tw.welvavo.PKApplication;
import tw.welvavo.deviceinfo.BaseFragmentDeviceInfo;
import tw.welvavo.product.garage.PkGarage;
import tw.welvavo.product.sliding.PkSliding;
import tw.welvavo.product.swing.PkSwing;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import androidx.core.content.ContextCompat;
import tw.welvavo.R;
import tw.welvavo.biitweenAdd.FragmentBiitweenAdd_01;

/**
 * Screen of per-device rows and the dialogs they open. Rows ask for dialogs by posting events
 * through EventBus.getDefault(), and this fragment receives them only between onStart and onStop.
 */
public class DeviceActionsFragment extends BaseFragmentDeviceInfo {
    /**
     * Each dialog is kept so its show method can return early while it is still visible, so
     * repeated taps open at most one copy.
     */
    public ShareDialog shareDialog;
    public GateTypeDialog doorControlDialog;
    public BaseDialog removeDialog;
    public BaseDialog clearDialog;

    /**
     * Created on the thread that builds the fragment and bound to that thread's looper. pollTask
     * runs and reposts itself here, and onStop removes it.
     */
    public Handler uiHandler = new Handler();

    @Override
    public void refreshList(boolean fromUser) {
        super.refreshList(fromUser);
        if (this.deviceInfo == null) {
            return;
        }
        // pollTask first removes any copy of itself already queued, so calling refreshList many
        // times still leaves a single poll chain.
        uiHandler.post(pollTask);

        if (fromUser) {
            this.deviceInfo.clearSessionId();
            this.deviceInfo.clearPendingCommand();
        }
        this.deviceInfo.readDeviceInfo();

        if (deviceInfo instanceof PKRdtConnection) {
            // The one-second wait runs on its own thread so the main thread is not blocked. If the
            // wait is interrupted, the stack trace is printed and the request is still sent.
            new Thread(() -> {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ((PKRdtConnection) this.deviceInfo).requestDeviceInfoIfMissing();
            }).start();
        } else if (deviceInfo instanceof DoorBellConnection) {
            DoorBellConnection connection = (DoorBellConnection) this.deviceInfo;
            // Binding is started again when the user asked for the refresh or when the connection
            // reports that adding and binding has not completed yet.
            if (fromUser || !connection.isAddAndBindDone()) {
                boolean shouldBind = connection.addDeviceWithAlarm(device.getDeviceName(), device.getOwnerInfo(), new ActionCallback<BindOnlineAlarmRequest, DevSetupService.BindOnlineAlarm.BindAlarmStep, Void>() {
                    @Override
                    public void onResult(ActionContext<BindOnlineAlarmRequest> context, ActionResponse<Void> response, int code) {
                        notifyFromCallback(DeviceActionsFragment.this, deviceInfo);
                    }

                    @Override
                    public void onError(ActionContext<BindOnlineAlarmRequest> context, Throwable throwable) {
                        notifyFromCallback(DeviceActionsFragment.this, deviceInfo);
                    }
                });
                // On a false result the status-0 update is posted at once, so the rows are redrawn
                // now rather than only from the callback.
                if (!shouldBind) {
                    postDeviceUpdate(this.deviceInfo);
                }
            }

            // The alarm handler is started on a user refresh or whenever it is not active. Its
            // start, success and error callbacks all trigger the same redraw.
            if (fromUser || !AlarmEventHandler.isActive()) {
                boolean alarmSwitchOn = AlarmEventHandler.start(new HttpCallback<HttpResult>() {
                    @Override
                    public void onNext(HttpResult result) {
                        notifyFromCallback(DeviceActionsFragment.this, deviceInfo);
                    }

                    @Override
                    public void onError(String errMsg, Throwable tr) {
                        notifyFromCallback(DeviceActionsFragment.this, deviceInfo);
                    }

                    @Override
                    public void onStart() {
                        notifyFromCallback(DeviceActionsFragment.this, deviceInfo);
                    }
                });
                // A false result from start is handled like a false bind result: the redraw is
                // posted immediately.
                if (!alarmSwitchOn) {
                    postDeviceUpdate(this.deviceInfo);
                }
            }
        }
    }


    /**
     * Polls a camera connection. Each run drops queued copies of itself and checks that the device
     * still exists. It reschedules itself 5000 ms later only while the connection status is 1002
     * and the connection is a CameraControl. Any other status or type ends the chain until the
     * next refreshList posts it again.
     */
    public Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            uiHandler.removeCallbacks(pollTask);
            // A device missing from PKApplication stops the polling; the failure is only logged.
            GateDevice device = PKApplication.findDevice(uid);
            if (device == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            final int status = deviceInfo.getConnectionStatus();
            if (status == 1002) {
                if (deviceInfo instanceof CameraControl) {
                    ((CameraControl) deviceInfo).refresh();
                    uiHandler.postDelayed(pollTask, 5000);
                }
            }
        }
    };

    /**
     * Arguments are stored under keys that onViewCreated reads back, so a key changed here must
     * also change there. The page name is stored as a string resource id.
     */
    public static DeviceActionsFragment newInstance(String uid, int doorIndex) {
        Bundle bundle = new Bundle();
        bundle.putString("Uid", uid);
        bundle.putInt("Product Index", doorIndex);
        bundle.putInt("Page_name", R.string.ga_device_actions_page);
        DeviceActionsFragment fragment = new DeviceActionsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.DeviceNameChangedEvent event) {
        // A rename shows the confirmation snackbar and passes the nickname row's resource id to
        // the adapter's selectByResId.
        showSnackbar(getString(R.string.share_edit_success));
        adapter.selectByResId(R.string.device_nickname);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.DeviceUserChangedEvent event) {
        // A change of sharing user touches only the sharing-time row.
        adapter.selectByResId(R.string.device_sharing_time);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments the fragment has no uid to work on; the base class has already left
        // the page.
        if (getArguments() != null) {
            this.uid = getArguments().getString("Uid");
            // A missing product index falls back to 1. The uid has no default and stays null when
            // the key is absent.
            this.productIndex = getArguments().getInt("Product Index", 1);
            this.pageName = getArguments().getInt("Page_name");
        } else {
            DebugLog.logInvalidPrecondition();
        }
    }

    @Override
    public DeviceInfoAdapter createAdapter() {
        device.getOwnerInfo();
        // The adapter receives the fragment's viewModel as its DoorControlSettings, so the monitor
        // row's click handler fills the same object the fragment holds.
        return new DeviceActionAdapter(uid, device, this.deviceInfo, this.productIndex, this.viewModel);
    }

    /**
     * Asks for confirmation before device.sendRemoteClear. Yes sends it and dismisses the dialog,
     * No calls dismissDialog. A new dialog is built on each call unless the previous one is still
     * visible.
     */
    public final void showClearDialog() {
        if (clearDialog != null && clearDialog.isVisible()) {
            return;
        }
        clearDialog = BaseDialog.create();

        clearDialog.setMessage(this.getString(R.string.clear_device_id));
        clearDialog.setPositiveButton(this.getString(R.string.btn_yes), view -> {
                    device.sendRemoteClear();
                    clearDialog.dismiss();
                }
        );
        clearDialog.setNegativeButton(this.getString(R.string.btn_no), view -> clearDialog.dismissDialog());
        clearDialog.show(getChildFragmentManager());
    }

    /**
     * Same flow as showClearDialog, but Yes calls device.sendRemoteLearn for the remote-delete
     * row.
     */
    public final void showRemoveDialog() {
        if (removeDialog != null && removeDialog.isVisible()) {
            return;
        }
        removeDialog = BaseDialog.create();

        removeDialog.setMessage(this.getString(R.string.remoter_delete));
        removeDialog.setPositiveButton(this.getString(R.string.btn_yes), view -> {
                    device.sendRemoteLearn();
                    removeDialog.dismiss();
                }
        );
        removeDialog.setNegativeButton(this.getString(R.string.btn_no), view -> removeDialog.dismissDialog());
        removeDialog.show(getChildFragmentManager());
    }

    /**
     * Opens the door type and name editor for this uid and productIndex. The last create argument
     * is false for ControlDevice products and true for all others. When create returns null,
     * nothing is shown.
     */
    public final void showControlDialog() {
        if (doorControlDialog != null && doorControlDialog.isVisible()) {
            return;
        }
        if (device.getOrCreateProduct() instanceof ControlDevice) {
            doorControlDialog = GateTypeDialog.create(getContext(), this.uid, this.productIndex,false);
        } else {
            doorControlDialog = GateTypeDialog.create(getContext(), this.uid, this.productIndex,true);
        }
        if (doorControlDialog == null) {
            return;
        }
        // The listener compares the edited name and type with the stored setting. When both are
        // equal the dialog just closes, and nothing is saved or sent.
        doorControlDialog.setListener((uid, controllMode, doorIndex, setting, doorName, doorType) -> {
            if (setting.getDoorName().equals(doorName) && setting.getDoorType().equals(doorType)) {
                doorControlDialog.dismiss();
                return;
            }
            // Here uid is the listener's parameter, not the field, so the device is looked up by
            // the uid the dialog reports.
            GateDevice device = PKApplication.findDevice(uid);
            if (device == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }
            // The setting is changed in memory before either branch, so both the remote update and
            // the local save see the new values.
            setting.setDoorName(doorName);
            setting.setDoorType(doorType);
            // Devices that need a remote update close the dialog and refresh only in the request's
            // callback, which also reports the error code. All other devices are saved locally,
            // select the product row and refresh at once.
            if (FeatureFlags2.requiresRemoteUpdate(device)) {
                DeviceRequestHelper.updateDoorSetting(uid, controllMode, this.productIndex, errorCode -> {
                    ApiResponseHelper.handleResponse(getContext(), errorCode, null);
                    doorControlDialog.dismiss();
                    refreshList(false);
                });
            } else {
                PKApplication.getInstance().saveDevice(device);
                adapter.selectByResId(R.string.daq_device_access);
                doorControlDialog.dismiss();
                refreshList(false);
            }
        });
        doorControlDialog.show(getChildFragmentManager());
    }

    public final void showShareDialog() {
        if (shareDialog != null && shareDialog.isVisible()) {
            return;
        }

        // The device is looked up again instead of using the field, and a missing device is only
        // logged.
        GateDevice device = PKApplication.findDevice(uid);
        if (device == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        shareDialog = ShareDialog.create(getContext(), device.getDeviceName());
        shareDialog.setCallback(new ShareDialog.Callback() {
            @Override
            public void onSharedNameChanged(String shareName) {
                // The new name is applied to the local device before the rename request, which is
                // sent without a callback, so the screen shows the new name without waiting.
                shareDialog.dismiss();
                device.setDeviceName(shareName);
                DeviceRequestHelper.renameDevice(uid, shareName, null);
            }
        });
        shareDialog.show(getChildFragmentManager());
    }

    /**
     * Used by the callbacks in refreshList; it only forwards the channel to postDeviceUpdate on
     * the given fragment.
     */
    public static void notifyFromCallback(DeviceActionsFragment fragment, DeviceChannel inst) {
        fragment.postDeviceUpdate(inst);
    }

    /**
     * Posts status 0 for the channel's uid. While this fragment is registered and the uid matches,
     * its ConnectionStatusEvent handler turns the event into notifyDataSetChanged. After onStop
     * the event reaches no handler here.
     */
    public final void postDeviceUpdate(DeviceChannel inst) {
        EventBus.getDefault().post(new ConnectionStatusEvent(inst.getUID(), 0));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.SharedGroupRefreshEvent event) {
        adapter.selectByResId(R.string.device_general_operator);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.RelaysSettingChangedEvent event) {
        adapter.selectByResId(R.string.daq_device_access);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceActionAdapter.RefreshEvent event) {
        // RefreshEvent is not compared with this fragment's uid, and DoorEvent is handled the same
        // way; ResetEvent and DeviceIdEvent are filtered.
        showShareDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceActionAdapter.DoorEvent event) {
        showControlDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceActionAdapter.DeviceIdEvent event) {
        // All subscribers share the default bus, so this handler ignores rows that belong to other
        // devices by comparing uids.
        if (!this.uid.equals(event.getUid())) {
            return;
        }
        showClearDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceActionAdapter.ResetEvent event) {
        if (!this.uid.equals(event.getUid())) {
            return;
        }
        showRemoveDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionStatusEvent event) {
        if (!this.uid.equals(event.getUid())) {
            return;
        }
        // Status 0 and 2 redraw every row, status 1 selects only the camera row, and any other
        // value is ignored.
        switch (event.getStatus()) {
            case 0:
                adapter.notifyDataSetChanged();
                break;
            case 1:
                adapter.selectByResId(R.string.camera_uid_name);
                break;
            case 2:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The check lets onStart run more than once, since EventBus refuses to register the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Every start refreshes as a non-user refresh, so session data is kept.
        refreshList(false);

    }

    @Override
    public void onStop() {
        super.onStop();

        // After unregistering, dialog requests and status events posted while the fragment is
        // stopped are not received by it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (this.uiHandler != null) {
            // Removing pollTask stops the self-rescheduling camera poll while the screen is not
            // visible.
            this.uiHandler.removeCallbacks(this.pollTask);
        }
    }

    /**
     * Builds one row per resource id from loadIds, sets each row's enabled flag in initSelection,
     * and fills a row in onBindViewHolder by matching its label text.
     */
    public static class DeviceActionAdapter extends DeviceInfoAdapter<DeviceInfoAdapter.ItemViewHolder> {
        /**
         * Posted by the nickname row to ask for the rename dialog.
         */
        public static class RefreshEvent {
            public String uid;

            public RefreshEvent(String uid) {
                this.uid = uid;
            }
        }

        /**
         * Posted by the product row to ask for the door editor.
         */
        public static class DoorEvent {
            public String uid;

            public DoorEvent(String uid, int doorIndex) {
                this.uid = uid;
            }
        }

        /**
         * Posted by the remote-delete row. The fragment acts on it only when getUid matches its
         * own uid.
         */
        public static class ResetEvent {
            public String uid;

            public ResetEvent(String uid) {
                this.uid = uid;
            }

            public String getUid() {
                return uid;
            }
        }

        /**
         * Posted by the clear row and filtered by uid in the same way.
         */
        public static class DeviceIdEvent {
            public String uid;

            public DeviceIdEvent(String uid) {
                this.uid = uid;
            }

            public String getUid() {
                return uid;
            }
        }

        /**
         * Filled in by the monitor row's click before the next screen is shown; it is the
         * fragment's viewModel.
         */
        public DoorControlSettings controlModel;
        public int doorIndex;

        public DeviceActionAdapter(String uid, GateDevice device, DeviceChannel inst, final int doorIndex, DoorControlSettings controlModel) {
            super(uid, device, inst);
            this.doorIndex = doorIndex;
            this.controlModel = controlModel;
        }

        @Override
        public ArrayList<Integer> loadIds() {
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(R.string.device_general_operator);
            ids.add(R.string.device_nickname);

            if (device.getOrCreateProduct() instanceof ControlDevice) {
                ids.add(R.string.relay_name);
            } else {
                ids.add(R.string.daq_device_access);
            }
            ids.add(R.string.device_access_mode);

            ids.add(R.string.number_of_device_online);
            ids.add(R.string.device_idx);
            ids.add(R.string.device_sharing_time);
            ids.add(R.string.siren_status);
            ids.add(R.string.siren_version);
            ids.add(R.string.alarm_phone);
            ids.add(R.string.monitor_status);
            ids.add(R.string.camera_uid_name);
            ids.add(R.string.remoter_delete);
            ids.add(R.string.clear_device_id);
            return ids;
        }

        @Override
        public void initSelection(HashMap<Integer, Boolean> selectedIds, GateDevice device, DeviceChannel inst) {
            setEnabled(selectedIds, R.string.camera_uid_name, FeatureFlags2.hasCameraLink(this.device));

            setEnabled(selectedIds, R.string.remoter_delete, FeatureFlags2.isRemoteClearAllowed(this.device));
            setEnabled(selectedIds, R.string.clear_device_id, FeatureFlags2.isRemoteClearAllowed(this.device));

            // A status other than 1002, or a connection that is not online, disables every row
            // that needs live device data.
            if (device.getConnection().getConnectionStatus() != 1002 || !device.getConnection().isOnline()) {
                setEnabled(selectedIds, R.string.number_of_device_online, false);

                setEnabled(selectedIds, R.string.siren_status, false);
                setEnabled(selectedIds, R.string.siren_version, false);
                setEnabled(selectedIds, R.string.alarm_phone, false);
                setEnabled(selectedIds, R.string.camera_uid_name, false);
                setEnabled(selectedIds, R.string.remoter_delete, false);
                setEnabled(selectedIds, R.string.clear_device_id, false);
            }

            // Rows whose value has not arrived yet are disabled one by one.
            if (inst.getStatus() == null) {
                setEnabled(selectedIds, R.string.number_of_device_online, false);
            }

            if (inst.getModel() == null) {
                setEnabled(selectedIds, R.string.siren_status, false);
            }

            if (inst.getPinCode() == null) {
                setEnabled(selectedIds, R.string.siren_version, false);
            }

            // Door rows apply only to RelayTriggerDevice products, and ControlDevice products also
            // lose the mode and monitor rows.
            if (!(device.getOrCreateProduct() instanceof RelayTriggerDevice)) {
                setEnabled(selectedIds, R.string.daq_device_access, false);
                setEnabled(selectedIds, R.string.device_access_mode, false);
                setEnabled(selectedIds, R.string.monitor_status, false);
            }

            if (device.getOrCreateProduct() instanceof ControlDevice) {
                setEnabled(selectedIds, R.string.device_access_mode, false);
                setEnabled(selectedIds, R.string.monitor_status, false);
            }

            if (!AppConfig.isSharingEnabled) {
                setEnabled(selectedIds, R.string.device_sharing_time, false);
            }

            // Siren version, alarm phone and both remote actions require a PKRdtConnection.
            if (!(device.getConnection() instanceof PKRdtConnection)) {
                setEnabled(selectedIds, R.string.siren_version, false);
                setEnabled(selectedIds, R.string.alarm_phone, false);
                setEnabled(selectedIds, R.string.remoter_delete, false);
                setEnabled(selectedIds, R.string.clear_device_id, false);
            }

            if (!(device.getConnection() instanceof CameraControl)) {
                setEnabled(selectedIds, R.string.camera_uid_name, false);
            }
        }

        /**
         * Chooses the text, icon and click handlers for the row's label. A null text means the
         * value is not known yet: the value shows the waiting string and the progress bar stays
         * visible. Listeners are set on every bind, null included, because a recycled holder would
         * otherwise keep the previous row's listeners.
         */
        @Override
        public void onBindViewHolder(DeviceInfoAdapter.ItemViewHolder holder, int position) {
            String text = null;
            boolean iconVisible = false;
            View.OnClickListener onIconClickListener = null;
            int iconId = 0;
            View.OnClickListener onItemClickListener = null;
            String id = this.labels.get(position);

            if (id.equals(context.getString(R.string.device_general_operator))) {
                if (this.device.getOwnerInfo() != null) {
                    text = device.getOwnerInfo().getUser().account;
                } else {
                    // Without owner info a user sync is requested and the text stays null, so the
                    // row waits until it is bound again with data.
                    DeviceRequestHelper.syncDeviceUsersRequest(device.getUid(), result -> ApiResponseHelper.handleResponse(context, result, null));
                }
            }

            // device name/nickname
            if (id.equals(context.getString(R.string.device_nickname))) {
                text = this.device.getDeviceName();
                // Tapping the nickname row posts RefreshEvent, which the fragment answers with the
                // rename dialog.
                onItemClickListener = view -> {
                    EventBus.getDefault().post(new RefreshEvent(uid));
                };
                iconVisible = true;
                iconId = R.drawable.ic_edit;
            }

            // product type and name
            if (id.equals(context.getString(R.string.daq_device_access))
                    || id.equals(context.getString(R.string.relay_name))) {
                // Starts from the product's default name. For SWING_GATE, SLIDING_GATE or
                // GARAGE_GATE it is replaced by that gate type's default name, and then the door
                // name is appended. For a swing gate named Front the text becomes the swing
                // default name plus "/Front". An unknown door type keeps the product name.
                text = device.getOrCreateProduct().getDefaultName(context);
                String name = null;
                if (device.getOrCreateProduct() instanceof RelayTriggerDevice) {
                    RelayTriggerDevice product = (RelayTriggerDevice) device.getOrCreateProduct();
                    RelayTriggerDevice.DoorControlMode model = product.getDoorControlMode();
                    if (model != null) {
                        name = model.getDoorName(doorIndex);
                        RelayTriggerDevice.DoorSetting setting = model.getDoorSetting(doorIndex);
                        if (setting != null) {
                            String doorType = setting.getDoorType();
                            switch (doorType) {
                                case "SWING_GATE":
                                    text = new PkSwing().getDefaultName(context);
                                    break;
                                case "SLIDING_GATE":
                                    text = new PkSliding().getDefaultName(context);
                                    break;
                                case "GARAGE_GATE":
                                    text = new PkGarage().getDefaultName(context);
                                    break;
                            }
                        } else {
                            DebugLog.logInvalidPrecondition();
                        }
                        iconVisible = true;
                    }
                }
                if (name != null) {
                    text += "/" + name;
                }
                // ControlDevice products show only the door name; when no door mode was found it
                // stays null and the row keeps waiting.
                if (device.getOrCreateProduct() instanceof ControlDevice) {
                    text = name;
                }
                onItemClickListener = view -> {
                    EventBus.getDefault().post(new DoorEvent(uid, doorIndex));
                };
                iconId = R.drawable.ic_edit;
            }
            if (id.equals(context.getString(R.string.device_access_mode))) {
                if (device.getOrCreateProduct() instanceof RelayTriggerDevice) {
                    RelayTriggerDevice product = (RelayTriggerDevice) this.device.getOrCreateProduct();
                    RelayTriggerDevice.DoorControlMode mode = product.getDoorControlMode();
                    if (mode != null) {
                        if (mode instanceof RelayTriggerDevice.TripleDoorControlMode) {
                            text = context.getString(R.string.action_three_gate_setting) + context.getString(R.string.additional_data);
                        } else if (mode instanceof RelayTriggerDevice.SingleDoorControlMode) {
                            int motorType = ((RelayTriggerDevice.SingleDoorControlMode) mode).getMotorType();
                            // Motor type 1 uses the DC motor string; any other type shows the same
                            // text as the triple-door mode.
                            if (motorType == 1) {
                                text = context.getString(R.string.dc_motor_control_mode) + context.getString(R.string.additional_data);
                            } else {
                                text = context.getString(R.string.action_three_gate_setting) + context.getString(R.string.additional_data);
                            }
                        } else {
                            DebugLog.logInvalidPrecondition();
                        }
                    }
                }
            }
            if (id.equals(context.getString(R.string.number_of_device_online))) {
                // The online count arrives as a string. A number is zero-padded to two digits, so
                // "7" shows 07 and "12" stays 12. A non-numeric value is logged and leaves the row
                // waiting. Locale.US keeps the digits ASCII.
                String count = this.info.getStatus();
                if (count != null) {
                    try {
                        int status = Integer.parseInt(count);
                        text = String.format(Locale.US, "%02d", status);
                    } catch (Exception e) {
                        DebugLog.logRaw("not yet get online users number");
                    }
                }
            }

            if (id.equals(context.getString(R.string.device_idx))) {
                text = this.uid;
            }

            if (id.equals(context.getString(R.string.device_sharing_time))) {
                text = buildSharingTimeText();
            }

            if (id.equals(context.getString(R.string.siren_status))) {
                text = buildStatusText();
            }
            if (id.equals(context.getString(R.string.remoter_delete))) {
                onItemClickListener = view -> {
                    EventBus.getDefault().post(new ResetEvent(uid));
                };
                // Action rows use an empty text, not null, so no progress bar or waiting string
                // appears next to their edit icon.
                text = "";
                iconVisible = true;
                iconId = R.drawable.ic_edit;
            }
            if (id.equals(context.getString(R.string.clear_device_id))) {
                onItemClickListener = view -> {
                    EventBus.getDefault().post(new DeviceIdEvent(uid));
                };
                text = "";
                iconVisible = true;
                iconId = R.drawable.ic_edit;
            }
            if (id.equals(context.getString(R.string.siren_version))) {
                text = info.getPinCode();
            }
            if (id.equals(context.getString(R.string.alarm_phone))) {
                text = info.getCachedDevInfo();
            }

            if (id.equals(context.getString(R.string.monitor_status))) {
                text = context.getString(R.string.device_action_over_short);
                // Rebuilds controlModel from the current door mode and then posts
                // ShowFragmentEvent. For products that are not RelayTriggerDevice the click does
                // nothing.
                onItemClickListener = view -> {
                    // controlModel is reset and then rebuilt from the current door mode each time
                    // before ShowFragmentEvent is posted.
                    if (device.getOrCreateProduct() instanceof RelayTriggerDevice) {
                        controlModel.reset();
                        controlModel.setEnabled(true);
                        RelayTriggerDevice relayTriggerDevice = (RelayTriggerDevice) device.getOrCreateProduct();
                        RelayTriggerDevice.DoorControlMode doorControlMode = relayTriggerDevice.getDoorControlMode();
                        if (doorControlMode instanceof RelayTriggerDevice.TripleDoorControlMode) {
                            RelayTriggerDevice.TripleDoorControlMode tripleDoorControlMode = (RelayTriggerDevice.TripleDoorControlMode) doorControlMode;
                            // index counts the enabled doors among the three, and each enabled
                            // door's name goes to its own slot. With doors 1 and 3 enabled, the
                            // first and third ids are set and 2 is passed to setIndexFromOneBased.
                            // Slots for disabled doors keep whatever reset left.
                            int index = 0;
                            if (tripleDoorControlMode.getDoorSetting1() != null && tripleDoorControlMode.getDoorSetting1().isEnabled()) {
                                controlModel.setFirstGateId(tripleDoorControlMode.getDoorSetting1().getDoorName());
                                index++;
                            }
                            if (tripleDoorControlMode.getDoorSetting2() != null && tripleDoorControlMode.getDoorSetting2().isEnabled()) {
                                controlModel.setSecondGateId(tripleDoorControlMode.getDoorSetting2().getDoorName());
                                index++;
                            }
                            if (tripleDoorControlMode.getDoorSetting3() != null && tripleDoorControlMode.getDoorSetting3().isEnabled()) {
                                controlModel.setThirdGateId(tripleDoorControlMode.getDoorSetting3().getDoorName());
                                index++;
                            }
                            controlModel.setIndexFromOneBased(index);
                            // Triple mode uses type 2. Single mode uses type 0 for motor type 2
                            // and type 1 for any other motor type.
                            controlModel.setType(2);
                            controlModel.setCategory(controlModel.mapStateCode(tripleDoorControlMode.getModeId()));
                        } else if (doorControlMode instanceof RelayTriggerDevice.SingleDoorControlMode) {
                            RelayTriggerDevice.SingleDoorControlMode singleDoorControlMode = (RelayTriggerDevice.SingleDoorControlMode) doorControlMode;
                            if (singleDoorControlMode.getMotorType() == 2) {
                                controlModel.setType(0);
                            } else {
                                controlModel.setType(1);
                            }
                            controlModel.setCategory(controlModel.mapStateCode(singleDoorControlMode.getModeId()));
                        }
                        EventBus.getDefault().post(new ShowFragmentEvent(FragmentBiitweenAdd_01.newInstance(uid)));
                    }
                };
                iconVisible = true;
                iconId = R.drawable.ic_edit;
            }

            if (id.equals(context.getString(R.string.camera_uid_name))) {
                if (info instanceof CameraControl) {
                    CameraControl inst = (CameraControl) info;
                    // An empty camera uid leaves the text null, so the row keeps waiting.
                    if (!inst.getUID().equals("")) {
                        text = inst.getUID();
                    }

                    // While the camera connection status differs from 1002, a refresh icon lets
                    // the user call reconnect.
                    if (inst.getConnectionStatus() != 1002) {
                        iconId = R.drawable.ic_refresh;
                        onIconClickListener = view -> inst.reconnect();
                        iconVisible = true;
                    }
                }
            }

            holder.titleView.setText(id);
            holder.valueView.setText(text != null ? text : context.getString(R.string.waiting_network_response));
            ViewUtil.setVisibility(holder.iconView, iconVisible ? View.VISIBLE : View.GONE);
            // iconVisible is only true in branches that also set iconId, so skipping
            // setImageDrawable for 0 leaves a hidden icon with its previous drawable.
            if (iconId > 0) {
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, iconId));
            }

            // The icon's own listener wins over the row listener. The last branch assigns null,
            // which clears a listener left on a recycled holder.
            if (onIconClickListener != null) {
                holder.iconView.setOnClickListener(onIconClickListener);
            } else if (onItemClickListener != null) {
                holder.iconView.setOnClickListener(onItemClickListener);
            } else {
                holder.iconView.setOnClickListener(onIconClickListener);
            }
            // The row listener is set even when null, for the same recycling reason.
            holder.itemView.setOnClickListener(onItemClickListener);

            // The progress bar follows the same null test as the waiting text.
            ViewUtil.setVisibility(holder.progressBar, text != null ? View.GONE : View.VISIBLE);
        }

        @Override
        public DeviceInfoAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // context is captured here and used by onBindViewHolder and both build methods, so
            // they only work after a view holder has been created.
            context = parent.getContext();
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fragment_device_actions, parent, false);
            return new DeviceInfoAdapter.ItemViewHolder(view);
        }

        /**
         * Returns the siren-status text, or null to keep the row waiting. Checks run in order: no
         * network gives the offline string, a null model waits, and if neither the device's
         * settings token nor the login token is an owner, it logs and waits. When both tokens pass
         * isAdmin and isValid, the text depends on the connection type. Otherwise two valid tokens
         * give the partial-online string and anything else gives the disabled string.
         */
        public final String buildStatusText() {
            if (!DeviceUtil.hasNetworkAccess(context)) {
                return context.getString(R.string.offline);
            }

            UserTokenChecker targetChecker = new UserTokenChecker(device.getSettings());
            boolean targetIsOwner            = targetChecker.isOwner();
            boolean targetIsOwnerOrAdmin    = targetChecker.isAdmin();

            boolean targetIsActive             = targetChecker.isValid();

            UserTokenChecker loginChecker = new UserTokenChecker(DeviceConfigStore.getInstance().getToken());
            boolean loginIsOwner        = loginChecker.isOwner();
            boolean loginIsOwnerOrAdmin = loginChecker.isAdmin();

            boolean loginIsActive             = loginChecker.isValid();

            String model = info.getModel();
            if (model == null) {
                return null;
            }

            if (!targetIsOwner && !loginIsOwner) {
                DebugLog.logInvalidPrecondition();
                return null;
            }

            if (targetIsOwnerOrAdmin && loginIsOwnerOrAdmin && targetIsActive && loginIsActive) {
                if (info instanceof PKRdtConnection ) {
                    // For PKRdtConnection the model text "?" shows nothing, "200" shows the
                    // last-job string, and any other value is inserted into the online formatter.
                    if (model.equals("?")) {
                        return "";
                    } else {
                        if (model.equals("200")) {
                            return context.getString(R.string.device_state_in_last_job);
                        } else {
                            return String.format(context.getString(R.string.siren_status_online_formatter), model);
                        }
                    }
                } else if (info instanceof IpCamConnection) {
                    return context.getString(R.string.device_state_in_last_job);
                } else if (info instanceof DoorBellConnection  && AlarmEventHandler.isActive() && ((DoorBellConnection) info).isAddAndBindDone()) {
                    return context.getString(R.string.device_state_in_last_job);
                }
                return null;
            } else {
                if (targetIsActive && loginIsActive) {
                    return context.getString(R.string.siren_status_partial_online_for_non_admin);
                } else {
                    return context.getString(R.string.device_disabled);
                }
            }
        }

        /**
         * Returns the sharing-time text, or null to wait. An unshared device shows Unlimited and a
         * shared count of 0 shows shared-off. Otherwise the share item's mode chooses: 1 uses the
         * group's expiry, 2 uses the remaining minutes, and any other mode or a missing item gives
         * null.
         */
        public final String buildSharingTimeText() {
            if (!device.isShared()) {
                return context.getString(R.string.Unlimited);
            }
            if (device.getSharedCount() == 0) {
                return context.getString(R.string.device_shared_off);
            }
            ResponseSharedDeviceControllableGet.SharedDeviceUuidMapItem item = device.getSharedUuidMapItem();
            if (item != null) {
                switch (item.getShareMode()) {
                    case 1:
                        // shared through a group: show the group's expiry date
                        Integer groupId = device.groupModel;
                        if (groupId == null) {
                            return null;
                        }
                        ResponseSharedGroupInfoGet groupInfo = PKApplication.getInstance().getSharedGroupInfoMap().get(groupId);
                        if (groupInfo == null) {
                            // A group not yet in the cached map is requested, and the row waits
                            // for a later bind.
                            DeviceRequestHelper.requestGroupInfo(groupId, null);
                            return null;
                        }
                        Date activeTime = groupInfo.exportActiveTime();
                        Date expiryTime = groupInfo.exportExpiryTime();
                        if (activeTime != null && expiryTime != null) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(activeTime);
                            // An expiry 100 or more years after activation counts as no limit and
                            // shows Unlimited instead of a date.
                            calendar.add(Calendar.YEAR, 100);

                            if (expiryTime.getTime() >= calendar.getTimeInMillis()) {
                                return context.getString(R.string.Unlimited);
                            }
                            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                            return String.format(context.getString(R.string.device_valid_date_format), format.format(expiryTime));
                        }
                        DebugLog.logInvalidPrecondition();
                        // Missing times are logged and break out of the switch to the final null.
                        break;
                    case 2:
                        // time-limited share: round the end time down to a quarter hour
                        if (item.getRemainingControllableMin() == null) {
                            DebugLog.logInvalidPrecondition();
                            return null;
                        }
                        int remainingControllableMin = item.getRemainingControllableMin();
                        // Zero or negative remaining minutes show shared-off.
                        if (remainingControllableMin <= 0) {
                            return context.getString(R.string.device_shared_off);
                        }
                        Calendar calendar = Calendar.getInstance();
                        // Adds the remaining minutes plus one, then rounds the minute down to a
                        // quarter hour by integer division. At 10:07 with 50 minutes left, 10:58
                        // becomes 10:45. The HH:mm pattern hides the seconds.
                        calendar.add(Calendar.MINUTE, remainingControllableMin + 1);
                        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) / 15 * 15);
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.US);
                        return String.format(context.getString(R.string.device_valid_date_format), format.format(calendar.getTime()));
                    default:
                        DebugLog.logInvalidPrecondition();
                        return null;
                }
            }
            return null;
        }
    }
}
