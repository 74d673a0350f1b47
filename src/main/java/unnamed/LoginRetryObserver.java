/*
 * Handles a login response and retries once through a third-party login when the result's error
 * code matches one fixed value. Any other result is stored as the shared login result, passed to
 * the next callback and reported to the sender's login callback. Both errors and retried results
 * store the outcome, or null on error, and go on to next, which may be null.
 */
package unnamed;

import com.cydara.entity.LoginResult;
import com.p2p.core.P2PSpecial.HttpSend;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import tw.solbelio.wrapper.WrapperHttpSend;

public class LoginRetryObserver implements HttpCallback<LoginResult> {
    public final WrapperHttpSend.SessionInfo credentials;
    public final WrapperHttpSend send;

    public final HttpCallback next;

    public LoginRetryObserver(WrapperHttpSend send, HttpCallback onNext, WrapperHttpSend.SessionInfo credentials) {
        this.send = send;
        this.next = onNext;
        this.credentials = credentials;
    }

    public void onNext(LoginResult loginResult) {
        // getError_code() is dereferenced directly, so a result without an error code throws here.
        if (loginResult.getError_code().equals("10902002")) {
            try {
                // Records the time of this resend on the shared sender before the retry request
                // goes out.
                WrapperHttpSend.getInstance().setLastSendTime(new Date());
                // Retries with the stored session id. The reply is wrapped in a LoggingCallback
                // labelled "startThirdLogin", and its outcome goes to next only, not to the
                // sender's login callback.
                HttpSend.getInstance().ThirdLogin("3", this.credentials.getSessionId(), "", "", "0", "2", "", new WrapperHttpSend.LoggingCallback<>("startThirdLogin", new HttpCallback<LoginResult>() {
                    public void onNext(LoginResult loginResult) {
                        WrapperHttpSend.setLoginResult(WrapperHttpSend.getInstance(), loginResult);
                        if (next != null) {
                            next.onNext(loginResult);
                        }
                    }

                    public void onError(String str, Throwable th) {
                        WrapperHttpSend.setLoginResult(WrapperHttpSend.getInstance(), null);
                        if (next != null) {
                            next.onError(str, th);
                        }
                    }

                    public void onStart() {
                    }
                }));
            } catch (UnsupportedEncodingException e) {
                // Either encoding or digest failure is only logged, and next receives neither a
                // result nor an error for this response.
                DebugLog.logError(e.toString());
            } catch (NoSuchAlgorithmException e2) {
                DebugLog.logError(e2.toString());
            }
        } else {
            WrapperHttpSend.setLoginResult(WrapperHttpSend.getInstance(), loginResult);
            if (this.next != null) {
                this.next.onNext(loginResult);
            }

            // Two lookups read the same login callback, so it must not change between the null
            // check and the call.
            if (WrapperHttpSend.getLoginCallback(this.send) != null) {
                WrapperHttpSend.getLoginCallback(this.send).onLoginResult(loginResult);
            }
        }
    }

    public void onError(String str, Throwable th) {
        // A failed request clears the shared login result to null before next hears of the error.
        WrapperHttpSend.setLoginResult(WrapperHttpSend.getInstance(), null);
        if (this.next != null) {
            this.next.onError(str, th);
        }
    }

    public void onStart() {
        if (this.next != null) {
            this.next.onStart();
        }
    }
}
