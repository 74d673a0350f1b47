/*
 * Holds the share number and scheduler number of a shared item, decoded by Gson and read through
 * short-named getters.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseSharedDetail {

    @Expose
    @SerializedName("share_number")
    public String share_number;
    @Expose
    @SerializedName("scheduler_number")
    public String scheduler_number;

    public String getSchedulerNum() {
        return scheduler_number;
    }

    public String getShareNum() {
        return share_number;
    }

}
