/*
 * Builds a request that edits one shared-device record: the authority, the share mode and the time
 * window that mode needs, all formatted in the given time zone. Each of the three static factories
 * fixes the mode from its argument list and passes the rest to the constructor.
 */
package tw.selvitro.model.backend;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import unnamed.DebugLog;

public class RequestSharedDeviceRecordModify extends SharedDeviceInfoForPersonBase {
    public RequestSharedDeviceRecordModify(int authority, int shareMode, Date activeDateInLocal, Date expireDateInLocal, List<FixTime> fixTimeList, TimeZone timeZone) {
        this.authority = authority;
        setShareMode(shareMode);
        // 0: all the time, 1: custom date range, 2: fixed time slots
        switch (this.shareMode){
            case 0:
                setActiveAndExpiryToAllTheTime(timeZone);
                break;
            case 1:
                // If either date is missing, the constructor logs and returns with the authority
                // and mode set but no times.
                if(activeDateInLocal == null || expireDateInLocal == null){
                    DebugLog.logInvalidPrecondition();
                    return;
                }
                this.activeTime = convertToBackendDateStr(activeDateInLocal, timeZone);
                this.expiryTime = convertToBackendDateStr(expireDateInLocal, timeZone);
                break;
            case 2:
                setActiveAndExpiryToAllTheTime(timeZone);
                // The all-the-time window is already set before this check, so a null list still
                // yields active and expiry times, but no fixTime.
                if(fixTimeList == null){
                    DebugLog.logInvalidPrecondition();
                    return;
                }
                this.fixTime = convertToBackendFixTimeStr(fixTimeList, timeZone);
                break;
        }
    }

    public static RequestSharedDeviceRecordModify createAllTheTimeRequest(final int authority, final TimeZone timeZone){
        return new RequestSharedDeviceRecordModify(authority, 0, null, null, null, timeZone);
    }

    public static RequestSharedDeviceRecordModify createAllTheTimeRequest(final int authority, final Date activeDate, final Date expireDate, final TimeZone timeZone){
        return new RequestSharedDeviceRecordModify(authority, 1, activeDate, expireDate, null, timeZone);
    }

    public static RequestSharedDeviceRecordModify createAllTheTimeRequest(final int authority, final List<FixTime> fixTime, final TimeZone timeZone){
        return new RequestSharedDeviceRecordModify(authority, 2, null, null, fixTime, timeZone);
    }
}
