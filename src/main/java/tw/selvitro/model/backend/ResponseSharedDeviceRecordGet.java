/*
 * Holds one shared device record decoded by Gson: the uuid field added here plus sharing fields
 * inherited from SharedDeviceInfoForPersonBase, read back through plain getters. The overridden
 * export methods only forward to the base class, so time and zone conversion lives there.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ResponseSharedDeviceRecordGet extends SharedDeviceInfoForPersonBase {
    @SerializedName("uuid")
    public String uuid;

    @Override
    public List<FixTime> exportFixTime() {
        return super.exportFixTime();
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

    public Integer getAuthority() {
        return authority;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public String getExpiryTime() {
        return expiryTime;
    }

    public Integer getShareMode() {
        return shareMode;
    }

    public Boolean getUse() {
        return isUse;
    }

    public List<String> getFixTime() {
        return fixTime;
    }

    public Double getTimeZone() {
        return timeZone;
    }

    public String getSharer() {
        return sharer;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * These three read base-class fields under the base class's own names: schedulerNumber,
     * share_number and share_account.
     */
    public String getSchedulerNumber() {
        return super.schedulerNumber;
    }

    public String getShare_number() {
        return super.share_number;
    }

    public String getShare_account() {
        return super.share_account;
    }
}
