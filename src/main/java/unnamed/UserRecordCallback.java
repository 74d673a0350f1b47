/*
 * Handles the API reply to a user lookup: an error goes straight to the ErrorCallback, and a
 * success hands the first returned user to AuthHelper.handleUser along with the stored helper,
 * store, request and listener.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzvx;
import com.google.android.gms.internal.firebase_auth_api.zzvz;
import com.google.android.gms.internal.firebase_auth_api.zzwg;

import java.util.List;

public final class UserRecordCallback implements ApiCallback {
    public final AuthHelper userManager;
    public final ErrorCallback callback;
    public final UserStore store;
    public final zzwg request;
    public final ResponseListener listener;

    @Override
    public final void onError(String str) {
        this.callback.onError(str);
    }

    public UserRecordCallback(AuthHelper authHelper, ErrorCallback callback, UserStore store, zzwg zzwg, ResponseListener responseListener) {
        this.userManager = authHelper;
        this.callback = callback;
        this.store = store;
        this.request = zzwg;
        this.listener = responseListener;
    }

    @Override
    public final void onSuccess(Object response) {
        // The response must be a zzvx, otherwise this cast throws ClassCastException.
        List<zzvz> users = ((zzvx) response).zzb();
        // A null or empty list is reported as the error "No users", and when several users come
        // back only index 0 is used.
        if (users == null || users.isEmpty()) {
            this.callback.onError("No users");
            return;
        }
        AuthHelper.handleUser(this.userManager, this.store, this.request, users.get(0), this.listener, this.callback);
    }
}
