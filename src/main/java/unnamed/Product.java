package unnamed;

/**
 * The camera family; door bells and camera models give their own type key.
 */
public abstract class Product extends EventHandler {

    @Override
    public String getTypeName() {
        return "IPCAM";
    }
}
