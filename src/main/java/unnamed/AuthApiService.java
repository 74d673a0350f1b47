/*
 * Declares the asynchronous request surface of an authentication backend as one overloaded
 * dispatch method. Each overload pairs one request type with an ApiCallback typed to that
 * request's response, so the compile-time type of the request argument picks the overload and
 * fixes the result type the caller receives. Some overloads also take an Android Context. The
 * class holds no state and no logic; subclasses decide how each request is sent and when the
 * callback fires.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.firebase_auth_api.zzvl;
import com.google.android.gms.internal.firebase_auth_api.zzvx;
import com.google.android.gms.internal.firebase_auth_api.zzwg;
import com.google.android.gms.internal.firebase_auth_api.zzwr;
import com.google.android.gms.internal.firebase_auth_api.zzwt;
import com.google.android.gms.internal.firebase_auth_api.zzxg;
import com.google.android.gms.internal.firebase_auth_api.zzxk;

public abstract class AuthApiService {
    public abstract void dispatch(zzwt request, ApiCallback<PasswordCheckResponse> apiCallback);

    public abstract void dispatch(ProviderQueryRequest request, ApiCallback<zzvl> apiCallback);

    public abstract void dispatch(SignInMethodsRequest request, ApiCallback<SignInMethodsResponse> apiCallback);

    public abstract void dispatch(TokenRequest request, ApiCallback<TokenResponse> apiCallback);

    /**
     * The Context-taking overloads are ProfileReloadRequest, EnrollmentRequest, zzxg,
     * ChallengeRequest and SessionRequest; a caller must have a Context at hand to send any of
     * these.
     */
    public abstract void dispatch(Context context, ProfileReloadRequest request,
                        ApiCallback<ProfileReloadResponse> apiCallback);

    public abstract void dispatch(Context context, EnrollmentRequest request,
                        ApiCallback<EnrollmentResponse> apiCallback);

    public abstract void dispatch(ConfigRequest request,
                        ApiCallback<ConfigResponse> apiCallback);

    public abstract void dispatch(Context context, zzxg request,
                        ApiCallback<ContextCallResult> apiCallback);

    public abstract void dispatch(CodeVerificationRequest request,
                        ApiCallback<CodeVerificationResponse> apiCallback);

    public abstract void dispatch(PhoneVerificationRequest request,
                        ApiCallback<zzwg> apiCallback);

    public abstract void dispatch(UserDeletionRequest request,
                        ApiCallback<zzvx> apiCallback);

    public abstract void dispatch(ProviderDeletionRequest request,
                        ApiCallback<ProviderDeletionResponse> apiCallback);

    public abstract void dispatch(ProviderReloadRequest request,
                        ApiCallback<ProviderReloadResponse> apiCallback);

    public abstract void dispatch(AccountLinkRequest request,
                        ApiCallback<AccountLinkResponse> apiCallback);


    /**
     * The blank line before this overload only separates groups; this overload follows the same
     * Context-first pattern as the ones above.
     */
    public abstract void dispatch(Context context, ChallengeRequest request,
                        ApiCallback<ChallengeResponse> apiCallback);

    public abstract void dispatch(Context context, SessionRequest request,
                        ApiCallback<SessionResponse> apiCallback);

    public abstract void dispatch(SignUpRequest request,
                        ApiCallback<zzwr> apiCallback);

    /**
     * This overload and the ActionRequest one below both report through ApiCallback<Void>. Only
     * success or failure reaches the caller, with no response body. A bare String request resolves
     * here rather than to any typed request overload.
     */
    public abstract void dispatch(String request, ApiCallback<Void> apiCallback);

    public abstract void dispatch(ActionRequest request, ApiCallback<Void> apiCallback);

    /**
     * AccountInfoRequest's result comes back as zzxk, used as it stands.
     */
    public abstract void dispatch(AccountInfoRequest request, ApiCallback<zzxk> apiCallback);
}
