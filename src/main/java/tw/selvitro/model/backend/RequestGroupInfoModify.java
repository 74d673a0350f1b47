/*
 * Builds a group-edit request body holding the group name, an authority value, active and expiry
 * dates converted to backend strings, share and scheduler numbers derived from a pin priority, and
 * optional fixed time slots.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RequestGroupInfoModify extends SharedDeviceInfoForGroupBase{
    @SerializedName("authority")
    public Integer authority;

    public RequestGroupInfoModify(final String groupName,
                                           final Date activeDate,
                                           final Date expireDate,
                                           final ResponseGetDeviceGroup group,
                                           final SharedDeviceInfoBase.SharedPinPriority priority,
                                  final List<SharedDeviceInfoBase.FixTime> fixTimeList,
                                  final int authority){
        this.groupName = groupName;
        this.authority = authority;
        // The time zone comes from the group, and the same zone formats both dates and the fixed
        // slots.
        TimeZone timeZone = group.exportTimeZone();
        this.activeTime = SharedDeviceInfoBase.convertToBackendDateStr(activeDate, timeZone);
        this.expiryTime = SharedDeviceInfoBase.convertToBackendDateStr(expireDate, timeZone);
        SharedDeviceInfoBase.BackendSharedPinPriority backendSharedPinPriority = priority.exportBackendSharedPinPriority();
        this.share_number = backendSharedPinPriority.getShareNumber();
        this.schedulerNumber = backendSharedPinPriority.getSchedulerNumber();
        // A null list leaves fixTime unassigned by this constructor.
        if(fixTimeList != null){
            this.fixTime = SharedDeviceInfoBase.convertToBackendFixTimeStr(fixTimeList, timeZone);
        }
    }
}
