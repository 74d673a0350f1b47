package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

/**For delivering information to backend and add a device.*/
public class RequestDeviceAdd {
    // uuid
    @SerializedName("uuid")
    public final String uuid;

    // device kind
    @SerializedName("devices_id")
    public final String devices_id;

    // country of use place
    @SerializedName("country")
    public final String country;

    // Latitude
    @SerializedName("lati")
    public final String latitude;

    // Longitude
    @SerializedName("longi")
    public final String longitude;

    // Create date of device
    @SerializedName("creat_date")
    public final String create_date;

    // Product's type
    @SerializedName("product_type")
    public final String product_type;

    // Batch number of device
    @SerializedName("batch_num")
    public final String batch_num;

    // Serial number of device
    @SerializedName("serial_id")
    public final String serial_id;

    // BT mac address of device, without colons and in lower case
    @SerializedName("bt_mac_address")
    public final String btAddress;

    /**
     * Parameters follow field order. Every value except the Bluetooth address is stored unchanged,
     * including latitude and longitude as strings. The "creat_date" key must keep its spelling.
     */
    public RequestDeviceAdd(String uuid
                            , String devices_id
                            , String country
                            , String latitude
                            , String longitude
                            , String create_date
                            , String product_type
                            , String batch_num
                            , String serial_id
                            , String btAddress) {
        this.uuid = uuid;
        this.devices_id = devices_id;
        this.country = country;
        this.latitude = latitude;
        this.longitude = longitude;
        this.create_date = create_date;
        this.product_type = product_type;
        this.batch_num = batch_num;
        this.serial_id = serial_id;
        this.btAddress = normalizeBtAddress(btAddress);
    }

    /**
     * Strips colons and lowercases, so "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff". A null address
     * stays null instead of throwing.
     */
    private String normalizeBtAddress(String unNormalizedBtAddress){
        if(unNormalizedBtAddress == null){
            return null;
        }
        return unNormalizedBtAddress.replace(":", "").toLowerCase();
    }
}
