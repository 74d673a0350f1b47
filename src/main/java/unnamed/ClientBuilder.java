/*
 * Builds the API client as a RemoteServiceClient from the context, looper, client settings and
 * both connection callbacks; the API options object passed in is not handed on.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

/** Factory for client instances. */
public final class ClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, final Object o, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        return new RemoteServiceClient(context, looper, settings, callbacks, listener);
    }
}
