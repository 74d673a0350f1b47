/*
 * Bundles a user's profile with the devices they administer, use and have shared with them. It
 * reuses the User, Device and ShareDevice shapes from the other reply classes.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseGdprAllInfo {

    @Expose
    @SerializedName("user_info")
    public ResponseDeviceUser.User userInfo;
    @Expose
    @SerializedName("admin_devices")
    public ArrayList<ResponseDeviceList.Device> adminDevices;
    @Expose
    @SerializedName("user_devices")
    public ArrayList<ResponseDeviceList.Device> userDevices;
    @Expose
    @SerializedName("share_devices")
    public ArrayList<ResponseDeviceList.ShareDevice> shareDevices;

    {
        // This initializer runs on every construction, so when Gson builds the object, absent
        // device keys leave empty lists. userInfo gets no default.
        adminDevices = new ArrayList<>();
        userDevices = new ArrayList<>();
        shareDevices = new ArrayList<>();
    }


}
