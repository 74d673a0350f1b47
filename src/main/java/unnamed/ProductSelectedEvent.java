package unnamed;

/**
 * A product was picked in the add-device product list.
 */
public class ProductSelectedEvent {
    public final ProductAdapter.Item item;

    public ProductSelectedEvent(ProductAdapter.Item item) {
        this.item = item;
    }

    public ProductAdapter.Item getItem() {
        return item;
    }
}
