package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import tw.welvavo.R;

/**
 * Hands the home Wi-Fi to a doorbell in access-point mode. The datagram is sent to the device's
 * address on its own network (the "doorbell_ap_address" setting) every half second until the
 * device answers "GWAP_OK|<id>|<security>", for at most 30 s.
 */
public class ApPairingManager {
    public static final ApPairingManager instance = new ApPairingManager();

    public Context context;
    public volatile ApPairingCallback callback;

    public static ApPairingManager getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The callback is read each time there is something to report, so it may be set after send.
     */
    public void setCallback(ApPairingCallback callback) {
        this.callback = callback;
    }

    public void send(final DeviceConfig config) {
        final InetSocketAddress address = DeviceAddress.fromSetting(context, R.string.doorbell_ap_address);
        final byte[] data = config.getBytes();
        new Thread(() -> {
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.setSoTimeout(500);
                byte[] buffer = new byte[256];
                boolean reported = false;
                long end = System.currentTimeMillis() + 30_000L;
                while (System.currentTimeMillis() < end) {
                    socket.send(new DatagramPacket(data, data.length, address));
                    if (!reported) {
                        reported = true;
                        report(1, null);
                    }
                    try {
                        DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                        socket.receive(reply);
                        String[] parts = new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8).split("\\|");
                        if (parts.length == 3 && parts[0].equals("GWAP_OK")) {
                            report(2, null);
                            report(0, parts);
                            return;
                        }
                    } catch (SocketTimeoutException ignored) {
                    }
                }
                report(-4, null);
            } catch (IOException e) {
                report(-2, null);
            }
        }).start();
    }

    public void report(int state, String[] reply) {
        ApPairingCallback c = callback;
        if (c == null) {
            return;
        }
        if (state > 0) {
            c.onStateChanged(state);
        } else if (state == 0) {
            c.onPaired(reply[1], Integer.parseInt(reply[2]));
        } else {
            c.onFailed(-state);
        }
    }
}
