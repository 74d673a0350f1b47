/*
 * Deferred action that, when executed, launches its Intent for a result through the host with the
 * stored request code; a null Intent does nothing.
 */
package unnamed;

import android.content.Intent;

public final class StartActivityAction extends PendingAction {
    public final Intent intent;
    public final ActivityHost activity;
    public final int requestCode;

    public StartActivityAction(Intent intent, ActivityHost activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void execute() {
        Intent intent = this.intent;
        if (intent != null) {
            this.activity.startActivityForResult(intent, this.requestCode);
        }
    }
}
