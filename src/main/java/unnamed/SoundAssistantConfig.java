/*
 * Tells the sound-assistant pages which assistants to offer, and which guide video to show for
 * each.
 */
package unnamed;

import tw.welvavo.PKApplication;
import tw.welvavo.R;

/**
 * The voice assistants the sound-assistant pages offer, and the guide video of each.
 */
public class SoundAssistantConfig {

    /**
     * Both enabled checks pass straight through to AssistantSupport.
     */
    public static boolean isGoogleAssistantEnabled() {
        return AssistantSupport.isGoogleSupported();
    }

    public static boolean isAlexaEnabled() {
        return AssistantSupport.isAlexaSupported();
    }

    /**
     * The video ids are string resources read through the application context.
     */
    public static String getGoogleGuideVideoId() {
        return PKApplication.getAppContext().getString(R.string.sound_assistant_google_video);
    }

    public static String getAlexaGuideVideoId() {
        return PKApplication.getAppContext().getString(R.string.sound_assistant_alexa_video);
    }
}
