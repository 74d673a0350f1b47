/*
 * Gson response holding the "user" array, in which each IdMapping pairs a "user_id" with a
 * "gw_id".
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseAccountIdGet {
    @SerializedName("user")
    public List<IdMapping> idMappingList;

    /**
     * Stores the list as given; Gson can also fill the field directly when deserializing.
     */
    public ResponseAccountIdGet(List<IdMapping> idMappingList) {
        this.idMappingList = idMappingList;
    }

    public List<IdMapping> getIdMappingList() {
        return idMappingList;
    }

    public static class IdMapping {
        @SerializedName("user_id")
        public String userId;

        @SerializedName("gw_id")
        public String raltaRaAccountId;

        public IdMapping(String userId, String raltaRaAccountId) {
            this.userId = userId;
            this.raltaRaAccountId = raltaRaAccountId;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * Returns the value read from "gw_id", which is held in raltaRaAccountId.
         */
        public String getgWellAccountId() {
            return raltaRaAccountId;
        }
    }
}
