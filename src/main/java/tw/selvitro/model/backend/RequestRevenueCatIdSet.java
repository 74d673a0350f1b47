/*
 * Gson request body linking a RevenueCat id to a product id for one app type index; the
 * constructor stores the three values as given.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

public class RequestRevenueCatIdSet {
    // App type
    @SerializedName("app_type_index")
    public int appTypeIndex;

    // Product id
    @SerializedName("product_id")
    public String productId;

    // RevenueCat id
    @SerializedName("revenueCat_id")
    public String revenueCatId;

    public RequestRevenueCatIdSet(int appTypeIndex, String productId, String revenueCatId) {
        this.appTypeIndex = appTypeIndex;
        this.productId = productId;
        this.revenueCatId = revenueCatId;
    }
}
