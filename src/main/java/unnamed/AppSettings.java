/*
 * Copies seven values of the build (group id, five feature flags and the account prefix) from the
 * app's resources into AppConfig's static fields, through the application context.
 */
package unnamed;

import android.content.res.Resources;

import tw.welvavo.PKApplication;
import tw.welvavo.R;

public class AppSettings {

    /**
     * Reads the build's settings from the resources into AppConfig.
     */
    public static void load() {
        // getInteger, getBoolean and getString throw Resources.NotFoundException for an id without
        // a value; fields assigned before that point keep their new values, and the rest keep
        // their old ones.
        Resources res = PKApplication.getAppContext().getResources();
        AppConfig.groupId = res.getInteger(R.integer.config_group_id);
        AppConfig.isSharingEnabled = res.getBoolean(R.bool.config_sharing_enabled);
        AppConfig.idleCheckEnabled = res.getBoolean(R.bool.config_idle_check_enabled);
        AppConfig.showLogo = res.getBoolean(R.bool.config_show_logo);
        AppConfig.showOptionalLayout = res.getBoolean(R.bool.config_show_optional_layout);
        AppConfig.soundAssistantEnabled = res.getBoolean(R.bool.config_sound_assistant_enabled);
        AppConfig.accountPrefix = res.getString(R.string.config_account_prefix);
    }
}
