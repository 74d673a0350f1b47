package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served): the
 * values the app's remote configuration holds, kept in memory. They start from the app's local
 * defaults file, res/xml/remote_config_defaults.xml (Firebase's defaults format: entries of key
 * and value); a key without a value reads as empty, as with the real service before any fetch.
 */
public class FirebaseRemoteConfig {

    public static FirebaseRemoteConfig instance;

    public final Map<String, String> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
            instance.loadDefaults(android.app.ActivityThread.currentApplication());
        }
        return instance;
    }

    public synchronized void loadDefaults(android.content.Context context) {
        int id = context == null ? 0 : context.getResources().getIdentifier("remote_config_defaults", "xml", context.getPackageName());
        if (id == 0) {
            return;
        }
        try (android.content.res.XmlResourceParser parser = context.getResources().getXml(id)) {
            String tag = null, key = null;
            for (int event = parser.getEventType(); event != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == org.xmlpull.v1.XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == org.xmlpull.v1.XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == org.xmlpull.v1.XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == org.xmlpull.v1.XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    values.put(key, parser.getText().trim());
                }
            }
        } catch (org.xmlpull.v1.XmlPullParserException | java.io.IOException e) {
            throw new IllegalStateException("unreadable remote config defaults", e);
        }
    }

    public synchronized void setDefaults(Map<String, String> defaults) {
        values.putAll(defaults);
    }

    public synchronized String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
