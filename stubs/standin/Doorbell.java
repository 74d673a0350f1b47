package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for a video doorbell (TCB1 "BiiBell") on the P2P camera SDK: it registers its device id
 * with the P2P server of DoorbellCloud and answers the app's commands from its own state: the
 * password (9999 when a command carries another), firmware version, the accounts its alarms go to
 * (at most 5), clock and time zone, motion detection, picture flip, Wi-Fi, the recordings on its
 * card, and its lock relay, which unlock pulses (the count and time are kept). A call or a playback
 * is answered with accept, ready and then plain frames (a solid colour with a moving bar, 64x48
 * RGB) five times a second until the phone hangs up. ring() sends the alarm of a ring to its alarm
 * accounts. In access-point mode it takes its Wi-Fi (and password) from a datagram on the
 * "doorbell_ap_address" port, and it answers the LAN search on the "doorbell_lan_search" port.
 */
public class Doorbell {

    public static final int RING_ALARM = 13;
    public static final int W = 64;
    public static final int H = 48;

    public final String deviceId;
    public volatile String password;
    public String version = "13.1.0.12";
    public final List<String> alarmIds = new ArrayList<>();
    public int maxAlarmIds = 5;
    public final List<String> recordings = new ArrayList<>();
    public boolean sdCard = true;
    public int timeZone = 19;
    public int motion = 0;
    public int motionSens = 3;
    public int imageReverse = 0;
    public int volume = 5;
    public String wifiSsid = "home";
    public String wifiPassword = "";
    public final List<String> wifiNames = new ArrayList<>();
    public int unlockCount = 0;
    public long lastUnlockAt = 0;
    public final List<String> customCommands = new ArrayList<>();
    public final List<String> received = new ArrayList<>();

    public Socket socket;
    public PrintWriter out;
    public volatile String streamTo;
    public volatile boolean streamPlayback;
    public volatile int streamColor;
    public Thread streamer;
    public DatagramSocket apSocket;
    public DatagramSocket lanSocket;

    public Doorbell(String deviceId, String password) {
        this.deviceId = deviceId;
        this.password = password;
        wifiNames.add("home");
        wifiNames.add("garden");
    }

    /**
     * Adds a recording made at the given time, in the card's naming (start time, alarm flag,
     * extension and size).
     */
    public synchronized void addRecording(Date start, int sizeKb) {
        String time = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US).format(start);
        recordings.add("disc1/" + time + "_Amp4_(" + sizeKb + "K)");
    }

    public void connect(String host, int p2pPort) throws IOException {
        socket = new Socket(host, p2pPort);
        out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        JsonObject reg = new JsonObject();
        reg.addProperty("op", "register");
        reg.addProperty("dev", deviceId);
        send(reg);
        final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        Thread t = new Thread(() -> {
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    handle(JsonParser.parseString(line).getAsJsonObject());
                }
            } catch (IOException | RuntimeException ignored) {
            }
        }, "Doorbell-" + deviceId);
        t.setDaemon(true);
        t.start();
    }

    public void disconnect() {
        stopStream();
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        if (apSocket != null) {
            apSocket.close();
        }
        if (lanSocket != null) {
            lanSocket.close();
        }
    }

    public void send(JsonObject o) {
        PrintWriter w = out;
        if (w != null) {
            synchronized (w) {
                w.println(o);
            }
        }
    }

    /**
     * The visitor presses the button: an alarm to every account the alarms go to.
     */
    public void ring() {
        JsonObject alarm = new JsonObject();
        alarm.addProperty("op", "alarm");
        synchronized (this) {
            alarm.add("to", ids(alarmIds));
        }
        String stamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
        alarm.addProperty("type", RING_ALARM);
        alarm.addProperty("option", 0);
        alarm.addProperty("group", 0);
        alarm.addProperty("item", 0);
        alarm.addProperty("images", 1);
        alarm.addProperty("imagePath", "/alarm/" + stamp + "_");
        alarm.addProperty("capDir", "/alarm/" + stamp + "_");
        alarm.addProperty("sensor", "doorbell");
        send(alarm);
    }

    public static JsonArray ids(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) {
            a.add(s);
        }
        return a;
    }

    public void handle(JsonObject o) {
        String op = o.get("op").getAsString();
        String from = o.has("from") ? o.get("from").getAsString() : null;
        if (op.equals("hangup")) {
            if (from != null && from.equals(streamTo)) {
                stopStream();
                JsonObject reject = new JsonObject();
                reject.addProperty("op", "reject");
                reject.add("to", ids(java.util.Collections.singletonList(from)));
                reject.addProperty("reason", 9);
                send(reject);
            }
            return;
        }
        if (!op.equals("cmd") || from == null) {
            return;
        }
        String cmd = o.get("cmd").getAsString();
        synchronized (this) {
            received.add(cmd);
        }
        JsonObject ack = new JsonObject();
        ack.addProperty("op", "ack");
        ack.add("to", ids(java.util.Collections.singletonList(from)));
        ack.addProperty("cmd", cmd);
        ack.addProperty("msg", o.get("msg").getAsInt());
        boolean passwordOk = password.equals(o.get("pwd").getAsString());
        if (cmd.equals("call") || cmd.equals("playback")) {
            if (!passwordOk) {
                JsonObject reject = new JsonObject();
                reject.addProperty("op", "reject");
                reject.add("to", ack.get("to"));
                reject.addProperty("reason", 0);
                send(reject);
                return;
            }
            startStream(from, cmd.equals("playback"), cmd.equals("playback") ? o.get("file").getAsString() : null);
            return;
        }
        if (!passwordOk) {
            ack.addProperty("result", 9999);
            send(ack);
            return;
        }
        ack.addProperty("result", 9997);
        synchronized (this) {
            answer(cmd, o, ack);
        }
        send(ack);
    }

    /**
     * Carries out one command and puts what it returns into the acknowledgement.
     */
    public void answer(String cmd, JsonObject o, JsonObject ack) {
        switch (cmd) {
            case "checkPassword":
                // the password was checked above
                break;
            case "getDeviceVersion":
                ack.addProperty("version", version);
                break;
            case "getBindAlarmId":
                ack.add("ids", ids(alarmIds));
                ack.addProperty("max", maxAlarmIds);
                break;
            case "setBindAlarmId": {
                alarmIds.clear();
                JsonArray a = o.getAsJsonArray("ids");
                for (int i = 0; i < a.size() && i < maxAlarmIds; i++) {
                    alarmIds.add(a.get(i).getAsString());
                }
                ack.add("ids", ids(alarmIds));
                ack.addProperty("max", maxAlarmIds);
                break;
            }
            case "getDeviceTime": {
                int offsetHours = timeZone - 11;
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                f.setTimeZone(java.util.TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", offsetHours)));
                ack.addProperty("time", f.format(new Date()));
                break;
            }
            case "setTimeZone":
                timeZone = o.get("value").getAsInt();
                break;
            // The clock is left as it is, so getDeviceTime keeps giving the host's clock shifted
            // by the time zone, where a real doorbell would take the new time.
            case "setDeviceTime":
                break;
            case "customCmd":
                customCommands.add(o.get("text").getAsString());
                break;
            case "gpio":
                // Only counts the unlock and stamps its time; there is no relay to pulse.
                unlockCount++;
                lastUnlockAt = System.currentTimeMillis();
                break;
            case "setMotion":
                motion = o.get("value").getAsInt();
                break;
            case "setMotionSens":
                motionSens = o.get("value").getAsInt();
                break;
            case "setImageReverse":
                imageReverse = o.get("value").getAsInt();
                break;
            case "setVideoVolume":
                volume = o.get("value").getAsInt();
                break;
            case "setInitPassword":
            case "setDevicePassword":
                password = o.get("newPwd").getAsString();
                break;
            case "setWifi":
                wifiSsid = o.get("ssid").getAsString();
                wifiPassword = o.get("wifiPwd").getAsString();
                // fall through: the answer carries the list
            case "getWifiList": {
                ack.add("names", ids(wifiNames));
                JsonArray strengths = new JsonArray();
                for (int i = 0; i < wifiNames.size(); i++) {
                    strengths.add(4 - i);
                }
                ack.add("strengths", strengths);
                ack.addProperty("current", Math.max(0, wifiNames.indexOf(wifiSsid)));
                break;
            }
            case "getRecordFiles": {
                long start = o.get("start").getAsLong();
                long end = o.get("end").getAsLong();
                List<String> found = new ArrayList<>();
                if (sdCard) {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US);
                    for (String name : recordings) {
                        try {
                            long t = f.parse(name.substring(6, 25)).getTime();
                            if (t >= start && t <= end) {
                                found.add(name);
                            }
                        } catch (java.text.ParseException ignored) {
                        }
                    }
                }
                ack.add("files", ids(found));
                ack.addProperty("flag", sdCard ? 0 : 0x52);
                break;
            }
            case "getImage":
                ack.addProperty("file", o.get("file").getAsString());
                ack.addProperty("data", Base64.getEncoder().encodeToString(snapshot()));
                break;
            default:
                ack.addProperty("result", 9998);
                break;
        }
    }

    public void startStream(String to, boolean playback, String file) {
        stopStream();
        streamTo = to;
        streamPlayback = playback;
        // Playback shows a plain colour mixed from the hash of the file name instead of the
        // recorded video, so two recordings usually differ only in colour.
        streamColor = playback ? (0x2060c0 ^ (file.hashCode() & 0x3f3f3f)) : 0x30a050;
        JsonObject accept = new JsonObject();
        accept.addProperty("op", "accept");
        accept.add("to", ids(java.util.Collections.singletonList(to)));
        accept.addProperty("type", 1);
        accept.addProperty("state", 2);
        send(accept);
        JsonObject ready = new JsonObject();
        ready.addProperty("op", "ready");
        ready.add("to", accept.get("to"));
        send(ready);
        final String target = to;
        streamer = new Thread(() -> {
            int n = 0;
            while (target.equals(streamTo)) {
                JsonObject frame = new JsonObject();
                frame.addProperty("op", "frame");
                frame.add("to", ids(java.util.Collections.singletonList(target)));
                frame.addProperty("w", W);
                frame.addProperty("h", H);
                frame.addProperty("pts", n * 200L);
                // Each frame goes out as raw 64x48 RGB bytes in Base64, not as the compressed
                // video stream a real doorbell sends.
                frame.addProperty("rgb", Base64.getEncoder().encodeToString(frame(streamColor, n)));
                send(frame);
                if (streamPlayback && n % 5 == 0) {
                    JsonObject pos = new JsonObject();
                    pos.addProperty("op", "playPos");
                    pos.add("to", frame.get("to"));
                    pos.addProperty("length", 60);
                    pos.addProperty("pos", n / 5);
                    send(pos);
                }
                n++;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "Doorbell-stream");
        streamer.setDaemon(true);
        streamer.start();
    }

    public void stopStream() {
        streamTo = null;
        Thread t = streamer;
        if (t != null) {
            t.interrupt();
        }
    }

    /**
     * The picture of the last alarm, as a PNG file.
     */
    public static byte[] snapshot() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(W, H, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // Always the same red frame, whatever alarm came last, where a real doorbell returns the
        // picture it took.
        byte[] rgb = frame(0xd04030, 0);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int i = 3 * (y * W + x);
                image.setRGB(x, y, (rgb[i] & 0xff) << 16 | (rgb[i + 1] & 0xff) << 8 | (rgb[i + 2] & 0xff));
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /**
     * A plain frame: the colour, with a white bar that moves down one row a frame.
     */
    public static byte[] frame(int color, int n) {
        byte[] rgb = new byte[W * H * 3];
        int bar = n % H;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int c = y == bar ? 0xffffff : color;
                int i = 3 * (y * W + x);
                rgb[i] = (byte) (c >> 16);
                rgb[i + 1] = (byte) (c >> 8);
                rgb[i + 2] = (byte) c;
            }
        }
        return rgb;
    }

    /**
     * Access-point mode: waits for the Wi-Fi datagram ("GWAP|id|ssid|password|type|device
     * password"), takes it and answers "GWAP_OK|id|security".
     */
    public void listenAp(int port) throws IOException {
        apSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[512];
            while (!apSocket.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buffer, buffer.length);
                    apSocket.receive(p);
                    String[] f = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).split("\\|", -1);
                    if (f.length != 6 || !f[0].equals("GWAP") || !f[1].equals(deviceId)) {
                        continue;
                    }
                    synchronized (this) {
                        wifiSsid = f[2];
                        wifiPassword = f[3];
                        if (!f[5].isEmpty()) {
                            password = f[5];
                        }
                    }
                    byte[] ok = ("GWAP_OK|" + deviceId + "|" + f[4]).getBytes(StandardCharsets.UTF_8);
                    apSocket.send(new DatagramPacket(ok, ok.length, p.getSocketAddress()));
                } catch (IOException e) {
                    return;
                }
            }
        }, "Doorbell-ap");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Answers the LAN search with its id and address.
     */
    public void listenLan(int port) throws IOException {
        lanSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[256];
            while (!lanSocket.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buffer, buffer.length);
                    lanSocket.receive(p);
                    String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                    if (!text.startsWith("GWSEARCH|")) {
                        continue;
                    }
                    byte[] reply = ("GWFOUND|" + deviceId + "|127.0.0.1").getBytes(StandardCharsets.UTF_8);
                    lanSocket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                } catch (IOException e) {
                    return;
                }
            }
        }, "Doorbell-lan");
        t.setDaemon(true);
        t.start();
    }
}
