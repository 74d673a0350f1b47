package unnamed;

import android.content.Context;
import android.os.Looper;

/** Factory for client instances. */
public final class ClientBuilder extends ApiDefinition.ClientFactory {
    @Override
    public final ApiDefinition.Client buildClient(Context context, Looper looper, ClientSettings settings, final Object o, ApiClient.ConnectionCallbacks callbacks, ApiClient.ConnectionFailedListener listener) {
        // The extra Object argument is ignored; every client is a RemoteServiceClient on the given
        // looper.
        return new RemoteServiceClient(context, looper, settings, callbacks, listener);
    }
}
