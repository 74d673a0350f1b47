/*
 * Carries one purchase record read from backend JSON: a validity window as two raw date strings, a
 * product id, a purchase token and an unchecked flag. The date strings stay unparsed until
 * exportStartAt or exportEndAt passes them, with the caller's time zone, to
 * SharedDeviceInfoBase.convertFromBackendDateStr. Plain getters and setters expose and replace the
 * raw values.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.TimeZone;

public class ResponseAllPurchasesInfoGet extends DeviceInfoBase {
    @SerializedName("start_at")
    public String startAt;
    @SerializedName("end_at")
    public String endAt;

    @SerializedName("product_id")
    public String productId;
    @SerializedName("token")
    public String purchasesToken;
    /**
     * A primitive boolean, so a JSON reply without this key leaves it false.
     */
    @SerializedName("unchecked")
    public boolean unchecked;

    public ResponseAllPurchasesInfoGet(String startAt, String endAt, String productId, String purchasesToken, boolean unchecked) {
        this.startAt = startAt;
        this.endAt = endAt;
        this.productId = productId;
        this.purchasesToken = purchasesToken;
        this.unchecked = unchecked;
    }

    /**
     * The string is converted again on every call and nothing is cached, so a later setEndAt
     * changes what this returns.
     */
    public Date exportEndAt(TimeZone deviceTimeZone) {
        return SharedDeviceInfoBase.convertFromBackendDateStr(endAt, deviceTimeZone);
    }

    public Date exportStartAt(TimeZone deviceTimeZone) {
        return SharedDeviceInfoBase.convertFromBackendDateStr(startAt, deviceTimeZone);
    }

    public String getEndAt() {
        return endAt;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchasesToken() {
        return purchasesToken;
    }

    public String getStartAt() {
        return startAt;
    }

    public boolean isUnchecked() {
        return unchecked;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchasesToken(String purchasesToken) {
        this.purchasesToken = purchasesToken;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public void setUnchecked(boolean unchecked) {
        this.unchecked = unchecked;
    }
}
