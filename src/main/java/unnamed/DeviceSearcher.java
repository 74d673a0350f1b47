/*
 * Runs one LAN search on a thread of its own: DeviceChannelManager must initialize first, then
 * IOTC_Lan_Search2 fills a fixed array, the non-null answers are copied into a list and one event
 * goes to the default EventBus. SearchFailedEvent extends SearchResultEvent, so subscribers tell
 * the outcomes apart by type.
 */
package unnamed;

import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.st_LanSearchInfo2;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The TUTK LAN search for devices on the phone's Wi-Fi. A search runs off the main thread and
 * ends with a SearchResultEvent listing what answered, or a SearchFailedEvent when the search
 * could not run or nothing answered.
 */
public class DeviceSearcher {

    /**
     * The array's length is handed to the search, so at most this many devices are listed.
     */
    public static final int MAX_DEVICES = 32;
    /**
     * Passed to IOTC_Lan_Search2 as its wait time in milliseconds.
     */
    public static final int WAIT_MS = 2000;

    public static class SearchResultEvent {
        public final ArrayList<st_LanSearchInfo2> devices;

        public SearchResultEvent(ArrayList<st_LanSearchInfo2> devices) {
            this.devices = devices;
        }

        public ArrayList<st_LanSearchInfo2> getDevices() {
            return devices;
        }
    }

    public static class SearchFailedEvent extends SearchResultEvent {
        /**
         * The negative result of initialize, or the search's return value when no device was
         * listed.
         */
        public final int code;

        public SearchFailedEvent(ArrayList<st_LanSearchInfo2> devices, int code) {
            super(devices);
            this.code = code;
        }
    }

    public static void startSearch() {
        new Thread(() -> {
            int ret = DeviceChannelManager.getInstance().initialize();
            if (ret < 0) {
                // Here devices is null, unlike the empty list sent when the search listed nothing.
                EventBus.getDefault().post(new SearchFailedEvent(null, ret));
                return;
            }
            st_LanSearchInfo2[] infos = new st_LanSearchInfo2[MAX_DEVICES];
            int count = IOTCAPIs.IOTC_Lan_Search2(infos, infos.length, WAIT_MS);
            ArrayList<st_LanSearchInfo2> devices = new ArrayList<>();
            // Only the first count slots are read; a negative count skips the loop and leaves the
            // list empty.
            for (int i = 0; i < count; i++) {
                if (infos[i] != null) {
                    devices.add(infos[i]);
                }
            }
            DebugLog.logRaw("LAN search, found = " + count);
            if (devices.isEmpty()) {
                EventBus.getDefault().post(new SearchFailedEvent(devices, count));
            } else {
                EventBus.getDefault().post(new SearchResultEvent(devices));
            }
        }, "DeviceSearcher").start();
    }
}
