/*
 * Maps a location lookup reply: status, place names, coordinates, time zone, network details, the
 * queried address and a message. Country code, latitude and longitude are returned only when
 * status equals "success"; otherwise their getters return fixed fallback strings.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseDeviceLocation {

    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("country")
    public String country;
    @Expose
    @SerializedName("countryCode")
    public String countryCode;
    @Expose
    @SerializedName("region")
    public String region;
    @Expose
    @SerializedName("regionName")
    public String regionName;
    @Expose
    @SerializedName("city")
    public String city;
    @Expose
    @SerializedName("zip")
    public String zip;
    @Expose
    @SerializedName("lat")
    public String lat;
    @Expose
    @SerializedName("lon")
    public String lon;
    @Expose
    @SerializedName("timezone")
    public String timezone;
    @Expose
    @SerializedName("isp")
    public String isp;
    @Expose
    @SerializedName("org")
    public String org;
    @Expose
    @SerializedName("as")
    public String as;
    @Expose
    @SerializedName("query")
    public String query;
    @Expose
    @SerializedName("message")
    public String message;


    /**
     * The match on status is case-sensitive, so any other value, such as "fail", yields "NA".
     * status must be non-null, since equals is called on it.
     */
    public String getCountryCode() {
        if (status.equals("success")) {
            return countryCode;
        }
        return "NA";
    }

    /**
     * When status is not "success", this falls back to the string "0" rather than null, and
     * getLongitude does the same, giving "0" for both coordinates.
     */
    public String getLatitude() {
        if (status.equals("success")) {
            return lat;
        }
        return "0";
    }

    public String getLongitude() {
        if (status.equals("success")) {
            return lon;
        }
        return "0";
    }
    /**
     * Returned as is, whatever the status.
     */
    public String getQuery() {
        return query;
    }

    public String getStatus() {
        return status;
    }
}
