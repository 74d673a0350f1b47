/*
 * Decodes an over-the-air firmware response whose productmodel object holds the version string,
 * download url and file metadata, and turns the version string into a comparable number. Both
 * instance conversion methods read version and url through model and pass them to the static
 * parser. The parser tries three patterns in order and returns 0.0 when none match or either input
 * is null.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DebugLog;

public class ResponseOtaTutk {

    @Expose
    @SerializedName("productmodel")
    public ProductModel model;

    public double exportWifiVersionCode () {
        return exportProductVersionCode(getVersion(), getFwUrl());
    }

    public String exportAphcamVersoinStr ()
    {
        return getVersion();
    }


    public double exportProductVersionCode() {
        return exportProductVersionCode(getVersion(), getFwUrl());
    }

    /**
     * Pattern order decides the result: a dotted number beats a capital letter, which beats a bare
     * integer. For example "V1.05" gives 1.05, "B" gives 2, "r7" gives 7.0, and "beta" gives 0.0
     * after logging. Parsing as a double makes "1.10" equal to 1.1.
     */
    public static double exportProductVersionCode(String version, String url) {
        if (version == null || url == null) return 0.0;

        // Format: [0-9]+.[0-9]+
        Pattern pattern = Pattern.compile("[0-9]+\\.[0-9]+");
        Matcher matcher = pattern.matcher(version);
        if (matcher.find()) {
            return Double.parseDouble(matcher.group());
        }

        // Format: [A-Z]
        pattern = Pattern.compile("[A-Z]");
        matcher = pattern.matcher(version);
        if (matcher.find()) {
            // Letters map to their alphabet position, A to 1 through Z to 26, and only the first
            // capital found is used.
            return matcher.group().charAt(0) - 'A' + 1;
        }

        // Format: [0-9]+
        pattern = Pattern.compile("[0-9]+");
        matcher = pattern.matcher(version);
        if (matcher.find()) {
            return Double.parseDouble(matcher.group());
        }

        DebugLog.logError("Unknown Format, Url = " + url + ", version = " + version);

        return 0.0;
    }


    /**
     * These getters throw NullPointerException when the response had no productmodel key, since
     * model is then null.
     */
    public String getFwUrl() {
        return model.url;
    }

    public String getVersion() {
        return model.version;
    }

    public class ProductModel {
        @Expose
        @SerializedName("android_version")
        public String android_version;

        @Expose
        @SerializedName("ios_version")
        public String ios_version;

        @Expose
        @SerializedName("version")
        public String version;

        @Expose
        @SerializedName("url")
        public String url;

        @Expose
        @SerializedName("description")
        public String description;

        @Expose
        @SerializedName("summary")
        public String summary;

        @Expose
        @SerializedName("file_size")
        public String file_size;

        @Expose
        @SerializedName("file_checksum")
        public String file_checksum;

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }
    }
}
