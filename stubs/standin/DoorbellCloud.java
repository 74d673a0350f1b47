/*
 * start binds the HTTP account server and the line-based P2P server on loopback; stop closes both,
 * then every link held in phones or doorbells. Account state (both account maps, masters,
 * requests) is guarded by this object's monitor: handleHttp logs the path and calls answer inside
 * it, and answer, thirdLogin and session take no lock of their own. Each accepted P2P socket gets
 * a daemon thread running serve, which parses one JSON object per line and dispatches on "op"; any
 * line that throws ends the link. On disconnect a link is unmapped only while still the one
 * mapped, so a newer link stays.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the doorbell SDK maker's cloud: its account and device server (the ".ashx"
 * requests of com.cydara.http.HttpService) and its P2P server, both on 127.0.0.1 at the ports of
 * the "doorbell_cloud_url" and "doorbell_p2p_server" settings (res/values/doorbell.xml).
 *
 * The account server keeps third-party accounts (one per UnionID), their current session, their
 * push parameters and the devices added to them, and answers from that state: ThirdLogin issues a
 * new session (the old one of that account stops working), UploadPushParam, AddDevice and
 * DeleteDevice need the session the request carries (UserID, SessionID). A device belongs to the
 * first account that adds it; another account gets "10905001".
 *
 * The P2P server takes the links of phones (logged in with the session codes of ThirdLogin) and of
 * doorbells (registered by device id), and passes commands from a phone to the doorbell and the
 * doorbell's answers, alarms and frames back to the phones they are for. When a phone logs in,
 * another link of the same account is told "loginAnother" and closed. A command to a doorbell that
 * is not online is answered with acknowledgement 9995 (offline).
 */
public class DoorbellCloud {

    public static class Account {
        public String unionId;
        public String userId;
        public int sessionId;
        public int sessionId2;
        public int verifyCode1;
        public int verifyCode2;
        public boolean loggedIn;
        public final Map<String, String> pushParams = new HashMap<>();
        public final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    }

    public final Map<String, Account> accountsByUnion = new HashMap<>();
    public final Map<String, Account> accountsById = new HashMap<>();
    /** device id -> user id of the account that added it first */
    public final Map<String, String> masters = new HashMap<>();
    public final Map<String, Link> phones = new HashMap<>();
    public final Map<String, Link> doorbells = new HashMap<>();
    public final List<String> requests = new ArrayList<>();
    public final Random random = new Random();
    public int nextUserId = 3000001;

    public HttpServer http;
    public ServerSocket p2p;
    public volatile boolean running;

    public static DoorbellCloud start(int httpPort, int p2pPort) throws IOException {
        DoorbellCloud cloud = new DoorbellCloud();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        cloud.http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        cloud.http.createContext("/", cloud::handleHttp);
        cloud.http.start();
        cloud.p2p = new ServerSocket();
        cloud.p2p.setReuseAddress(true);
        cloud.p2p.bind(new InetSocketAddress(loopback, p2pPort));
        cloud.running = true;
        Thread accept = new Thread(cloud::acceptLoop, "DoorbellCloud-p2p");
        accept.setDaemon(true);
        accept.start();
        return cloud;
    }

    public void stop() {
        running = false;
        if (http != null) {
            http.stop(0);
        }
        try {
            p2p.close();
        } catch (IOException ignored) {
        }
        List<Link> links = new ArrayList<>();
        synchronized (this) {
            links.addAll(phones.values());
            links.addAll(doorbells.values());
        }
        for (Link l : links) {
            l.close();
        }
    }

    public synchronized Account account(String userId) {
        return accountsById.get(userId);
    }

    public synchronized boolean isOnline(String deviceId) {
        return doorbells.containsKey(deviceId);
    }

    // account server

    public void handleHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        JsonObject reply;
        synchronized (this) {
            requests.add(path);
            reply = answer(path, q);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public JsonObject answer(String path, Map<String, String> q) {
        if (path.endsWith("/Users/ThirdLogin.ashx")) {
            return thirdLogin(q);
        }
        if (path.endsWith("/Users/UploadPushParam.ashx")) {
            Account a = session(q);
            if (a == null) {
                return error("10902015", "session invalid");
            }
            for (String key : new String[]{"isInland", "GeTuiID", "MeiZuID", "AliID", "isDebug", "Brand", "XingeID", "XingeVip", "JgID", "GoogleID"}) {
                String value = q.get(key);
                if (value != null) {
                    a.pushParams.put(key, value);
                }
            }
            return error("0", "");
        }
        if (path.endsWith("/Users/Logout.ashx")) {
            Account a = session(q);
            if (a == null) {
                return error("10902015", "session invalid");
            }
            a.loggedIn = false;
            return error("0", "");
        }
        if (path.endsWith("/Relationship/AddDevice.ashx")) {
            Account a = session(q);
            if (a == null) {
                return error("10902015", "session invalid");
            }
            String deviceId = q.get("DeviceID");
            if (deviceId == null || deviceId.isEmpty() || !deviceId.chars().allMatch(Character::isDigit)) {
                return error("10902012", "invalid device id");
            }
            String master = masters.get(deviceId);
            if (master != null && !master.equals(a.userId)) {
                return error("10905001", "device already bind master");
            }
            masters.put(deviceId, a.userId);
            Map<String, String> record = new HashMap<>();
            for (String key : new String[]{"DeviceID", "SecretKey", "RemarkName", "Permission", "ModifyTime", "DeviceInfoVersion", "GroupID"}) {
                record.put(key, q.get(key));
            }
            a.devices.put(deviceId, record);
            return error("0", "");
        }
        if (path.endsWith("/Relationship/DeleteDevice.ashx")) {
            Account a = session(q);
            if (a == null) {
                return error("10902015", "session invalid");
            }
            String deviceId = q.get("DeviceID");
            if (a.devices.remove(deviceId) == null) {
                return error("10902012", "invalid device id");
            }
            if (a.userId.equals(masters.get(deviceId))) {
                masters.remove(deviceId);
            }
            return error("0", "");
        }
        return null;
    }

    /**
     * A third-party login: the account is known by its UnionID, the signature is the MD5 of
     * UnionID + PlatformType + UnionID. Each login makes a new session.
     */
    public JsonObject thirdLogin(Map<String, String> q) {
        String union = q.get("UnionID");
        String platform = q.get("PlatformType");
        if (union == null || union.isEmpty() || platform == null) {
            return error("10902003", "missing account");
        }
        if (!md5(union + platform + union).equals(q.get("Sign"))) {
            return error("10902001", "bad sign");
        }
        Account a = accountsByUnion.get(union);
        if (a == null) {
            a = new Account();
            a.unionId = union;
            a.userId = String.valueOf(nextUserId++);
            accountsByUnion.put(union, a);
            accountsById.put(a.userId, a);
        }
        a.sessionId = 1 + random.nextInt(Integer.MAX_VALUE - 1);
        a.sessionId2 = 1 + random.nextInt(Integer.MAX_VALUE - 1);
        a.verifyCode1 = random.nextInt(1000000);
        a.verifyCode2 = random.nextInt(1000000);
        a.loggedIn = true;
        JsonObject o = error("0", "");
        o.addProperty("UserID", a.userId);
        o.addProperty("SessionID", String.valueOf(a.sessionId));
        o.addProperty("SessionID2", String.valueOf(a.sessionId2));
        o.addProperty("P2PVerifyCode1", String.valueOf(a.verifyCode1));
        o.addProperty("P2PVerifyCode2", String.valueOf(a.verifyCode2));
        return o;
    }

    public Account session(Map<String, String> q) {
        Account a = accountsById.get(q.get("UserID"));
        if (a == null || !a.loggedIn || !String.valueOf(a.sessionId).equals(q.get("SessionID"))) {
            return null;
        }
        return a;
    }

    public static JsonObject error(String code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error", text);
        return o;
    }

    public static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8");
                q.put(key, value);
            } catch (IOException ignored) {
            }
        }
        return q;
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // P2P server

    /**
     * One phone's or doorbell's link.
     */
    public class Link {
        public final Socket socket;
        public final PrintWriter out;
        public String userId;
        public String deviceId;

        public Link(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        }

        public void send(JsonObject o) {
            synchronized (out) {
                out.println(o);
            }
        }

        public void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void acceptLoop() {
        while (running) {
            try {
                Socket s = p2p.accept();
                Link link = new Link(s);
                Thread t = new Thread(() -> serve(link), "DoorbellCloud-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    public void serve(Link link) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(link.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                handle(link, JsonParser.parseString(line).getAsJsonObject());
            }
        } catch (IOException | RuntimeException ignored) {
        } finally {
            synchronized (this) {
                if (link.userId != null && phones.get(link.userId) == link) {
                    phones.remove(link.userId);
                }
                if (link.deviceId != null && doorbells.get(link.deviceId) == link) {
                    doorbells.remove(link.deviceId);
                }
            }
            link.close();
        }
    }

    public void handle(Link link, JsonObject o) {
        String op = o.get("op").getAsString();
        switch (op) {
            case "login":
                login(link, o);
                break;
            case "register":
                synchronized (this) {
                    link.deviceId = o.get("dev").getAsString();
                    doorbells.put(link.deviceId, link);
                }
                break;
            case "friends":
                friends(link, o);
                break;
            case "cmd":
            case "hangup":
                toDoorbell(link, o);
                break;
            default:
                // answers, alarms and frames of a doorbell
                if (link.deviceId != null) {
                    fromDoorbell(link, o);
                }
                break;
        }
    }

    public void login(Link link, JsonObject o) {
        String user = o.get("user").getAsString();
        Link previous;
        synchronized (this) {
            Account a = accountsById.get(user);
            boolean ok = a != null && a.loggedIn && a.sessionId == o.get("sid").getAsInt()
                    && a.sessionId2 == o.get("sid2").getAsInt() && a.verifyCode1 == o.get("vc1").getAsInt()
                    && a.verifyCode2 == o.get("vc2").getAsInt();
            if (!ok) {
                JsonObject fail = new JsonObject();
                fail.addProperty("op", "loginFail");
                link.send(fail);
                return;
            }
            link.userId = user;
            previous = phones.put(user, link);
        }
        if (previous != null && previous != link) {
            JsonObject another = new JsonObject();
            another.addProperty("op", "loginAnother");
            another.addProperty("status", 1);
            previous.send(another);
        }
        JsonObject okReply = new JsonObject();
        okReply.addProperty("op", "loginOk");
        link.send(okReply);
    }

    public void friends(Link link, JsonObject o) {
        JsonArray ids = o.getAsJsonArray("ids");
        JsonArray online = new JsonArray();
        for (int i = 0; i < ids.size(); i++) {
            online.add(isOnline(ids.get(i).getAsString()) ? 1 : 0);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("op", "friends");
        reply.add("ids", ids);
        reply.add("online", online);
        link.send(reply);
    }

    public void toDoorbell(Link phone, JsonObject o) {
        if (phone.userId == null) {
            return;
        }
        String dev = o.get("dev").getAsString();
        Link doorbell;
        synchronized (this) {
            doorbell = doorbells.get(dev);
        }
        if (doorbell == null) {
            if (o.get("op").getAsString().equals("cmd")) {
                JsonObject ack = new JsonObject();
                ack.addProperty("op", "ack");
                ack.addProperty("cmd", o.get("cmd").getAsString());
                ack.addProperty("msg", o.get("msg").getAsInt());
                ack.addProperty("dev", dev);
                ack.addProperty("result", 9995);
                phone.send(ack);
                if (o.get("cmd").getAsString().equals("call") || o.get("cmd").getAsString().equals("playback")) {
                    JsonObject reject = new JsonObject();
                    reject.addProperty("op", "reject");
                    reject.addProperty("dev", dev);
                    reject.addProperty("reason", 6);
                    phone.send(reject);
                }
            }
            return;
        }
        JsonObject copy = o.deepCopy();
        copy.addProperty("from", phone.userId);
        doorbell.send(copy);
    }

    public void fromDoorbell(Link doorbell, JsonObject o) {
        JsonArray to = o.has("to") ? o.getAsJsonArray("to") : new JsonArray();
        JsonObject copy = o.deepCopy();
        copy.remove("to");
        copy.addProperty("dev", doorbell.deviceId);
        for (int i = 0; i < to.size(); i++) {
            Link phone;
            synchronized (this) {
                phone = phones.get(to.get(i).getAsString());
            }
            if (phone != null) {
                phone.send(copy);
            }
        }
    }

    @Override
    public synchronized String toString() {
        return new Gson().toJson(accountsById.keySet());
    }
}
