package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * One object receives both outcomes. onConnected gets the client together with its Scope set.
 */
public interface ConnectionCallbacks {
    /**
     * Called when the client is connected.
     */
    public void onConnected(ConnectedClient client, Set<Scope> scopes);

    /**
     * Called when the connection failed.
     *
     * @param connectionResult Contains the error code that identifies the connection result.
     */
    public void onConnectionFailed(ConnectionResult connectionResult);

}
