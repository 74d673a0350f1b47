package tw.selvitro.model.backend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The camera vendor's answer to a firmware check: where its latest firmware for the camera is.
 */
public class ResponseOtaApexis {

    @Expose
    @SerializedName("fwurl")
    public String fwUrl;

    public String getFwUrl() {
        return fwUrl;
    }
}
