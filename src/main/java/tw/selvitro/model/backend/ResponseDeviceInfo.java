/*
 * Maps the backend's device information reply into string fields: product image and type, batch
 * number, creation date, coordinates, country and serial id. Each getter returns its value
 * unchanged.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseDeviceInfo {

    @Expose
    @SerializedName("product_image")
    public String product_image;
    @Expose
    @SerializedName("product_type")
    public String product_type;
    @Expose
    @SerializedName("batch_num")
    public String batch_num;
    /**
     * Gson reads this from the JSON key creat_date, so the key must keep that exact spelling even
     * though the field is named create_date.
     */
    @Expose
    @SerializedName("creat_date")
    public String create_date;
    /**
     * Coordinates arrive as strings and are never parsed in this class.
     */
    @Expose
    @SerializedName("lati")
    public String latitude;
    @Expose
    @SerializedName("longi")
    public String longitude;
    @Expose
    @SerializedName("country")
    public String country;


    @Expose
    @SerializedName("serial_id")
    public String serial_id;


    public String getBatchNum() {
        return batch_num;
    }

    public String getCountry() {
        return country;
    }

    public String getCreateDate() {
        return create_date;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getProductImage() {
        return product_image;
    }

    public String getProductType() {
        return product_type;
    }

    public String getSerialId() {
        return serial_id;
    }
}
