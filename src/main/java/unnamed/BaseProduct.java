/*
 * Gives the swing-gate family's products the type name SWING_GATE.
 */
package unnamed;

/**
 * The swing-gate family.
 */
public abstract class BaseProduct extends EventHandler {

    @Override
    public String getTypeName() {
        return "SWING_GATE";
    }
}
