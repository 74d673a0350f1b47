package unnamed;

import android.content.Context;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's AWS IoT MQTT clients, one per endpoint (the AWS IoT host a WBT01 device is reached
 * at, from its cloud record). A link asks for the client of its endpoint; while there is none,
 * init makes it, tells every listener and connects it. Endpoints are reached where the settings
 * say (see Settings); the client reports its connection status to the links that added a status
 * callback.
 */
public class IotEndpoint {

    public interface Listener {
        /**
         * A client was made; isMasterClient is set for the first endpoint init was given.
         */
        void onEndpointReady(IotEndpoint client, boolean isMasterClient);

        void onError(Exception ex);
    }

    /**
     * Where the endpoints are reached: host:port of the MQTT broker that stands for all of them
     * (the iot_broker setting, res/values/iot.xml), or empty for each endpoint itself.
     */
    public static class Settings {

        public final String broker;

        public Settings(String broker) {
            this.broker = broker;
        }

        public String resolve(String endpoint) {
            return broker == null || broker.isEmpty() ? endpoint : broker;
        }
    }

    public static final Map<String, IotEndpoint> clients = new HashMap<>();

    public static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static Settings settings = new Settings("");

    public final String endpoint;

    public final AWSIotMqttManager mqttManager;

    public final List<AWSIotMqttClientStatusCallback> statusCallbacks = new CopyOnWriteArrayList<>();

    public volatile AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus state = AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.ConnectionLost;

    public KeyStore keyStore;

    public boolean released = false;

    public IotEndpoint(String endpoint, AWSIotMqttManager mqttManager) {
        this.endpoint = endpoint;
        this.mqttManager = mqttManager;
    }

    /**
     * The client of the endpoint, or null when none was made yet.
     */
    public static IotEndpoint get(String endpoint) {
        synchronized (clients) {
            return endpoint == null ? null : clients.get(endpoint);
        }
    }

    public static void applySettings(Settings newSettings) {
        if (newSettings != null) {
            settings = newSettings;
        }
    }

    public static void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Makes and connects a client for each endpoint that has no valid one, or for every endpoint
     * with reconnect set. The certificate comes from the key store in keyStoreFolder.
     */
    public static void init(Context context, String[] endpoints, boolean reconnect, String keyStoreFolder) {
        for (int i = 0; i < endpoints.length; i++) {
            String endpoint = endpoints[i];
            if (endpoint == null || endpoint.isEmpty()) {
                continue;
            }
            IotEndpoint client;
            synchronized (clients) {
                IotEndpoint existing = clients.get(endpoint);
                if (existing != null && existing.isValid() && !reconnect) {
                    continue;
                }
                if (existing != null) {
                    existing.release();
                }
                client = new IotEndpoint(endpoint, new AWSIotMqttManager("welvavo-" + UUID.randomUUID(), settings.resolve(endpoint)));
                clients.put(endpoint, client);
            }
            for (Listener listener : listeners) {
                listener.onEndpointReady(client, i == 0);
            }
            try {
                client.keyStore = loadKeyStore(keyStoreFolder);
                client.connect();
            } catch (GeneralSecurityException | IOException e) {
                DebugLog.logError(endpoint + ", " + e);
                for (Listener listener : listeners) {
                    listener.onError(e);
                }
            }
        }
    }

    /**
     * The key store with the phone's AWS IoT certificate (iot_keystore in the folder); an empty
     * one while none was provisioned, which a broker that wants a certificate refuses.
     */
    public static KeyStore loadKeyStore(String folder) throws GeneralSecurityException, IOException {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        File file = new File(folder, "iot_keystore");
        if (!file.exists()) {
            store.load(null, null);
            return store;
        }
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, null);
        }
        return store;
    }

    public boolean isValid() {
        return !released && mqttManager != null;
    }

    public AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus getState() {
        return state;
    }

    public AWSIotMqttManager getMqttManager() {
        return mqttManager;
    }

    public void connect() {
        mqttManager.connect(keyStore, this::onStatusChanged);
    }

    public final void onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus status, Throwable throwable) {
        state = status;
        for (AWSIotMqttClientStatusCallback callback : statusCallbacks) {
            callback.onStatusChanged(status, throwable);
        }
    }

    public void addStatusCallback(AWSIotMqttClientStatusCallback callback) {
        if (!statusCallbacks.contains(callback)) {
            statusCallbacks.add(callback);
        }
    }

    public void removeStatusCallback(AWSIotMqttClientStatusCallback callback) {
        statusCallbacks.remove(callback);
    }

    /**
     * A client replaced by a new one for its endpoint disconnects and is no longer valid.
     */
    public void release() {
        released = true;
        mqttManager.disconnect();
    }
}
