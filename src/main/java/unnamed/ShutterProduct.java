package unnamed;

/**
 * The tube-motor (roller shutter) family, which has a page of its own.
 */
public abstract class ShutterProduct extends EventHandler {

    @Override
    public String getTypeName() {
        return "TUBE_MOTOR";
    }
}
