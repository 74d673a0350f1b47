package unnamed;

import android.app.Activity;

/**
 * A device link to a camera: live view in a view of type V, playback in a view of type V2 of
 * recordings of type R, and the camera's settings.
 */
public interface CameraControl<V, V2, R extends RecordEntry> extends DeviceChannel {

    void showLive(Activity activity, V view);

    void stopMainShow();

    void requestEventList(long startTime, long endTime);

    /**
     * Queues a playback control (16 play, 1 stop, 0 pause) for the recording.
     */
    boolean enqueueRecordCommand(R entry, int control);

    void startPlayback(Activity activity, V2 view);

    void stopSubShow();

    /**
     * Ends the playback session; live view goes on.
     */
    void requestStop();

    void setMotionDetect(boolean enabled);

    void toggleFlipMode();

    void toggleRotateMode();

    /**
     * Asks the camera for its clock and time zone.
     */
    void sendStreamDisable();

    /**
     * Sets the camera's time zone to the phone's.
     */
    void syncTimeZone();

    boolean isTimeSynced();

    String getTimeZoneInfo();

    /**
     * Re-reads what the camera reports; a camera without anything to poll does nothing.
     */
    default void refresh() {
    }

    /**
     * Mutes the camera's speaker; a camera without one ignores it.
     */
    default void setMute(boolean mute) {
    }
}
