package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for a gate controller board with its TUTK Wi-Fi module, the device the app drives
 * over IOTC/RDT. It registers its uid with the master stand-in (IotcMaster) and takes sessions of
 * the IOTC stand-in on loopback. Every frame is JSON XOR-ed with the device PIN (six zero bytes
 * while no PIN is set); a frame that does not decode with the PIN is refused with an error
 * frame, so a client with a wrong PIN can read nothing.
 *
 * The module answers DEV, SCAN, WIFI, PIN (set a new PIN), RESET and the firmware commands; text
 * commands in {"CMD":"UART","DATA":{"PKCMD":...}} go to the gate board, which keeps the gate's
 * state: told to open it reports OPENING, then OPENED once it has travelled; STOP holds it where
 * it is; FULL CLOSE and PED OPEN move it the same way; the light can be switched and read; EXTERNAL
 * pulses the output for an external device.
 */
public class GateController {

    public static final int PED_POSITION = 30;

    public final String uid;
    public final String product;
    public String pin;
    public String buildDate = "20200101";
    public String firmware = "3.1";
    public String mac = "A1B2C3D4E5F6";
    public String wifiSsid = "HomeNet";
    public String wifiPassword = "";
    public String firmwareUrl = null;
    public long travelMillis;

    public int position = 0;
    public int moveFrom = 0;
    public int target = -1;
    public long moveStart;
    public boolean pedestrian = false;
    public boolean stopped = false;
    public boolean lightOn = false;

    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    public final List<Socket> sessions = Collections.synchronizedList(new ArrayList<>());
    public ServerSocket server;
    public String masterHost;
    public int masterPort;

    public GateController(String uid, String pin, String product, long travelMillis) {
        this.uid = uid;
        this.pin = pin;
        this.product = product;
        this.travelMillis = travelMillis;
    }

    public GateController start(String masterHost, int masterPort) throws IOException {
        this.masterHost = masterHost;
        this.masterPort = masterPort;
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        IotcMaster.ask(masterHost, masterPort, "REGISTER " + uid + " " + host + " " + server.getLocalPort());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    sessions.add(socket);
                    Thread session = new Thread(() -> serve(socket), "GateController " + uid);
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "GateController accept " + uid);
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public void stop() {
        try {
            IotcMaster.ask(masterHost, masterPort, "UNREGISTER " + uid);
        } catch (IOException e) {
            // the master is gone already
        }
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        synchronized (sessions) {
            for (Socket socket : sessions) {
                try {
                    socket.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }

    public void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                byte[] key = key();
                String reply;
                JSONObject request = null;
                try {
                    request = new JSONObject(new String(xor(frame, key), StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    // not in this device's key
                }
                if (request == null || !request.has("CMD")) {
                    reply = "{\"CMD\":\"ERR\",\"RESULT\":\"-1\"}";
                } else {
                    reply = handle(request, socket);
                    key = key();
                }
                byte[] bytes = xor(reply.getBytes(StandardCharsets.UTF_8), key);
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            }
        } catch (IOException e) {
            // the session ended
        } finally {
            sessions.remove(socket);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public synchronized byte[] key() {
        return pin == null ? new byte[6] : pin.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] xor(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    public synchronized String handle(JSONObject request, Socket socket) {
        String cmd = request.optString("CMD");
        JSONObject data = request.optJSONObject("DATA");
        JSONObject reply = new JSONObject();
        try {
            reply.put("CMD", cmd);
            switch (cmd) {
                case "DEV": {
                    JSONObject dev = new JSONObject();
                    dev.put("FW", firmware);
                    dev.put("MAC", mac);
                    dev.put("IP", socket.getLocalAddress().getHostAddress());
                    dev.put("NOTIFY", "1");
                    dev.put("LOG", "0");
                    JSONObject connection = new JSONObject();
                    connection.put("SSID", wifiSsid);
                    connection.put("SIGNAL", "80");
                    connection.put("SESSIONS", String.valueOf(sessions.size()));
                    dev.put("CONNECTION", connection);
                    reply.put("RESULT", "0");
                    reply.put("DATA", dev);
                    break;
                }
                case "SCAN": {
                    JSONArray list = new JSONArray();
                    JSONObject ap = new JSONObject();
                    ap.put("SSID", wifiSsid);
                    ap.put("AUTH", "WPA2");
                    ap.put("LEVEL", "80");
                    list.put(ap);
                    reply.put("RESULT", "0");
                    reply.put("DATA", list);
                    break;
                }
                case "WIFI":
                    if (data == null || data.optString("SSID").isEmpty()) {
                        reply.put("RESULT", "-1");
                    } else {
                        wifiSsid = data.optString("SSID");
                        wifiPassword = data.optString("PASS");
                        reply.put("RESULT", "0");
                    }
                    break;
                case "PIN": {
                    String newPin = data == null ? "" : data.optString("PIN");
                    if (newPin.length() != 6) {
                        reply.put("RESULT", "-1");
                    } else {
                        pin = newPin;
                        reply.put("RESULT", "0");
                    }
                    break;
                }
                case "RESET":
                    pin = null;
                    reply.put("RESULT", "0");
                    break;
                case "PkSetFwURLV1":
                case "PkSetMcuFwURL":
                    firmwareUrl = data == null ? null : data.optString("URL", null);
                    reply.put("RESULT", firmwareUrl == null ? "-1" : "0");
                    break;
                case "PkFwUpgradeV1":
                case "PkMcuFwUpgrade":
                    reply.put("RESULT", firmwareUrl == null ? "-1" : "0");
                    firmwareUrl = null;
                    break;
                case "UART": {
                    String text = data == null ? "" : data.optString("PKCMD").trim();
                    received.add(text);
                    reply.put("RESULT", 0);
                    reply.put("DATA", board(text));
                    break;
                }
                default:
                    reply.put("RESULT", "-1");
                    break;
            }
        } catch (JSONException e) {
            return "{\"CMD\":\"ERR\",\"RESULT\":\"-1\"}";
        }
        return reply.toString();
    }

    /**
     * The gate board's answer to one text command.
     */
    public synchronized String board(String text) {
        switch (text) {
            case "FULL OPEN":
                move(100, false);
                return "ACK FULL OPEN";
            case "FULL CLOSE":
                move(0, false);
                return "ACK FULL CLOSE";
            case "PED OPEN":
                move(PED_POSITION, true);
                return "ACK PED OPEN";
            case "STOP":
                position = currentPosition();
                if (target >= 0) {
                    stopped = true;
                }
                target = -1;
                return "ACK STOP";
            case "READ STATUS":
                return "ACK STATUS " + statusWord() + "," + currentPosition();
            case "RS":
                return "ACK RS:" + statusBytes();
            case "LIGHT ON":
                lightOn = true;
                return "ACK LIGHT ON";
            case "LIGHT OFF":
                lightOn = false;
                return "ACK LIGHT OFF";
            case "LIGHT TOGGLE":
                lightOn = !lightOn;
                return "ACK LIGHT " + (lightOn ? "ON" : "OFF");
            case "READ LIGHT STATUS":
                return "ACK LIGHT STATUS:" + (lightOn ? "ON" : "OFF");
            case "READ DEVINFO":
                return "ACK READ DEVINFO:" + buildDate + "," + product;
            case "EXTERNAL":
                // Pulses the output for the external device (a lock, a second motor ...).
                return "ACK EXTERNAL";
            case "RELAY1":
            case "RELAY2":
            case "RELAY3":
                return "ACK " + text;
            default:
                return "ERROR";
        }
    }

    public void move(int to, boolean ped) {
        moveFrom = currentPosition();
        position = moveFrom;
        moveStart = System.currentTimeMillis();
        pedestrian = ped;
        stopped = false;
        target = to == moveFrom ? -1 : to;
    }

    /**
     * Where the gate is now; a move that has covered its way ends here.
     */
    public synchronized int currentPosition() {
        if (target < 0) {
            return position;
        }
        int travelled = (int) ((System.currentTimeMillis() - moveStart) * 100 / Math.max(1, travelMillis));
        int now = target > moveFrom ? Math.min(target, moveFrom + travelled) : Math.max(target, moveFrom - travelled);
        if (now == target) {
            position = target;
            target = -1;
        }
        return now;
    }

    public synchronized String statusWord() {
        int now = currentPosition();
        if (target >= 0) {
            if (target < moveFrom) {
                return "CLOSING";
            }
            return pedestrian ? "PED OPENING" : "OPENING";
        }
        if (stopped) {
            return "STOPPED";
        }
        if (now >= 100) {
            return "OPENED";
        }
        if (now <= 0) {
            return "CLOSED";
        }
        return pedestrian ? "PED OPENED" : "STOPPED";
    }

    /**
     * The binary status ("RS") as hex bytes: flags, battery, operation, motor 0, then motor 1.
     */
    public synchronized String statusBytes() {
        String word = statusWord();
        int now = currentPosition();
        boolean moving = word.endsWith("ING");
        int[] bytes = new int[9];
        bytes[0] = lightOn ? 0x01 : 0;
        bytes[1] = moving ? 0x80 : 0;
        bytes[2] = (moving || word.equals("STOPPED") ? 0x40 : 0)
                | (word.equals("STOPPED") || word.equals("PED OPENED") ? 0x20 : 0)
                | (pedestrian ? 0x10 : 0);
        bytes[3] = (word.equals("OPENING") || word.equals("PED OPENING") || word.equals("OPENED") ? 0x80 : 0) | now;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(i == 0 ? "" : ",").append(String.format("%02X", bytes[i]));
        }
        return sb.toString();
    }
}
