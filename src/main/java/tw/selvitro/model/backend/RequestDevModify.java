/*
 * Gson request body carrying only a new display name, serialized as "display_name".
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

public class RequestDevModify {
    @SerializedName("display_name")
    public final String display_name;

    public RequestDevModify(String display_name){
        this.display_name = display_name;
    }
}
