package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the Wi-Fi step that the phone's Wi-Fi or network changed, so it reads the SSID and the
 * signal again.
 */
public class WifiStateReceiver extends BroadcastReceiver {

    public static class WifiStateEvent {
        public final String action;

        public WifiStateEvent(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().postSticky(new WifiStateEvent(intent == null ? null : intent.getAction()));
    }
}
