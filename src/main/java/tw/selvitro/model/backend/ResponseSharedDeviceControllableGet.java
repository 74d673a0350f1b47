/*
 * Turns a map from device uuid to an untyped list into per-device sharing limits. The caller
 * passes a dataFormat with the body, and each SharedDeviceUuidMapItem decodes its list with the
 * matching layout, filling share mode, authority and either an expiry string or a minute count.
 * Decoding problems are logged, not thrown, so each item records success in isValidFormat, and
 * callers must check that flag before trusting the values.
 */
package tw.selvitro.model.backend;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import unnamed.DebugLog;

public class ResponseSharedDeviceControllableGet {
    public HashMap<String, SharedDeviceUuidMapItem> sharedDeviceUuidMapItemHashMap;

    /**
     * A null body returns null; the constructor itself would throw on it.
     */
    public static ResponseSharedDeviceControllableGet convertFromResponseBody(HashMap<String, ArrayList<Object>> responseBody, int dataFormat) {
        if (responseBody == null) {
            return null;
        }

        return new ResponseSharedDeviceControllableGet(responseBody, dataFormat);
    }

    public ResponseSharedDeviceControllableGet(HashMap<String, ArrayList<Object>> responseBody, int dataFormat) {
        HashMap<String, SharedDeviceUuidMapItem> sharedDeviceUuidMapItemHashMap = new HashMap<>();
        // Every entry gets an item, even one whose list failed to decode.
        for (Map.Entry<String, ArrayList<Object>> entry : responseBody.entrySet()) {
            String uuid = entry.getKey();
            ArrayList<Object> controllableInfo = entry.getValue();

            SharedDeviceUuidMapItem sharedDeviceUuidMapItem = new SharedDeviceUuidMapItem(controllableInfo, dataFormat);
            sharedDeviceUuidMapItemHashMap.put(uuid, sharedDeviceUuidMapItem);
        }

        this.sharedDeviceUuidMapItemHashMap = sharedDeviceUuidMapItemHashMap;
    }

    public HashMap<String, SharedDeviceUuidMapItem> getSharedDeviceUuidMapItemHashMap() {
        return sharedDeviceUuidMapItemHashMap;
    }

    public static class SharedDeviceUuidMapItem extends SharedDeviceInfoForPersonBase {
        /**
         * Set only by a TMT mode 2 list or by the Eyeopen format; null otherwise.
         */
        public Integer remainingControllableMin;
        /**
         * Stays false on any decode failure, including a null list or an unknown dataFormat, where
         * nothing else is set.
         */
        public boolean isValidFormat = false;

        public SharedDeviceUuidMapItem(List<Object> controllableTime, int dataFormat) {
            if (controllableTime == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            // 1: TMT data format, 2: Eyeopen data format
            if (dataFormat == 1) {
                exportToTMTDataFormat(controllableTime);
            } else if (dataFormat == 2) {
                exportToEyeopenDataFormat(controllableTime);
            } else {
                DebugLog.logInvalidPrecondition();
            }
        }

        private void exportToTMTDataFormat(List<Object> controllableTime) {
            // Layout is [shareMode, authority, optional third value], with both leading numbers
            // required to be Double; intValue truncates, so 2.9 gives 2.
            if (!(controllableTime.size() >= 2 && (controllableTime.get(0) instanceof Double) && (controllableTime.get(1) instanceof Double))) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            // Both are set before the mode is checked, so a list that fails a later check still
            // leaves them filled while isValidFormat stays false.
            shareMode = ((Double) controllableTime.get(0)).intValue();
            authority = ((Double) controllableTime.get(1)).intValue();

            switch (shareMode) {
                // Mode 0 needs no third element: [0.0, 1.0] is valid with authority 1.
                case 0:
                    isValidFormat = true;
                    break;

                // Mode 1 takes an expiry string as the third element, later parsed by
                // exportExpiryTime.
                case 1:
                    if (!(controllableTime.size() >= 3 && (controllableTime.get(2) instanceof String))) {
                        DebugLog.logInvalidPrecondition();
                        return;
                    }
                    expiryTime = ((String) controllableTime.get(2));
                    isValidFormat = true;
                    break;

                // Mode 2 takes a minute count, e.g. [2.0, 2.0, 90.0] gives 90 remaining minutes.
                case 2:
                    if (!(controllableTime.size() >= 3 && (controllableTime.get(2) instanceof Double))) {
                        DebugLog.logInvalidPrecondition();
                        return;
                    }
                    remainingControllableMin = ((Double) controllableTime.get(2)).intValue();
                    isValidFormat = true;
                    break;

                default:
                    DebugLog.logInvalidPrecondition();
            }
        }

        private void exportToEyeopenDataFormat(List<Object> controllableTime) {
            // The single number serves as the minute count and also decides authority.
            if (!(controllableTime.size() >= 1 && (controllableTime.get(0) instanceof Double))) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            // Exactly 1.0 gives authority 1; any other value gives 2.
            authority = (((Double) controllableTime.get(0)) == 1) ? 1 : 2;
            remainingControllableMin = ((Double) controllableTime.get(0)).intValue();
            // More than one day of minutes means mode 1, else mode 2: 1500.0 gives authority 2,
            // 1500 minutes and mode 1, while 1440.0 gives mode 2.
            shareMode = (remainingControllableMin >= (24 * 60 + 1)) ? 1 : 2;
            isValidFormat = true;
        }

        public Integer getRemainingControllableMin() {
            return remainingControllableMin;
        }

        public Integer getAuthority() {
            return authority;
        }

        public Integer getShareMode() {
            return shareMode;
        }

        public String getExpiryTime() {
            return expiryTime;
        }

        /**
         * Parses the expiry string in the caller's time zone; within this class, only a TMT mode 1
         * list sets expiryTime.
         */
        public Date exportExpiryTime(TimeZone timeZone) {
            return SharedDeviceInfoBase.convertFromBackendDateStr(expiryTime, timeZone);
        }

        public boolean isValidFormat() {
            return isValidFormat;
        }
    }
}
