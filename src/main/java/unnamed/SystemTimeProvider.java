package unnamed;

public class SystemTimeProvider implements TimeSource {
    @Override
    public long getTime() {
        // Wall-clock epoch milliseconds; the value jumps if the device clock is changed.
        return System.currentTimeMillis();
    }
}
