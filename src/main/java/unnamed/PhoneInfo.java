package unnamed;

import android.os.Build;

import java.util.Locale;

/**
 * Facts about the phone the app runs on.
 */
public class PhoneInfo {

    /**
     * The first instruction set the phone runs, e.g. "arm64-v8a".
     */
    public static String getAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /**
     * The maker in lower case, e.g. "xiaomi".
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
    }

    /**
     * The phone's model name.
     */
    public static String getDeviceType() {
        return Build.MODEL;
    }
}
