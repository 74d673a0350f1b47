/*
 * Keeps both strings as given, null ones too.
 */
package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's app credentials (com.twitter.sdk.android:twitter-core, not served).
 */
public class TwitterAuthConfig {

    public final String consumerKey;
    public final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }
}
