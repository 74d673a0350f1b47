package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import tw.welvavo.demo.FragmentDemoBehavior;

/**
 * The Gson type of the remote config value sound_assistant_info_android, for the demo page that edits it.
 */
public class SoundAssistantInfoType extends TypeToken<Map<String, Object>> {

    public SoundAssistantInfoType(FragmentDemoBehavior page) {
    }
}
