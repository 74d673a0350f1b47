/*
 * Holds one device group decoded by Gson from a backend response, adding a default-group flag, an
 * expiry flag, a user count and an authority value to the sharing fields inherited from
 * SharedDeviceInfoForGroupBase. Time conversion stays in the base class. The two ToDate methods go
 * through its epoch-based converters, while the overridden exportActiveTime and exportExpiryTime
 * forward unchanged to its other converters.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ResponseGetDeviceGroup extends SharedDeviceInfoForGroupBase {

    @SerializedName("is_default_group")
    public boolean isDefaultGroup;
    @SerializedName("is_expired")
    public boolean isExpired;
    @SerializedName("numbers_of_user")
    public int numbersOfUser;
    @SerializedName("authority")
    public int authority;

    /**
     * Goes through exportActiveEpochTimeToDate in the base class, a different path from
     * exportActiveTime below; exportExpiryTimeToDate pairs with exportExpiryTime the same way.
     */
    public Date exportActiveTimeToDate() {
        return super.exportActiveEpochTimeToDate();
    }

    @Override
    public Date exportActiveTime() {
        return super.exportActiveTime();
    }

    public Date exportExpiryTimeToDate() {
        return super.exportExpiryEpochTimeToDate();
    }
    @Override
    public Date exportExpiryTime() {
        return super.exportExpiryTime();
    }
    public int getAuthority() {
        return authority;
    }

    public int getNumbersOfUser() {
        return numbersOfUser;
    }


    public String getShareNumber() {
        return super.share_number;
    }

    public String getSchedulerNumber() {
        return super.schedulerNumber;
    }

    public boolean isDefaultGroup() {
        return isDefaultGroup;
    }

    public boolean isExpired() {
        return isExpired;
    }


    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public void setDefaultGroup(boolean defaultGroup) {
        isDefaultGroup = defaultGroup;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public void setNumbersOfUser(int numbersOfUser) {
        this.numbersOfUser = numbersOfUser;
    }
}
