package com.amazonaws.mobileconnectors.iot;

/**
 * Stand-in for AWSIotMqttQos of the AWS IoT SDK for Android (aws-android-sdk-iot, not served):
 * the MQTT quality of service of a publish or subscription.
 */
public enum AWSIotMqttQos {
    QOS0(0),
    QOS1(1);

    public final int value;

    AWSIotMqttQos(int value) {
        this.value = value;
    }

    public int asInt() {
        return value;
    }
}
