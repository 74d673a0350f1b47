package unnamed;

import com.google.gson.reflect.TypeToken;

import tw.welvavo.demo.FragmentDemoBehavior;

/**
 * The Gson type of the remote config value ifttt_settings, for the demo page that edits it.
 */
public class IftttSettingType extends TypeToken<RemoteConfig.IftttSetting> {

    public IftttSettingType(FragmentDemoBehavior page) {
    }
}
