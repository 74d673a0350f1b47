package unnamed;

/**
 * Switches MainActivity between full screen (landscape) and windowed (portrait); with rotation
 * unlocked the user's rotation applies.
 */
public class OrientationEvent {
    public boolean fullScreen;
    public boolean rotationLocked;

    public OrientationEvent(boolean fullScreen, boolean rotationLocked) {
        this.fullScreen = fullScreen;
        this.rotationLocked = rotationLocked;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isRotationLocked() {
        return rotationLocked;
    }
}
