/*
 * Callback whose methods all default to doing nothing, so a subclass overrides only the events it
 * handles; every event also carries a Bundle of extras.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

public class BundleCallback {
    public void onNavigation(int navigationTarget, Bundle extras) {}

    public void onRelationValidation(int relation, Uri url, boolean runned, Bundle extras) {}

    public void onExtra(String callbackName, Bundle extras) {}

    public void onMessage(String message, Bundle extras) {}

    public void onChannelReady(Bundle extras) {}
}
