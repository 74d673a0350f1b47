/*
 * Wraps one paho async client at a time: the client's callbacks feed the status callback, the
 * topic map routes each incoming message to every matching filter and is replayed after an
 * automatic reconnect, and a client that has been replaced or stopped is left out of any later
 * retry.
 */
package com.amazonaws.mobileconnectors.iot;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Stand-in for AWSIotMqttManager of the AWS IoT SDK for Android (aws-android-sdk-iot, not
 * served), with the members the app calls, over paho MQTT. The endpoint is host[:port] (8883 when
 * no port is given), reached with plain MQTT over TCP, so a broker on this machine takes it; the
 * key store is not used. Like the SDK it reports Connecting, Connected, ConnectionLost and
 * Reconnecting, tries again until it is connected or told to disconnect, and takes its
 * subscriptions again after a reconnect.
 */
public class AWSIotMqttManager {

    /**
     * The stub waits a fixed two seconds between tries, with no limit on their number, unlike the
     * SDK, which backs off between tries and gives up after a set number of attempts.
     */
    public static final long RECONNECT_DELAY = 2000;

    public static final Timer RETRY = new Timer("AWSIotMqttRetry", true);

    public final String clientId;

    public final String endpoint;

    public MqttAsyncClient client;

    public AWSIotMqttClientStatusCallback statusCallback;

    public volatile boolean stopped = false;

    public final Map<String, Subscription> subscriptions = new ConcurrentHashMap<>();

    public static class Subscription {
        public final AWSIotMqttQos qos;
        public final AWSIotMqttNewMessageCallback callback;

        public Subscription(AWSIotMqttQos qos, AWSIotMqttNewMessageCallback callback) {
            this.qos = qos;
            this.callback = callback;
        }
    }

    public AWSIotMqttManager(String mqttClientId, String endpoint) {
        this.clientId = mqttClientId;
        this.endpoint = endpoint;
    }

    public String serverUri() {
        return "tcp://" + (endpoint.contains(":") ? endpoint : endpoint + ":8883");
    }

    public void connect(KeyStore keyStore, AWSIotMqttClientStatusCallback statusCallback) {
        this.statusCallback = statusCallback;
        stopped = false;
        closeClient();
        try {
            client = new MqttAsyncClient(serverUri(), clientId, new MemoryPersistence());
        } catch (MqttException e) {
            report(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.ConnectionLost, e);
            return;
        }
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                if (reconnect) {
                    for (Map.Entry<String, Subscription> entry : subscriptions.entrySet()) {
                        subscribe(entry.getKey(), entry.getValue().qos, null);
                    }
                }
                report(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected, null);
            }

            @Override
            public void connectionLost(Throwable cause) {
                report(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.ConnectionLost, cause);
                if (!stopped) {
                    report(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Reconnecting, null);
                }
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                for (Map.Entry<String, Subscription> entry : subscriptions.entrySet()) {
                    if (MqttTopic.isMatched(entry.getKey(), topic)) {
                        entry.getValue().callback.onMessageArrived(topic, message.getPayload());
                    }
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        report(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting, null);
        attempt(client);
    }

    public void attempt(MqttAsyncClient target) {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setAutomaticReconnect(true);
        options.setKeepAliveInterval(30);
        try {
            target.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    retry(target, exception);
                }
            });
        } catch (MqttException e) {
            retry(target, e);
        }
    }

    public void retry(MqttAsyncClient target, Throwable cause) {
        if (stopped || target != client) {
            return;
        }
        report(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Reconnecting, cause);
        RETRY.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!stopped && target == client) {
                    attempt(target);
                }
            }
        }, RECONNECT_DELAY);
    }

    public void report(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus status, Throwable cause) {
        if (statusCallback != null) {
            statusCallback.onStatusChanged(status, cause);
        }
    }

    /**
     * A failed publish, including one made after disconnect has cleared the client, is only
     * printed and the message is dropped, unlike the SDK, which can queue a message published
     * while it is reconnecting.
     */
    public void publishString(String str, String topic, AWSIotMqttQos qos) {
        try {
            client.publish(topic, str.getBytes(StandardCharsets.UTF_8), qos.asInt(), false);
        } catch (MqttException | RuntimeException e) {
            System.err.println("AWSIotMqttManager: publish to " + topic + " failed: " + e);
        }
    }

    public void subscribeToTopic(String topic, AWSIotMqttQos qos, AWSIotMqttSubscriptionStatusCallback subscriptionCallback,
                                 AWSIotMqttNewMessageCallback callback) {
        subscriptions.put(topic, new Subscription(qos, callback));
        subscribe(topic, qos, subscriptionCallback);
    }

    public void subscribe(String topic, AWSIotMqttQos qos, AWSIotMqttSubscriptionStatusCallback subscriptionCallback) {
        try {
            client.subscribe(topic, qos.asInt(), null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    if (subscriptionCallback != null) {
                        subscriptionCallback.onSuccess();
                    }
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    if (subscriptionCallback != null) {
                        subscriptionCallback.onFailure(exception);
                    }
                }
            });
        } catch (MqttException | RuntimeException e) {
            if (subscriptionCallback != null) {
                subscriptionCallback.onFailure(e);
            }
        }
    }

    public void unsubscribeTopic(String topic) {
        subscriptions.remove(topic);
        try {
            client.unsubscribe(topic);
        } catch (MqttException | RuntimeException e) {
            System.err.println("AWSIotMqttManager: unsubscribe from " + topic + " failed: " + e);
        }
    }

    /**
     * Drops the connection and makes it again.
     */
    public void restartConnection() {
        MqttAsyncClient target = client;
        if (target == null) {
            return;
        }
        try {
            target.disconnectForcibly(0, 1000);
        } catch (MqttException e) {
            System.err.println("AWSIotMqttManager: disconnect failed: " + e);
        }
        report(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Reconnecting, null);
        attempt(target);
    }

    public boolean disconnect() {
        stopped = true;
        closeClient();
        return true;
    }

    public void closeClient() {
        MqttAsyncClient old = client;
        client = null;
        if (old == null) {
            return;
        }
        try {
            if (old.isConnected()) {
                old.disconnectForcibly(0, 1000);
            }
            old.close(true);
        } catch (MqttException e) {
            System.err.println("AWSIotMqttManager: close failed: " + e);
        }
    }
}
