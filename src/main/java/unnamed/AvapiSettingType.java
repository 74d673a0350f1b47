package unnamed;

import com.google.gson.reflect.TypeToken;

import tw.welvavo.demo.FragmentDemoBehavior;

/**
 * The Gson type of the remote config value avapi_setting, for the demo page that edits it.
 */
public class AvapiSettingType extends TypeToken<RemoteConfig.AvapiSetting> {

    public AvapiSettingType(FragmentDemoBehavior page) {
    }
}
