package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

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
 *
 * A new module not yet on any Wi-Fi is put in AirKiss pairing mode (listenAirKiss): it takes the
 * home Wi-Fi from the phone's AirKiss datagrams, which stand in for the broadcast on the air.
 */
public class GateController {

    public static final int PED_POSITION = 30;

    public final String uid;
    public final String product;
    public String pin;
    public String buildDate = "20200101";
    /**
     * The firmware versions of the Wi-Fi module (DEV's FW) and of the board; an upgrade installs
     * the version its file names (".../<product>-<version>.bin").
     */
    public String firmware = "3.1";
    public String boardFirmware = "1.0";
    public String mac = "A1B2C3D4E5F6";
    public String wifiSsid = "HomeNet";
    public String wifiPassword = "";
    /**
     * The Wi-Fi networks in the module's range, strongest first, as SCAN lists them; while none
     * are given it sees the one it is on.
     */
    public List<String> networks;
    public String firmwareUrl = null;
    /**
     * The firmware URL of the last upgrade the module carried out.
     */
    public String upgradedUrl = null;
    public long travelMillis;

    public int position = 0;
    public int moveFrom = 0;
    public int target = -1;
    public long moveStart;
    public boolean pedestrian = false;
    public boolean stopped = false;
    public boolean lightOn = false;

    /**
     * The board's function fields (its parameters) in key order, as READ FUNCTION and RP give them
     * and WRITE FUNCTION and WP set them. RESTORE puts them back to 0 and leaves the board in
     * factory default (status FACTORY DEFAULT) until it has learnt its travel again: AUTO or
     * MANUAL LEARN runs the gate open and closed, READ LEARN STATUS then answers SYSTEM LEARN
     * COMPLETE (or FAIL when STOP broke it off).
     */
    public static final int FUNCTION_FIELDS = 48;
    public final int[] functions = new int[FUNCTION_FIELDS];
    public boolean factoryDefault = false;
    public long learnEnds = 0;
    public String learnResult = null;

    /**
     * The home Wi-Fi the module can join once AirKiss gives it these credentials.
     */
    public String homeSsid;
    public String homePassword;
    public DatagramSocket airKiss;
    public final AirKissDecoder decoder = new AirKissDecoder();
    /**
     * The SSID and password AirKiss gave the module (also when they did not let it join).
     */
    public volatile String airKissSsid;
    public volatile String airKissPassword;
    /**
     * How long the module's datagrams take to reach the phone in AirKiss pairing mode (0: at once).
     */
    public volatile long airKissDelayMillis;
    final ScheduledExecutorService airKissOut = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "GateController AirKiss out");
        t.setDaemon(true);
        return t;
    });

    /**
     * A relay controller (the accessories boards) drives up to three doors, one relay each: a
     * pulse on RELAYn moves door n to the other end, and its input (on while the door is open)
     * goes in bits 0-2 of the status. A wireless door sensor in range (sensorInRange) is learnt
     * for door n by SENSOR LEARN,n within LEARN_WINDOW ms; READ SENSOR LEARN tells how it stands
     * and READ SENSOR,n gives the sensor learnt for door n.
     */
    public static final List<String> RELAY_PRODUCTS = java.util.Arrays.asList("NP18043", "PS19031", "PS20027",
            "PS20052", "PS20059", "PS20101", "PS20142", "PS21008", "PS21016");
    public static final long LEARN_WINDOW = 3000;
    public final boolean[] doorOpen = new boolean[3];
    public final String[] sensors = new String[3];
    public volatile String sensorInRange;
    public int sensorLearnDoor = 0;
    public long sensorLearnEnds = 0;
    public String sensorLearnResult = null;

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
        // the Wi-Fi module names itself OURANOS in the LAN search
        IotcMaster.ask(masterHost, masterPort, "REGISTER " + uid + " " + host + " " + server.getLocalPort() + " OURANOS");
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
        if (airKiss != null) {
            airKiss.close();
            airKissOut.shutdownNow();
        }
        if (server == null) {
            // never joined a network
            return;
        }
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

    /**
     * Puts the module in AirKiss pairing mode: it listens for the phone's datagrams on loopback at
     * port (the phone's airkiss_broadcast_target setting) and reads the credentials from their
     * lengths. Every datagram is handed back to the sender's AirKiss port (10000), as a broadcast
     * on the air reaches the sender too. When the credentials are those of the home Wi-Fi, the
     * module joins it (registers with the master, so the LAN search finds it) and answers the
     * phone with the key byte; with any others it can't join and stays silent.
     */
    public GateController listenAirKiss(int port, String homeSsid, String homePassword, String masterHost, int masterPort) throws IOException {
        this.homeSsid = homeSsid;
        this.homePassword = homePassword;
        airKiss = new DatagramSocket(null);
        airKiss.setReuseAddress(true);
        airKiss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread listen = new Thread(() -> {
            byte[] buffer = new byte[1024];
            while (!airKiss.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    airKiss.receive(packet);
                    InetAddress phone = packet.getAddress();
                    toPhone(new byte[packet.getLength()], phone);
                    String[] credentials = decoder.add(packet.getLength());
                    if (credentials == null || server != null) {
                        continue;
                    }
                    airKissSsid = credentials[0];
                    airKissPassword = credentials[1];
                    if (!credentials[0].equals(homeSsid) || !credentials[1].equals(homePassword)) {
                        continue;
                    }
                    wifiSsid = credentials[0];
                    wifiPassword = credentials[1];
                    start(masterHost, masterPort);
                    byte[] answer = {(byte) credentials[2].charAt(0)};
                    for (int i = 0; i < 10; i++) {
                        toPhone(answer, phone);
                        Thread.sleep(10);
                    }
                } catch (IOException | InterruptedException e) {
                    // closed
                }
            }
        }, "GateController AirKiss " + uid);
        listen.setDaemon(true);
        listen.start();
        return this;
    }

    public static final int AIRKISS_REPLY_PORT = 10000;

    void toPhone(byte[] data, InetAddress phone) throws IOException {
        DatagramPacket out = new DatagramPacket(data, data.length, phone, AIRKISS_REPLY_PORT);
        if (airKissDelayMillis <= 0) {
            airKiss.send(out);
        } else {
            airKissOut.schedule(() -> {
                airKiss.send(out);
                return null;
            }, airKissDelayMillis, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Reads AirKiss credentials from the lengths of the datagrams: a header with the length of
     * SSID, password and key byte (values 0-31), one with the password length (64-127), then
     * chunks of up to four data bytes (256 | byte), each led by its CRC-8 and its index
     * (128 | ...). The data is the password, the key byte, then the SSID. The guide (1, 2, 3, 4
     * over and over) leads each round the phone sends, so what was read goes there: a new attempt
     * may bring other credentials and another key byte.
     */
    public static class AirKissDecoder {
        public int previous = -1;
        public int total = -1;
        public int passwordLength = -1;
        public int crcMarker = -1;
        public int index = -1;
        public final List<Integer> chunk = new ArrayList<>();
        public final java.util.Map<Integer, byte[]> chunks = new java.util.HashMap<>();

        /**
         * Takes one datagram length; returns {ssid, password, key} once all of it was read.
         */
        public String[] add(int value) {
            if (value < 256) {
                endChunk();
            }
            if (value == 4 && previous == 3) {
                total = -1;
                passwordLength = -1;
                chunks.clear();
            } else if (value >= 16 && value < 32 && previous >= 0 && previous < 16) {
                total = ((previous == 8 ? 0 : previous) << 4) | (value & 15);
            } else if (value >= 80 && value < 96 && previous >= 64 && previous < 80) {
                passwordLength = ((previous & 15) << 4) | (value & 15);
            } else if (value >= 128 && value < 256) {
                if (crcMarker < 0) {
                    crcMarker = value;
                } else {
                    index = value & 127;
                }
            } else if (value >= 256 && index >= 0) {
                chunk.add(value & 255);
            }
            previous = value;
            return result();
        }

        public void endChunk() {
            if (index >= 0 && !chunk.isEmpty()) {
                byte[] data = new byte[chunk.size() + 1];
                data[0] = (byte) index;
                for (int i = 0; i < chunk.size(); i++) {
                    data[i + 1] = (byte) (int) chunk.get(i);
                }
                if ((128 | crc8(data)) == crcMarker) {
                    chunks.put(index, java.util.Arrays.copyOfRange(data, 1, data.length));
                }
            }
            if (index >= 0 || crcMarker >= 0 && previous >= 256) {
                crcMarker = -1;
                index = -1;
            }
            chunk.clear();
        }

        public String[] result() {
            if (total <= 0 || passwordLength < 0 || passwordLength >= total) {
                return null;
            }
            byte[] data = new byte[total];
            int filled = 0;
            for (int i = 0; filled < total; i++) {
                byte[] part = chunks.get(i);
                if (part == null || filled + part.length > total) {
                    return null;
                }
                System.arraycopy(part, 0, data, filled, part.length);
                filled += part.length;
            }
            String password = new String(data, 0, passwordLength, StandardCharsets.UTF_8);
            String key = new String(data, passwordLength, 1, StandardCharsets.ISO_8859_1);
            String ssid = new String(data, passwordLength + 1, total - passwordLength - 1, StandardCharsets.UTF_8);
            return new String[]{ssid, password, key};
        }

        /**
         * CRC-8 with the reflected polynomial 0x8C (Dallas/Maxim).
         */
        public static int crc8(byte[] data) {
            int crc = 0;
            for (byte b : data) {
                int value = b & 255;
                for (int bit = 0; bit < 8; bit++) {
                    int mix = (crc ^ value) & 1;
                    crc >>>= 1;
                    if (mix != 0) {
                        crc ^= 0x8C;
                    }
                    value >>>= 1;
                }
            }
            return crc & 255;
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
                    List<String> inRange = networks != null ? networks : Collections.singletonList(wifiSsid);
                    for (int i = 0; i < inRange.size(); i++) {
                        JSONObject ap = new JSONObject();
                        ap.put("SSID", inRange.get(i));
                        ap.put("AUTH", "WPA2");
                        ap.put("LEVEL", String.valueOf(Math.max(0, 80 - i * 20)));
                        list.put(ap);
                    }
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
                    if (firmwareUrl != null) {
                        upgradedUrl = firmwareUrl;
                        String version = firmwareUrl.replaceAll(".*[-/]|\\.bin$", "");
                        if (cmd.equals("PkFwUpgradeV1")) {
                            firmware = version;
                        } else {
                            boardFirmware = version;
                        }
                    }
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
        if (text.startsWith("RP,") || text.startsWith("WP,") || text.startsWith("WRITE FUNCTION") || text.startsWith("LIMIT ")) {
            return functionCommand(text);
        }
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
                if (learnEnds > 0) {
                    learnEnds = 0;
                    learnResult = "FAIL";
                }
                position = currentPosition();
                if (target >= 0) {
                    stopped = true;
                }
                target = -1;
                return "ACK STOP";
            case "READ STATUS":
                return "ACK STATUS " + statusWord() + "," + currentPosition();
            case "RS":
                if (RELAY_PRODUCTS.contains(product)) {
                    int doors = (doorOpen[0] ? 1 : 0) | (doorOpen[1] ? 2 : 0) | (doorOpen[2] ? 4 : 0);
                    return "ACK RS:" + String.format("%02X", doors | (factoryDefault ? 0x80 : 0));
                }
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
                return "ACK READ DEVINFO:" + devInfo();
            case "EXTERNAL":
                // Pulses the output for the external device (a lock, a second motor ...).
                return "ACK EXTERNAL";
            case "RELAY1":
            case "RELAY2":
            case "RELAY3":
                int door = text.charAt(5) - '1';
                doorOpen[door] = !doorOpen[door];
                return "ACK " + text;
            case "READ SENSOR LEARN":
                if (sensorLearnEnds > 0) {
                    if (sensorInRange != null) {
                        sensors[sensorLearnDoor - 1] = sensorInRange;
                        sensorLearnResult = "COMPLETE";
                        sensorLearnEnds = 0;
                    } else if (System.currentTimeMillis() >= sensorLearnEnds) {
                        sensorLearnResult = "FAIL";
                        sensorLearnEnds = 0;
                    }
                }
                return sensorLearnResult == null ? "SENSOR LEARNING" : "SENSOR LEARN " + sensorLearnResult;
            case "READ FUNCTION":
                return functionCommand(text);
            case "RESTORE":
                java.util.Arrays.fill(functions, 0);
                factoryDefault = true;
                learnEnds = 0;
                learnResult = null;
                return "ACK RESTORE";
            case "AUTO LEARN":
            case "MANUAL LEARN":
                // the learning run opens and closes the gate once
                learnEnds = System.currentTimeMillis() + 2 * travelMillis;
                learnResult = null;
                return "ACK " + text;
            case "READ LEARN STATUS":
                if (learnEnds > 0 && System.currentTimeMillis() >= learnEnds) {
                    learnEnds = 0;
                    learnResult = "COMPLETE";
                    factoryDefault = false;
                }
                return learnResult == null ? "ACK LEARN STATUS:LEARNING" : "SYSTEM LEARN " + learnResult;
            case "SET OPEN LIMIT":
            case "SET CLOSE LIMIT":
            case "SYSTEM TEST":
            case "REMOTE LEARN":
            case "REMOTE CLEAR":
                return "ACK " + text;
            default:
                if (text.startsWith("SENSOR LEARN,") || text.startsWith("READ SENSOR,")) {
                    int index = Integer.parseInt(text.substring(text.indexOf(',') + 1).trim());
                    if (index < 1 || index > 3) {
                        return "NAK " + text;
                    }
                    if (text.startsWith("READ SENSOR,")) {
                        String id = sensors[index - 1];
                        return "ACK READ SENSOR," + index + ":" + (id == null ? "NONE" : id + ",80");
                    }
                    sensorLearnDoor = index;
                    sensorLearnEnds = System.currentTimeMillis() + LEARN_WINDOW;
                    sensorLearnResult = null;
                    return "ACK SENSOR LEARN," + index;
                }
                return "ERROR";
        }
    }

    /**
     * The board's info as the app reads it: build date, the product code in seven characters with
     * the module's firmware version after it, then the board's firmware version. A product name
     * that is not seven characters long goes first, in place of the build date, where the app
     * looks for the product next.
     */
    public String devInfo() {
        return (product.length() == 7 ? buildDate : product) + "," + String.format("%-7s", product) + firmware + "," + boardFirmware;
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

    /**
     * The function fields: RP,i gives them from field i (1-based) as "ACK RP,i:v,v,..."; WP,i:v,v
     * sets them from field i (an empty value keeps a field) and answers "ACK WP,i"; READ FUNCTION
     * gives ",key:value" pairs; WRITE FUNCTION,key:value,... sets them and answers "ACK FUNCTION";
     * LIMIT PLUS/MINUS,ms nudges a limit while one is being set.
     */
    public synchronized String functionCommand(String text) {
        String keys = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        try {
            if (text.startsWith("RP,")) {
                int from = Integer.parseInt(text.substring(3).trim());
                StringBuilder sb = new StringBuilder("ACK RP," + from + ":");
                for (int i = from - 1; i < functions.length; i++) {
                    sb.append(i == from - 1 ? "" : ",").append(functions[i]);
                }
                return sb.toString();
            }
            if (text.startsWith("WP,")) {
                String[] parts = text.substring(3).split(":", 2);
                int from = Integer.parseInt(parts[0].trim());
                String[] values = parts[1].split(",", -1);
                for (int i = 0; i < values.length && from - 1 + i < functions.length; i++) {
                    if (!values[i].trim().isEmpty()) {
                        functions[from - 1 + i] = Integer.parseInt(values[i].trim());
                    }
                }
                // a relay controller is set up once its fields are written (it learns no travel)
                if (RELAY_PRODUCTS.contains(product)) {
                    factoryDefault = false;
                }
                return "ACK WP," + from;
            }
            if (text.equals("READ FUNCTION")) {
                StringBuilder sb = new StringBuilder("ACK READ FUNCTION");
                for (int i = 0; i < functions.length && i < keys.length(); i++) {
                    sb.append(",").append(keys.charAt(i)).append(":").append(functions[i]);
                }
                return sb.toString();
            }
            if (text.startsWith("WRITE FUNCTION")) {
                for (String pair : text.substring("WRITE FUNCTION".length()).split(",")) {
                    String[] kv = pair.split(":");
                    if (kv.length == 2 && kv[0].trim().length() == 1 && keys.indexOf(kv[0].trim().charAt(0)) >= 0) {
                        functions[keys.indexOf(kv[0].trim().charAt(0))] = Integer.parseInt(kv[1].trim());
                    }
                }
                return "ACK FUNCTION";
            }
            if (text.startsWith("LIMIT ")) {
                return "ACK " + text.split(",")[0];
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return "ERROR";
        }
        return "ERROR";
    }

    public synchronized String statusWord() {
        int now = currentPosition();
        if (factoryDefault && target < 0) {
            return "FACTORY DEFAULT";
        }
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
        bytes[0] = (lightOn ? 0x01 : 0) | (factoryDefault ? 0x80 : 0);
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
