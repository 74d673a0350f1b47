package tw.welvavo.notify;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import tw.welvavo.R;
import unnamed.DeviceConfigStore;
import unnamed.DeviceNotifier;
import unnamed.PushRegistrationManager;

/**
 * Receives the pushes of TUTK's push server (TPNS): each names the device (uid), the message (msg)
 * and, when a person caused it, who (src), and DeviceNotifier shows it as a notification. A new FCM
 * token is registered with the push server.
 */
public class PKFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Registers this phone with the push server: through FCM when Google Play services are on the
     * phone, through JPush otherwise.
     */
    public static void register(Context context) {
        String appId = context.getString(R.string.tpns_app_id);
        int type = PushRegistrationManager.isPlayServicesAvailable(context) ? 1 : 2;
        PushRegistrationManager.registerToken(DeviceConfigStore.getInstance(), context, type, appId, appId);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        if (data.get("uid") == null || data.get("msg") == null) {
            return;
        }
        new DeviceNotifier().handleMessage(this, data.get("msg"), data.get("src"), data.get("uid"));
    }

    @Override
    public void onNewToken(String token) {
        PushRegistrationManager.enqueueRegistration(DeviceConfigStore.getInstance(), this, 1, token, null);
    }
}
