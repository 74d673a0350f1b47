package unnamed;

/**
 * Marks a product whose page shows no door animation and whose function list hides the restore
 * default and cancel notification buttons.
 */
public interface ControlDevice {
}
