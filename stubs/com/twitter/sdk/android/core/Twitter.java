package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's entry point (com.twitter.sdk.android:twitter-core, not served): it
 * keeps the configuration the app initialises it with.
 */
public class Twitter {

    public static Twitter instance;

    public final TwitterConfig config;

    Twitter(TwitterConfig config) {
        this.config = config;
    }

    public static synchronized void initialize(TwitterConfig config) {
        instance = new Twitter(config);
    }

    public static Twitter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return instance;
    }

    public TwitterAuthConfig getAuthConfig() {
        return config.twitterAuthConfig;
    }
}
