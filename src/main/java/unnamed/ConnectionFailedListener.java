package unnamed;

import com.google.android.gms.common.ConnectionResult;

/**
 * Callback that is invoked when a connection attempt fails.
 */
public interface ConnectionFailedListener {
    /**
     * Called when there was an error connecting.
     *
     * @param connectionResult the result of the failed connection
     */
    void onConnectionFailed(ConnectionResult connectionResult);
}
