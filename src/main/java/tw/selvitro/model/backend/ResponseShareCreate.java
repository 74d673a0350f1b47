/*
 * Decodes the result of creating a share: a dynamic link plus two maps reporting which uuids
 * failed and which were already shared. Gson binds entries in duplicate_uuid to the inner
 * SharedDeviceInfo. That class keeps times, authority and share numbers as the raw values sent,
 * with no conversion.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ResponseShareCreate {

    @SerializedName("dynamic_link")
    public String dynamic_link;

    /**
     * Values stay plain strings; any map absent from the response stays null.
     */
    @SerializedName("failed_uuid")
    public HashMap<String, String> failedUuid;

    @SerializedName("duplicate_uuid")
    public HashMap<String, SharedDeviceInfo> duplicate_uuid;

    public HashMap<String, SharedDeviceInfo> getDuplicateUuid() {
        return duplicate_uuid;
    }

    public String getDynamicLink() {
        return dynamic_link;
    }

    public HashMap<String, String> getFailedUuid() {
        return failedUuid;
    }


    /**
     * A non-static inner class, which Gson can still build while decoding the outer object; its
     * times remain strings rather than Dates.
     */
    public class SharedDeviceInfo {

        @SerializedName("active_time")
        public String active_time;
        @SerializedName("authority")
        public Integer authority;
        @SerializedName("expiry_time")
        public String expiry_time;
        @SerializedName("scheduler_number")
        public String scheduler_number;
        @SerializedName("share_number")
        public String share_number;
        @SerializedName("sharer")
        public String sharer;

        public String getActiveTime() {
            return active_time;
        }

        public Integer getAuthority() {
            return authority;
        }

        public String getExpiryTime() {
            return expiry_time;
        }

        public String getSchedulerNumber() {
            return scheduler_number;
        }

        public String getShareNumber() {
            return share_number;
        }

        public String getSharer() {
            return sharer;
        }
    }
}
