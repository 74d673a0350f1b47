package tw.welvavo.notify;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import unnamed.AlarmEventHandler;
import unnamed.FeatureFlags2;

/**
 * Keeps the app's process, and with it the doorbell service's link, alive after the main screen
 * is gone, so doorbell alarms still come in; stopping it closes the doorbell service.
 */
public class PKKeepAppLiveService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, PKKeepAppLiveService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (FeatureFlags2.isOnlineAlarmEnabled()) {
            AlarmEventHandler.stop();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
