package unnamed;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class LottieLogger implements ls {
  public static final Set<String> warnedMessages = new HashSet<>();

  @Override
  public void a(String message) {
    logDebug(message, null);
  }

  @Override
  public void b(String message) {
    b(message, null);
  }

  public void logDebug(String message, Throwable exception) {
    if (fs.a) {
      Log.d("LOTTIE", message, exception);
    }
  }

  @Override
  public void a(String message, Throwable exception) {
    if (fs.a) {
      Log.d("LOTTIE", message, exception);
    }
  }

  @Override
  public void b(String message, Throwable exception) {
    if (warnedMessages.contains(message)) {
      return;
    }
    Log.w("LOTTIE", message, exception);
    warnedMessages.add(message);
  }
}
