/*
 * Activity callback whose handler ignores the activity and does nothing.
 */
package unnamed;

import android.app.Activity;

public final class EmptyActivityCallback implements ActivityCallback {

    @Override
    public void onActivity(Activity activity) {
    }
}
