/*
 * Gives every sliding-gate product the family type key "SLIDING_GATE".
 */
package unnamed;

/**
 * The sliding-gate family.
 */
public abstract class ProductBase extends EventHandler {

    @Override
    public String getTypeName() {
        return "SLIDING_GATE";
    }
}
