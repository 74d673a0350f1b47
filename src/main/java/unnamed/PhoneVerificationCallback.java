/*
 * Handles a phone sign-in response for its PhoneSignInRequest owner. It either hands back a phone
 * credential through a failure or completes sign-in with the returned tokens. Failures from the
 * call pass straight to the wrapped callback.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzwg;
import com.google.firebase.auth.PhoneAuthCredential;

public final class PhoneVerificationCallback implements ApiCallback {
    public final ApiCallback callback;
    public final PhoneSignInRequest owner;

    public PhoneVerificationCallback(PhoneSignInRequest owner, ApiCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object obj) {
        PhoneSignInResponse response = (PhoneSignInResponse) obj;
        // A non-empty temporary proof means no sign-in happens. A credential built from the phone
        // number and the proof goes to the owner's resultListener with status 17025, and callback
        // is not called.
        if (!TextUtils.isEmpty(response.getTemporaryProof())) {
            PhoneAuthCredential credential = PhoneAuthCredential.zzc(response.getPhoneNumber(), response.getTemporaryProof());
            Status status = new Status(17025);
            this.owner.resultListener.onFailure(status, credential);
            return;
        }
        // The tokens are wrapped with their expiry and type "Bearer". Sign-in is then completed
        // under provider "phone", passing the new-user flag.
        zzwg token = new zzwg(response.getRefreshToken(), response.getIdToken(), Long.valueOf(response.getExpiresIn()), "Bearer");
        AuthHelper.completeSignIn(this.owner.authService, token, null, "phone", Boolean.valueOf(response.isNewUser()), null, this.owner.resultListener, this.callback);
    }

    @Override
    public final void onFailure(String str) {
        this.callback.onFailure(str);
    }
}
