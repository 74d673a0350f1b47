package unnamed;

import com.google.gson.reflect.TypeToken;

import tw.welvavo.demo.FragmentDemoBehavior;

/**
 * The Gson type of the remote config value notify_setting, for the demo page that edits it.
 */
public class NotifySettingType extends TypeToken<RemoteConfig.NotifySetting> {

    public NotifySettingType(FragmentDemoBehavior page) {
    }
}
