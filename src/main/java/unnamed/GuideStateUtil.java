/*
 * Keeps a flag per first-use guide in the private "guides" preferences: a should-show method reads
 * its key with false as default, so the guide keeps showing until its mark method stores true,
 * which apply writes in memory at once and to disk later.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import tw.welvavo.PKApplication;

/**
 * Which first-use guides were shown already; each is shown once on this phone.
 */
public class GuideStateUtil {

    public static SharedPreferences prefs() {
        return PKApplication.getAppContext().getSharedPreferences("guides", Context.MODE_PRIVATE);
    }

    public static boolean shouldShowAddDeviceGuide() {
        return !prefs().getBoolean("add_device", false);
    }

    public static void markAddDeviceGuideShown() {
        prefs().edit().putBoolean("add_device", true).apply();
    }

    public static boolean shouldShowDeviceItemGuide() {
        return !prefs().getBoolean("device_item", false);
    }

    public static void markDeviceItemGuideShown() {
        prefs().edit().putBoolean("device_item", true).apply();
    }

    /**
     * The guide of the add-device page.
     */
    public static boolean shouldShow() {
        // Has its own key, apart from add_device, so each of the two guides is marked separately.
        return !prefs().getBoolean("add_device_page", false);
    }

    public static void markShown() {
        prefs().edit().putBoolean("add_device_page", true).apply();
    }
}
