/*
 * Builds a request that creates a shared group on a device. It holds the uuid, the app type index,
 * the group name, the identities to share with and the authority. It also holds active and expiry
 * dates formatted in the given time zone, share and scheduler numbers from a pin priority, and
 * optional fixed time slots.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RequestSharedGroupCreate extends SharedDeviceInfoForGroupBase {
    @SerializedName("app_type_index")
    public Integer appTypeIndex;

    @SerializedName("uuid")
    public String uuid;

    @SerializedName("share_identity")
    public List<String> shareIdentity;

    @SerializedName("authority")
    public Integer authority;

    public RequestSharedGroupCreate(final String uuid,
                                    final int appTypeIndex,
                                    final String groupName,
                                    final List<String> shareIdentity,
                                    final Date activeDate,
                                    final Date expireDate,
                                    final TimeZone timeZone,
                                    final SharedDeviceInfoBase.SharedPinPriority priority,
                                    final List<SharedDeviceInfoBase.FixTime> fixTimeList,
                                    final int authority){
        this.uuid = uuid;
        this.appTypeIndex = appTypeIndex;
        this.groupName = groupName;
        // The caller's list is stored by reference, so changes made to it before serialization
        // appear in the request.
        this.shareIdentity = shareIdentity;
        this.activeTime = SharedDeviceInfoBase.convertToBackendDateStr(activeDate, timeZone);
        this.expiryTime = SharedDeviceInfoBase.convertToBackendDateStr(expireDate, timeZone);
        setTimeZone(timeZone);
        // The priority and its backend form must be non-null, because their getters are called
        // without a check.
        SharedDeviceInfoBase.BackendSharedPinPriority backendSharedPinPriority = priority.exportBackendSharedPinPriority();
        this.share_number = backendSharedPinPriority.getShareNumber();
        this.schedulerNumber = backendSharedPinPriority.getSchedulerNumber();
        this.authority = authority;
        // A null list leaves fixTime unassigned here.
        if(fixTimeList != null){
            this.fixTime = SharedDeviceInfoBase.convertToBackendFixTimeStr(fixTimeList, timeZone);
        }
    }

    public String getUuid(){
        return this.uuid;
    }
}
