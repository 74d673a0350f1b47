/*
 * Reads the dcs_config key from Firebase Remote Config as JSON and maps it onto Config with Gson,
 * parsing it again on each call with no caching.
 */
package unnamed;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The device-config service's settings, as the remote configuration holds them (key dcs_config):
 * which help the Biitween setup offers.
 */
public class dcs_config_api {

    /**
     * SerializedName maps the snake_case JSON names onto these fields, and a field absent from the
     * JSON stays false or null.
     */
    public static class Config {
        @SerializedName("manual_pdf_enabled")
        public boolean manualPdfEnabled;

        @SerializedName("video_link_enabled")
        public boolean videoLinkEnabled;

        @SerializedName("manual_link")
        public String manualLink;

        @SerializedName("video_link")
        public String videoLink;

        public boolean isManualPdfEnabled() {
            return manualPdfEnabled;
        }

        public boolean isVideoLinkEnabled() {
            return videoLinkEnabled;
        }

        public String getManualLink() {
            return manualLink;
        }

        public String getVideoLink() {
            return videoLink;
        }
    }

    /**
     * Null while the remote configuration holds none.
     */
    public static Config getConfig() {
        String json = FirebaseRemoteConfig.getInstance().getString("dcs_config");
        // Remote Config gives an empty string for a key it holds no value for, and that counts as
        // no configuration.
        if (json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, Config.class);
        } catch (Exception e) {
            DebugLog.logError("Unreadable dcs_config: " + e.getMessage());
            return null;
        }
    }
}
