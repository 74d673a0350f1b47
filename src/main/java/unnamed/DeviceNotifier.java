/*
 * Turns a push message for a device into an Android system notification. handleMessage and
 * showDeviceNotification look the device up by uid in the locally loaded device list and store the
 * context, message and uid in instance fields. They then reach postNotification, either directly
 * or through notifyWithSource, which resolves the sender's display name. postNotification reads
 * those fields, picks an icon and translated text, creates a channel on Android O and later, may
 * wake the screen, posts the notification and publishes a PushEvent on the default EventBus.
 * Because the message travels through fields, postNotification needs messageBody set by an entry
 * point first.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.notify.PKOpenAppService;
import tw.welvavo.product.accessories.RelaysTrigger;
import org.greenrobot.eventbus.EventBus;

public class DeviceNotifier {

    /**
     * Set by the entry points and upper-cased in place by postNotification; it may be swapped for
     * REPLACEMENT_MESSAGE.
     */
    public String messageBody;
    public String uuid;
    public Context context;

    /**
     * Pairs a found device with its position in the loaded list; handleMessage passes that
     * position on as the notification id and PendingIntent request code.
     */
    public static class DeviceRef {

        public GateDevice device;
        public int index;

        public DeviceRef(GateDevice device, int index) {
            this.device = device;
            this.index = index;
        }

        public GateDevice getDevice() {
            return device;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Linear search by uid. Returns null both when no device matches and when the device list
     * could not be loaded, as after logout.
     */
    public final DeviceRef findDevice(String uuid) {
        PKApplication app = PKApplication.getInstance();
        ArrayList<GateDevice> list = PKApplication.getSyncManager().loadLocalDevices(PKApplication.getDevices(), false);
        if (list == null) {
            DebugLog.logVerbose("After logout but also received notify, but maybe unregister notify is running now.");
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            GateDevice d = list.get(i);
            if (d.getUid().equals(uuid)) {
                return new DeviceRef(d, i);
            }
        }
        return null;
    }

    public void handleMessage(Context context, String messageBody, String src, String uuid) {
        DeviceRef devRef = findDevice(uuid);
        // A deleted device is treated like a missing one, and no notification is shown.
        if (devRef == null || devRef.getDevice().isDeleted()) {
            DebugLog.logVerbose("Cannot found the valid device from loadDeviceList(), messageBody = " + messageBody + ", src = " + src + ", uuid = " + uuid);
            return;
        }
        GateDevice dev = devRef.getDevice();
        int index = devRef.getIndex();
        if (dev.getProductName() == null) {
            DebugLog.logError("Invalid Product Name: " + uuid);
            return;
        }

        this.context = context;
        this.messageBody = messageBody;
        this.uuid = uuid;

        // Case-insensitive substring match: any body containing REPLACED_MESSAGE is replaced
        // wholesale with REPLACEMENT_MESSAGE.
        if (messageBody.toUpperCase(Locale.US).contains(PKApplication.REPLACED_MESSAGE.toUpperCase(Locale.US))) {
            this.messageBody = PKApplication.REPLACEMENT_MESSAGE;
        }

        // Sender routing: a null src lets postNotification use the device name. The literal
        // "P9999999" passes null to the pin lookup, and codes shorter than 5 characters are looked
        // up as they are. Longer codes starting with 'P' lose the prefix first, so "P12345" is
        // looked up as "12345". Anything else is labelled "Remote Controller".
        if (src == null) {
            postNotification(null, dev, index);
        } else if (src.equals("P9999999")) {
            notifyWithSource(null, dev, index);
        } else if (src.length() < 5) {
            notifyWithSource(src, dev, index);
        } else if (src.charAt(0) == 'P') {
            src = src.substring(1);
            notifyWithSource(src, dev, index);
        } else {
            DebugLog.logTodo("Remote Controller 確認多國");
            postNotification("Remote Controller", dev, index);
        }
    }

    public void showDeviceNotification(Context context, String messageBody, String src, String uuid) {

        DeviceRef devRef = findDevice(uuid);
        if (devRef == null || devRef.getDevice().isDeleted()) {
            DebugLog.logVerbose("Cannot found the valid device from loadDeviceList(), messageBody = " + messageBody + ", src = " + src + ", uuid = " + uuid);
            return;
        }
        // The notification id here is the current time in whole seconds, so successive calls
        // normally post separate notifications instead of replacing one; for example 12,345,678 ms
        // becomes 12,345.
        int sizeTimestamp = Integer.parseInt(String.valueOf(new Date().getTime() / 1000));
        GateDevice device = devRef.getDevice();
        this.context = context;
        this.messageBody = messageBody;
        // Takes the uid from the found device rather than from the argument.
        this.uuid = device.getUid();

        postNotification(src, device, sizeTimestamp);
    }

    public final void notifyWithSource(String src, GateDevice device, int index) {
        DeviceConfigStore deviceConfigStore = DeviceConfigStore.getInstance();
        String name = deviceConfigStore.getDevicePin(src);
        // When the sender has no pin entry, the device's pin code is cleared, the device is
        // removed from the app, and the notification is attributed to "APP".
        if (name == null) {

            device.clearPinCode();

            PKApplication app = PKApplication.getInstance();
            app.removeDevice(device);

            name = "APP";
        }

        postNotification(name, device, index);
    }

    public void postNotification(String src, GateDevice device, int index) {

        // Upper-casing here means the translation lookup, the calling and call-ended checks and
        // the posted PushEvent all see the upper-case body.
        messageBody = messageBody.toUpperCase(Locale.US);
        String deviceName = device.getDeviceName();
        if (deviceName == null) {
            deviceName = "UnKnow";
        }
        int icon = getIconResource(device, messageBody);
        boolean isCallMsg = PKApplication.CALL_SETTING.equals(device.getType());

        if (src == null)
            src = deviceName;

        String contentText = PKApplication.getMessageTranslate(src, device, messageBody);

        if (contentText == null) {
            DebugLog.logError("Cannot found the message from getMessageTranslate(), mUUID = " + uuid + ", mMessageBody = " + messageBody + ", src = " + src);
            return;
        }

        if (context == null) {
            context = PKApplication.getInstance();
        }

        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification Channels
            String channelId;
            // Only call-setting devices use the "Normal" channel with sound. All others use "Low",
            // whose channel sound is cleared, though both channels are created with high
            // importance.
            if (isCallMsg) {
                channelId = "Normal";
            } else {
                channelId = "Low";
            }
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId, importance);

            if (!isCallMsg)
                notificationChannel.setSound(null, null);
            // Android accepts creating a channel whose id already exists, so this runs on every
            // notification.
            notificationManager.createNotificationChannel(notificationChannel);

            notificationBuilder = new NotificationCompat.Builder(context, channelId);
        } else {
            // Before Android O the builder takes no channel id.
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        notificationBuilder.setSmallIcon(icon);
        notificationBuilder.setContentTitle(deviceName);
        notificationBuilder.setContentText(contentText);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(contentText);
        notificationBuilder.setStyle(bigTextStyle);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setFullScreenIntent(null, true);
        notificationBuilder.setPriority(1);

        if (isCallMsg)
            notificationBuilder.setSound(ringtoneUri);

        // For the calling message the bar starts indeterminate. If the current call session
        // already holds an entry for this client's id, it switches to a fixed half-full bar (50 of
        // 100).
        if (PKApplication.MESSAGE_CALLING.equals(messageBody.trim())) {
            notificationBuilder.setProgress(0, 0, true);    // add progress bar to the notification
            CallSession config = CallSession.getCurrent();
            if (config != null && config.getEntries() != null) {
                if (config.getEntries().containsKey(ClientIdentity.getId())) {
                    notificationBuilder.setProgress(100, 50, false);
                }
            }
        }

        if (PKApplication.MESSAGE_CALL_ENDED.equals(messageBody.trim())) {
            notificationBuilder.setProgress(0, 0, false);   // remove progress bar
        }

        Intent intent = new Intent(context, PKOpenAppService.class);
        intent.putExtra("NotificationUid", device.getUid());
        intent.putExtra("NotificationSrc", src);
        intent.putExtra("NotificationMessage", contentText);

        // The request code is the index, and FLAG_UPDATE_CURRENT replaces the extras of an
        // existing PendingIntent with the same code, so a tap opens the service with this
        // notification's uid, src and text.
        PendingIntent notificationIntent = PendingIntent.getService(context, index, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(notificationIntent);
        // 2 is the DEFAULT_VIBRATE flag, and the priority of 1 set above is PRIORITY_HIGH.
        notificationBuilder.setDefaults(2);

        DeviceConfigStore deviceConfigStore = DeviceConfigStore.getInstance();
        // The screen is woken only when the setting allows it, on API 23 or later, and only if the
        // screen is off. The wake lock turns the screen on and is held for 10 seconds, then
        // released by its timeout.
        if (deviceConfigStore.isWakeScreenEnabled() && Build.VERSION.SDK_INT >= 23) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (!powerManager.isInteractive()) {
                PowerManager.WakeLock mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, DeviceNotifier.class.getName());
                mWakeLock.acquire(10000);
            }
        }

        // Send notification
        notificationManager.notify(index, notificationBuilder.build());
        // The event carries the uid field and the upper-cased body, and is posted after the
        // notification.
        PushEvent pushGetBaseEvent = new PushEvent(uuid, messageBody);
        EventBus.getDefault().post(pushGetBaseEvent);
    }

    /**
     * Door type of the given door for relay triggers, the device type otherwise.
     */
    public static String resolveDoorType(GateDevice dev, int doorIndex) {
        // Relay-trigger products hold a type per door; every other product falls back to the
        // device's own type.
        EventHandler p = dev.getOrCreateProduct();
        if (p instanceof RelaysTrigger) {
            RelaysTrigger relaysTrigger = (RelaysTrigger) p;
            return relaysTrigger.getDoorType(doorIndex);
        }

        return dev.getType();
    }

    public final int getIconResource(GateDevice dev, String messageBody) {
        String type = messageBody.toUpperCase(Locale.US);
        String doorType = dev.getType();

        // Only the door 1 to 3 opened and closed messages resolve a per-door type; every other
        // message uses the device type.
        if (type.equals(PKApplication.DOOR1_OPENED) || type.equals(PKApplication.DOOR1_CLOSED)) {// Door1
            doorType = resolveDoorType(dev, 1);
        } else if (type.equals(PKApplication.DOOR2_OPENED) || type.equals(PKApplication.DOOR2_CLOSED)) { // Door2
            doorType = resolveDoorType(dev, 2);
        } else if (type.equals(PKApplication.DOOR3_OPENED) || type.equals(PKApplication.DOOR3_CLOSED)) { // door3
            doorType = resolveDoorType(dev, 3);
        }

        DebugLog.logTodo("確認推播 icon");

        if ("SWING_GATE".equals(doorType)) {
            // indexOf > 0 needs the word after position 0, so a body starting with "OPENED" gets
            // the update icon. Bodies containing neither word get it as well.
            if (type.indexOf("OPENED") > 0) {
                return R.drawable.icon_push_swing_gate_opened;
            } else if (type.indexOf("CLOSED") > 0) {
                return R.drawable.icon_push_swing_gate_closed;
            }
            return R.drawable.icon_push_swing_gate_update;
        } else if ("SLIDING_GATE".equals(doorType)) {
            if (type.indexOf("OPENED") > 0) {
                return R.drawable.icon_push_sliding_gate_opened;
            } else if (type.indexOf("CLOSED") > 0) {
                return R.drawable.icon_push_sliding_gate_closed;
            }
            return R.drawable.icon_push_sliding_gate_update;
        } else if ("GARAGE_GATE".equals(doorType)) {
            if (type.indexOf("OPENED") > 0) {
                return R.drawable.icon_push_garage_door_opened;
            } else if (type.indexOf("CLOSED") > 0) {
                return R.drawable.icon_push_garage_door_closed;
            }
            return R.drawable.icon_push_garage_door_update;
        } else if ("DOOR_BELL".equals(doorType)) {
            return R.drawable.ic_door_bell_black;
        }
        // Any other type, including null, falls back to the launcher icon.
        return R.drawable.ic_launcher;
    }
}
