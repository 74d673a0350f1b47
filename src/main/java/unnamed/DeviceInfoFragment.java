/*
 * Shows a device's info list (manufacturer, firmware upgrade and PIN rows) for one uid, and drives
 * PIN verification and firmware upgrade through EventBus events and dialogs. While subscribed
 * between onStart and onStop, connection-status events trigger checkConnection, which runs
 * shouldVerifyPin and then shouldUpgrade. Upgrade-result events dismiss the wait dialogs and open
 * the next prompt according to result type. The password and firmware flags record that a step was
 * started or already satisfied; once a flag is set, that step is skipped until refreshList(true)
 * clears it. Adapter icon clicks post PinEvent or RetryEvent, and the fragment turns these into
 * dialogs.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

import tw.selvitro.model.connection.PKRdtConnection;
import tw.welvavo.PKApplication;
import tw.welvavo.deviceinfo.BaseFragmentDeviceInfo;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import androidx.core.content.ContextCompat;
import tw.welvavo.R;

public class DeviceInfoFragment extends BaseFragmentDeviceInfo {

    /**
     * Set by shouldVerifyPin when the status is 1003 or refreshConnection succeeds; cleared only
     * by refreshList(true).
     */
    public boolean password = false;
    /**
     * Set by shouldUpgrade when an upgrade is available or the check starts; cleared only by
     * refreshList(true).
     */
    public boolean firmware = false;

    public Handler handler2;
    /**
     * Posted 3000 ms after a successful type-3 upgrade result. It closes a still-visible reset
     * dialog and navigates back, and onDestroyView removes it so it cannot run after the view is
     * gone.
     */
    public Runnable runnable2;
    public Dialog waitingDialog;

    public Dialog startingDialog;
    public BaseDialog upgradeDialog;
    public BaseDialog pinDialog;
    public BaseDialog firmwareDialog;
    public BaseDialog connectionDialog;
    public BaseDialog resetDialog;
    public BaseDialog retryDialog;

    /**
     * Stores the uid, the product index and the page title resource id in the arguments bundle
     * under the keys "Uid", "Product Index" and "Page_name".
     */
    public static DeviceInfoFragment newInstance(String uid, int index) {
        DeviceInfoFragment fragment = new DeviceInfoFragment();
        Bundle args = new Bundle();
        args.putString("Uid", uid);
        args.putInt("Product Index", index);
        args.putInt("Page_name", R.string.page_apn);
        fragment.setArguments(args);
        return fragment;
    }

    public DeviceInfoFragment() {
        // The no-argument Handler binds to the constructing thread's looper, so runnable2 runs on
        // that thread.
        handler2 = new Handler();
        runnable2 = new Runnable() {
            @Override
            public void run() {
                if (resetDialog != null && resetDialog.isVisible()) {
                    resetDialog.dismiss();
                    // The activity may already be detached when the delay ends, so back navigation
                    // is skipped then.
                    if (getActivity() != null)
                        getActivity().onBackPressed();
                }
            }
        };
    }

    /**
     * Synchronized with the two check methods, so concurrent calls cannot both start a
     * verification or an upgrade check. Without a device or connection it only logs. If
     * shouldVerifyPin returns true, meaning a refresh has just started, the upgrade check waits
     * for a later call. Example: status 1003 sets password, returns false, and the flow continues
     * to shouldUpgrade.
     */
    public final synchronized void checkConnection() {
        GateDevice device = PKApplication.getDevice(uid);
        if(device == null || device.getConnection() == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        if(!password) {
            if(shouldVerifyPin(device)) {
                return;
            }
        }

        shouldUpgrade(device);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceInfoAdapter.RetryEvent event) {
        // RetryEvent comes from a click on the upgrade row's icon.
        showFirmwarePrompt();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceInfoAdapter.PinEvent event) {
        // PinEvent comes from a click on the PIN row's icon.
        showConnectionTypeDialog();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionStatusEvent event) {
        // Events for other devices are ignored.
        if(!uid.equals(event.getUid())) {
            return;
        }

        int status = event.getStatus();
        // Only statuses 0 and 2 rerun the checks and reselect both action rows.
        if(status == 0 || status == 2) {
            checkConnection();

            adapter.selectByResId(R.string.connection_change_pin);
            adapter.selectByResId(R.string.title_upgrade);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReconnectEvent event) {

    }

    @Override
    public void refreshList(boolean clearFirmwareUpgradeFlagAndPinVerification) {
        // The base refresh runs first; deviceInfo is read only after it.
        super.refreshList(clearFirmwareUpgradeFlagAndPinVerification);

        if(deviceInfo == null)
            return;

        if(!deviceInfo.hasPin() && deviceInfo.isOnline()) {
            DebugLog.logError(deviceInfo.getUID() + ", Not yet set device pin code" + ", isSetPin = " + deviceInfo.hasPin() + ", isVerified = " + deviceInfo.isOnline());
        }

        // Passing true restarts the whole flow: both flags, the session, the upgrade flag and any
        // pending command are cleared, so the next checkConnection verifies and checks again.
        if(clearFirmwareUpgradeFlagAndPinVerification) {
            password = false;
            deviceInfo.resetStatus();
            deviceInfo.clearSessionId();
            firmware = false;
            device.clearUpgradeFlag();
            deviceInfo.clearPendingCommand();
        }

        deviceInfo.startSession();

        if (deviceInfo instanceof PKRdtConnection) {
            // Requests device info on a background thread after a one-second pause; an interrupt
            // only prints the stack trace, and the request still follows.
            new Thread(() -> {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                ((PKRdtConnection) deviceInfo).requestDeviceInfoIfMissing();
            }).start();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpgradeResultEvent event) {
        if(!uid.equals(event.getUid())) {
            return;
        }

        // Type 1 is the reconnect result, type 2 the start of an upgrade, and type 3 the result of
        // startUpgrade; any other type is ignored. Each branch first dismisses the wait dialog
        // that its request opened.
        switch(event.getType()) {
            case 1:
                if (startingDialog != null)
                    startingDialog.dismiss();

                if(event.getResult() == 0) {
                    showUpgradeConfirmDialog();
                }
                else {
                    showConnectFailedDialog();
                }
                break;
            case 2:
                if (startingDialog != null)
                    startingDialog.dismiss();

                if(event.getResult() == 0) {
                    // A result of 0 hands navigation to the ShowFragmentEvent subscriber.
                    EventBus.getDefault().post(new ShowFragmentEvent(this, true, 1));
                }
                else {
                    ToastUtils.makeToast(getContext(), "Cannot start to upgrade, " + event.getMessage(), "Cannot start to upgrade APHCAM", 1).show();
                }
                break;
            case 3:
                if(waitingDialog != null)
                    waitingDialog.dismiss();

                if(event.getResult() == 0) {
                    showResetDialog();
                    // The reset dialog has no buttons; runnable2 closes it after 3 s and goes
                    // back.
                    handler2.postDelayed(runnable2, 3000);
                }
                else {
                    showRetryDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when the same subscriber registers twice, so the check keeps repeated
        // onStart calls from failing.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // false keeps the flags, so returning to the screen does not restart verification or
        // upgrade.
        refreshList(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Events posted while the fragment is stopped are not received.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing runnable2 stops a delayed back-navigation from firing for a destroyed view. The
        // two plain Dialogs are not owned by the fragment manager, so they are dismissed here by
        // hand.
        handler2.removeCallbacks(runnable2);
        if (startingDialog != null)
            startingDialog.dismiss();
        if (waitingDialog != null)
            waitingDialog.dismiss();
    }

    public final void showConnectFailedDialog() {
        // Returns while a previous instance is still visible, so repeated failures do not stack
        // dialogs.
        if (pinDialog != null && pinDialog.isVisible()) {
            return;
        }

        if (getContext() == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        pinDialog = BaseDialog.create();

        pinDialog.setTitle(getString(R.string.message_connection_failed));
        pinDialog.setPositiveButton(getString(R.string.action_retry), view -> {
            pinDialog.dismiss();

            GateDevice device = PKApplication.getDevice(uid);
            if (device == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            // A failed reconnect request reopens this dialog, so the user stays in the retry loop
            // until a request is accepted or Reset is chosen.
            if (device.requestReconnect()) {
                showStartingDialog();
            } else {
                showConnectFailedDialog();
            }

        });
        pinDialog.setNegativeButton(getString(R.string.action_reset), view -> {
            pinDialog.dismiss();

            DeviceChannel channel = PKApplication.getConnection(uid);
            if (channel == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            // The reset command is sent before disconnect so it goes out on the open channel.
            channel.sendCommand(new ResetCommand());
            channel.disconnect();

            EventBus.getDefault().post(new ShowFragmentEvent(this, true, 1));
        });

        pinDialog.show(getChildFragmentManager());
        // Non-cancelable, so the only exits are the two buttons.
        pinDialog.setCancelable(false);
    }

    public final void showUpgradeConfirmDialog() {
        if (upgradeDialog != null && upgradeDialog.isVisible()) {
            return;
        }

        if (getContext() == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        upgradeDialog = BaseDialog.create();

        upgradeDialog.setTitle(getString(R.string.firmware_upgrade_confirm));
        upgradeDialog.setPositiveButton(getString(R.string.action_yes), view -> {
            upgradeDialog.dismiss();
            EventBus.getDefault().post(new ShowFragmentEvent(this, true, 1));
        });
        upgradeDialog.show(getChildFragmentManager());
        upgradeDialog.setCancelable(false);
    }

    /**
     * Returns true only when refreshConnection reports that it started, which tells
     * checkConnection to stop there. Returns false when the step is already done or when status
     * 1003 marks it done and selects the PIN row. A false result from refreshConnection leaves
     * password false, so the step is tried again on the next check.
     */
    public final synchronized boolean shouldVerifyPin(GateDevice device) {
        if(password) {
            return false;
        }

        if(device.getConnection().getConnectionStatus() == 1003) {
            password = true;
            adapter.selectByResId(R.string.connection_change_pin);
            return false;
        }

        password = device.refreshConnection();
        return password;
    }

    /**
     * Same pattern as shouldVerifyPin: an available upgrade marks the step done and selects the
     * upgrade row. Otherwise the result of startFirmwareUpgradeCheck is stored and returned, so a
     * failed start is retried on the next check.
     */
    public final synchronized boolean shouldUpgrade(GateDevice device) {
        if(firmware) {
            return false;
        }

        if(device.isUpgradeAvailable()) {
            firmware = true;
            adapter.selectByResId(R.string.title_upgrade);
            return false;
        }

        firmware = device.startFirmwareUpgradeCheck();
        return firmware;
    }

    public final void showConnectionTypeDialog() {
        if (connectionDialog != null && connectionDialog.isVisible()) {
            return;
        }

        final String message;

        // The reboot text depends on the connection class. Any other connection type, or none,
        // logs and shows no dialog.
        if (PKApplication.getConnection(uid) instanceof BluetoothConnection) {
            message = getString(R.string.reboot_message);
        } else if (PKApplication.getConnection(uid) instanceof PKRdtConnection) {
            message = getString(R.string.rdt_reboot_message);
        } else {
            DebugLog.logInvalidPrecondition();
            return;
        }

        Context context = getContext();
        if (context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        connectionDialog = BaseDialog.create();

        connectionDialog.setMessage(message);
        connectionDialog.setPositiveButton(getString(R.string.action_confirm), view -> {
            connectionDialog.dismiss();

            GateDevice device = PKApplication.getDevice(uid);
            if (device == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            if (device.requestReconnect()) {
                showStartingDialog();
            } else {
                showConnectFailedDialog();
            }
        });
        connectionDialog.setNegativeButton(context.getString(R.string.action_reset), view -> {
            connectionDialog.dismiss();
            EventBus.getDefault().post(new ShowFragmentEvent(this, true, 1));
        });

        connectionDialog.show(getChildFragmentManager());
    }

    /**
     * Non-cancelable wait dialog opened after an accepted reconnect request. It is closed only by
     * a type-1 or type-2 upgrade result or by onDestroyView.
     */
    public final void showStartingDialog() {
        if (startingDialog != null && startingDialog.isShowing()) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        startingDialog = new Dialog(context, R.style.Theme_Design_Light_NoActionBar);
        startingDialog.setContentView(R.layout.fragment_two_button_dialog);

        TextView textView1 = startingDialog.findViewById(R.id.text_view1);
        TextView textView2 = startingDialog.findViewById(R.id.text_view2);

        textView1.setText(R.string.connect_please_wait);
        textView2.setText(R.string.global_ok);

        textView2.setTextSize(12);

        startingDialog.setCancelable(false);
        startingDialog.show();
    }

    /**
     * Same layout as the starting dialog, but shown after startUpgrade is accepted. Only a type-3
     * result or onDestroyView closes it.
     */
    public final void showWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        waitingDialog = new Dialog(context, R.style.Theme_Design_Light_NoActionBar);
        waitingDialog.setContentView(R.layout.fragment_two_button_dialog);

        TextView textView1 = waitingDialog.findViewById(R.id.text_view1);
        TextView textView2 = waitingDialog.findViewById(R.id.text_view2);

        textView1.setText(R.string.connect_please_wait);
        textView2.setText(R.string.global_ok);

        textView2.setTextSize(12);

        waitingDialog.setCancelable(false);
        waitingDialog.show();
    }

    /**
     * Has no visibility guard, so each call creates a new dialog and overwrites the field.
     */
    public final void showRetryDialog() {
        retryDialog = BaseDialog.create();
        retryDialog.setTitle(getString(R.string.message_connection_failed));
        retryDialog.setPositiveButton(getString(R.string.action_retry), view -> {
            retryDialog.dismiss();

            GateDevice device = PKApplication.getDevice(uid);
            if (device == null || device.getConnection() == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            // An accepted upgrade shows the wait dialog, which the type-3 result later closes; a
            // refused one opens another retry dialog.
            if (device.startUpgrade()) {
                showWaitingDialog();
            } else {
                showRetryDialog();
            }
        });
        retryDialog.setNegativeButton(getString(R.string.action_reset), view -> {
            retryDialog.dismiss();

            EventBus.getDefault().post(new ShowFragmentEvent(this, true, 1));
        });

        retryDialog.show(getChildFragmentManager());
    }

    /**
     * Shows a message-only dialog with no buttons; runnable2 dismisses it.
     */
    public final void showResetDialog() {
        if (resetDialog != null && resetDialog.isVisible()) {
            return;
        }

        if (getContext() == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        resetDialog = BaseDialog.create();

        resetDialog.setMessage(getString(R.string.firmware_upgrade_confirm));
        resetDialog.show(getChildFragmentManager());
    }

    /**
     * Confirm starts the same upgrade path as the retry dialog; Reset hands navigation to the
     * ShowFragmentEvent subscriber.
     */
    public final void showFirmwarePrompt() {
        if (firmwareDialog != null && firmwareDialog.isVisible()) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        firmwareDialog = BaseDialog.create();

        firmwareDialog.setTitle(getString(R.string.firmware_inform_important));
        firmwareDialog.setMessage(getString(R.string.firmware_update_message));
        firmwareDialog.setPositiveButton(getString(R.string.action_confirm), view -> {
            firmwareDialog.dismiss();

            GateDevice device = PKApplication.getDevice(uid);
            if (device == null || device.getConnection() == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            if (device.startUpgrade()) {
                showWaitingDialog();
            } else {
                showRetryDialog();
            }
        });
        firmwareDialog.setNegativeButton(context.getString(R.string.action_reset), view -> {
            firmwareDialog.dismiss();

            EventBus.getDefault().post(new ShowFragmentEvent(this, true, 1));
        });

        firmwareDialog.show(getChildFragmentManager());
    }

    @Override
    public BaseFragmentDeviceInfo.DeviceInfoAdapter createAdapter() {
        return new DeviceInfoAdapter(uid, device, deviceInfo);
    }

    /**
     * Lists three rows keyed by string resource ids. The fragment selects rows through the same
     * ids, and icon clicks post the marker events that the fragment subscribes to.
     */
    public static class DeviceInfoAdapter extends BaseFragmentDeviceInfo.DeviceInfoAdapter<BaseFragmentDeviceInfo.DeviceInfoAdapter.ItemViewHolder> {

        public DeviceInfoAdapter(String uid, GateDevice device, DeviceChannel deviceInfo) {
            super(uid, device, deviceInfo);
        }

        @Override
        public ArrayList<Integer> loadIds() {
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(R.string.manufacture);
            ids.add(R.string.title_upgrade);
            ids.add(R.string.connection_change_pin);
            return ids;
        }

        @Override
        public void initSelection(HashMap<Integer, Boolean> selection, GateDevice device, DeviceChannel deviceInfo) {
            setEnabled(selection, R.string.title_upgrade, FeatureFlags2.isUpgradeAllowed(this.device));
            setEnabled(selection, R.string.connection_change_pin, FeatureFlags2.isPinChangeAllowed(this.device));

            // Both action rows need connection status 1002 and an online connection.
            if(device.getConnection().getConnectionStatus() != 1002 || !device.getConnection().isOnline()) {
                setEnabled(selection, R.string.title_upgrade, false);
                setEnabled(selection, R.string.connection_change_pin, false);
            }

            if (!(device.getConnection() instanceof PKRdtConnection)) {
                setEnabled(selection, R.string.title_upgrade, false);
            }
        }

        @Override
        public BaseFragmentDeviceInfo.DeviceInfoAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The context is kept for the string lookups in onBindViewHolder.
            context = parent.getContext();
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.relative_item_content, parent, false);
            return new BaseFragmentDeviceInfo.DeviceInfoAdapter.ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BaseFragmentDeviceInfo.DeviceInfoAdapter.ItemViewHolder holder, int position) {
            // Rows are identified by comparing the label with the resolved resource strings, not
            // by position.
            String title = labels.get(position);
            String summary = null;

            int icon = -1;
            boolean iconVisible = false;
            View.OnClickListener closure = null;

            if(context.getString(R.string.manufacture).equals(title)) {
                summary = context.getString(R.string.manufacture_name);
            }

            if (context.getString(R.string.connection_change_pin).equals(title)) {
                String detail = info.getDevInfo();
                if(detail != null) {
                    String[] details = detail.split(",");
                    // Shows the first comma-separated field of the device info.
                    String text = details[0];
                    if(text != null) {
                        summary = text;
                    }
                }

                // The PIN icon shows only at connection status 1003.
                iconVisible = info.getConnectionStatus() == 1003;
                icon = R.drawable.button_password;
                closure = view -> EventBus.getDefault().post(new PinEvent());
            }

            if (context.getString(R.string.title_upgrade).equals(title) && info != null) {
                String deviceInfo = device.getDeviceInfo();
                if (deviceInfo != null) {
                    String[] details = deviceInfo.split(",");

                    // With at least two fields, the second field loses its first 7 characters and
                    // gets a comma, and the third field is appended. Example:
                    // "a,version1.2.3,build9" gives "1.2.3,build9". A second field of 7 characters
                    // or fewer is dropped. A single-field string leaves the summary null.
                    if(details.length > 1) {
                        summary = "";

                        if(details[1].length() > 7) {
                            summary += details[1].substring(7);
                            summary += ",";
                        }

                        if (details.length > 2) {
                            summary += details[2];
                        }
                    }
                }

                iconVisible = device.isUpgradeAvailable() && device.isPositionEventEnabled();
                icon = R.drawable.button_password;
                closure = view -> EventBus.getDefault().post(new RetryEvent());
            }

            int visibility = iconVisible ? View.VISIBLE : View.GONE;
            // While the summary is null, the row shows the loading text and a visible progress
            // bar.
            int progress = summary != null ? View.GONE : View.VISIBLE;

            holder.titleView.setText(title);
            holder.titleView.setOnLongClickListener(null);

            holder.valueView.setText(summary != null ? summary : context.getString(R.string.manufacture_loading));
            holder.valueView.setOnLongClickListener(null);

            ViewUtil.setVisibility(holder.iconView, visibility);
            // The manufacturer row keeps icon -1, so the drawable is set only for rows that choose
            // one.
            if (icon > 0) {
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, icon));
            }
            // Passing null clears a listener left from a recycled holder.
            holder.iconView.setOnClickListener(closure);
            holder.iconView.setOnLongClickListener(null);

            ViewUtil.setVisibility(holder.progressBar, progress);
        }

        /**
         * Marker event posted by the PIN row's icon; it carries no data.
         */
        public static class PinEvent {
        }

        /**
         * Marker event posted by the upgrade row's icon; it carries no data.
         */
        public static class RetryEvent {
        }
    }
}
