/*
 * Static helpers that attach user, device and connection details to Firebase Crashlytics as the
 * user ID and custom keys. Each call fetches the shared instance and overwrites any earlier value
 * for the same key.
 */
package unnamed;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsReporter {
  public static void setUserContext(UserAccount userAccount) {
    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    // A null account is still recorded, as user ID "Invalid user" and AccountId -1.
    crashlytics.setUserId(userAccount == null ? "Invalid user" : userAccount.getId() + "");
    crashlytics.setCustomKey("AccountId",
        userAccount == null ? -1 : userAccount.getId());
  }

  public static void setUuid(String uuid) {
    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    crashlytics.setCustomKey("UUID", uuid == null ? "" : uuid);
  }

  public static void setDeviceNum(int deviceNum) {
    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    crashlytics.setCustomKey("DeviceNum", deviceNum);
  }

  public static void setConnectionInfo(DeviceChannel channel) {
    if (channel == null) {
      return;
    }

    String connectionMode = "Unknown";
    // The mode comes from logSessionInfo only when the status is exactly 1002; every other status
    // records "Unknown". The key carries the UID, so each channel keeps its own entry.
    if (channel.getConnectionStatus() == 1002) {
      connectionMode = String.valueOf(channel.logSessionInfo());
    }

    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    crashlytics.setCustomKey("ConnectionInfo_" + channel.getUID(),
        String.format("Mode = %s, Device Info = %s", connectionMode, channel.getDevInfo()));
  }
}
