/*
 * Reports whether the current user is unlocked and caches a positive answer so that later checks
 * skip the system call. Below API 24 there is no direct boot, and storage is always reported
 * ready.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;
import android.util.Log;

/**
 * Utility class to determine if device storage is ready.
 */
public class DirectBootUtils {

    public static UserManager userManager;

    /**
     * Starts true where direct boot is unsupported; once it is true, nothing sets it back to
     * false.
     */
    public static volatile boolean unlocked = !isDirectBootSupported();

    public static boolean isDirectBootSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Makes at most two attempts and drops the cached UserManager after a NullPointerException so
     * the second attempt fetches it again. A null service counts as unlocked. The user counts as
     * locked only when not yet unlocked but running, and if both attempts throw, the result stays
     * locked. The manager reference is released once the user is found unlocked.
     */
    public static boolean isUserUnlocked(final Context context) {
        boolean locked = true;
        int retry = 1;
        while (retry <= 2) {
            if (userManager == null) {
                userManager = context.getSystemService(UserManager.class);
            }
            if (userManager == null) {
                return true;
            }
            try {
                locked = !userManager.isUserUnlocked() &&
                        userManager.isUserRunning(android.os.Process.myUserHandle());
                break;
            } catch (NullPointerException e) {
                Log.w("DirectBootUtils", "Failed to check if user is unlocked.", e);
                userManager = null;
            }
            retry++;
        }
        if (!locked) {
            userManager = null;
        }
        return !locked;
    }

    public static boolean isUserUnlockedCached(Context context) {
        boolean unlocked = DirectBootUtils.unlocked;
        if (unlocked) {
            return unlocked;
        }

        // Only true answers are stored, so while the user is locked every call queries again under
        // the class lock.
        synchronized (DirectBootUtils.class) {
            if (DirectBootUtils.unlocked) {
                return DirectBootUtils.unlocked;
            }

            DirectBootUtils.unlocked = unlocked = isUserUnlocked(context);
            return unlocked;
        }
    }

    public static boolean isStorageReady(final Context context) {
        return !isDirectBootSupported() || isUserUnlockedCached(context);
    }
}
