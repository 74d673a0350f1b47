/*
 * Forwards each error event to the analytics owner as event "_err" with origin "auto", and adds
 * the source as a last argument only when it is neither null nor empty.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

public final class AnalyticsEventListener implements EventHandler {
    public final AppMeasurementOwner analytics;

    public AnalyticsEventListener(AppMeasurementOwner analytics) {
        this.analytics = analytics;
    }

    @Override
    public final void onEvent(String source, Bundle bundle) {
        if (!TextUtils.isEmpty(source)) {
            analytics.logEvent("auto", "_err", bundle, source);
        } else {
            analytics.logEvent("auto", "_err", bundle);
        }
    }
}
