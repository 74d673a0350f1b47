/*
 * Sends Lottie messages to the Android log under the tag "LOTTIE". Debug and error messages are
 * written only when L.DBG is set. Each distinct warning is logged once, tracked in a static set
 * shared by all instances.
 */
package unnamed;

import android.util.Log;

import com.airbnb.lottie.L;

import java.util.HashSet;
import java.util.Set;

public class LottieLogger implements com.airbnb.lottie.LottieLogger {
  /**
   * Process-wide, and it grows by one entry for each distinct warning text.
   */
  public static final Set<String> warnedMessages = new HashSet<>();

  @Override
  public void debug(String message) {
    logDebug(message, null);
  }

  @Override
  public void warning(String message) {
    warning(message, null);
  }

  /**
   * Behaves the same as debug(message, exception).
   */
  public void logDebug(String message, Throwable exception) {
    if (L.DBG) {
      Log.d("LOTTIE", message, exception);
    }
  }

  @Override
  public void debug(String message, Throwable exception) {
    if (L.DBG) {
      Log.d("LOTTIE", message, exception);
    }
  }

  @Override
  public void warning(String message, Throwable exception) {
    // Repeated warnings with the same text are skipped.
    if (warnedMessages.contains(message)) {
      return;
    }
    Log.w("LOTTIE", message, exception);
    warnedMessages.add(message);
  }

  // The served LottieLogger also declares error(), which the copied version lacked; like the
  // served LogcatLogger, it logs only in debug builds.
  @Override
  public void error(String message, Throwable exception) {
    if (L.DBG) {
      // Written at debug priority, not error.
      Log.d("LOTTIE", message, exception);
    }
  }
}
