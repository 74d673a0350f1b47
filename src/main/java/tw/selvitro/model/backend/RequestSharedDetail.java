/*
 * Gson request body asking for shared details by a single "hash" string.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

public class RequestSharedDetail {
    @SerializedName("hash")
    public final String hash;

    public RequestSharedDetail(final String hash){
        this.hash = hash;
    }
}
