/*
 * Shared-device record for a person. It adds Gson-mapped share mode, account, sharer, authority,
 * hash and expiry or use flags to the base sharing-time fields.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

public class SharedDeviceInfoForPersonBase extends SharedDeviceInfoBase {

    @SerializedName("share_mode")
    public Integer shareMode;

    /**
     * Only the range and fixed modes are kept as given; any other value, such as 5, is stored as
     * the all-the-time mode.
     */
    public void setShareMode(Integer shareMode) {
        if (shareMode == SHARE_MODE_RANGE_TIME || shareMode == SHARE_MODE_FIX_TIME) {
            this.shareMode = shareMode;
        } else {
            this.shareMode = SHARE_MODE_ALL_THE_TIME;
        }
    }

    @SerializedName("share_account")
    public String share_account;

    @SerializedName("sharer")
    public String sharer;

    @SerializedName("authority")
    public Integer authority;

    @SerializedName("hash")
    public String hash;

    @SerializedName("is_expired")
    public Boolean isExpired;

    @SerializedName("is_use")
    public Boolean isUse;

}
