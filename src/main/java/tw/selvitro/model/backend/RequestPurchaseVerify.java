/*
 * Gson request body for verifying a purchase with the backend. It holds platform and product-type
 * codes, the package name, the purchase token, the product id, the RevenueCat id, the device uuid
 * and the order id.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

public class RequestPurchaseVerify {
    // App type
    public static final int APP_ANDROID = 0;
    public static final int APP_IOS = 1;
    // Product's type
    public static final int PRODUCT_TYPE_SUBS = 0;
    /**
     * These four codes go in productType, not in app or appTypeIndex.
     */
    public static final int PRODUCT_TYPE_SUBS_AUTO_RENEWING = 1;
    public static final int PRODUCT_TYPE_INAPP_CONSUMPTION = 2;
    public static final int PRODUCT_TYPE_INAPP = 3;

    // App type index
    @SerializedName("app_type_index")
    public int appTypeIndex;

    // App type
    @SerializedName("app")
    public int app;

    // Product type
    @SerializedName("product_type")
    public int productType;

    // Package name of app
    @SerializedName("package_name")
    public String packageName;

    // Purchase token
    @SerializedName("token")
    public String purchaseToken;

    // Product id
    @SerializedName("product_id")
    public String productId;

    // RevenueCat id
    @SerializedName("revenueCat_id")
    public String revenueCatId;

    // UUID
    @SerializedName("uuid")
    public String uuid;

    // Order id
    @SerializedName("order_id")
    public String orderId;

    /**
     * The parameter order differs from the assignment order: appTypeIndex comes first, then app
     * and productType, then the strings in field order. All values are stored unchecked, and null
     * strings are left out of the body under Gson's default settings.
     */
    public RequestPurchaseVerify(int appTypeIndex, int app, int productType, String packageName, String purchaseToken,
                                 String productId, String revenueCatId, String uuid, String orderId) {
        this.app = app;
        this.productType = productType;
        this.packageName = packageName;
        this.purchaseToken = purchaseToken;
        this.productId = productId;
        this.appTypeIndex = appTypeIndex;
        this.revenueCatId = revenueCatId;
        this.uuid = uuid;
        this.orderId = orderId;
    }
}
