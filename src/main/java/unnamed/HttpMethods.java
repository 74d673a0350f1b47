/*
 * Wraps each remote operation of the app in one method on a shared instance, and each request
 * follows the same path. initSession picks or rebuilds the ServiceHub for a server type and the
 * current language. checkLogin reads that session's server URL and rebuilds the Retrofit
 * HttpService on it. A RetryRequest then wraps the caller's callback, and HttpManager executes the
 * Observable built from HttpService, often after a ResultMapper. When the session has no server
 * URL, the callback gets error code 30401002 at once and nothing is sent. The context, session and
 * service are fields shared by every call, so setContext comes first, and each request may replace
 * the session and service the previous one left.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydara.entity.AppNoticeResult;
import com.cydara.entity.AppUpdateResult;
import com.cydara.entity.BannerListResult;
import com.cydara.entity.CloudEventListResult;
import com.cydara.entity.DeviceBindedStatusResult;
import com.cydara.entity.DeviceSync;
import com.cydara.entity.DeviceVersionUpdateInfoResult;
import com.cydara.entity.ExpiringServiceDetail;
import com.cydara.entity.FeedbackInfoResult;
import com.cydara.entity.GetAdvertiseInfoResult;
import com.cydara.entity.GetCountryCodeListResult;
import com.cydara.entity.GetDevicePwdResult;
import com.cydara.entity.GetGuestListResult;
import com.cydara.entity.GetInviteCodeResult;
import com.cydara.entity.GetSharedDeviceInfoResult;
import com.cydara.entity.GetVisitorInformationResult;
import com.cydara.entity.HttpMode;
import com.cydara.entity.HttpResult;
import com.cydara.entity.HttpWXResult;
import com.cydara.entity.LoadDeviceResult;
import com.cydara.entity.LockDeviceBindMasterResult;
import com.cydara.entity.ModifyPermissionResult;
import com.cydara.entity.OptionDeviceResult;
import com.cydara.entity.PhoneCodeResult;
import com.cydara.entity.SmartDefencePlayableResult;
import com.cydara.entity.SupportAIResult;
import com.cydara.entity.SupportVasResult;
import com.cydara.entity.UploadPictureResult;
import com.cydara.entity.VasBaseResult;
import com.cydara.entity.VasCloudAlarmResult;
import com.cydara.entity.VasDevicePermissionListResult;
import com.cydara.entity.VasPermissionResult;
import com.cydara.entity.VasPlayBackListResult;
import com.cydara.entity.VasPlaybackableResult;
import com.cydara.entity.WXAccessAndRefreshToken;
import com.cydara.entity.WXSubscribeAccessToken;
import com.cydara.entity.WXSubscribePostReq;
import com.cydara.entity.WeChatInfo;
import com.cydara.http.HttpService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Every request method here builds its request the same way: set up the session, check it for a
 * server URL, wrap the callback, build the Observable, execute. Calls that open the session with
 * server type 6 register no retry action. All other requests register a closure that calls the
 * same method again with the same arguments, so a retry repeats initSession and checkLogin too.
 */
public class HttpMethods {

    /**
     * Each request reads the language from this field through AppUtils.getLanguage, and that
     * language decides whether the session is kept. Set it with setContext before the first
     * request.
     */
    public Context context;
    /**
     * Assigned only in updateBaseUrl, which each request reaches through checkLogin before it
     * touches this field. It therefore stays null until the first request gets past checkLogin,
     * and afterwards it is replaced on every successful check.
     */
    public HttpService httpService;
    /**
     * Holds the ServiceHub from the latest initSession. It is kept while server type and language
     * match and replaced otherwise, so alternating type-0 and type-6 calls rebuild it each time.
     */
    public ServiceHub session;
    /**
     * One Crypto instance serves every request that sends an encrypted password, code, account or
     * login token.
     */
    public Crypto crypto = new Crypto();

    /**
     * Returns the instance built by SingletonHolder, so callers going through here share context,
     * session, httpService and crypto.
     */
    public static HttpMethods getInstance() {
        return HttpMethods.SingletonHolder.getInstance();
    }

    /**
     * Typical request: opens a type-0 session in the current language and fails with 30401002 if
     * it has no server URL. It then registers a retry that re-enters this method and executes the
     * service call through ResultMapper(0). All five string arguments are sent as given.
     */
    public void setBindDeviceAccount(String DeviceId, String MasterKey, String GuestKey, String userAccount, String misDeviceList, final HttpCallback callback) {
        // checkLogin reads the session this call leaves in place, so initSession must run before
        // it; swapping the two would check the previous request's session.
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // The callback reaches HttpManager only inside this RetryRequest, which also carries the
        // retry closure set just below.
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                // The closure captures the original arguments and callback, so a retry rebuilds
                // the whole request, including a fresh RetryRequest, rather than resending the old
                // Observable.
                setBindDeviceAccount(DeviceId, MasterKey, GuestKey, userAccount, misDeviceList, callback);
            }
        });
        Observable apiCall =
                httpService.setBindDeviceAccount(DeviceId, MasterKey, GuestKey, userAccount, misDeviceList).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Same flow as the other type-0 calls, but it is the only request mapped with ResultMapper(2),
     * and the service call takes no arguments.
     */
    public void exitApplication(final HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                exitApplication(callback);
            }
        });
        Observable apiCall = httpService.exit_application().map(new ResultMapper(2));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Returns whatever ServiceHub the most recent initSession left, which depends on the server
     * type of the last request; it is null before any request has run.
     */
    public ServiceHub getSession() {
        return session;
    }

    /**
     * Sends userAccount to the device-list service call on a type-0 session; a retry sends the
     * same account again.
     */
    public void getDeviceList(String userAccount, HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getDeviceList(userAccount, callback);
            }
        });
        Observable apiCall = httpService.getDeviceList(userAccount).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Passes phone number and country code unchanged to getAccountByPhoneNO; neither value goes
     * through crypto.
     */
    public void getAccountByPhoneNo(String phoneNo, String countryCode, HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getAccountByPhoneNo(phoneNo, countryCode, callback);
            }
        });
        Observable apiCall = httpService.getAccountByPhoneNO(phoneNo, countryCode).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends userAccount and deviceId as they are, in that order, to getBindDeviceAccountList, with
     * the usual type-0 session and retry.
     */
    public void getBindDeviceAccountList(String userAccount, String deviceId, HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getBindDeviceAccountList(userAccount, deviceId, callback);
            }
        });
        Observable apiCall = httpService.getBindDeviceAccountList(userAccount, deviceId).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Two-argument invite code request. getInviteCodeWithParams sends five more fields through an
     * overload of the same service method, and getInviteCodeByMode uses a separate service method.
     */
    public void getInviteCode(String deviceId, String userAccount, HttpCallback<GetInviteCodeResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getInviteCode(deviceId, userAccount, callback);
            }
        });
        Observable apiCall = httpService.getInviteCode(deviceId, userAccount).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Encrypts the account as well as both passwords before sending. The retry closure keeps the
     * plain values and encrypts them again on each attempt, so the values handed in must stay
     * plain.
     */
    public void modifyLoginPassword(String account, String oldPassword, String newPassword, HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                modifyLoginPassword(account, oldPassword, newPassword, callback);
            }
        });
        // All three encrypt calls run before the service call is built, so any exception from
        // Crypto leaves no request queued.
        final Observable apiCall =
                httpService.modifyLoginPassword(crypto.encrypt(account), crypto.encrypt(oldPassword), crypto.encrypt(newPassword)).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends userAccount, nickName and imgUrl as given to httpService.modifyNikeName on a type-0
     * session.
     */
    public void modifyNickName(String userAccount, String nickName, String imgUrl, HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                modifyNickName(userAccount, nickName, imgUrl, callback);
            }
        });
        final Observable apiCall =
                httpService.modifyNikeName(userAccount, nickName, imgUrl).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends only userAccount to getMallUrl; the result passes through ResultMapper(0) before it
     * reaches the callback.
     */
    public void getMallUrl(String userAccount, HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getMallUrl(userAccount, callback);
            }
        });
        Observable apiCall = httpService.getMallUrl(userAccount).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Encrypts only the new password; no old password or account is part of this request.
     */
    public void initPassword(String newPassword, HttpCallback<HttpResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                initPassword(newPassword, callback);
            }
        });
        final Observable apiCall =
                httpService.initPassword(crypto.encrypt(newPassword)).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends deviceId alone to lockDeviceBindMaster on the type-0 session, with the usual retry.
     */
    public void lockDeviceBindMaster(String deviceId, HttpCallback<LockDeviceBindMasterResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                lockDeviceBindMaster(deviceId, callback);
            }
        });
        Observable apiCall = httpService.lockDeviceBindMaster(deviceId).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends the device id and both keys as one map instead of separate arguments. The retry
     * interface here declares the checked encoding and algorithm exceptions, like the other
     * map-based requests.
     */
    public void serverNotifySetPwd(String deviceId, String masterKey, String guestKey, HttpCallback<HttpResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                serverNotifySetPwd(deviceId, masterKey, guestKey, callback);
            }
        });
        // The key strings DeviceID, MasterKey and GuestKey go to serverNotifySetPwd exactly as
        // written, so renaming one changes the request.
        Map<String, String> map = new HashMap<>();
        map.put("DeviceID", deviceId);
        map.put("MasterKey", masterKey);
        map.put("GuestKey", guestKey);
        Observable apiCall = httpService.serverNotifySetPwd(map).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends vCode in plain form, whereas register encrypts the vCode it receives.
     */
    public void verifyPhoneCode(String phoneNo, String countryCode, String vCode, HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                verifyPhoneCode(phoneNo, countryCode, vCode, callback);
            }
        });
        Observable apiCall = httpService.verifyPhoneCode(phoneNo, countryCode, vCode).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends the password encrypted and two constant "1" values, and maps the result with
     * ResultMapper(1), the mapper thirdLogin also uses. The retry passes the unconverted account,
     * so the conversion below runs again on each attempt.
     */
    public void login(String account, String pwd, HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                login(account, pwd, callback);
            }
        });
        // Numeric accounts starting with '0' are sent with the sign bit set
        String acc = account;
        try {
            // Example: "0123" passes both checks, parseInt gives 123, and 123 | 0x80000000 is
            // -2147483525, so the account sent is the text "-2147483525". "123" has no leading
            // zero and goes out unchanged. The account must be non-empty, since charAt(0) on an
            // empty string throws StringIndexOutOfBoundsException, which this catch does not
            // handle.
            if (acc.charAt(0) == '0' && AppUtils.isNumeric(acc)) {
                acc = String.valueOf(Integer.parseInt(acc) | 0x80000000);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            callback.onError("", e);
            return;
        }
        Observable apiCall =
                httpService.login(acc, crypto.encrypt(pwd), "1", "1").map(new ResultMapper(1));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Type-6 session, opened with the two-argument constructor. Like every type-6 call here, it
     * gives the RetryRequest no retry action, and the timezone string is sent as supplied.
     */
    public void queryPlaybackableList(String deviceId, String timezone, HttpCallback<VasBaseResult<List<VasPlaybackableResult>>> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        // The call is built after checkLogin, because checkLogin is what creates httpService for
        // the session's URL.
        Observable apiCall = httpService.queryPlaybackableList(deviceId, timezone).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends mailAddress unchanged on the type-0 session; compare sendEmailVercode, which also
     * sends the account.
     */
    public void sendEmail(String mailAddress, HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                sendEmail(mailAddress, callback);
            }
        });
        final Observable apiCall =
                httpService.sendEmail(mailAddress).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends storeId alone to setStoreId, mapped with ResultMapper(0) and retried through this
     * method.
     */
    public void setStoreId(String storeId, HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                setStoreId(storeId, callback);
            }
        });
        Observable apiCall = httpService.setStoreId(storeId).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Uploads the file at filePath as multipart data. It opens a type-2 session with userason 1
     * and funName 8, and passes the raw service response on without a ResultMapper.
     */
    public void uploadImage(String filePath, HttpCallback<UploadPictureResult> callback) {
        File file = new File(filePath);
        // The file check runs before initSession, so a missing file fails with an empty error code
        // and leaves the current session and base URL untouched.
        if (!file.exists()) {
            Log.e("HttpMethods", "file not exists");
            callback.onError("", new Throwable("file not exists"));
            return;
        }
        initSession(2, AppUtils.getLanguage(this.context), 1, 8);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                uploadImage(filePath, callback);
            }
        });
        // The part always uses form field aImage and file name imageFile with type
        // application/octet-stream, whatever the real file is called or contains; the file is read
        // when the body is written, not here.
        MultipartBody.Part part = MultipartBody.Part.createFormData("aImage", "imageFile",
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // The first argument is passed as null; only the image part carries data from this method.
        Observable apiCall = httpService.uploadImage(null, part);
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Opens a type-3 session through the four-argument constructor. It sends the location string
     * as is and hands the unmapped response to the callback.
     */
    public void uploadLocation(String location, HttpCallback<HttpResult> callback) {
        initSession(3, AppUtils.getLanguage(this.context), 1, 8);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                uploadLocation(location, callback);
            }
        });
        Observable apiCall = httpService.uploadLocation(location);
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends the requests to the given debug server instead of the configured ones.
     */
    public void openDebugMode(String server) {
        HttpManager.getInstance().setDebugServer(server);
    }

    /**
     * Adds a debug server; as there is one account server here, it takes the place of the
     * configured one.
     */
    public void openAddedServerDebugMode(String server) {
        HttpManager.getInstance().setDebugServer(server);
    }

    /**
     * Hands null to HttpManager.setDebugServer in place of the server that both open methods pass.
     */
    public void closeDebugMode() {
        HttpManager.getInstance().setDebugServer(null);
    }

    /**
     * Must be called before any request, since initSession derives the language from this context
     * on every call.
     */
    public void setContext(Context c) {
        context = c;
    }

    /**
     * Sends the constant action "GetParam" as the only argument. setAccountInfo uses "SetParam" in
     * the same first position.
     */
    public void getAccountInfo(HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getAccountInfo(callback);
            }
        });
        Observable apiCall = httpService.getAccountInfo("GetParam").map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * guestIDList is one string passed through unchanged, so any list format is up to the caller.
     */
    public void deleteGuestInfo(String userAccount, String guestIDList, HttpCallback<HttpResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                deleteGuestInfo(userAccount, guestIDList, callback);
            }
        });
        Observable apiCall =
                httpService.deleteGuestInfo(userAccount, guestIDList).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sets HttpManager's base URL first and only then takes its Retrofit to create HttpService.
     * checkLogin calls this before every request, so the service object is recreated each time a
     * session has a URL.
     */
    public final void updateBaseUrl(String baseUrl) {
        HttpManager.getInstance().setBaseUrl(baseUrl);
        httpService = HttpManager.getInstance().getRetrofit().create(HttpService.class);
    }

    /**
     * Reuses the session unless it is missing, its language is null, empty or different from lang,
     * or its server type differs from appid. Example: after getDeviceList (type 0), getBannerList
     * (type 6) finds 0 ≠ 6 and builds a new session. With the same type and language, the session
     * is kept even when userason or funName differ, so deleteDevice's (0, lang, 1, 8) can reuse a
     * session made by (0, lang, 0, 0).
     */
    public final void initSession(int appid, String lang, int userason, int funName) {
        if (session == null ||
                session.getLang() == null ||
                session.getLang().equals("") ||
                !session.getLang().equals(lang) ||
                session.getServerType() != appid) {
            // Only userason 0 and 1 construct a session. 0 uses the two-argument constructor and
            // ignores funName, 1 passes both extra values, and any other value leaves the old
            // session in place.
            if (userason == 0) {
                session = new ServiceHub(appid, lang);
            } else if (userason == 1) {
                session = new ServiceHub(appid, lang, userason, funName);
            }
        }
    }

    /**
     * Sends msgId on a type-6 session with no retry action; clearCloudMsgList is the variant
     * without an id.
     */
    public void removeCloudMsgById(String msgId, HttpCallback<HttpResult> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        Observable apiCall = httpService.removeCloudMsgById(msgId).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends all seven fields, in the given order, through the longer getInviteCode overload;
     * validTime and extraInfo are strings passed through as supplied.
     */
    public void getInviteCodeWithParams(String deviceId, String userAccount, String permission, String mode, String remarkName, String validTime, String extraInfo, HttpCallback<GetInviteCodeResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getInviteCodeWithParams(deviceId, userAccount, permission, mode, remarkName, validTime, extraInfo, callback);
            }
        });
        Observable apiCall =
                httpService.getInviteCode(deviceId, userAccount, permission, mode, remarkName, validTime, extraInfo).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * deviceList is one string sent unchanged alongside userAccount; no splitting or validation
     * happens here.
     */
    public void deleteMasterInfo(String userAccount, String deviceList, HttpCallback<HttpResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                deleteMasterInfo(userAccount, deviceList, callback);
            }
        });
        Observable apiCall =
                httpService.deleteMasterInfo(userAccount, deviceList).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends deviceId to getDevicePwd; the callback's result type is GetDevicePwdResult after
     * ResultMapper(0).
     */
    public void getDevicePwd(String deviceId, HttpCallback<GetDevicePwdResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getDevicePwd(deviceId, callback);
            }
        });
        Observable apiCall = httpService.getDevicePwd(deviceId).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Opens a type-4 session with the four-argument constructor and passes the response on
     * unmapped, like the other userason-1 calls except appUpdate.
     */
    public void getDeviceVersionUpdateInfo(String deviceId, HttpCallback<DeviceVersionUpdateInfoResult> callback) {
        initSession(4, AppUtils.getLanguage(this.context), 1, 8);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getDeviceVersionUpdateInfo(deviceId, callback);
            }
        });
        Observable apiCall = httpService.getDeviceVersionUpdateInfo(deviceId);
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Type-6 request carrying only deviceId, executed once with no retry action registered.
     */
    public void getExpiringServiceDetail(String deviceId, HttpCallback<VasBaseResult<ExpiringServiceDetail>> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        Observable apiCall = httpService.getExpiringServiceDetail(deviceId).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends deviceId and inviteCode together, in that order, and retries through this method with
     * both.
     */
    public void getSharedDeviceInfo(String deviceId, String inviteCode, HttpCallback<GetSharedDeviceInfoResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getSharedDeviceInfo(deviceId, inviteCode, callback);
            }
        });
        Observable apiCall = httpService.getSharedDeviceInfo(deviceId, inviteCode).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends the three values in the given order to modifyVisitorRemarkName; remarkName is not
     * encoded or trimmed here.
     */
    public void modifyVisitorRemarkName(String userAccount, String guestID, String remarkName, final HttpCallback<HttpResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                modifyVisitorRemarkName(userAccount, guestID, remarkName, callback);
            }
        });
        Observable apiCall =
                httpService.modifyVisitorRemarkName(userAccount, guestID, remarkName).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends userAccount and guestID and maps the result with ResultMapper(0) into
     * GetVisitorInformationResult.
     */
    public void getVisitorInformation(String userAccount, String guestID, final HttpCallback<GetVisitorInformationResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getVisitorInformation(userAccount, guestID, callback);
            }
        });
        Observable apiCall =
                httpService.getVisitorInformation(userAccount, guestID).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * lastMsgId is always sent as given, unlike getCloudEventList, which leaves its lastId out
     * when it is 0.
     */
    public void loadCloudMsgList(String deviceId, String lastMsgId, HttpCallback<VasBaseResult<List<VasCloudAlarmResult>>> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        Observable apiCall = httpService.loadCloudMsgList(deviceId, lastMsgId).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends the account and mail address unencrypted on a type-0 session; checkEmailVerCode
     * carries the code back later with an encrypted password.
     */
    public void sendEmailVercode(String userAccount, String mailAddress, HttpCallback<HttpResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                sendEmailVercode(userAccount, mailAddress, callback);
            }
        });
        final Observable apiCall =
                httpService.sendEmailVercode(userAccount, mailAddress).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends account as given, with no sign-bit conversion, unlike login.
     */
    public void getAccountExist(String account, HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getAccountExist(account, callback);
            }
        });
        Observable apiCall =
                httpService.getAccountExist(account).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends masterKey in plain form together with deviceId and userAccount.
     */
    public void deleteBindDeviceAccount(String deviceId, String masterKey, String userAccount, HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                deleteBindDeviceAccount(deviceId, masterKey, userAccount, callback);
            }
        });
        Observable apiCall = httpService.deleteBindDeviceAccount(deviceId, masterKey, userAccount).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends deviceId alone, mapped with ResultMapper(0) into DeviceBindedStatusResult.
     */
    public void getDeviceBindedStatus(String deviceId, HttpCallback<DeviceBindedStatusResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getDeviceBindedStatus(deviceId, callback);
            }
        });
        Observable apiCall = httpService.getDeviceBindedStatus(deviceId).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends phoneNo and countryCode unchanged; getPhoneCodeNew is the separate request with
     * numeric arguments.
     */
    public void getPhoneCode(String phoneNo, String countryCode, final HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getPhoneCode(phoneNo, countryCode, callback);
            }
        });
        Observable apiCall = httpService.getPhoneCode(phoneNo, countryCode)
                .map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Succeeds only when the current session yields a server URL, and then points HttpService at
     * that URL. initSession must have run first, because session is read here without a null
     * check.
     */
    public final boolean checkLogin() {
        String url = session.getServerUrl();
        // A null URL leaves the base URL and httpService as they were; every caller then reports
        // code 30401002 and returns.
        if (url == null) {
            return false;
        }
        updateBaseUrl(url);
        return true;
    }

    /**
     * Sends userAccount alone on the type-0 session, with the usual retry.
     */
    public void getGuestList(String userAccount, final HttpCallback<GetGuestListResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getGuestList(userAccount, callback);
            }
        });
        Observable apiCall =
                httpService.getGuestList(userAccount).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Type-6 request with only deviceId; the callback receives a VasBaseResult holding a string
     * map, after ResultMapper(0).
     */
    public void queryCardConfig(String deviceId, HttpCallback<VasBaseResult<Map<String, String>>> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SREVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        Observable apiCall = httpService.queryCardConfig(deviceId).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Converts both ints with String.valueOf before sending, so type 1 and pageSize 20 go out as
     * "1" and "20".
     */
    public void getAlarmRecordList(String deviceID, int type, int pageSize, final HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getAlarmRecordList(deviceID, type, pageSize, callback);
            }
        });
        Observable apiCall =
                httpService.getAlarmRecordList(deviceID, String.valueOf(type), String.valueOf(pageSize)).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends only userAccount, unlike modifyNickName, which also sends a nick name and image URL.
     */
    public void modifyUserNickname(String userAccount, HttpCallback<HttpResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                modifyUserNickname(userAccount, callback);
            }
        });

        final Observable apiCall =
                httpService.modifyUserNickname(userAccount).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Start and end times are strings passed through in whatever format the caller uses; no retry
     * action on this type-6 call.
     */
    public void getPlaybackList(String deviceId, String startTime, String endTime, HttpCallback<VasBaseResult<List<VasPlayBackListResult>>> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        Observable apiCall = httpService.getPlaybackList(deviceId, startTime, endTime).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * No arguments are sent; like bindAliPush, it runs on a type-6 session without a retry action.
     */
    public void unbindAliPush(HttpCallback<HttpResult> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        Observable apiCall = httpService.unBindALiPush().map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends userId on the type-6 session and maps the result with ResultMapper(0).
     */
    public void queryAllDeviceVasPermission(String userId, HttpCallback<VasBaseResult<VasDevicePermissionListResult>> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        Observable apiCall = httpService.queryAllDeviceVasPermission(userId).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends the four strings in the given order; there is no retry action, so a failed call is not
     * sent again from here.
     */
    public void noteMonitorEvent(String deviceId, String eventType, String startTime, String endTime, HttpCallback<HttpResult> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        Observable apiCall = httpService.noteMonitorEvent(deviceId, eventType, startTime, endTime).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Uses its own service method rather than the getInviteCode overloads, sending mode as a third
     * string.
     */
    public void getInviteCodeByMode(String deviceId, String userAccount, String mode, HttpCallback<GetInviteCodeResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getInviteCodeByMode(deviceId, userAccount, mode, callback);
            }
        });
        Observable apiCall = httpService.getInviteCodeByMode(deviceId, userAccount, mode).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Type-6 request returning a VasBaseResult wrapping a string, built from deviceId and the two
     * time strings.
     */
    public void getPlaybackDownloadUrl(String deviceId, String startTime, String endTime, HttpCallback<VasBaseResult<String>> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        Observable apiCall = httpService.getPlaybackDownloadUrl(deviceId, startTime, endTime).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * userason is 0 here, so the funName 8 has no effect on the session built. The service method
     * called is ModifyPermission.
     */
    public void modifyPermission(String deviceId, String guestId, String permission, HttpCallback<ModifyPermissionResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 8);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                modifyPermission(deviceId, guestId, permission, callback);
            }
        });
        Observable apiCall = httpService.ModifyPermission(deviceId, guestId, permission).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends its two values as a map keyed timezone and device_id; these snake_case keys differ
     * from the capitalized ones used by device requests.
     */
    public void getSmartDefencePlayableDate(String timezone, String deviceId, HttpCallback<VasBaseResult<List<SmartDefencePlayableResult>>> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        Map<String, String> map = new HashMap<>();
        map.put("timezone", timezone);
        map.put("device_id", deviceId);
        Observable apiCall = httpService.getSmartDefencePlayableDate(map).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Still goes through initSession and checkLogin, so it fails with 30401002 when the type-0
     * session lacks a URL. The map's appid entry takes the ACCOUNT parameter, and the response is
     * passed on unmapped.
     */
    public void refreshWXToken(String ACCOUNT, String RefreshToken, String grant_type, HttpCallback<WXAccessAndRefreshToken> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                refreshWXToken(ACCOUNT, RefreshToken, grant_type, callback);
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("appid", ACCOUNT);
        map.put("grant_type", grant_type);
        map.put("refresh_token", RefreshToken);

        Observable apiCall = httpService.refreshWXToken(map);
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * The service receives the page size first and the page index second, the reverse of this
     * method's parameter order.
     */
    public void getSystemMessage(String userAccount, int pageIndex, int pageSize, HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getSystemMessage(userAccount, pageIndex, pageSize, callback);
            }
        });

        // Example: pageIndex 2 and pageSize 10 are sent as "10" then "2".
        Observable call2 =
                httpService.getSystemMessage(userAccount, String.valueOf(pageSize), String.valueOf(pageIndex)).map(new ResultMapper(0));
        HttpManager.getInstance().execute(call2, call);
    }

    /**
     * Takes no arguments; the request carries only what the session and HttpManager add.
     */
    public void getAdvertiseInfo(final HttpCallback<GetAdvertiseInfoResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getAdvertiseInfo(callback);
            }
        });

        Observable apiCall = httpService.getAdvertiseInfo()
                .map(new ResultMapper(0));

        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * curTime is a string sent unchanged; the caller decides its format.
     */
    public void getLogoStartInfo(String curTime, final HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getLogoStartInfo(curTime, callback);
            }
        });

        final Observable apiCall =
                httpService.getLogoStartInfo(curTime).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * All four values are sent unencrypted, unlike modifyLoginPassword, which encrypts its
     * passwords.
     */
    public void resetPwd(String userAccount, String MasterKey, String OldPwd, String Pwd, final HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                resetPwd(userAccount, MasterKey, OldPwd, Pwd, callback);
            }
        });

        final Observable apiCall =
                httpService.resetPwd(userAccount, MasterKey, OldPwd, Pwd).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Type-6 request with deviceId and userId; the result arrives as a VasBaseResult of
     * VasPermissionResult.
     */
    public void getPermission(String deviceId, String userId, HttpCallback<VasBaseResult<VasPermissionResult>> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        Observable apiCall = httpService.getPermission(deviceId, userId).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Puts access_token and openid into a map and passes the service response on without a
     * ResultMapper.
     */
    public void getWXUserInfo(String access_token, String openid, HttpCallback<WeChatInfo> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                getWXUserInfo(access_token, openid, callback);
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("access_token", access_token);
        map.put("openid", openid);

        Observable apiCall = httpService.getWXUserInfo(map);
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * The service takes phoneNo and countryCode before email, a different order from this method's
     * parameters. Only the password is encrypted, and the constant "SetParam" leads the arguments.
     */
    public void setAccountInfo(String email, String phoneNo, String countryCode, String password, String checkCode, String nickName, String avatarUrl, String remark, HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                setAccountInfo(email, phoneNo, countryCode, password, checkCode, nickName, avatarUrl, remark, callback);
            }
        });
        Observable apiCall = httpService.setAccountInfo("SetParam", phoneNo, countryCode, email,
                crypto.encrypt(password), checkCode, nickName, avatarUrl, remark).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * No arguments; the result goes through ResultMapper(0) into GetCountryCodeListResult.
     */
    public void getCountryCodeList(HttpCallback<GetCountryCodeListResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getCountryCodeList(callback);
            }
        });
        Observable apiCall =
                httpService.getCountryCodeList().map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends grant_type, appid and secret as map entries and returns the unmapped response.
     */
    public void getWXSubscribeAccessToken(String grantType, String appid, String secret, HttpCallback<WXSubscribeAccessToken> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                getWXSubscribeAccessToken(grantType, appid, secret, callback);
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("grant_type", grantType);
        map.put("appid", appid);
        map.put("secret", secret);

        Observable apiCall =
                httpService.getWXSubscribeAccessToken(map);
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Passes "0" as the first argument of setToken; clearLoginInfo passes "1", so it does not
     * blank the value written here.
     */
    public void saveToken(String value) {
        HttpManager.getInstance().setToken("0", value);
    }

    /**
     * Type-6 call with no arguments and no retry action.
     */
    public void getCloudSkin(HttpCallback<VasBaseResult<Map<String, String>>> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        Observable apiCall = httpService.getCloudSkin().map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Reads the mode straight from HttpManager; nothing in this class sets it.
     */
    public HttpMode getHttpMode() {
        return HttpManager.getInstance().getMode();
    }

    /**
     * Opens a type-6 session, so like the other type-6 calls it registers no retry action.
     */
    public void getBannerList(HttpCallback<BannerListResult> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        final Observable apiCall =
                httpService.getBannerList().map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Encrypts the password but sends mailAddress and checkCode as given.
     */
    public void checkEmailVerCode(String password, String mailAddress, String checkCode, HttpCallback<HttpResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                checkEmailVerCode(password, mailAddress, checkCode, callback);
            }
        });

        final Observable apiCall =
                httpService.checkEmailVerCode(crypto.encrypt(password), mailAddress, checkCode).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends device_id, alarmId and timezone as one map, keys spelled as written.
     */
    public void getEventPlayUrl(String deviceId, String alarmId, String timezone, HttpCallback<VasBaseResult<String>> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        Map<String, String> map = new HashMap<>();
        map.put("device_id", deviceId);
        map.put("alarmId", alarmId);
        map.put("timezone", timezone);
        Observable apiCall = httpService.getEventPlayUrl(map).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends ModifyTime and DeviceID as a map of Object values and passes the response unmapped.
     * Building the Observable before the RetryRequest is harmless, because nothing runs until
     * execute.
     */
    public void deleteDevice(String deviceId, String modifyTime, HttpCallback<OptionDeviceResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 1, 8);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("ModifyTime", modifyTime);
        map.put("DeviceID", deviceId);
        Observable apiCall = httpService.deleteDevice(map);
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                deleteDevice(deviceId, modifyTime, callback);
            }
        });
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Opens a type-1 session with the four-argument constructor. It passes null as the first
     * service argument and all seven strings in the given order, and the response is not mapped.
     */
    public void addFeedback(String userAccount, String contact, String content, String type, String appVersion, String phoneModel, String imageUrl, HttpCallback<FeedbackInfoResult> callback) {
        initSession(1, AppUtils.getLanguage(this.context), 1, 8);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                addFeedback(userAccount, contact, content, type, appVersion, phoneModel, imageUrl, callback);
            }
        });
        Observable apiCall = httpService.addFeedback(null, userAccount, contact, content, type, appVersion, phoneModel, imageUrl);
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Unlike getSystemMessage, it sends page index before page size, matching the parameter order
     * here.
     */
    public void getAlarmMessage(int pageIndex, int pageSize, HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getAlarmMessage(pageIndex, pageSize, callback);
            }
        });
        Observable apiCall = httpService.getAlarmMessage(String.valueOf(pageIndex), String.valueOf(pageSize)).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Type-1 session with userason 1. The map holds userId, the language read from the context
     * again, and osType as the Integer 2.
     */
    public void getAppNotice(String userId, HttpCallback<AppNoticeResult> callback) {
        initSession(1, AppUtils.getLanguage(this.context), 1, 8);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                getAppNotice(userId, callback);
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("lang", AppUtils.getLanguage(this.context));
        map.put("osType", 2);
        Observable apiCall = httpService.getAppNotice(map);
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Copies seven DeviceSync fields into a map with the same keys addDevice uses; only the
     * service method called differs.
     */
    public void modifyDevice(DeviceSync deviceSync, HttpCallback<OptionDeviceResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 1, 8);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("ModifyTime", deviceSync.getModifyTime());
        map.put("DeviceInfoVersion", deviceSync.getDeviceInfoVersion());
        map.put("GroupID", deviceSync.getGroupID());
        map.put("DeviceID", deviceSync.getDeviceID());
        map.put("Permission", deviceSync.getPermission());
        map.put("SecretKey", deviceSync.getSecretKey());
        map.put("RemarkName", deviceSync.getRemarkName());
        Observable apiCall = httpService.modifyDevice(map);
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                modifyDevice(deviceSync, callback);
            }
        });
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends msgId on a type-6 session; the result arrives as a VasBaseResult of
     * VasCloudAlarmResult.
     */
    public void getCloudMsgDetail(String msgId, HttpCallback<VasBaseResult<VasCloudAlarmResult>> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        Observable apiCall = httpService.getCloudMsgDetail(msgId).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * userId, curTime and agreeFlag go to the service as int, long and int, not converted to
     * strings as other numeric requests here do.
     */
    public void getPhoneCodeNew(int userId, long curTime, int agreeFlag, String lstMisScanCode, String users, final HttpCallback<PhoneCodeResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getPhoneCodeNew(userId, curTime, agreeFlag, lstMisScanCode, users, callback);
            }
        });
        Observable apiCall =
                httpService.getPhoneCodeNew(userId, curTime, agreeFlag, lstMisScanCode, users).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Type-6 request with deviceId and eventId and no retry action.
     */
    public void deleteCloudEvent(String deviceId, String eventId, HttpCallback<HttpResult> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        Observable apiCall = httpService.deleteCloudEvent(deviceId, eventId).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Encrypts vCode and header but passes password unchanged. Both countryCode and countryCode2
     * are sent, in their separate positions.
     */
    public void register(String smsContent, String userAccount, String phoneNO, String countryCode, String vCode, String header, String password, String mobileCode, String countryCode2, String language, final HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                register(smsContent, userAccount, phoneNO, countryCode, vCode, header, password, mobileCode, countryCode2, language, callback);
            }
        });
        Observable apiCall =
                httpService.register(smsContent, userAccount, phoneNO, countryCode, crypto.encrypt(vCode), crypto.encrypt(header), password, mobileCode, countryCode2, language).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends deviceId and userAccount, in that order, with the usual type-0 session and retry.
     */
    public void cancelShare(String deviceId, String userAccount, HttpCallback<HttpResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                cancelShare(deviceId, userAccount, callback);
            }
        });
        Observable apiCall = httpService.cancelShare(deviceId, userAccount).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * No arguments; it runs once on the type-6 session with no retry action.
     */
    public void clearCloudMsgList(HttpCallback<HttpResult> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        Observable apiCall = httpService.clearCloudMsgList().map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends the five strings unchanged, in the given order, to getCheckPhoneVKey.
     */
    public void getCheckPhoneVKey(String smsContent, String userAccount, String deviceId, String countryCode, String userClass, HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getCheckPhoneVKey(smsContent, userAccount, deviceId, countryCode, userClass, callback);
            }
        });
        Observable apiCall =
                httpService.getCheckPhoneVKey(smsContent, userAccount, deviceId, countryCode, userClass).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Blanks token and user id with empty strings, passing "1" as the first argument of both;
     * saveToken and saveUserId pass "0". No session or service is touched.
     */
    public void clearLoginInfo() {
        HttpManager.getInstance().setToken("1", "");
        HttpManager.getInstance().setUserId("1", "");
    }

    /**
     * As in getSystemMessage, the service receives pageSize before pageIndex.
     */
    public void getSystemMessageByMsgId(String userAccount, String messageid, int pageIndex, int pageSize, HttpCallback callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                getSystemMessageByMsgId(userAccount, messageid, pageIndex, pageSize, callback);
            }
        });

        Observable apiCall =
                httpService.getSystemMessageByMsgId(userAccount, messageid, String.valueOf(pageSize), String.valueOf(pageIndex)).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Passes "0" as the first argument, the same one saveToken uses.
     */
    public void saveUserId(String value) {
        HttpManager.getInstance().setUserId("0", value);
    }

    /**
     * Sends appid, secret, code and grant_type as map entries and passes the response on unmapped.
     */
    public void getWXAccessToken(String code, String APPID, String SECRET, String grant_type, HttpCallback<WXAccessAndRefreshToken> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                getWXAccessToken(code, APPID, SECRET, grant_type, callback);
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("appid", APPID);
        map.put("secret", SECRET);
        map.put("code", code);
        map.put("grant_type", grant_type);

        Observable apiCall =
                httpService.getWXAccessToken(map);
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Declares the checked encoding and algorithm exceptions, which the retry closure may also
     * throw. It maps the result with ResultMapper(1), as login does.
     */
    public void thirdLogin(String type, String realUserAccount, String pwd, String verCode, String openId, String accessToken, String appKey, final HttpCallback callback) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                thirdLogin(type, realUserAccount, pwd, verCode, openId, accessToken, appKey, callback);
            }
        });
        // The real account is never sent as given; acc is the value Sha256Hasher.sha256Hex returns
        // for it, used both as the account and inside the login token.
        String acc = Sha256Hasher.sha256Hex(realUserAccount);
        String pw = pwd;
        String vCode = verCode;
        String openid = openId;
        // For any type other than "2", non-empty optional fields are sent blank
        if (!"2".equals(type)) {
            // TextUtils.isEmpty is true for null as well as "", so null inputs pass through as
            // null and only filled values become "".
            if (!TextUtils.isEmpty(pwd)) {
                pw = "";
            }
            if (!TextUtils.isEmpty(verCode)) {
                vCode = "";
            }
            if (!TextUtils.isEmpty(openId)) {
                openid = "";
            }
        }
        // For hash H and access token T, the encrypted plaintext is H + T + H.
        String loginToken = crypto.encrypt(acc + accessToken + acc);
        Observable apiCall =
                httpService.ThirdLogin(type, accessToken, acc, loginToken, pw, vCode, openid, "1", appKey).map(new ResultMapper(1));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Encrypts only the password; the email and verification code are sent as given.
     */
    public void bindEmailAndInitPwd(String email, String password, String verCode, HttpCallback<HttpResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                bindEmailAndInitPwd(email, password, verCode, callback);
            }
        });
        Observable apiCall =
                httpService.bindEmailAndInitPwd(email, crypto.encrypt(password), verCode).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Takes the callback first and deviceId second; a type-6 call with no retry action.
     */
    public void getSupportVas(HttpCallback<SupportVasResult> callback, String deviceId) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        final Observable apiCall =
                httpService.getSupportVas(deviceId).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Same seven map entries as modifyDevice. Null fields in deviceSync go into the HashMap as
     * null values.
     */
    public void addDevice(DeviceSync deviceSync, HttpCallback<OptionDeviceResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 1, 8);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("ModifyTime", deviceSync.getModifyTime());
        map.put("DeviceInfoVersion", deviceSync.getDeviceInfoVersion());
        map.put("GroupID", deviceSync.getGroupID());
        map.put("DeviceID", deviceSync.getDeviceID());
        map.put("Permission", deviceSync.getPermission());
        map.put("SecretKey", deviceSync.getSecretKey());
        map.put("RemarkName", deviceSync.getRemarkName());
        Observable apiCall = httpService.addDevice(map);
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                addDevice(deviceSync, callback);
            }
        });
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * The two int flags and requestCount are boxed into the Object map under PreDeviceID,
     * RequestCount, MyUpgradeFlag, UpgCheckList and NotReturnDeleted.
     */
    public void loadDeviceInfo(String preDeviceId, int requestCount, int myUpgradeFlag, String upgCheckList, int notReturnDeleted, HttpCallback<LoadDeviceResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 1, 8);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("PreDeviceID", preDeviceId);
        map.put("RequestCount", requestCount);
        map.put("MyUpgradeFlag", myUpgradeFlag);
        map.put("UpgCheckList", upgCheckList);
        map.put("NotReturnDeleted", notReturnDeleted);
        Observable apiCall = httpService.loadDeviceInfo(map);
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                loadDeviceInfo(preDeviceId, requestCount, myUpgradeFlag, upgCheckList, notReturnDeleted, callback);
            }
        });
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Type-5 session with userason 1. It is the only call opened with userason 1 whose response
     * goes through a ResultMapper.
     */
    public void appUpdate(HttpCallback<AppUpdateResult> callback) {
        initSession(5, AppUtils.getLanguage(this.context), 1, 8);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                appUpdate(callback);
            }
        });
        Observable apiCall =
                httpService.appUpdate().map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends account, pushId and deviceType on a type-6 session with no retry; unbindAliPush takes
     * no arguments.
     */
    public void bindAliPush(String account, String pushId, String deviceType, HttpCallback<HttpResult> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        Observable apiCall = httpService.bindALiPush(account, pushId, deviceType).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Inserts the constant "1" between pushType and appVersion in the service call; the other
     * eight strings go through as supplied.
     */
    public void bindThirdPush(String userAccount, String token, String deviceList, String pushType, String appVersion, String phoneModel, String osVersion, String language, String channel, final HttpCallback<HttpResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                bindThirdPush(userAccount, token, deviceList, pushType, appVersion, phoneModel, osVersion, language, channel, callback);
            }
        });

        final Observable apiCall =
                httpService.bindThirdPush(userAccount, token, deviceList, pushType,
                        "1", appVersion, phoneModel, osVersion, language, channel)
                .map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends receiveDeviceID alone, with the usual type-0 session and retry.
     */
    public void cancelReceivePush(String receiveDeviceID, final HttpCallback<HttpResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                cancelReceivePush(receiveDeviceID, callback);
            }
        });

        final Observable apiCall =
                httpService.cancelReceivePush(receiveDeviceID).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Encrypts pwd before sending; userAccount goes as given.
     */
    public void cacheNetwork(String userAccount, String pwd, HttpCallback<HttpResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                cacheNetwork(userAccount, pwd, callback);
            }
        });
        Observable apiCall =
                httpService.cacheNetwork(userAccount, crypto.encrypt(pwd)).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Passes the int type straight to the service without converting it to a string.
     */
    public void openDeviceAuthorityManagement(int type, HttpCallback<HttpResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                openDeviceAuthorityManagement(type, callback);
            }
        });

        final Observable apiCall =
                httpService.openDeviceAuthorityManagement(type).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Chooses the service method by password: null or empty uses accountCancelWithNoPwd, which
     * sends only reason and vCode; otherwise the password is encrypted and sent first.
     */
    public void accountCancel(String password, int reason, String vCode, HttpCallback<HttpResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                accountCancel(password, reason, vCode, callback);
            }
        });
        Observable apiCall = TextUtils.isEmpty(password)
                ? httpService.accountCancelWithNoPwd(reason, vCode).map(new ResultMapper(0))
                : httpService.accountCancel(crypto.encrypt(password), reason, vCode).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends accessToken and the request object as they are, and maps the result with
     * ResultMapper(0).
     */
    public void postSubscribeToUser(String accessToken, WXSubscribePostReq request, HttpCallback<HttpWXResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                postSubscribeToUser(accessToken, request, callback);
            }
        });
        Observable apiCall = httpService.postSubscribeToUser(accessToken, request).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Encrypts the password; phoneNo, countryCode and vCode go as given, in that order.
     */
    public void bindPhoneAndInitPwd(String phoneNo, String countryCode, String password, String vCode, HttpCallback<HttpResult> callback) {
        initSession(0, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        call.setRetry(new RetryRequest.Retry() {
            @Override
            public void retry() {
                bindPhoneAndInitPwd(phoneNo, countryCode, password, vCode, callback);
            }
        });
        Observable apiCall = httpService.bindPhoneAndInitPwd(
                phoneNo, countryCode, crypto.encrypt(password), vCode).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Callback comes first, as in getSupportVas; a type-6 request with no retry action.
     */
    public void getSupportAI(HttpCallback<SupportAIResult> callback, String deviceId) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        Observable apiCall = httpService.getSupportAI(deviceId).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Example: lastId 0 with size 20 sends device_id, startTime, endTime and size only. lastId 5
     * adds lastId=5 to the map. The long times are boxed into the map unchanged.
     */
    public void getCloudEventList(String deviceId, long startTime, long endTime, long lastId, int size, HttpCallback<VasBaseResult<CloudEventListResult>> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SREVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        Map<String, Object> map = new HashMap<>();
        map.put("device_id", deviceId);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        // A lastId of 0 requests the first page
        if (lastId != 0L) {
            map.put("lastId", lastId);
        }
        map.put("size", size);
        Observable apiCall = httpService.getCloudEventList(map).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Sends the int type directly among the strings, on a type-6 session with no retry action.
     */
    public void receiveFreeEventPackage(String deviceId, String userId, int type, String packageId, HttpCallback<VasBaseResult> callback) {
        initSession(6, AppUtils.getLanguage(this.context), 0, 0);
        if (!checkLogin()) {
            callback.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        RetryRequest call = new RetryRequest<>(callback);
        Observable apiCall = httpService.receiveFreeEventPackage(deviceId, userId, type, packageId).map(new ResultMapper(0));
        HttpManager.getInstance().execute(apiCall, call);
    }

    /**
     * Holds the shared instance. The JVM builds it once, when this class is first initialized,
     * which happens on the first access to instance or getInstance.
     */
    public static class SingletonHolder {
        /**
         * Created through the implicit no-argument constructor, so context, session and
         * httpService start null and crypto starts as a new Crypto.
         */
        public static final HttpMethods instance = new HttpMethods();

        public static HttpMethods getInstance() {
            return instance;
        }
    }
}
