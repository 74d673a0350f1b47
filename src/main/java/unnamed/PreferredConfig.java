/*
 * Two bitmap config choices, with ARGB_8888 exposed as the default.
 */
package unnamed;

/**
 * Preferred bitmap configuration.
 */
public enum PreferredConfig {
    PREFER_ARGB_8888,
    PREFER_RGB_565;

    public static final PreferredConfig DEFAULT = PREFER_ARGB_8888;
}
