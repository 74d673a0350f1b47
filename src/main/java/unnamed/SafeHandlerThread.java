/*
 * A HandlerThread whose run catches every Throwable, so failures end the thread without reaching
 * the uncaught-exception handler.
 */
package unnamed;

import android.os.HandlerThread;

public final class SafeHandlerThread extends HandlerThread {
    public SafeHandlerThread(String name) {
        super(name);
    }

    @Override
    public final void run() {
        try {
            super.run();
        } catch (Throwable ignored) {
        }
    }
}
