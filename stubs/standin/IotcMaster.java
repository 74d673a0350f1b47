package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for TUTK's P2P master servers: the directory that tells where a device uid can be
 * reached. Devices register ("REGISTER uid host port [name]"), the IOTC stand-in asks ("LOOKUP uid",
 * answered "host port" or "OFFLINE"). It listens on loopback only.
 */
public class IotcMaster {

    public final Map<String, String> devices = new HashMap<>();
    public ServerSocket server;
    public Thread thread;

    public IotcMaster(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public IotcMaster start() {
        thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    Writer writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                    String line = reader.readLine();
                    writer.write(answer(line == null ? "" : line.trim()) + "\n");
                    writer.flush();
                } catch (IOException e) {
                    // closed, or the caller went away
                }
            }
        }, "IotcMaster");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public synchronized String answer(String line) {
        String[] parts = line.split(" ");
        if ((parts.length == 4 || parts.length == 5) && parts[0].equals("REGISTER")) {
            // a fifth part is the name the device gives in the LAN search
            devices.put(parts[1], parts[2] + " " + parts[3] + (parts.length == 5 ? " " + parts[4] : ""));
            return "OK";
        }
        if (parts.length == 2 && parts[0].equals("UNREGISTER")) {
            devices.remove(parts[1]);
            return "OK";
        }
        // The devices of the phone's LAN (all of them here: everything is on loopback), for the
        // IOTC LAN search: "uid host port" entries separated by ';'.
        if (parts.length == 1 && parts[0].equals("LIST")) {
            StringBuilder list = new StringBuilder();
            for (Map.Entry<String, String> device : devices.entrySet()) {
                list.append(list.length() == 0 ? "" : ";").append(device.getKey()).append(' ').append(device.getValue());
            }
            return list.toString();
        }
        if (parts.length == 2 && parts[0].equals("LOOKUP")) {
            String where = devices.get(parts[1]);
            return where == null ? "OFFLINE" : where;
        }
        return "ERROR";
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /**
     * Sends one line to a master at host:port and returns its answer.
     */
    public static String ask(String host, int port, String line) throws IOException {
        try (Socket socket = new Socket(host, port)) {
            Writer writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            writer.write(line + "\n");
            writer.flush();
            return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
        }
    }
}
