/*
 * Holds the thing name that the backend returns after a policy attach.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

public class ResponseAwsPolicyAttach {
    @SerializedName("thing_name")
    public String thingName;

    public String getThingName() {
        return thingName;
    }
}
