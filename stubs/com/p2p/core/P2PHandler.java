/*
 * Sends the app's P2P commands as JSON lines over one TCP link to the server named by the
 * doorbell_p2p_server string resource, and turns each line read back into the IP2P or ISetting
 * callback the app registered. p2pInit must come before p2pConnect, which needs the stored context
 * to find the server. Each link gets its own reader thread. call and playbackConnect mark the open
 * stream, whose frames handle passes to MediaPlayer.
 */
package com.p2p.core;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the P2P camera SDK's command side (com.p2p.core.P2PHandler, a native library). It
 * keeps one TCP link on loopback to the P2P server of the stand-in doorbell cloud, whose address is
 * the app's "doorbell_p2p_server" setting (host:port). Commands go out as JSON lines addressed to a
 * device; the server passes them to the doorbell, and the doorbell's acknowledgements, results,
 * alarms and video frames come back on the same link. They are handed to the callbacks given to
 * p2pInit, from the reader thread, the way the native library calls them. Acknowledgement 9997 is
 * success, 9999 a wrong password, 9995 an offline device.
 */
public class P2PHandler {

    public static P2PHandler instance;

    public Context context;
    public P2PInterface.IP2P p2pListener;
    public P2PInterface.ISetting settingListener;

    public Socket socket;
    public PrintWriter out;
    public String userId;

    /** The device of the call or playback that is open, or null. */
    public volatile String streamDevice;
    public volatile boolean streamPlayback;
    public volatile boolean firstFrameShown;
    public volatile boolean audioOn;

    public long rateSecond;
    public int rateBytes;
    public volatile int avBytesPerSec;

    public static synchronized P2PHandler getInstance() {
        if (instance == null) {
            instance = new P2PHandler();
        }
        return instance;
    }

    public void p2pInit(Context context, P2PInterface.IP2P p2pListener, P2PInterface.ISetting settingListener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.p2pListener = p2pListener;
        this.settingListener = settingListener;
    }

    /**
     * Opens the link and logs in with the codes of the doorbell-service login. True once the link
     * is open; the server's acceptance comes later as vRetAuthManageMsgNotify.
     */
    public synchronized boolean p2pConnect(String userId, int sessionId, int sessionId2, int verifyCode1, int verifyCode2, int flag) {
        closeLink();
        String server = serverAddress();
        if (server == null || userId == null) {
            return false;
        }
        try {
            int colon = server.lastIndexOf(':');
            Socket s = new Socket();
            s.connect(new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1))), 5000);
            socket = s;
            out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            this.userId = userId;
            JsonObject login = new JsonObject();
            login.addProperty("op", "login");
            login.addProperty("user", userId);
            login.addProperty("sid", sessionId);
            login.addProperty("sid2", sessionId2);
            login.addProperty("vc1", verifyCode1);
            login.addProperty("vc2", verifyCode2);
            // The flag argument is not sent in this stub; only the user and the two session and
            // two verify codes go out.
            out.println(login);
            final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Thread reader = new Thread(() -> readLoop(s, in), "P2PHandler-reader");
            reader.setDaemon(true);
            reader.start();
            return true;
        } catch (IOException | RuntimeException e) {
            closeLink();
            return false;
        }
    }

    public synchronized void p2pDisconnect() {
        closeLink();
    }

    public void checkPassword(String deviceId, String password, int msgId) {
        send(command("checkPassword", deviceId, password, msgId));
    }

    public void getDeviceVersion(String deviceId, String password, int msgId) {
        send(command("getDeviceVersion", deviceId, password, msgId));
    }

    /**
     * Asks the server which of the given devices are online.
     */
    public void getFriendStatus(String[] deviceIds, int flag) {
        // The flag argument is ignored in this stub; the server gets only the ids.
        JsonObject o = new JsonObject();
        o.addProperty("op", "friends");
        JsonArray ids = new JsonArray();
        for (String id : deviceIds) {
            ids.add(id);
        }
        o.add("ids", ids);
        send(o);
    }

    public void setInitPassword(String deviceId, String password, String userPassword, String visitorPassword, int localIp) {
        // userPassword and visitorPassword are ignored in this stub, and password goes out both as
        // pwd and as newPwd.
        JsonObject o = command("setInitPassword", deviceId, password, 0);
        o.addProperty("newPwd", password);
        o.addProperty("ip", localIp);
        send(o);
    }

    public void setDevicePassword(String deviceId, String newPassword, String oldPassword, String userPassword, String visitorPassword, int msgId) {
        // userPassword and visitorPassword are ignored in this stub.
        JsonObject o = command("setDevicePassword", deviceId, oldPassword, msgId);
        o.addProperty("newPwd", newPassword);
        send(o);
    }

    /**
     * Calls the device to watch it; the video starts after vAccept and vConnectReady.
     */
    public void call(String userId, String password, boolean video, int type, String deviceId, String ip, String extra, int mode, String callId, int flag) {
        // Only deviceId, password and mode go out in this stub; userId, video, type, ip, extra,
        // callId and flag are ignored.
        JsonObject o = command("call", deviceId, password, 0);
        o.addProperty("mode", mode);
        openStream(deviceId, false);
        send(o);
    }

    public void playbackConnect(String deviceId, String callId, String password, String fileName, int fileIndex, int a, int b, int c, int d, int e, int f, int g) {
        // callId and the seven trailing int arguments are ignored in this stub.
        JsonObject o = command("playback", deviceId, password, 0);
        o.addProperty("file", fileName);
        o.addProperty("index", fileIndex);
        openStream(deviceId, true);
        send(o);
    }

    public void setDeviceTime(String deviceId, String password, String time, int msgId) {
        JsonObject o = command("setDeviceTime", deviceId, password, msgId);
        o.addProperty("time", time);
        send(o);
    }

    public void setTimeZone(String deviceId, String password, int timeZone, int msgId) {
        JsonObject o = command("setTimeZone", deviceId, password, msgId);
        o.addProperty("value", timeZone);
        send(o);
    }

    public void sendCustomCmd(String deviceId, String password, String cmd, int msgId) {
        JsonObject o = command("customCmd", deviceId, password, msgId);
        o.addProperty("text", cmd);
        send(o);
    }

    /**
     * Pulses the device's first output, the lock relay of a doorbell.
     */
    public void setGPIO1_0(String deviceId, String password, int msgId) {
        send(command("gpio", deviceId, password, msgId));
    }

    public void getBindAlarmId(String deviceId, String password, int msgId) {
        send(command("getBindAlarmId", deviceId, password, msgId));
    }

    public void setBindAlarmId(String deviceId, String password, int count, String[] ids, int msgId) {
        JsonObject o = command("setBindAlarmId", deviceId, password, msgId);
        JsonArray a = new JsonArray();
        for (int i = 0; i < count && i < ids.length; i++) {
            a.add(ids[i]);
        }
        o.add("ids", a);
        send(o);
    }

    public void getWifiList(String deviceId, String password, int msgId) {
        send(command("getWifiList", deviceId, password, msgId));
    }

    public void setWifi(String deviceId, String password, int type, String ssid, String wifiPassword, int msgId) {
        JsonObject o = command("setWifi", deviceId, password, msgId);
        o.addProperty("ssid", ssid);
        o.addProperty("wifiPwd", wifiPassword);
        o.addProperty("type", type);
        send(o);
    }

    public void getRecordFiles(String deviceId, String password, Date start, Date end, int msgId) {
        JsonObject o = command("getRecordFiles", deviceId, password, msgId);
        o.addProperty("start", start.getTime());
        o.addProperty("end", end.getTime());
        send(o);
    }

    /**
     * Fetches an alarm picture; the device sends it and it is written to the app's cache.
     */
    public void GetAllarmImage(String deviceId, String password, String fileName, String imagePath) {
        JsonObject o = command("getImage", deviceId, password, 0);
        o.addProperty("file", fileName);
        o.addProperty("path", imagePath);
        send(o);
    }

    public void setMotion(String deviceId, String password, int value, int msgId) {
        JsonObject o = command("setMotion", deviceId, password, msgId);
        o.addProperty("value", value);
        send(o);
    }

    public void setMotionSens(String deviceId, String password, int value, int msgId) {
        JsonObject o = command("setMotionSens", deviceId, password, msgId);
        o.addProperty("value", value);
        send(o);
    }

    public void getDeviceTime(String deviceId, String password, int msgId) {
        send(command("getDeviceTime", deviceId, password, msgId));
    }

    public void setImageReverse(String deviceId, String password, int value, int msgId) {
        JsonObject o = command("setImageReverse", deviceId, password, msgId);
        o.addProperty("value", value);
        send(o);
    }

    public void setVideoVolume(String deviceId, String password, int value, int msgId) {
        JsonObject o = command("setVideoVolume", deviceId, password, msgId);
        o.addProperty("value", value);
        send(o);
    }

    /**
     * Hangs up the open call or playback; the device answers with vReject (reason 9).
     */
    public void finish() {
        String device = streamDevice;
        MediaPlayer.getInstance().stop();
        if (device == null) {
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("op", "hangup");
        o.addProperty("dev", device);
        send(o);
    }

    public void openAudioAndStartPlaying(int mode) {
        // Only sets a flag in this stub; mode is ignored and nothing here opens or plays audio.
        audioOn = true;
    }

    public int getAvBytesPerSec() {
        return avBytesPerSec;
    }

    // link

    public String serverAddress() {
        if (context == null) {
            return null;
        }
        int id = context.getResources().getIdentifier("doorbell_p2p_server", "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public JsonObject command(String cmd, String deviceId, String password, int msgId) {
        JsonObject o = new JsonObject();
        o.addProperty("op", "cmd");
        o.addProperty("cmd", cmd);
        o.addProperty("dev", deviceId);
        o.addProperty("pwd", password);
        o.addProperty("msg", msgId);
        return o;
    }

    public void send(JsonObject o) {
        PrintWriter w = out;
        if (w == null) {
            // no link: the command is lost, as a native send on a dead link is
            return;
        }
        synchronized (w) {
            w.println(o);
        }
    }

    public void openStream(String deviceId, boolean playback) {
        streamDevice = deviceId;
        streamPlayback = playback;
        firstFrameShown = false;
        audioOn = false;
    }

    public synchronized void closeLink() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        socket = null;
        out = null;
        streamDevice = null;
    }

    public void readLoop(Socket s, BufferedReader in) {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                try {
                    handle(JsonParser.parseString(line).getAsJsonObject());
                } catch (RuntimeException e) {
                    // A malformed line, a missing field or a non-numeric device id throws here and
                    // is printed and skipped, so the link keeps reading.
                    e.printStackTrace();
                }
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Called by MediaPlayer once the first frame of the open stream is on the view.
     */
    public void onFirstFrame() {
        if (firstFrameShown || streamDevice == null) {
            return;
        }
        firstFrameShown = true;
        if (p2pListener == null) {
            return;
        }
        if (streamPlayback) {
            p2pListener.vRetPlayBackStatus(2);
        } else {
            p2pListener.vRetPostFromeNative(10, 0, 0, 0, "first frame");
        }
    }

    public void countBytes(int n) {
        long second = System.currentTimeMillis() / 1000;
        if (second != rateSecond) {
            avBytesPerSec = rateBytes;
            rateBytes = 0;
            rateSecond = second;
        }
        rateBytes += n;
    }

    public void handle(JsonObject o) {
        String op = o.get("op").getAsString();
        P2PInterface.ISetting s = settingListener;
        P2PInterface.IP2P p = p2pListener;
        switch (op) {
            case "loginOk":
                if (s != null) {
                    byte[] note = ("login " + userId).getBytes(StandardCharsets.UTF_8);
                    s.vRetAuthManageMsgNotify(System.currentTimeMillis(), (byte) 0, note, note.length);
                }
                break;
            case "loginAnother":
                if (s != null) {
                    s.vRetLoginAnother(o.get("status").getAsInt());
                }
                break;
            case "friends":
                if (s != null) {
                    friends(s, o);
                }
                break;
            case "ack":
                if (s != null) {
                    ack(s, o);
                }
                break;
            case "alarm":
                if (p != null) {
                    p.vAllarmingWitghTime(o.get("dev").getAsString(), o.get("type").getAsInt(), o.get("option").getAsInt(),
                            o.get("group").getAsInt(), o.get("item").getAsInt(), o.get("images").getAsInt(),
                            o.get("imagePath").getAsString(), o.get("capDir").getAsString(), "", o.get("sensor").getAsString(), 7);
                }
                break;
            case "calling":
                if (p != null) {
                    p.vCalling(true, o.get("dev").getAsString(), 7);
                }
                break;
            case "accept":
                if (p != null) {
                    p.vAccept(o.get("type").getAsInt(), o.get("state").getAsInt());
                }
                break;
            case "ready":
                if (p != null) {
                    p.vConnectReady();
                }
                break;
            case "reject": {
                String dev = o.get("dev").getAsString();
                if (dev.equals(streamDevice)) {
                    streamDevice = null;
                    MediaPlayer.getInstance().stop();
                }
                if (p != null) {
                    p.vReject(dev, o.get("reason").getAsInt(), 0, 0);
                }
                break;
            }
            case "frame": {
                if (!o.get("dev").getAsString().equals(streamDevice)) {
                    break;
                }
                byte[] rgb = java.util.Base64.getDecoder().decode(o.get("rgb").getAsString());
                countBytes(rgb.length);
                MediaPlayer.getInstance().onFrame(o.get("w").getAsInt(), o.get("h").getAsInt(), rgb, o.get("pts").getAsLong());
                break;
            }
            case "playPos":
                if (p != null) {
                    p.vRetPlayBackPos(o.get("length").getAsInt(), o.get("pos").getAsInt());
                }
                break;
            default:
                break;
        }
    }

    public void friends(P2PInterface.ISetting s, JsonObject o) {
        JsonArray ids = o.getAsJsonArray("ids");
        JsonArray online = o.getAsJsonArray("online");
        int n = ids.size();
        String[] contactIds = new String[n];
        int[] states = new int[n];
        int[] types = new int[n];
        int[] zeros = new int[n];
        for (int i = 0; i < n; i++) {
            contactIds[i] = ids.get(i).getAsString();
            states[i] = online.get(i).getAsInt();
            // Every device is reported with type 7 and zero peer type and source in this stub, and
            // the trailing arrays are empty or zero.
            types[i] = 7;
        }
        // count, ids, peer types, online states, device types, sources, online, request result
        s.vRetGetIndexFriendStatus(n, contactIds, zeros, states, types, zeros, states, (byte) 1,
                new long[n], new int[n][0], new int[n][0], zeros, new short[n]);
    }

    public void ack(P2PInterface.ISetting s, JsonObject o) {
        String cmd = o.get("cmd").getAsString();
        int msg = o.get("msg").getAsInt();
        int result = o.get("result").getAsInt();
        String dev = o.get("dev").getAsString();
        boolean ok = result == 9997;
        switch (cmd) {
            case "checkPassword":
                s.ACK_vRetCheckDevicePassword(msg, result, dev);
                break;
            case "getDeviceVersion":
                s.ACK_vRetGetDeviceVersion(msg, result, 0);
                if (ok) {
                    // Only the version string is read from the ack; the other numbers are fixed in
                    // this stub.
                    s.vRetGetDeviceVersion(1, o.get("version").getAsString(), 1, 1, 1, Integer.parseInt(dev));
                }
                break;
            case "getBindAlarmId":
            case "setBindAlarmId": {
                boolean get = cmd.equals("getBindAlarmId");
                if (get) {
                    s.ACK_vRetGetAlarmBindId(msg, result);
                } else {
                    s.ACK_vRetSetAlarmBindId(msg, dev, result);
                }
                if (ok) {
                    JsonArray a = o.getAsJsonArray("ids");
                    String[] ids = new String[a.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = a.get(i).getAsString();
                    }
                    s.vRetBindAlarmIdResult(ids.length, get ? 1 : 0, o.get("max").getAsInt(), ids);
                }
                break;
            }
            case "getDeviceTime":
                s.ACK_vRetGetDeviceTime(msg, result);
                if (ok) {
                    s.vRetGetDeviceTimeResult(o.get("time").getAsString());
                }
                break;
            case "setDeviceTime":
                s.ACK_vRetSetDeviceTime(msg, result);
                break;
            case "setTimeZone":
                s.ACK_vRetSetTimeZone(msg, result);
                break;
            case "customCmd":
                s.ACK_vRetCustomCmd(msg, result);
                break;
            case "gpio":
                s.ACK_vRetSetGPIO(msg, result);
                // ACK_OpenDoor gets a fixed 1 as its first argument in this stub.
                s.ACK_OpenDoor(1, result);
                break;
            case "setMotion":
                s.ACK_vRetSetNpcSettingsMotion(msg, dev, result);
                if (ok) {
                    s.vRetSetMotionResult(Integer.parseInt(dev), 0);
                }
                break;
            case "setMotionSens":
                s.ACK_vRetSetNpcSettingsMotionSens(msg, dev, result);
                if (ok) {
                    s.vRetSetMotionSensResult(0);
                }
                break;
            case "setInitPassword":
                s.ACK_vRetSetInitPassword(msg, result);
                if (ok) {
                    s.vRetSetInitPasswordResult(0);
                }
                break;
            case "setDevicePassword":
                s.ACK_vRetSetDevicePassword(msg, result);
                if (ok) {
                    s.vRetSetDevicePasswordResult(0);
                }
                break;
            case "getWifiList":
            case "setWifi": {
                if (cmd.equals("getWifiList")) {
                    s.ACK_vRetGetWifiList(msg, result);
                } else {
                    s.ACK_vRetSetWifi(msg, result);
                }
                if (ok) {
                    JsonArray a = o.getAsJsonArray("names");
                    int n = a.size();
                    String[] names = new String[n];
                    int[] types = new int[n];
                    int[] strengths = new int[n];
                    for (int i = 0; i < n; i++) {
                        names[i] = a.get(i).getAsString();
                        // Every network gets type 2 in this stub; strengths pairs with names by
                        // index, so a strengths array shorter than names throws.
                        types[i] = 2;
                        strengths[i] = o.getAsJsonArray("strengths").get(i).getAsInt();
                    }
                    s.vRetWifiResult(cmd.equals("getWifiList") ? 1 : 0, o.get("current").getAsInt(), n, types, strengths, names);
                }
                break;
            }
            case "getRecordFiles": {
                s.ACK_vRetGetRecordFileList(msg, result);
                if (ok) {
                    JsonArray a = o.getAsJsonArray("files");
                    String[] files = new String[a.size()];
                    for (int i = 0; i < files.length; i++) {
                        files[i] = a.get(i).getAsString();
                    }
                    s.vRetGetRecordFiles(files, (byte) 1, (byte) o.get("flag").getAsInt());
                }
                break;
            }
            case "getImage":
                if (!ok) {
                    s.vRetGetAllarmImage(Integer.parseInt(dev), null, result);
                    break;
                }
                s.vRetGetAllarmImage(Integer.parseInt(dev), saveImage(dev, o), 0);
                break;
            case "setImageReverse":
            case "setVideoVolume":
                s.ACK_vResult(dev, result);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the picture the device sent into the app's cache and returns its path.
     */
    public String saveImage(String dev, JsonObject o) {
        byte[] data = java.util.Base64.getDecoder().decode(o.get("data").getAsString());
        java.io.File dir = new java.io.File(context.getCacheDir(), "alarm");
        dir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        java.io.File file = new java.io.File(dir, dev + "_" + stamp + "_" + o.get("file").getAsString().replace('/', '_'));
        try (java.io.FileOutputStream f = new java.io.FileOutputStream(file)) {
            f.write(data);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
