package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import tw.welvavo.demo.FragmentDemoBehavior;

/**
 * The Gson type of the remote config value ifttt_allow_free_trial_country, for the demo page that edits it.
 */
public class FreeTrialCountryType extends TypeToken<Map<String, Object>> {

    public FreeTrialCountryType(FragmentDemoBehavior page) {
    }
}
