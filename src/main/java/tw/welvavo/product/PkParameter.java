/*
 * Wraps DeviceParameter with constructors that pass their arguments straight through, except one
 * that fixes the minimum, and it always reports icon id 0.
 */
package tw.welvavo.product;

import unnamed.DeviceParameter;

public class PkParameter extends DeviceParameter {

    public PkParameter(int nameResourceId, int descriptionResourceId, int max, int min, boolean enabled, int iconResourceId) {
        super(nameResourceId, descriptionResourceId, max, min, enabled, iconResourceId);
    }

    public PkParameter(int nameResourceId, int descriptionResourceId, int max, int min, int initialValue, boolean enabled, int iconResourceId) {
        super(nameResourceId, descriptionResourceId, max, min, initialValue, enabled, iconResourceId);
    }

    public PkParameter(int nameResourceId, int descriptionResourceId, int max, int min, int initialValue, int additionNameResourceId, int additionDescriptionResourceId) {
        super(nameResourceId, descriptionResourceId, max, min, initialValue, additionNameResourceId, additionDescriptionResourceId);
    }

    /**
     * The minimum comes from exportLevelViaDescriptionResId given nameResourceId, so it is always
     * 6; with max 12 the range is 6 to 12.
     */
    public PkParameter(int nameResourceId, int descriptionResourceId, int max, int initialValue, int additionNameResourceId, int additionDescriptionResourceId) {
        super(nameResourceId, descriptionResourceId, max, exportLevelViaDescriptionResId(nameResourceId), initialValue, additionNameResourceId, additionDescriptionResourceId);
    }

    public PkParameter(int nameResourceId, int descriptionResourceId, int max, int min, int initialValue, int enabled, int iconResourceId, double factor, int offset) {
        super(nameResourceId, descriptionResourceId, max, min, initialValue, enabled, iconResourceId, factor, offset);
    }

    /**
     * Always 0, whatever icon id was given to the constructor.
     */
    @Override
    public int getIconResourceId() {
        return 0;
    }

    /**
     * Returns 6 for any id; the argument is not read.
     */
    public static int exportLevelViaDescriptionResId(int descriptionResourceId) {
        return 6;
    }
}
