package com.amazonaws.mobileconnectors.iot;

/**
 * Stand-in for AWSIotMqttNewMessageCallback of the AWS IoT SDK for Android
 * (aws-android-sdk-iot, not served): receives the messages of a subscribed topic.
 */
public interface AWSIotMqttNewMessageCallback {

    void onMessageArrived(String topic, byte[] data);
}
