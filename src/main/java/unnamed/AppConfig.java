package unnamed;

/**
 * The app's settings for this build. AppSettings.load() sets them from the resources; until then
 * they hold these defaults.
 */
public class AppConfig {

    /**
     * The group of apps the cloud files this app's accounts under.
     */
    public static int groupId = 1;

    public static boolean isSharingEnabled = true;

    /**
     * The home screen rescans the devices after a while without use.
     */
    public static boolean idleCheckEnabled = true;

    public static boolean showLogo = true;

    /**
     * The login screen's other sign-in options (register, social logins).
     */
    public static boolean showOptionalLayout = false;

    public static boolean soundAssistantEnabled = false;

    /**
     * Put before the e-mail to make the doorbell cloud's account name.
     */
    public static String accountPrefix = "";

    public static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public String getAccountPrefix() {
        return accountPrefix;
    }
}
