package com.amazonaws.mobileconnectors.iot;

/**
 * Stand-in for AWSIotMqttClientStatusCallback of the AWS IoT SDK for Android
 * (aws-android-sdk-iot, not served): hears the connection status of an AWSIotMqttManager.
 */
public interface AWSIotMqttClientStatusCallback {

    enum AWSIotMqttClientStatus {
        Connecting,
        Connected,
        ConnectionLost,
        Reconnecting
    }

    void onStatusChanged(AWSIotMqttClientStatus status, Throwable throwable);
}
