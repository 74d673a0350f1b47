package com.amazonaws.mobileconnectors.iot;

/**
 * Stand-in for AWSIotMqttSubscriptionStatusCallback of the AWS IoT SDK for Android
 * (aws-android-sdk-iot, not served): hears whether a subscription was taken.
 */
public interface AWSIotMqttSubscriptionStatusCallback {

    void onSuccess();

    void onFailure(Throwable exception);
}
