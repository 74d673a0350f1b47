package unnamed;

/**
 * One recording a camera lists for playback.
 */
public interface RecordEntry {

    /**
     * When the recording was made, in milliseconds.
     */
    long getTimestamp();
}
