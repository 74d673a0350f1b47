package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for a WBT01: a gate controller board behind the WBT01 Wi-Fi module, which links it to
 * AWS IoT as one thing. It connects with paho to the MQTT broker that stands for the AWS IoT
 * endpoint (on this machine), keeps the thing's shadow (the part of AWS IoT's shadow service) and
 * answers:
 * - $aws/things/[thing]/shadow/get: the whole shadow on .../shadow/get/accepted;
 * - [thing]/wbt01Rx "c=[command]": the board's answer on [thing]/wbt01Tx, then the new state as a
 *   shadow update on .../shadow/update/accepted, again while the gate moves and once it stops;
 * - "pin=[pin]": ACK PIN and the new PIN (NAK PIN unless six characters); "scan": ACK SCAN with
 *   the networks it sees; "wifi:I=..;M=..;S=..;E=..;K=..": ACK WIFI, taking that network.
 * The reported state holds the board's status bytes (DEV STATUS, as its RS answer), its info (DEV
 * INFO), versions, SSID, IP, MAC, Connected, and the PIN in the module's encoding (WBT PIN). The
 * board is a GateController's (its IOTC side is not started).
 */
public class Wbt01Module {

    public static final long TICK = 400;

    public final String thing;

    public final GateController board;

    public String pin;

    public String wbtVersion = "1.2";

    public String ip = "127.0.0.1";

    public String[] networks = {"HomeNet", "Garden AP"};

    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public MqttClient client;

    public long version = 0;

    public final ExecutorService worker = Executors.newSingleThreadExecutor();

    public final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();

    public boolean moving = false;

    public Wbt01Module(String thing, String pin, String product, long travelMillis) {
        this.thing = thing;
        this.pin = pin;
        this.board = new GateController(thing, pin, product, travelMillis);
    }

    public String shadow() {
        return "$aws/things/" + thing + "/shadow";
    }

    /**
     * Connects to the broker at host:port and takes the thing's topics.
     */
    public Wbt01Module start(String broker) throws MqttException {
        client = new MqttClient("tcp://" + broker, "wbt01-" + thing, new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                String text = new String(message.getPayload(), StandardCharsets.UTF_8);
                worker.execute(() -> handle(topic, text));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        client.connect(options);
        client.subscribe(new String[]{shadow() + "/get", thing + "/wbt01Rx"}, new int[]{1, 0});
        ticker.scheduleAtFixedRate(() -> worker.execute(this::tick), TICK, TICK, TimeUnit.MILLISECONDS);
        return this;
    }

    public void stop() {
        ticker.shutdownNow();
        worker.shutdownNow();
        try {
            if (client != null) {
                client.disconnectForcibly(0, 1000);
                client.close();
            }
        } catch (MqttException e) {
            System.err.println("Wbt01Module: " + e);
        }
    }

    public void handle(String topic, String text) {
        if (topic.equals(shadow() + "/get")) {
            publish(shadow() + "/get/accepted", document(), 1);
            return;
        }
        received.add(text);
        if (text.startsWith("c=")) {
            String answer = board.board(text.substring(2).trim());
            publish(thing + "/wbt01Tx", answer, 0);
            publish(shadow() + "/update/accepted", document(), 1);
            moving = board.target >= 0;
        } else if (text.startsWith("pin=")) {
            String newPin = text.substring(4);
            if (newPin.length() != 6) {
                publish(thing + "/wbt01Tx", "NAK PIN", 0);
                return;
            }
            pin = newPin;
            publish(thing + "/wbt01Tx", "ACK PIN", 0);
            publish(shadow() + "/update/accepted", document(), 1);
        } else if (text.equals("scan")) {
            StringBuilder list = new StringBuilder();
            for (int i = 0; i < networks.length; i++) {
                list.append(i == 0 ? "" : "|").append("I=").append(i).append(";M=0;S=")
                        .append(networks[i].replace(" ", "%20")).append(";E=4;L=").append(80 - i * 20);
            }
            publish(thing + "/wbt01Tx", "ACK SCAN:N=1;P=1;" + list, 0);
        } else if (text.startsWith("wifi:")) {
            for (String field : text.substring(5).split(";")) {
                if (field.startsWith("S=")) {
                    board.wifiSsid = field.substring(2);
                } else if (field.startsWith("K=")) {
                    board.wifiPassword = field.substring(2);
                }
            }
            publish(thing + "/wbt01Tx", "ACK WIFI", 0);
        }
    }

    /**
     * While the gate moves, and once when it stops, the shadow reports the new state.
     */
    public void tick() {
        if (!moving) {
            return;
        }
        moving = board.currentPosition() >= 0 && board.target >= 0;
        publish(shadow() + "/update/accepted", document(), 1);
    }

    public String document() {
        try {
            long now = System.currentTimeMillis() / 1000;
            JSONObject reported = new JSONObject();
            reported.put("DEV STATUS", board.statusBytes());
            reported.put("DEV INFO", board.devInfo());
            reported.put("DEV PARAM", "");
            reported.put("UART VER", 1);
            reported.put("WBT VER", wbtVersion);
            reported.put("WIFI SSID", board.wifiSsid);
            reported.put("WBT PIN", encodePin(pin));
            reported.put("Connected", true);
            reported.put("IP", ip);
            reported.put("WiFi MAC", board.mac);
            JSONObject doc = new JSONObject();
            doc.put("state", new JSONObject().put("reported", reported));
            doc.put("metadata", new JSONObject().put("reported",
                    new JSONObject().put("DEV STATUS", new JSONObject().put("timestamp", now))));
            doc.put("version", ++version);
            doc.put("timestamp", now);
            return doc.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The module's encoding of its PIN: each character as a hex byte, decremented at even and
     * incremented at odd positions, then inverted.
     */
    public static String encodePin(String pin) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < pin.length(); i++) {
            int c = pin.charAt(i) + (i % 2 == 0 ? -1 : 1);
            out.append(i == 0 ? "" : ",").append(String.format("%02X", ~c & 0xFF));
        }
        return out.toString();
    }

    public void publish(String topic, String text, int qos) {
        try {
            client.publish(topic, text.getBytes(StandardCharsets.UTF_8), qos, false);
        } catch (MqttException e) {
            System.err.println("Wbt01Module: publish to " + topic + " failed: " + e);
        }
    }
}
