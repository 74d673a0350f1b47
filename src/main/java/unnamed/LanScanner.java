/*
 * Runs a UDP doorbell search on its own thread and hands each answer to the registered listeners.
 * addListener starts a scan when none runs. scan sends one query, then reads replies until it is
 * stopped or the window ends. finishScan then clears the scanning flag and empties the listener
 * list under the same lock as addListener.
 */
package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import tw.welvavo.PKApplication;
import tw.welvavo.R;

/**
 * Searches the local network for doorbells. A search datagram "GWSEARCH|<start index>" goes to
 * the "doorbell_lan_search" address; each doorbell answers "GWFOUND|<id>|<address>". A search
 * lasts 3 s. Only one runs at a time; adding a listener starts one when none runs.
 */
public class LanScanner {
    public static final LanScanner instance = new LanScanner();

    public final List<LanDeviceListener> listeners = new ArrayList<>();
    public volatile boolean scanning;
    public volatile boolean stopped;
    /**
     * Read only when the scan thread builds its query, so a change applies to the next scan.
     */
    public int startIndex;

    public static LanScanner getInstance() {
        return instance;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * The loop exits after its current 200 ms wait at most, and listeners still get onComplete.
     */
    public void stop() {
        stopped = true;
    }

    public synchronized void addListener(LanDeviceListener listener) {
        listeners.add(listener);
        if (!scanning) {
            scanning = true;
            stopped = false;
            new Thread(this::scan).start();
        }
    }

    /**
     * Returns a copy so callbacks run outside the lock and may add listeners while the copy is
     * iterated.
     */
    public synchronized List<LanDeviceListener> takeListeners(boolean clear) {
        List<LanDeviceListener> copy = new ArrayList<>(listeners);
        if (clear) {
            listeners.clear();
        }
        return copy;
    }

    public void scan() {
        for (LanDeviceListener l : takeListeners(false)) {
            l.onScanStart();
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            InetSocketAddress address = DeviceAddress.fromSetting(PKApplication.getAppContext(), R.string.doorbell_lan_search);
            byte[] query = ("GWSEARCH|" + startIndex).getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(query, query.length, address));
            // The 200 ms timeout lets the loop recheck stopped and the 3 s deadline; a
            // SocketTimeoutException is just an empty wait.
            socket.setSoTimeout(200);
            byte[] buffer = new byte[256];
            long end = System.currentTimeMillis() + 3000L;
            while (!stopped && System.currentTimeMillis() < end) {
                try {
                    DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                    socket.receive(reply);
                    // For example "GWFOUND|abc|host" splits into three parts; a reply with any
                    // other field count is ignored.
                    String[] parts = new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8).split("\\|");
                    if (parts.length == 3 && parts[0].equals("GWFOUND")) {
                        LanDevice device = new LanDevice(parts[2], parts[1]);
                        // A listener added mid-scan hears only of devices found after it joined.
                        for (LanDeviceListener l : takeListeners(false)) {
                            l.onDeviceFound(device);
                        }
                    }
                } catch (SocketTimeoutException ignored) {
                }
            }
        } catch (IOException | RuntimeException e) {
            // A failed setup or send ends the scan with onError instead of onComplete, and the
            // listeners are still cleared.
            for (LanDeviceListener l : finishScan()) {
                l.onError(e);
            }
            return;
        }
        for (LanDeviceListener l : finishScan()) {
            l.onComplete();
        }
    }

    /**
     * Shares the lock with addListener, so a new listener either joins this batch or starts the
     * next scan.
     */
    private synchronized List<LanDeviceListener> finishScan() {
        scanning = false;
        return takeListeners(true);
    }
}
