/*
 * Creates toasts that also write their text and a log message to DebugLog, and builds log tags
 * from an error id and the current account.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Error 42 with account id 7 gives "42_7"; with no account it gives "42".
     */
    public static String buildLogTag(int errorId) {
        UserAccount userAccount = DeviceConfigStore.getInstance().getAccount();
        if (userAccount == null) {
            return "" + errorId;
        }
        return errorId + "_" + userAccount.getId();
    }

    public static Toast makeToast(Context context, CharSequence toastMessage, CharSequence logMessage, int duration) {
        // Logs at level 1, which makeLoggedToast raises by one before logging.
        return makeLoggedToast(context, toastMessage, logMessage, 1, duration);
    }

    public static Toast makeLoggedToast(Context context, CharSequence toastMessage, CharSequence logMessage, int logLevel, int duration) {
        DebugLog.logLevel("[Toast] " + toastMessage + "\n" + logMessage, logLevel + 1);
        return Toast.makeText(context, toastMessage, duration);
    }
}
