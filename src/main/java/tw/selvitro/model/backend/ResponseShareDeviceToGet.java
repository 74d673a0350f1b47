/*
 * Turns a loosely typed response, a map from account key to a map of per-device entries, into
 * typed objects. The static factory passes the top-level map to the constructor, which builds one
 * SharedDeviceAccountMapItem per key. That item pulls out the "email" entry as a string and
 * converts every other entry into a SharedDeviceUuidMapItem through a Gson tree round trip.
 * Results live only in the two nested HashMaps, each built fresh and assigned once its loop
 * finishes.
 */
package tw.selvitro.model.backend;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ResponseShareDeviceToGet {
    public HashMap<String, SharedDeviceAccountMapItem> sharedDeviceAccountMapItemHashMap;

    /**
     * Returns null for a null body instead of calling the constructor, which would throw
     * NullPointerException while iterating it.
     */
    public static ResponseShareDeviceToGet convertFromResponseBody(HashMap<String, HashMap<String, Object>> responseBody) {
        if (responseBody == null) {
            return null;
        }

        return new ResponseShareDeviceToGet(responseBody);
    }

    public ResponseShareDeviceToGet(HashMap<String, HashMap<String, Object>> responseBody) {
        // An empty body gives an empty map, not null.
        HashMap<String, SharedDeviceAccountMapItem> sharedDeviceAccountMapItemHashMap = new HashMap<>();
        for (Map.Entry<String, HashMap<String, Object>> entry : responseBody.entrySet()) {
            String email = entry.getKey();
            HashMap<String, Object> sharedDeviceUuidMapItemHashMap = entry.getValue();

            // Each inner map is handed over whole, including its "email" entry.
            SharedDeviceAccountMapItem sharedDeviceAccountMapItem = new SharedDeviceAccountMapItem(sharedDeviceUuidMapItemHashMap);
            sharedDeviceAccountMapItemHashMap.put(email, sharedDeviceAccountMapItem);
        }

        this.sharedDeviceAccountMapItemHashMap = sharedDeviceAccountMapItemHashMap;
    }

    public HashMap<String, SharedDeviceAccountMapItem> getSharedDeviceAccountMapItemHashMap() {
        return sharedDeviceAccountMapItemHashMap;
    }

    /**
     * Public getters over fields inherited from SharedDeviceInfoForPersonBase; the overridden
     * export methods add nothing and forward to the base conversions.
     */
    public static class SharedDeviceUuidMapItem extends SharedDeviceInfoForPersonBase {
        @Override
        public List<SharedDeviceInfoBase.FixTime> exportFixTime() {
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

        @Override
        public TimeZone exportTimeZone() {
            return super.exportTimeZone();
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

        public Boolean getExpired() {
            return isExpired;
        }

        public String getHash() {
            return hash;
        }
    }

    public static class SharedDeviceAccountMapItem {
        /**
         * Set by hand in the constructor, not by Gson; stays null when the inner map has no
         * "email" key.
         */
        @SerializedName("email")
        public String email;
        public HashMap<String, SharedDeviceUuidMapItem> sharedDeviceUuidMapItemHashMap;

        public SharedDeviceAccountMapItem(HashMap<String, Object> responseBody) {
            HashMap<String, SharedDeviceUuidMapItem> uuidMapItemHashMap = new HashMap<>();
            Gson gson = new Gson();
            for (Map.Entry<String, Object> entry : responseBody.entrySet()) {
                String uuid = entry.getKey();
                Object value = entry.getValue();

                // The "email" key is reserved. Its value must be a String or the cast throws
                // ClassCastException, and it never becomes a device entry.
                if (uuid.equals("email")) {
                    this.email = (String) value;
                }
                else {
                    // The untyped value is serialized into a JSON tree and bound to
                    // SharedDeviceUuidMapItem, so nested maps and lists become typed fields
                    // through that class's annotations without a text round trip.
                    SharedDeviceUuidMapItem sharedDeviceUuidMapItem = (gson.fromJson(gson.toJsonTree(value), SharedDeviceUuidMapItem.class));
                    uuidMapItemHashMap.put(uuid, sharedDeviceUuidMapItem);
                }
            }

            this.sharedDeviceUuidMapItemHashMap = uuidMapItemHashMap;
        }

        public String getEmail() {
            return email;
        }

        public HashMap<String, SharedDeviceUuidMapItem> getSharedDeviceUuidMapItemHashMap() {
            return sharedDeviceUuidMapItemHashMap;
        }
    }
}
