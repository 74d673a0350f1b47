package cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the app's own cloud (the REST API of unnamed.CloudApi): a small HTTP server on a
 * loopback port that keeps accounts, tokens, devices, shared groups, invitations and firmware
 * offers in memory and answers every request from that state. Errors come as an error status with
 * {"error_code", "message"}. The app finds it through the cloud_base_url setting; tests and the
 * start command start it in-process with start(port).
 */
public class CloudStandIn {

    public static class User {
        public int id;
        public String email, account, password, idToken, accountId;
        public int appTypeIndex, language;
    }

    public static class Device {
        public String uuid, product, productType, country, latitude, longitude, createDate, batchNum, serialId, btAddress;
        /** The AWS IoT endpoint of a WBT01 (MQTT) module; null for the others. */
        public String iotEndpoint;
        /** The link of the device: "1" OURANOS gate controller (all the app adds), "2" camera, "3" doorbell. */
        public String uuidType = "1";
        public Integer admin;
        public final Set<Integer> users = new LinkedHashSet<>();
        public final Map<Integer, String> names = new LinkedHashMap<>();
        public JsonObject relays;
        /** The installer's details (display_name, website, phone, address, email, note, image, social_media); null when none is known. */
        public JsonObject installer;
    }

    public static class Group {
        public int id, owner, authority;
        public String uuid;
        public boolean isDefault;
        public JsonObject info;
        /** Invited identity (account or e-mail) to the invitation hash. */
        public final Map<String, String> invited = new LinkedHashMap<>();
        /** Users who accepted an invitation. */
        public final Set<Integer> members = new LinkedHashSet<>();
    }

    static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    static {
        DATE.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static CloudStandIn running;

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> accessTokens = new LinkedHashMap<>();
    public final Map<String, Integer> refreshTokens = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final Map<Integer, Group> groups = new LinkedHashMap<>();
    /** Password-reset mails sent, as addresses. */
    public final List<String> outbox = new ArrayList<>();
    /** Firmware offers by "type/model" (model may be empty): {version, url}. */
    public final Map<String, JsonObject> firmware = new LinkedHashMap<>();
    public int nextId = 1;
    public HttpServer server;
    public final Gson gson = new Gson();

    /**
     * Starts the server on 127.0.0.1:port, or returns the one already running in this process.
     */
    public static synchronized CloudStandIn start(int port) throws IOException {
        if (running == null) {
            CloudStandIn cloud = new CloudStandIn();
            cloud.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            cloud.server.createContext("/", cloud::handle);
            cloud.server.start();
            cloud.service("GoogleAssistant");
            cloud.service("AmazonAlexa");
            running = cloud;
        }
        return running;
    }

    /**
     * A service account of the cloud's own, such as a voice assistant's: a device shared with it
     * is one the assistant may drive. It has no e-mail and no usable password.
     */
    public User service(String account) {
        User u = new User();
        u.id = nextId++;
        u.account = account;
        u.password = UUID.randomUUID().toString();
        users.put(u.id, u);
        return u;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /**
     * Offers a firmware for a product model (type 1: Wi-Fi module).
     */
    public synchronized void putFirmware(int type, String model, String version, String url) {
        JsonObject fw = new JsonObject();
        fw.addProperty("version", version);
        fw.addProperty("url", url);
        fw.addProperty("android_version", version);
        firmware.put(type + "/" + (model == null ? "" : model), fw);
    }

    static class Reply extends Exception {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    static Reply error(int status, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("message", message);
        return new Reply(status, o);
    }

    void handle(HttpExchange ex) throws IOException {
        int status;
        JsonElement body;
        try {
            URI uri = ex.getRequestURI();
            String[] path = uri.getPath().replaceAll("^/+|/+$", "").split("/");
            JsonObject in = readBody(ex.getRequestBody());
            synchronized (this) {
                body = route(ex.getRequestMethod(), path, query(uri.getRawQuery()), in, ex.getRequestHeaders().getFirst("Authorization"));
            }
            status = body == null ? 204 : ("POST".equals(ex.getRequestMethod()) && created(path) ? 201 : 200);
        } catch (Reply r) {
            status = r.status;
            body = r.body;
        } catch (RuntimeException e) {
            status = 400;
            body = error(400, -1000, "Bad request: " + e).body;
        }
        byte[] out = body == null ? new byte[0] : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static boolean created(String[] path) {
        return path.length == 1 && (path[0].equals("users") || path[0].equals("devices") || path[0].equals("groups"))
                || path.length == 3 && (path[2].equals("owner") || path[2].equals("default_group"));
    }

    static JsonObject readBody(InputStream is) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = is.read(b)) > 0; ) buf.write(b, 0, n);
        String s = buf.toString("UTF-8").trim();
        return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
    }

    static Map<String, List<String>> query(String raw) throws IOException {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.computeIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), k -> new ArrayList<>()).add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return q;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    JsonElement route(String method, String[] p, Map<String, List<String>> q, JsonObject in, String auth) throws Reply {
        String route = method + " " + p[0] + (p.length > 1 ? "/" + (p[0].equals("groups") || p[0].equals("devices") ? "*" : p[1]) : "")
                + (p.length > 2 ? "/" + (p[0].equals("devices") && p[2].equals("shares") ? "shares" : p[2]) : "");
        switch (route) {
            case "POST users": return register(in);
            case "POST oauth/token": return token(in);
            case "POST users/password/forget": return forgetPassword(in);
            case "GET ota": return ota(q);
        }
        User me = user(auth);
        String uuid = p.length > 1 ? p[1] : null;
        switch (route) {
            case "GET users/me": return userJson(me);
            case "PUT users/me/email": return modifyEmail(me, in);
            case "GET users/me/gdpr": return gdpr(me);
            case "DELETE users/me": deleteUser(me); return null;
            case "PUT users/me/account_id": me.accountId = str(in, "account_id"); return null;
            case "POST users/account_ids": return accountIds(in);
            case "GET devices": return deviceList(me);
            case "POST devices": return addDevice(me, in);
            case "GET devices/*": return deviceInfo(related(me, uuid));
            case "DELETE devices/*": removeDevice(me, related(me, uuid)); return null;
            case "PUT devices/*/name": related(me, uuid).names.put(me.id, str(in, "display_name")); return in;
            case "GET devices/*/users": return deviceUsers(related(me, uuid));
            case "GET devices/*/installer": return installer(related(me, uuid));
            case "POST devices/*/owner": transferOwner(me, related(me, uuid), in); return new JsonObject(); // 201, as the PIN page expects
            case "GET devices/*/relays": return relays(related(me, uuid));
            case "PUT devices/*/relays": return setRelays(me, related(me, uuid), in);
            case "DELETE devices/*/relays": managed(me, uuid).relays = null; return new JsonObject();
            case "GET devices/*/shares": return shareDetail(me, related(me, uuid), p[3]);
            case "GET devices/*/groups": return deviceGroups(me, related(me, uuid));
            case "GET devices/*/group": return deviceGroup(me, related(me, uuid));
            case "POST devices/*/default_group": return createGroup(me, managed(me, uuid), in, true);
            case "POST groups": return createGroup(me, managed(me, str(in, "uuid")), in, false);
            case "GET groups/*": return groupInfo(me, group(me, p[1], false));
            case "PUT groups/*": return modifyGroup(me, in, group(me, p[1], true));
            case "DELETE groups/*": groups.remove(group(me, p[1], true).id); return null;
            case "POST groups/*/users": return invite(group(me, p[1], true), in);
            case "DELETE groups/*/users": removeGroupUser(group(me, p[1], true), in); return null;
            case "GET shares/controllable": return controllable(me);
        }
        throw error(404, -1000, "No such path: " + method + " " + String.join("/", p));
    }

    // Accounts and tokens

    User byIdentity(String identity) {
        if (identity == null) return null;
        for (User u : users.values()) {
            if (identity.equalsIgnoreCase(u.email) || identity.equals(u.account)) return u;
        }
        return null;
    }

    User user(String auth) throws Reply {
        Integer id = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7)) : null;
        if (id == null || !users.containsKey(id)) throw error(401, -1103, "Invalid or expired access token");
        return users.get(id);
    }

    JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("account", u.account);
        o.addProperty("email", u.email);
        o.addProperty("username", u.account);
        o.addProperty("language", u.language);
        o.addProperty("app_type_index", String.valueOf(u.appTypeIndex));
        return o;
    }

    JsonElement register(JsonObject in) throws Reply {
        String email = str(in, "email"), password = str(in, "password");
        if (email == null || password == null || password.isEmpty()) throw error(400, -1001, "E-mail and password are required");
        if (byIdentity(email) != null) throw error(409, -1002, "This e-mail is already registered");
        User u = new User();
        u.id = nextId++;
        u.email = email;
        u.account = str(in, "account") != null ? str(in, "account") : email;
        u.password = password;
        u.appTypeIndex = in.has("app_type_index") ? in.get("app_type_index").getAsInt() : 0;
        u.language = in.has("language") ? in.get("language").getAsInt() : 0;
        users.put(u.id, u);
        return userJson(u);
    }

    JsonElement token(JsonObject in) throws Reply {
        String grant = String.valueOf(str(in, "grant_type"));
        User u;
        if (grant.equals("password")) {
            u = byIdentity(str(in, "username"));
            if (u == null || !u.password.equals(str(in, "password"))) throw error(401, -1101, "Wrong account or password");
        } else if (grant.equals("id_token")) {
            String idToken = str(in, "password");
            if (idToken == null || idToken.isEmpty()) throw error(400, -1001, "No id token");
            u = null;
            for (User each : users.values()) if (idToken.equals(each.idToken)) u = each;
            if (u == null) {
                u = new User();
                u.id = nextId++;
                u.idToken = idToken;
                // the token's claims (an unsigned JWT) give the signed-in account's e-mail
                u.email = str(JsonParser.parseString(new String(java.util.Base64.getUrlDecoder().decode(idToken.split("\\.")[1]),
                        StandardCharsets.UTF_8)).getAsJsonObject(), "email");
                u.account = "user" + u.id;
                u.password = UUID.randomUUID().toString();
                users.put(u.id, u);
            }
        } else if (grant.equals("refresh_token")) {
            Integer id = refreshTokens.remove(String.valueOf(str(in, "refresh_token")));
            if (id == null || !users.containsKey(id)) throw error(401, -1103, "Invalid refresh token");
            u = users.get(id);
            accessTokens.values().removeIf(id::equals);
        } else {
            throw error(400, -1001, "Unsupported grant type " + grant);
        }
        acceptInvitations(u, in.getAsJsonArray("hash"));
        acceptInvitations(u, in.getAsJsonArray("group_hash"));
        String access = accessToken(u), refresh = UUID.randomUUID().toString();
        accessTokens.put(access, u.id);
        refreshTokens.put(refresh, u.id);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        o.addProperty("token_type", "Bearer");
        return o;
    }

    /**
     * An access token in JWT form (unsigned): its claims name the user and when it expires.
     */
    static String accessToken(User u) {
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", u.id);
        claims.addProperty("exp", System.currentTimeMillis() / 1000 + 3600);
        claims.addProperty("jti", UUID.randomUUID().toString());
        java.util.Base64.Encoder b64 = java.util.Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    /**
     * Expires every access token, as the real cloud does after a while; refresh tokens stay good.
     */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    void acceptInvitations(User u, JsonArray hashes) {
        if (hashes == null) return;
        for (JsonElement h : hashes) {
            for (Group g : groups.values()) {
                if (g.invited.containsValue(h.getAsString())) g.members.add(u.id);
            }
        }
    }

    JsonElement forgetPassword(JsonObject in) throws Reply {
        User u = byIdentity(str(in, "account"));
        if (u == null || u.email == null) throw error(404, -1104, "No such account");
        outbox.add(u.email);
        JsonObject o = new JsonObject();
        o.addProperty("email", u.email);
        return o;
    }

    JsonElement modifyEmail(User me, JsonObject in) throws Reply {
        String email = str(in, "email");
        if (email == null || !email.contains("@")) throw error(400, -1001, "Invalid e-mail");
        User other = byIdentity(email);
        if (other != null && other != me) throw error(409, -1002, "This e-mail is already registered");
        me.email = email;
        return userJson(me);
    }

    void deleteUser(User me) {
        for (Device d : new ArrayList<>(devices.values())) removeDevice(me, d);
        for (Group g : groups.values()) g.members.remove(me.id);
        accessTokens.values().removeIf(v -> v == me.id);
        refreshTokens.values().removeIf(v -> v == me.id);
        users.remove(me.id);
    }

    JsonElement accountIds(JsonObject in) {
        JsonArray list = new JsonArray();
        for (JsonElement id : in.getAsJsonArray("user_id")) {
            User u = users.get(Integer.valueOf(id.getAsString()));
            if (u == null || u.accountId == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("user_id", id.getAsString());
            o.addProperty("gw_id", u.accountId);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("user", list);
        return o;
    }

    JsonElement gdpr(User me) {
        JsonObject list = deviceList(me);
        JsonObject o = new JsonObject();
        o.add("user_info", userJson(me));
        o.add("admin_devices", list.get("admin_devices"));
        o.add("user_devices", list.get("user_devices"));
        o.add("share_devices", list.get("share_devices"));
        return o;
    }

    // Devices

    /**
     * A device the user administers, uses, or reaches through a group they joined.
     */
    Device related(User me, String uuid) throws Reply {
        Device d = devices.get(uuid);
        if (d == null || !(me.id == (d.admin == null ? -1 : d.admin) || d.users.contains(me.id) || shareOf(me, d) != null)) {
            throw error(404, -1106, "No such device for this account");
        }
        return d;
    }

    Device managed(User me, String uuid) throws Reply {
        Device d = related(me, uuid);
        if (d.admin == null || d.admin != me.id) throw error(403, -1107, "Only the device admin may do this");
        return d;
    }

    Group shareOf(User me, Device d) {
        for (Group g : groups.values()) if (g.uuid.equals(d.uuid) && g.members.contains(me.id)) return g;
        return null;
    }

    JsonObject deviceJson(Device d) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", d.uuid);
        o.addProperty("uuid_type", d.uuidType);
        o.addProperty("devies_type", d.product);
        o.addProperty("product_type", d.productType);
        o.addProperty("country", d.country);
        o.addProperty("lati", d.latitude);
        o.addProperty("longi", d.longitude);
        o.addProperty("creat_date", d.createDate);
        o.addProperty("batch_num", d.batchNum);
        o.addProperty("serial_id", d.serialId);
        o.addProperty("bt_mac_address", d.btAddress);
        o.addProperty("iot_endpoint", d.iotEndpoint);
        o.addProperty("usage", d.users.size() + 1);
        o.addProperty("max_usage", 10);
        o.addProperty("admin_user", d.admin == null ? null : users.get(d.admin).account);
        return o;
    }

    JsonObject deviceList(User me) {
        JsonArray admin = new JsonArray(), user = new JsonArray(), share = new JsonArray(), names = new JsonArray();
        for (Device d : devices.values()) {
            Group g = shareOf(me, d);
            if (d.admin != null && d.admin == me.id) admin.add(deviceJson(d));
            else if (d.users.contains(me.id)) user.add(deviceJson(d));
            else if (g != null) {
                JsonObject s = new JsonObject();
                s.addProperty("id", g.id);
                s.addProperty("sharer", g.owner);
                s.addProperty("hash", hashOf(g, me));
                s.addProperty("authority", g.authority);
                s.addProperty("groupmodel", 1);
                s.addProperty("active_date", str(g.info, "active_time"));
                s.addProperty("expiry_date", str(g.info, "expiry_time"));
                s.add("devies_info", deviceJson(d));
                share.add(s);
            } else continue;
            if (d.names.containsKey(me.id)) {
                JsonObject n = new JsonObject();
                n.addProperty("uuid", d.uuid);
                n.addProperty("display_name", d.names.get(me.id));
                names.add(n);
            }
        }
        JsonObject o = new JsonObject();
        o.add("admin_devices", admin);
        o.add("user_devices", user);
        o.add("share_devices", share);
        o.add("custom_info", names);
        return o;
    }

    String hashOf(Group g, User u) {
        String h = g.invited.get(u.email);
        return h != null ? h : g.invited.get(u.account);
    }

    JsonElement addDevice(User me, JsonObject in) throws Reply {
        String uuid = str(in, "uuid");
        if (uuid == null || uuid.length() < 20) throw error(400, -1102, "Invalid device uuid");
        Device d = devices.get(uuid);
        if (d != null && d.admin != null && d.admin != me.id) throw error(409, -1136, "The device already has an admin");
        if (d == null) {
            d = new Device();
            d.uuid = uuid;
            devices.put(uuid, d);
        }
        d.admin = me.id;
        d.product = str(in, "devices_id");
        d.productType = str(in, "product_type");
        // The kind of uid: a camera's (type 5) and a doorbell's (type 6) differ from a gate's.
        d.uuidType = "5".equals(d.productType) ? "2" : "6".equals(d.productType) ? "3" : "1";
        d.country = str(in, "country");
        d.latitude = str(in, "lati");
        d.longitude = str(in, "longi");
        d.createDate = str(in, "creat_date");
        d.batchNum = str(in, "batch_num");
        d.serialId = str(in, "serial_id");
        d.btAddress = str(in, "bt_mac_address");
        JsonObject o = new JsonObject();
        o.addProperty("authority", 0);
        o.addProperty("usage", d.users.size() + 1);
        o.addProperty("max_usage", 10);
        return o;
    }

    JsonElement deviceInfo(Device d) {
        JsonObject o = deviceJson(d);
        o.addProperty("product_image", (String) null);
        return o;
    }

    void removeDevice(User me, Device d) {
        if (d.admin != null && d.admin == me.id) {
            devices.remove(d.uuid);
            groups.values().removeIf(g -> g.uuid.equals(d.uuid));
        } else {
            d.users.remove(me.id);
            for (Group g : groups.values()) if (g.uuid.equals(d.uuid)) g.members.remove(me.id);
        }
        d.names.remove(me.id);
    }

    JsonObject userEntry(User u, int authority) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("account", u.account);
        o.addProperty("email", u.email);
        o.addProperty("authority", authority);
        return o;
    }

    JsonElement deviceUsers(Device d) {
        JsonObject o = new JsonObject();
        if (d.admin != null) o.add("admin", userEntry(users.get(d.admin), 0));
        JsonArray generic = new JsonArray(), share = new JsonArray();
        for (Integer id : d.users) generic.add(userEntry(users.get(id), 2));
        for (Group g : groups.values()) {
            if (!g.uuid.equals(d.uuid)) continue;
            for (Integer id : g.members) {
                JsonObject s = userEntry(users.get(id), g.authority);
                s.addProperty("sharer", users.containsKey(g.owner) ? users.get(g.owner).account : null);
                share.add(s);
            }
        }
        o.add("users", generic);
        o.add("share", share);
        return o;
    }

    /**
     * Action 1: the caller, who proved access to the device, takes it over as admin. Action 2: the
     * admin hands the device to new_owner_account. The former admin keeps it as a user.
     */
    void transferOwner(User me, Device d, JsonObject in) throws Reply {
        int action = in.has("action") ? in.get("action").getAsInt() : 0;
        User to;
        if (action == 1) {
            to = me;
        } else if (action == 2) {
            if (d.admin == null || d.admin != me.id) throw error(403, -1107, "Only the device admin may do this");
            to = byIdentity(str(in, "new_owner_account"));
            if (to == null) throw error(404, -1104, "No such account");
        } else {
            throw error(400, -1001, "Unknown action " + action);
        }
        if (d.admin != null && d.admin != to.id) d.users.add(d.admin);
        d.users.remove(to.id);
        d.admin = to.id;
    }

    JsonElement installer(Device d) throws Reply {
        if (d.installer == null) throw error(404, -1105, "No installer for this device");
        return d.installer;
    }

    JsonElement relays(Device d) throws Reply {
        if (d.relays == null) throw error(404, -1108, "No relay settings stored");
        return d.relays;
    }

    JsonElement setRelays(User me, Device d, JsonObject in) throws Reply {
        if (d.admin == null || (d.admin != me.id && !d.users.contains(me.id))) throw error(403, -1107, "Shared users may not change relays");
        JsonObject merged = d.relays != null ? d.relays : new JsonObject();
        merged.add("relay_mode", in.get("relay_mode"));
        JsonArray doors = new JsonArray();
        Set<Integer> sent = new LinkedHashSet<>();
        if (in.has("door_setting")) {
            for (JsonElement e : in.getAsJsonArray("door_setting")) {
                sent.add(e.getAsJsonObject().get("index").getAsInt());
                doors.add(e);
            }
        }
        // Doors not in this request keep their stored settings.
        if (merged.has("door_setting")) {
            for (JsonElement e : merged.getAsJsonArray("door_setting")) {
                if (!sent.contains(e.getAsJsonObject().get("index").getAsInt())) doors.add(e);
            }
        }
        merged.add("door_setting", doors);
        d.relays = merged;
        return merged;
    }

    // Sharing

    JsonElement shareDetail(User me, Device d, String hash) throws Reply {
        for (Group g : groups.values()) {
            if (g.uuid.equals(d.uuid) && g.invited.containsValue(hash) && (g.members.contains(me.id) || g.owner == me.id)) {
                JsonObject o = new JsonObject();
                o.add("share_number", g.info.get("share_number"));
                o.add("scheduler_number", g.info.get("scheduler_number"));
                return o;
            }
        }
        throw error(404, -1109, "The share was taken back");
    }

    JsonObject groupJson(Group g, boolean withUsers) {
        JsonObject o = g.info.deepCopy();
        o.remove("share_identity");
        o.remove("uuid");
        o.addProperty("authority", g.authority);
        o.addProperty("is_default_group", g.isDefault);
        o.addProperty("is_expired", expired(g));
        o.addProperty("numbers_of_user", g.invited.size());
        if (withUsers) {
            o.addProperty("numbers_of_users", g.invited.size());
            JsonArray list = new JsonArray();
            for (String identity : g.invited.keySet()) {
                User u = byIdentity(identity);
                JsonArray pair = new JsonArray();
                pair.add(u != null ? u.account : identity);
                pair.add(u != null && u.email != null ? u.email : identity);
                list.add(pair);
            }
            o.add("user", list);
        }
        return o;
    }

    boolean expired(Group g) {
        Long left = minutesLeft(g);
        return left != null && left <= 0;
    }

    static Long epochSeconds(String date) {
        try {
            return date == null ? null : DATE.parse(date).getTime() / 1000;
        } catch (Exception e) {
            return null;
        }
    }

    Long minutesLeft(Group g) {
        String expiry = str(g.info, "expiry_time");
        if (expiry == null) return null;
        try {
            return (DATE.parse(expiry).getTime() - new Date().getTime()) / 60000;
        } catch (Exception e) {
            return null;
        }
    }

    JsonElement deviceGroups(User me, Device d) {
        JsonObject o = new JsonObject();
        for (Group g : groups.values()) {
            if (!g.uuid.equals(d.uuid) || !(g.owner == me.id || g.members.contains(me.id))) continue;
            // The group list gives the period in epoch seconds, the group itself as dates.
            JsonObject listed = groupJson(g, false);
            for (String key : new String[]{"active_time", "expiry_time"}) {
                Long epoch = epochSeconds(str(listed, key));
                if (epoch != null) listed.addProperty(key, String.valueOf(epoch));
            }
            o.add(String.valueOf(g.id), listed);
        }
        return o;
    }

    /**
     * The admin gets the device's default group, made on the first ask; anyone else the group they
     * joined.
     */
    JsonElement deviceGroup(User me, Device d) throws Reply {
        Group found = null;
        for (Group g : groups.values()) {
            if (!g.uuid.equals(d.uuid)) continue;
            if (d.admin != null && d.admin == me.id ? g.owner == me.id && g.isDefault : g.members.contains(me.id)) found = g;
        }
        if (found == null && d.admin != null && d.admin == me.id) {
            found = new Group();
            found.id = nextId++;
            found.owner = me.id;
            found.uuid = d.uuid;
            found.isDefault = true;
            found.authority = 2;
            found.info = new JsonObject();
            groups.put(found.id, found);
        }
        if (found == null) throw error(404, -1110, "The device has no shared group");
        JsonObject o = new JsonObject();
        o.addProperty("group_id", found.id);
        return o;
    }

    Group group(User me, String id, boolean manage) throws Reply {
        Group g = groups.get(Integer.valueOf(id));
        if (g == null || !(g.owner == me.id || (!manage && g.members.contains(me.id)))) throw error(404, -1111, "No such group for this account");
        return g;
    }

    JsonElement createGroup(User me, Device d, JsonObject in, boolean isDefault) throws Reply {
        if (!isDefault && (str(in, "group_name") == null || str(in, "group_name").trim().isEmpty())) throw error(400, -1001, "A group needs a name");
        Group g = new Group();
        g.id = nextId++;
        g.owner = me.id;
        g.uuid = d.uuid;
        g.isDefault = isDefault;
        g.authority = in.has("authority") ? in.get("authority").getAsInt() : 2;
        g.info = in.deepCopy();
        groups.put(g.id, g);
        JsonObject o = isDefault ? new JsonObject() : invite(g, in);
        o.addProperty("group_id", g.id);
        return o;
    }

    JsonElement modifyGroup(User me, JsonObject in, Group g) {
        for (Map.Entry<String, JsonElement> e : in.entrySet()) g.info.add(e.getKey(), e.getValue());
        if (in.has("authority")) g.authority = in.get("authority").getAsInt();
        return groupInfo(me, g);
    }

    JsonElement groupInfo(User me, Group g) {
        return groupJson(g, true);
    }

    /**
     * Invites each identity with its own hash; the answer holds a link that carries the hashes.
     * Blank identities, and ones that are neither an account nor an e-mail address, are refused in
     * error_identity.
     */
    JsonObject invite(Group g, JsonObject in) {
        List<String> hashes = new ArrayList<>();
        JsonObject errors = new JsonObject();
        if (in.has("share_identity") && in.get("share_identity").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("share_identity")) {
                String identity = e.getAsString().trim();
                if (identity.isEmpty() || byIdentity(identity) == null && !identity.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    errors.addProperty(e.getAsString(), "Invalid identity");
                    continue;
                }
                String hash = g.invited.get(identity);
                if (hash == null) g.invited.put(identity, hash = UUID.randomUUID().toString().replace("-", ""));
                hashes.add("'" + hash + "'");
            }
        }
        JsonObject o = new JsonObject();
        if (!hashes.isEmpty()) {
            o.addProperty("dynamic_link", "http://127.0.0.1:" + server.getAddress().getPort() + "/invite?token%3D%5B" + String.join(",", hashes) + "%5D");
        }
        if (errors.size() > 0) o.add("error_identity", errors);
        return o;
    }

    void removeGroupUser(Group g, JsonObject in) throws Reply {
        String account = str(in, "account"), email = str(in, "email");
        String found = null;
        for (String identity : g.invited.keySet()) {
            User u = byIdentity(identity);
            if (identity.equals(account) || identity.equalsIgnoreCase(email)
                    || u != null && (u.account.equals(account) || (u.email != null && u.email.equalsIgnoreCase(email)))) {
                found = identity;
            }
        }
        if (found == null) throw error(404, -1112, "No such user in the group");
        User u = byIdentity(found);
        g.invited.remove(found);
        if (u != null) g.members.remove(u.id);
    }

    JsonElement controllable(User me) {
        JsonObject o = new JsonObject();
        for (Device d : devices.values()) {
            Group g = shareOf(me, d);
            if (g == null || (d.admin != null && d.admin == me.id) || d.users.contains(me.id)) continue;
            Long left = minutesLeft(g);
            JsonArray a = new JsonArray();
            a.add(left == null ? 100 * 365 * 24 * 60L : Math.max(0, left));
            o.add(d.uuid, a);
        }
        return o;
    }

    // Firmware

    JsonElement ota(Map<String, List<String>> q) throws Reply {
        String type = q.containsKey("type") ? q.get("type").get(0) : "0";
        List<String> models = q.containsKey("model") ? q.get("model") : new ArrayList<>();
        for (String model : models.isEmpty() ? java.util.Collections.singletonList("") : models) {
            JsonObject fw = firmware.get(type + "/" + model);
            if (fw != null) {
                JsonObject o = new JsonObject();
                o.add("productmodel", fw);
                return o;
            }
        }
        throw error(404, -1113, "No firmware offered");
    }
}
