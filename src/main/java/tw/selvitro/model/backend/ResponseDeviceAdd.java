/*
 * Adds the usage, max_usage and authority values from the device-add reply to the fields of
 * DeviceInfoBase.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

public class ResponseDeviceAdd extends DeviceInfoBase {
    /**
     * These are boxed Integers, so a missing key yields null and callers must check before
     * unboxing.
     */
    @SerializedName("usage")
    public Integer usage;
    @SerializedName("max_usage")
    public Integer maxUsage;
    @SerializedName("authority")
    public Integer authority;

    public Integer getAuthority() {
        return authority;
    }

    public Integer getMaxUsage() {
        return maxUsage;
    }

    public Integer getUsage() {
        return usage;
    }
}
