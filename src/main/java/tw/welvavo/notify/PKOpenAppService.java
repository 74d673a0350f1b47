package tw.welvavo.notify;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import tw.welvavo.MainActivity;

/**
 * Started by the tap on a push notification (DeviceNotifier): opens the app's main screen with the
 * notification's extras (NotificationUid, NotificationSrc, NotificationMessage), which then opens
 * that device's page, and stops.
 */
public class PKOpenAppService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent open = new Intent(this, MainActivity.class);
        if (intent != null && intent.getExtras() != null) {
            open.putExtras(intent.getExtras());
        }
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(open);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
