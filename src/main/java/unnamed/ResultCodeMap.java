/*
 * Builds a fixed seven-slot table when the class loads, after ClassInitHelper.ensureInitialized
 * runs, pairing slots 3, 4, 2, 5, 6, 0 and 1 with the values 1 to 7 in that order.
 */
package unnamed;

public final class ResultCodeMap {
    public static final int[] SWITCH_MAP;

    static {
        ClassInitHelper.ensureInitialized();
        SWITCH_MAP = new int[7];

        // Each store has its own catch, so a NoSuchFieldError at one step still lets the later
        // stores run.
        try {
            SWITCH_MAP[3] = 1;
        } catch (NoSuchFieldError ex) {

        }

        try {
            SWITCH_MAP[4] = 2;
        } catch (NoSuchFieldError ex) {

        }

        try {
            SWITCH_MAP[2] = 3;
        } catch (NoSuchFieldError ex) {

        }

        try {
            SWITCH_MAP[5] = 4;
        } catch (NoSuchFieldError ex) {

        }

        try {
            SWITCH_MAP[6] = 5;
        } catch (NoSuchFieldError ex) {

        }

        try {
            SWITCH_MAP[0] = 6;
        } catch (NoSuchFieldError ex) {

        }

        try {
            SWITCH_MAP[1] = 7;
        } catch (NoSuchFieldError ex) {

        }
    }
}
