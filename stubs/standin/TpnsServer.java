package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for TUTK's push server (TPNS, the REST API of tw.selvitro.model.notify.TpnsRestCmd): a JDK
 * HttpServer on 127.0.0.1 at the port of the tpns_base_url setting. It keeps the phones that
 * registered (cmd=client: app id, udid, os, push token) and each phone's subscriptions (mapping adds
 * a device uid with its interval and message format, rm_mapping removes it, mapsync replaces them
 * all with a base64 JSON list). A device reports an event with cmd=event&uid=...&msg=...; the server
 * then hands a push to every phone subscribed to that uid, with the message put into the
 * subscription's format, and keeps it in that phone's outbox (the leg over FCM or JPush).
 */
public class TpnsServer {

    public static class Subscription {
        public int interval;
        public String format;
    }

    public static class Phone {
        public String appId;
        public String os;
        public String token;
        /** Device uid to its subscription, in the order they came. */
        public final Map<String, Subscription> subscriptions = new LinkedHashMap<>();
        /** The pushes handed to this phone: each with the keys uid and msg. */
        public final List<Map<String, String>> outbox = new ArrayList<>();
    }

    /** Registered phones by udid. */
    public final Map<String, Phone> phones = new HashMap<>();
    public HttpServer server;

    public TpnsServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tpns", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The one phone registered so far, or null. */
    public synchronized Phone phone() {
        return phones.size() == 1 ? phones.values().iterator().next() : null;
    }

    /** The uids the one registered phone is subscribed to. */
    public synchronized List<String> subscribed() {
        Phone phone = phone();
        return phone == null ? new ArrayList<>() : new ArrayList<>(phone.subscriptions.keySet());
    }

    /** The pushes handed to the one registered phone so far. */
    public synchronized List<Map<String, String>> outbox() {
        Phone phone = phone();
        return phone == null ? new ArrayList<>() : new ArrayList<>(phone.outbox);
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int code;
        synchronized (this) {
            code = answer(q);
        }
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }

    int answer(Map<String, String> q) {
        String cmd = q.getOrDefault("cmd", "");
        if (cmd.equals("event")) {
            return event(q.get("uid"), q.get("msg"));
        }
        String udid = q.get("udid");
        if (udid == null || q.get("appid") == null) {
            return 400;
        }
        Phone phone = phones.get(udid);
        if (cmd.equals("client")) {
            if (q.get("token") == null || q.get("os") == null) {
                return 400;
            }
            if (phone == null) {
                phone = new Phone();
                phones.put(udid, phone);
            }
            phone.appId = q.get("appid");
            phone.os = q.get("os");
            phone.token = q.get("token");
            return 200;
        }
        // Subscriptions are taken only from a registered phone of the same app.
        if (phone == null || !phone.appId.equals(q.get("appid"))) {
            return 404;
        }
        switch (cmd) {
            case "mapping": {
                if (q.get("uid") == null) {
                    return 400;
                }
                Subscription s = new Subscription();
                s.interval = Integer.parseInt(q.getOrDefault("interval", "0"));
                s.format = q.get("format");
                phone.subscriptions.put(q.get("uid"), s);
                return 200;
            }
            case "rm_mapping":
                if (q.get("uid") == null) {
                    return 400;
                }
                phone.subscriptions.remove(q.get("uid"));
                return 200;
            case "mapsync": {
                JsonArray list;
                try {
                    String json = new String(Base64.getDecoder().decode(q.getOrDefault("map", "")), StandardCharsets.UTF_8);
                    list = new Gson().fromJson(json, JsonArray.class);
                } catch (RuntimeException e) {
                    return 400;
                }
                phone.subscriptions.clear();
                for (JsonElement e : list == null ? new JsonArray() : list) {
                    JsonObject item = e.getAsJsonObject();
                    Subscription s = new Subscription();
                    s.interval = item.has("interval") ? item.get("interval").getAsInt() : 0;
                    s.format = item.has("key") ? item.get("key").getAsString() : null;
                    phone.subscriptions.put(item.get("uid").getAsString(), s);
                }
                return 200;
            }
            default:
                return 400;
        }
    }

    int event(String uid, String msg) {
        if (uid == null || msg == null) {
            return 400;
        }
        for (Phone phone : phones.values()) {
            Subscription s = phone.subscriptions.get(uid);
            if (s == null) {
                continue;
            }
            String text = msg;
            if (s.format != null) {
                text = new String(Base64.getDecoder().decode(s.format), StandardCharsets.UTF_8).replace("{msg}", msg);
            }
            Map<String, String> push = new HashMap<>();
            push.put("uid", uid);
            push.put("msg", text);
            phone.outbox.add(push);
        }
        return 200;
    }

    /** A device's report to the server, as the device sends it. */
    public static int report(int port, String uid, String msg) throws IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + port
                + "/tpns?cmd=event&uid=" + java.net.URLEncoder.encode(uid, "UTF-8") + "&msg=" + java.net.URLEncoder.encode(msg, "UTF-8")).openConnection();
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }
}
