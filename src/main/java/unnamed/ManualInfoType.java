package unnamed;

import com.google.gson.reflect.TypeToken;

import tw.welvavo.demo.FragmentDemoBehavior;

/**
 * The Gson type of the remote config value manual_info, for the demo page that edits it.
 */
public class ManualInfoType extends TypeToken<RemoteConfig.ManualInfo> {

    public ManualInfoType(FragmentDemoBehavior page) {
    }
}
