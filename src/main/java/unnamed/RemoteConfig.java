/*
 * Every value is a JSON string stored under a key in FirebaseRemoteConfig. read parses it with
 * Gson, either into one of the setting classes here or into a generic map. write serialises an
 * object and stores it as that key's in-app default. Each getter and setter pair uses the same
 * literal key.
 */
package unnamed;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

/**
 * The app's remote configuration, read as JSON per key; a value set here overrides the remote one
 * on this phone (the demo page edits them).
 */
public class RemoteConfig {

    /**
     * Gson fills these fields by their SerializedName. timeout is an Integer, so if it is absent
     * it stays null; an absent boolean enabled reads as false.
     */
    public static class AvapiSetting {
        @SerializedName("enabled")
        public boolean enabled;
        @SerializedName("timeout")
        public Integer timeout;
    }

    public static class DoorbellSetting {
        @SerializedName("enabled")
        public boolean enabled;
    }

    public static class NotifySetting {
        @SerializedName("enabled")
        public boolean enabled;
    }

    public static class IftttSetting {
        @SerializedName("enabled")
        public boolean enabled;
        @SerializedName("url")
        public String url;
    }

    /**
     * Where the manual of a product is found (key manual_info).
     */
    public static class ManualInfo {
        @SerializedName("url")
        public String url;
        @SerializedName("version")
        public String version;
    }

    /**
     * Returns null for an empty value and for JSON that Gson cannot turn into the given type. type
     * can be a plain class or a TypeToken type, so generic maps work too.
     */
    public static <T> T read(String key, Type type) {
        String json = FirebaseRemoteConfig.getInstance().getString(key);
        if (json.isEmpty()) {
            return null;
        }
        try {
            // A new Gson is made on every call. Catching any Exception turns a malformed value
            // into a logged null instead of a crash.
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            DebugLog.logError("Unreadable remote config " + key + ": " + e.getMessage());
            return null;
        }
    }

    public static void write(String key, Object value) {
        // The value is stored as JSON under its key with setDefaults, using a map that holds only
        // this one entry.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap(key, new Gson().toJson(value)));
    }

    public static AvapiSetting getAvapiSetting() {
        return read("avapi_setting", AvapiSetting.class);
    }

    public static void setAvapiSetting(AvapiSetting setting) {
        write("avapi_setting", setting);
    }

    public static DoorbellSetting getDoorbellSetting() {
        return read("doorbell_setting", DoorbellSetting.class);
    }

    public static void setDoorbellSetting(DoorbellSetting setting) {
        write("doorbell_setting", setting);
    }

    public static NotifySetting getNotifySetting() {
        return read("notify_setting", NotifySetting.class);
    }

    public static void setNotifySetting(NotifySetting setting) {
        write("notify_setting", setting);
    }

    /**
     * The key here is plural, "ifttt_settings", and setIftttSetting writes to the same key.
     */
    public static IftttSetting getIftttSettings() {
        return read("ifttt_settings", IftttSetting.class);
    }

    public static void setIftttSetting(IftttSetting setting) {
        write("ifttt_settings", setting);
    }

    public static Map<String, Object> getIftttAllowFreeTrialCountry() {
        // The anonymous TypeToken keeps the Map<String, Object> type at runtime. With a plain
        // Object value type, Gson reads JSON numbers as Double, so a stored 1 comes back as 1.0.
        return read("ifttt_allow_free_trial_country", new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    /**
     * The raw Map is serialised as it is, and its entries become the JSON object's fields.
     */
    public static void setIftttAllowFreeTrialCountry(Map countries) {
        write("ifttt_allow_free_trial_country", countries);
    }

    public static ManualInfo getManualInfo() {
        return read("manual_info", ManualInfo.class);
    }

    public static void setManualInfo(ManualInfo info) {
        write("manual_info", info);
    }

    public static Map<String, Object> getSoundAssistantInfo() {
        // This key carries the "_android" suffix, and setSoundAssistantInfo writes to the same
        // key.
        return read("sound_assistant_info_android", new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    public static void setSoundAssistantInfo(Map info) {
        write("sound_assistant_info_android", info);
    }
}
