package unnamed;

import com.google.gson.reflect.TypeToken;

import tw.welvavo.demo.FragmentDemoBehavior;

/**
 * The Gson type of the remote config value doorbell_setting, for the demo page that edits it.
 */
public class DoorbellSettingType extends TypeToken<RemoteConfig.DoorbellSetting> {

    public DoorbellSettingType(FragmentDemoBehavior page) {
    }
}
