package unnamed;

/**
 * Asks MainActivity to open the control page of a device's product.
 */
public class NavigateToPageEvent {
    public String uid;
    public int productIndex;

    public NavigateToPageEvent(String uid, int productIndex) {
        this.uid = uid;
        this.productIndex = productIndex;
    }

    public String getUid() {
        return uid;
    }

    public int getProductIndex() {
        return productIndex;
    }
}
