/*
 * Holds a shared group's details decoded by Gson on top of SharedDeviceInfoForGroupBase, adding
 * authority, a user count and a raw user table. Time and zone methods forward to the base class,
 * and exportUserInfo turns the user table into UserInfo objects.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import unnamed.DebugLog;

public class ResponseSharedGroupInfoGet extends SharedDeviceInfoForGroupBase {

    public static final int GROUP_Manager = 1;
    public static final int GROUP_USER = 2;

    @SerializedName("authority")
    public Integer authority;

    /**
     * Bound to numbers_of_users, unlike the numbers_of_user key used by ResponseGetDeviceGroup.
     */
    @SerializedName("numbers_of_users")
    public Integer numbersOfUsers;

    /**
     * exportUserInfo reads each inner list as [account, email].
     */
    @SerializedName("user")
    public List<List<String>> user;

    @Override
    public List<FixTime> exportFixTime() {
        return super.exportFixTime();
    }

    public Date exportActiveTimeToDate() {
        return super.exportActiveEpochTimeToDate();
    }

    public Date exportExpiryTimeToDate() {
        return super.exportExpiryEpochTimeToDate();
    }

    @Override
    public Date exportActiveTime() {
        return super.exportActiveTime();
    }

    @Override
    public Date exportExpiryTime() {
        return super.exportExpiryTime();
    }

    @Override
    public TimeZone exportTimeZone() {
        return super.exportTimeZone();
    }

    /**
     * Never returns null: a missing or empty table gives an empty list. Rows shorter than two are
     * logged and skipped, and extra items are ignored, so [["a","a@x"],["b"]] yields one UserInfo.
     * A null row throws NullPointerException.
     */
    public List<UserInfo> exportUserInfo() {
        List<UserInfo> userInfoList = new ArrayList<>();
        if (user == null || user.size() <= 0) {
            return userInfoList;
        }

        for (List<String> userInfo : user) {
            if (userInfo.size() < 2) {
                DebugLog.logInvalidPrecondition();
                continue;
            }

            String account = userInfo.get(0);
            String email = userInfo.get(1);
            userInfoList.add(new UserInfo(account, email));
        }

        return userInfoList;
    }

    public static class UserInfo {
        public String account;
        public String email;

        public UserInfo(String account, String email) {
            this.account = account;
            this.email = email;
        }

        public String getAccount() {
            return account;
        }

        public String getEmail() {
            return email;
        }
    }

    public Integer getAuthority() {
        return authority;
    }

    public Integer getNumbersOfUsers() {
        return numbersOfUsers;
    }

    public List<List<String>> getUser() {
        return user;
    }

    public String getShareNumber() {
        return super.share_number;
    }

    public String getSchedulerNumber() {
        return super.schedulerNumber;
    }
}
