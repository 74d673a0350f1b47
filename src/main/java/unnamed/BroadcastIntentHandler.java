/*
 * Callback contract that receives a broadcast's Context and Intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public interface BroadcastIntentHandler {
    void onReceive(Context context, Intent intent);
}
