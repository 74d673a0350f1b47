/*
 * Clock returning wall-clock time in milliseconds since the Unix epoch.
 */
package unnamed;

import com.google.android.datatransport.runtime.time.Clock;

public class SystemTimeProvider implements Clock {
    @Override
    public long getTime() {
        return System.currentTimeMillis();
    }
}
