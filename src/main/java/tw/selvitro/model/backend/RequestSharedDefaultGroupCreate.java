/*
 * Builds a request for a device's default shared group. It holds the device uuid, active and
 * expiry dates formatted as backend strings in the given time zone, that zone itself, and share
 * and scheduler numbers derived from a pin priority.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.TimeZone;

public class RequestSharedDefaultGroupCreate extends SharedDeviceInfoBase{
    @SerializedName("uuid")
    public String uuid;

    public RequestSharedDefaultGroupCreate(final String uuid,
                                           final Date activeDate,
                                           final Date expireDate,
                                           final TimeZone timeZone,
                                           final SharedDeviceInfoBase.SharedPinPriority priority){
        this.uuid = uuid;
        this.activeTime = SharedDeviceInfoBase.convertToBackendDateStr(activeDate, timeZone);
        this.expiryTime = SharedDeviceInfoBase.convertToBackendDateStr(expireDate, timeZone);
        setTimeZone(timeZone);
        // The priority and its exported backend form must both be non-null, because their methods
        // are called directly.
        SharedDeviceInfoBase.BackendSharedPinPriority backendSharedPinPriority = priority.exportBackendSharedPinPriority();
        this.share_number = backendSharedPinPriority.getShareNumber();
        this.schedulerNumber = backendSharedPinPriority.getSchedulerNumber();
    }

    public String getUuid(){
        return this.uuid;
    }
}
