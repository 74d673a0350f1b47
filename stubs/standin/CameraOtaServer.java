package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the camera vendor's firmware server (the Apexis OTA endpoint of
 * tw.selvitro.model.backend.ApexisOta): a JDK HttpServer on 127.0.0.1 at the port of the
 * camera_ota_url setting. It keeps the latest firmware of each camera model; GET
 * /upgrade/check?version=HC1-FV05 answers {"fwurl": the download address of that model's latest
 * firmware} (404 for a model it has none for), and GET /firmware/NAME.bin serves the file, whose
 * text names its version.
 */
public class CameraOtaServer {

    public final Map<String, String> latest = Collections.synchronizedMap(new HashMap<>());
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public HttpServer server;

    public CameraOtaServer offer(String model, int build) {
        latest.put(model, String.format("%s-FV0%d", model, build));
        return this;
    }

    public CameraOtaServer start(int port) throws IOException {
        // Binds to the loopback address, so only programs on the same machine can reach it, unlike
        // the vendor's firmware server, which phones reach over the internet.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        if (path.endsWith("/upgrade/check")) {
            String version = "";
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("version=")) {
                    version = URLDecoder.decode(pair.substring(8), "UTF-8");
                }
            }
            String model = version.contains("-") ? version.substring(0, version.indexOf('-')) : version;
            String name = latest.get(model);
            if (name == null) {
                answer(exchange, 404, "{\"message\":\"unknown model\"}");
                return;
            }
            String host = exchange.getLocalAddress().getAddress().getHostAddress() + ":" + exchange.getLocalAddress().getPort();
            answer(exchange, 200, "{\"fwurl\":\"http://" + host + "/firmware/" + name + ".bin\"}");
        } else if (path.startsWith("/firmware/") && path.endsWith(".bin")) {
            String name = path.substring("/firmware/".length(), path.length() - 4);
            if (!latest.containsValue(name)) {
                answer(exchange, 404, "");
                return;
            }
            // The download body is just the firmware name as text, where a real server sends a
            // firmware image.
            answer(exchange, 200, name);
        } else {
            answer(exchange, 404, "");
        }
    }

    static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
