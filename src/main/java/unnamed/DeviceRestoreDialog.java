/*
 * Runs a dialog that sends a restore-to-defaults command to one device and waits for confirmation
 * before showing that device's relay screen. startPolling looks up the device, sends the command
 * and schedules poll. A RESTORE message arriving through EventBus either bumps msgId, which poll
 * compares with lastMsgId, or, for RelaysTrigger products, starts a deleteRelaysSetting request
 * that relayListener answers. Both confirmation paths mark the device online and not restoring,
 * post the relay fragment and dismiss the dialog. The same event handler also completes PIN
 * changes using payload, device and callback, while EventBus registration follows onStart/onStop
 * and onDestroy cancels pending polls.
 */
package unnamed;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.ThreadMode;

import tw.welvavo.DialogMessageTemplate;
import tw.welvavo.PKApplication;
import tw.welvavo.product.accessories.RelaysTrigger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import tw.welvavo.R;

/**
 * Restore dialog for one device. Confirmation comes either as a RESTORE message counted by msgId,
 * or, for relay products, as the response to deleteRelaysSetting handled by relayListener.
 */
public class DeviceRestoreDialog extends BaseDialog{

    public View container;
    public EditText codeInput;
    public TextView message;
    public ImageView visible2;

    public DeviceChannel device = null;
    public String payload;
    public String lastMsg;
    public int stableDelay = 1000;
    public int pollDelay = 1000;
    /**
     * Bumped by each RESTORE message for non-relay products, and poll treats any difference from
     * lastMsgId as confirmation. Both counters wrap to 0 after passing 5000, so they stay
     * comparable.
     */
    public int msgId = 0;
    public int lastMsgId = 0;
    public boolean isPasswordVisible = false;
    public String deviceId = null;
    public ResultCallback callback = null;

    public static abstract class ResultCallback {
        public abstract void onFailure();
        public abstract void onSuccess();
    }

    public Handler handler = new Handler();
    /**
     * Runs on the handler's looper. startPolling schedules the first run, then it repeats every
     * pollDelay ms until a RESTORE message is seen or onDestroy removes it.
     */
    public Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Dropping any queued copy first means this run leaves at most one poll pending, even
            // if startPolling was called twice.
            handler.removeCallbacks(poll);
            if (msgId != lastMsgId) { // a RESTORE message arrived since the last check
                ++lastMsgId;

                // Same wrap as msgId: with msgId at 5000, one more message makes it 0, and this
                // increment takes lastMsgId from 5000 to 5001 and then to 0 as well.
                if(lastMsgId > 5000){
                    lastMsgId = 0;
                }

                final GateDevice gateDevice = PKApplication.findDevice(deviceId);
                gateDevice.setOnline(true);
                gateDevice.setRestoring(false);

                ShowFragmentEvent deviceStatusEvent = new ShowFragmentEvent(RelayFragmentFactory.create(deviceId, 1), true, 1);
                EventBus.getDefault().post(deviceStatusEvent);
                dismissDialog();
                return;
            }

            handler.postDelayed(poll, pollDelay);
        }
    };
    /**
     * When handleResponse reports failure the dialog stays open. Otherwise this takes the same
     * success steps as poll.
     */
    public DeviceEvents.RelaysSettingDeleteCallback relayListener = response -> {
        if(!ApiResponseHelper.handleResponse(getContext(), response, null)){
            return;
        }
        final GateDevice gateDevice = PKApplication.findDevice(deviceId);
        gateDevice.setOnline(true);
        gateDevice.setRestoring(false);
        ShowFragmentEvent event = new ShowFragmentEvent(RelayFragmentFactory.create(deviceId, 1), true, 1);
        EventBus.getDefault().post(event);
        dismissDialog();
    };

    public static DeviceRestoreDialog create(){
        DeviceRestoreDialog instance = new DeviceRestoreDialog();
        instance.setCustomLayoutWithListener(R.layout.device_restore_dialog, instance.viewBinder);
        return instance;
    }

    public DialogMessageTemplate.CustomLayoutListener viewBinder = customView -> {
        codeInput = (EditText) customView.findViewById(R.id.code);
        container = customView.findViewById(R.id.container);
        message = (TextView) customView.findViewById(R.id.message);

        isPasswordVisible = false;
        DeviceUtil.setPasswordVisible(codeInput, isPasswordVisible);
        visible2 = (ImageView) customView.findViewById(R.id.visible2);
        visible2.setOnClickListener(view -> {
            isPasswordVisible = !isPasswordVisible;
            DeviceUtil.setPasswordVisible(codeInput, isPasswordVisible);
            visible2.setImageResource(isPasswordVisible ? R.drawable.ic_visibility_black_24dp : R.drawable.ic_visibility_off_black_24dp);
        });

        // Touching the code field clears an earlier error. Returning false leaves the touch to the
        // EditText, so focus and cursor still work.
        codeInput.setOnTouchListener((view, motionEvent) -> {
            resetStatus();
            return false;
        });
        KeyboardUtils.showKeyboard(codeInput);
    };

    @Override
    public void onStart(){
        super.onStart();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop(){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroy(){
        // Stops a pending poll so it cannot run after the dialog is gone.
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    public void resetStatus(){
        container.setBackgroundColor(Color.parseColor("#E2E2E2"));
        message.setText("");
    }

    public void showError(String text){
        container.setBackgroundColor(Color.parseColor("#FFCC0000"));
        message.setText(text);
    }

    /**
     * delay applies only to the first poll, and later runs use pollDelay. If sendRestoreDefault
     * returns false, nothing is scheduled and the dialog stays open.
     */
    public void startPolling(String deviceId, int delay){
        this.deviceId = deviceId;
        GateDevice gateDevice = PKApplication.findDevice(deviceId);
        if(gateDevice == null){
            // device not found
            dismissDialog();
            EventBus.getDefault().post(new ShowFragmentEvent(DeviceListFragment.newInstance()));
            return;
        }

        if(!gateDevice.sendRestoreDefault()) return;
        handler.postDelayed(poll, delay);
    }

    public String getInputText(){
        return codeInput.getText().toString();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectStageEvent event){
        if(!event.getUid().equals(deviceId)) return; //target device event.

        // Type 0 or a timeout ends a PIN attempt. Without a payload no attempt is in progress, so
        // the event is ignored.
        if(event.getType() == 0 || event.isTimeout()){
            if(payload == null) return;

            if(device.isOnline()){ //success
                if(callback != null) callback.onSuccess();
                EventBus.getDefault().unregister(this);
                dismissDialog();
                ConnectionLogEvent connectionLogEvent = new ConnectionLogEvent(deviceId, 1);
                EventBus.getDefault().post(connectionLogEvent);
            }
            else //failed
            {
                if(callback != null) callback.onFailure();
                // Clearing payload makes later type-0 or timeout events ignored until a new
                // attempt sets it again.
                payload = null;
            }
            return;
        }

        // Type 1 stores payload as the new PIN on the saved device and then applies it to device.
        if(event.getType() == 1){
            GateDevice gateDevice = PKApplication.findDevice(deviceId);
            if(gateDevice != null){
                gateDevice.setPinCode(payload);
                PKApplication.getInstance().saveDevice(gateDevice);
            }
            EventBus.getDefault().unregister(this);
            device.changePin(payload);
            dismissDialog();
            return;
        }

        String msg = event.getMessage();
        // Any other event matters only if its message contains RESTORE.
        if(!msg.contains("RESTORE")){
            return;
        }


        final GateDevice gateDevice = PKApplication.findDevice(deviceId);
        if(gateDevice == null){
            DebugLog.error();
            return;
        }

        ProductModel productModel = gateDevice.getOrCreateProduct();
        // Relay products confirm through deleteRelaysSetting. Other products bump msgId, which poll
        // picks up on its next run.
        if(productModel instanceof RelaysTrigger){
            DeviceRequestHelper.deleteRelaysSetting(deviceId, relayListener);
        }
        else{
            lastMsg = msg;
            if(++msgId > 5000){
                msgId = 0;
            }
        }
    }


}
