/*
 * The static dispatch overloads check their arguments and pair a typed request object with a ready
 * Retrofit Call or a CallFactory, wrapping the typed callback as a Delivery. Both send methods
 * queue the call through ApiErrorHandler, and finish hands the filled request to the Delivery and
 * then to the EventBus. Some deliveries first update shared state (the account's tokens or e-mail,
 * the application's group and device-group caches), so callbacks and subscribers read the new
 * values. The two instance maps live in memory; storeAccountId and saveSharedControllable fill
 * them, and no dispatch does.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import tw.selvitro.model.backend.RelaysSetting;
import tw.selvitro.model.backend.RequestAskToken;
import tw.selvitro.model.backend.RequestDevModify;
import tw.selvitro.model.backend.RequestDeviceAdd;
import tw.selvitro.model.backend.RequestEmailModify;
import tw.selvitro.model.backend.RequestForgetPassword;
import tw.selvitro.model.backend.RequestGroupInfoModify;
import tw.selvitro.model.backend.RequestPermissionTransfer;
import tw.selvitro.model.backend.RequestRefreshToken;
import tw.selvitro.model.backend.RequestRegistration;
import tw.selvitro.model.backend.RequestSharedDefaultGroupCreate;
import tw.selvitro.model.backend.RequestSharedGroupCreate;
import tw.selvitro.model.backend.RequestSharedGroupUserDelete;
import tw.selvitro.model.backend.RequestSharedGroupUsersAdd;
import tw.selvitro.model.backend.ResponseAccountIdGet;
import tw.selvitro.model.backend.ResponseAskToken;
import tw.selvitro.model.backend.ResponseSharedDeviceControllableGet;
import tw.selvitro.model.backend.ResponseSharedGroupInfoGet;
import tw.selvitro.model.backend.RetryCallAdapterFactory;
import tw.welvavo.PKApplication;
import tw.welvavo.R;

/**
 * The app's cloud client. Each dispatch overload sends one request of DeviceEvents and returns
 * false, without sending, when the request cannot be made: no client, a missing key, or no
 * signed-in account for a call that acts for the user. The finished request goes to the callback
 * (which may be null) and is then posted on the EventBus; the device list is posted sticky, since
 * the list page may register after the reply.
 *
 * Calls for the user carry the access token of the config's account. A 401 reply makes the client
 * refresh the tokens once with the account's refresh token, store the new tokens in the account,
 * and send the call again; when that fails, the caller gets the 401.
 */
public class BackendApi extends DeviceEvents {

    /**
     * Builds one call with the given Authorization header.
     */
    public interface CallFactory<T> {
        /**
         * Called once for the first attempt and again with the refreshed header, so it must build
         * a new Call each time; a Retrofit Call can be enqueued only once.
         */
        Call<T> create(String auth);
    }

    /**
     * Retrofit proxy of the CloudApi interface; every dispatch overload reaches the network
     * through it.
     */
    public final CloudApi service;

    /**
     * Controllable time of the shared devices, by the account it was fetched for.
     */
    public final Map<Integer, ResponseSharedDeviceControllableGet> sharedControllable = new HashMap<>();

    /**
     * Doorbell cloud account ids, by user id.
     */
    public final Map<String, String> accountIds = new HashMap<>();

    /**
     * A client of the cloud that the cloud_base_url setting points at.
     */
    public BackendApi() {
        // Retrofit's baseUrl throws IllegalArgumentException when the URL has a path that does not
        // end in "/", so the resource value must keep that form.
        this(PKApplication.getInstance().getString(R.string.cloud_base_url));
    }

    public BackendApi(String baseUrl) {
        // Replies are handed over on the main thread, where the callbacks touch views and toasts.
        final Handler main = new Handler(Looper.getMainLooper());
        // Each BackendApi builds its own OkHttpClient with default settings, so two instances
        // share no connection pool; Gson converts the request and reply bodies.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(main::post)
                .client(new OkHttpClient.Builder().build())
                .addCallAdapterFactory(RetryCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The proxy holds the base URL, the client and the main-thread executor for every call
        // made through service.
        this.service = retrofit.create(CloudApi.class);
    }

    /**
     * Only reads the in-memory map: nothing is sent, and an account id never saved gives null.
     */
    public ResponseSharedDeviceControllableGet requestSharedControllable(Integer accountId) {
        return sharedControllable.get(accountId);
    }

    /**
     * Replaces any earlier entry for the same account id; a null value is stored as well and then
     * reads back as null, like a missing entry.
     */
    public void saveSharedControllable(Integer accountId, ResponseSharedDeviceControllableGet controllable) {
        sharedControllable.put(accountId, controllable);
    }

    /**
     * Merges into accountIds: a user id seen again takes the newer account id, and ids missing
     * from this reply keep their earlier values. Example: cached {u1: a1} and a reply [u1 to a9,
     * u2 to a2] give {u1: a9, u2: a2}; a null mapping list changes nothing.
     */
    public void storeAccountId(ResponseAccountIdGet info) {
        if (info.getIdMappingList() == null) {
            return;
        }
        for (ResponseAccountIdGet.IdMapping mapping : info.getIdMappingList()) {
            accountIds.put(mapping.getUserId(), mapping.getgWellAccountId());
        }
    }

    // Plumbing

    public interface Delivery<R> {
        /**
         * Gets the finished request before it is posted; most overloads pass the callback's
         * onResult, and some wrap it to update caches or post change events.
         */
        void deliver(R request);
    }

    /**
     * Null for a null or empty token, which the account-bound senders treat as no signed-in
     * account; otherwise the header value, for example token abc gives "Bearer abc".
     */
    public static String bearer(String token) {
        return token == null || token.isEmpty() ? null : "Bearer " + token;
    }

    /**
     * A null config gives no account, so every call that acts for the user is refused.
     */
    public static UserAccount accountOf(DeviceConfigStore config) {
        return config == null ? null : config.getAccount();
    }

    /**
     * Sends a call that needs no account.
     */
    public <T, R extends ApiEvents.ApiRequest<T>> boolean send(final R request, final Call<T> call, final Delivery<R> delivery) {
        // The listener ignores its argument and finishes the request object that ApiErrorHandler
        // has already filled; these calls get no token refresh, so a 401 goes straight to the
        // caller.
        call.enqueue(new ApiErrorHandler<>(request, result -> finish(request, delivery)));
        // Always true once queued; failures arrive later through the filled request.
        return true;
    }

    /**
     * Sends a call for the config's account; refused when there is no signed-in account.
     */
    public <T, R extends ApiEvents.ApiRequest<T>> boolean send(final DeviceConfigStore config, final R request, final CallFactory<T> factory, final Delivery<R> delivery) {
        // The account is captured once: the refresh below writes the new tokens into this same
        // object, and the retry reads its header from it.
        final UserAccount account = accountOf(config);
        // An account without an access token counts as signed out; nothing is sent, and neither
        // the callback nor the EventBus hears of the request.
        if (account == null || bearer(account.getAccessToken()) == null) {
            DebugLog.logError("No signed-in account for " + request.name);
            return false;
        }
        factory.create(bearer(account.getAccessToken())).enqueue(new ApiErrorHandler<>(request, result -> {
            // Finished as it is when there was no reply at all, the status is not 401, or there is
            // no refresh token to try; for example a 403 reaches the caller unchanged.
            if (result.getResponse() == null || result.getResponse().code() != 401 || account.getRefreshToken() == null) {
                finish(request, delivery);
                return;
            }
            // The access token was refused: refresh once, then send the call again.
            final RefreshTokenRequest refresh = new RefreshTokenRequest();
            // The refresh has its own request object, which is never delivered or posted, so
            // RefreshTokenRequest subscribers do not see it; it uses AppConfig.groupId and no deep
            // links.
            service.token(new RequestRefreshToken(AppConfig.groupId, account.getEmail(), account.getRefreshToken(), null, null))
                    .enqueue(new ApiErrorHandler<>(refresh, refreshed -> {
                        // A failed refresh, or one without a body, delivers the original request
                        // still holding its 401, and the account's tokens stay as they were.
                        if (!storeTokens(config, account, refresh)) {
                            finish(request, delivery);
                            return;
                        }
                        // The same request object is refilled by the retry (setResponse clears the
                        // old error body and error), so the caller sees only the retry's outcome;
                        // a second 401 is delivered without another refresh.
                        factory.create(bearer(account.getAccessToken())).enqueue(new ApiErrorHandler<>(request, retried -> finish(request, delivery)));
                    }));
        }));
        // True means queued; whether the call, refresh or retry succeeded is known only in the
        // delivered request.
        return true;
    }

    /**
     * Keeps the tokens of a successful token reply in the account and saves it.
     */
    public static boolean storeTokens(DeviceConfigStore config, UserAccount account, ApiEvents.ApiRequest<ResponseAskToken> request) {
        // Nothing in the account changes when ResponseUtils.isSuccessful rejects the request, the
        // body is missing, or there is no account.
        if (!ResponseUtils.isSuccessful(request) || request.getResponse().body() == null || account == null) {
            return false;
        }
        ResponseAskToken tokens = request.getResponse().body();
        // Both tokens are replaced from the reply; a reply without a refresh token leaves it null,
        // and send then stops trying refreshes for this account.
        account.accessToken = tokens.getAccessToken();
        account.refreshToken = tokens.getRefreshToken();
        account.tokenTime = System.currentTimeMillis();
        // The account is changed in place, so any holder of the same object already sees the new
        // tokens before this call.
        config.saveAccountId(account);
        return true;
    }

    /**
     * The direct callback runs first, then subscribers, so state a Delivery updates is in place
     * when subscribers read it.
     */
    public static <R extends ApiEvents.ApiRequest<?>> void finish(R request, Delivery<R> delivery) {
        if (delivery != null) {
            delivery.deliver(request);
        }
        // Only the device list is sticky: EventBus keeps the latest one and hands it to a
        // subscriber that registers later; any other request reaches only subscribers registered
        // when it is posted.
        if (request instanceof DeviceListRequest) {
            EventBus.getDefault().postSticky(request);
        } else {
            EventBus.getDefault().post(request);
        }
    }

    // Account and tokens

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, int groupId, String email, String password, String name, final RegistrationCallback callback) {
        // config is not used, and name may be null; only email and password must be present.
        if (api == null || email == null || password == null) return false;
        return api.send(new RegistrationRequest(), api.service.register(new RequestRegistration(groupId, email, name, password)), callback == null ? null : callback::onResult);
    }

    /**
     * Sign-in with account and password. The deep links may carry hashes of share invitations.
     */
    public static boolean dispatch(BackendApi api, DeviceConfigStore config, int groupId, String account, String password, Uri deepLink, Uri groupDeepLink, final AskTokenCallback callback) {
        if (api == null || account == null || password == null) return false;
        // Grant type "password", with the deep links passed on as given (either may be null);
        // unlike the refresh overload, the tokens in this reply are not stored, so the callback
        // must keep them.
        return api.send(new AskTokenRequest(), api.service.token(new RequestAskToken(groupId, "password", account, password, deepLink, groupDeepLink)), callback == null ? null : callback::onResult);
    }

    /**
     * Refreshes the tokens of the config's account and stores them in it.
     */
    public static boolean dispatch(BackendApi api, final DeviceConfigStore config, int groupId, Uri deepLink, Uri groupDeepLink, final RefreshTokenCallback callback) {
        final UserAccount account = accountOf(config);
        // Refused without a refresh token; the call goes out without an Authorization header,
        // since the refresh token travels in the body.
        if (api == null || account == null || account.getRefreshToken() == null) return false;
        // storeTokens runs before the callback, so the callback already finds the new tokens in
        // the account, and a failed refresh leaves the old ones.
        return api.send(new RefreshTokenRequest(), api.service.token(new RequestRefreshToken(groupId, account.getEmail(), account.getRefreshToken(), deepLink, groupDeepLink)), request -> {
            storeTokens(config, account, request);
            if (callback != null) callback.onResult(request);
        });
    }

    public static boolean dispatch(BackendApi api, int groupId, String account, final ForgetPasswordCallback callback) {
        // Needs no sign-in; only the account name and the app group are sent.
        if (api == null || account == null) return false;
        return api.send(new ForgetPasswordRequest(), api.service.forgetPassword(new RequestForgetPassword(groupId, account)), callback == null ? null : callback::onResult);
    }

    /**
     * Sign-in with the id token of a third-party sign-in.
     */
    public static boolean dispatch(BackendApi api, DeviceConfigStore config, String idToken, int groupId, final AskTokenForAuthCallback callback) {
        if (api == null || idToken == null) return false;
        // Grant type "id_token": the token fills the password slot of RequestAskToken, with no
        // account name and no deep links; config is not used.
        return api.send(new AskTokenForAuthRequest(), api.service.token(new RequestAskToken(groupId, "id_token", null, idToken, null, null)), callback == null ? null : callback::onResult);
    }

    /**
     * The user of the given access token, which need not be stored yet.
     */
    public static boolean dispatch(BackendApi api, DeviceConfigStore config, String accessToken, final QueryUserCallback callback) {
        // The header comes from the given token, not the config's account, so this works right
        // after sign-in before the tokens are saved; a 401 is not refreshed.
        if (api == null || bearer(accessToken) == null) return false;
        return api.send(new QueryUserRequest(), api.service.getUser(bearer(accessToken)), callback == null ? null : callback::onResult);
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, String email, final ModifyEmailCallback callback) {
        if (api == null || email == null) return false;
        // The account is looked up again when the reply arrives, and the new address is written
        // only after a 2xx, so a refused change keeps the old address.
        return api.send(config, new ModifyEmailRequest(), auth -> api.service.modifyEmail(auth, new RequestEmailModify(email)), request -> {
            // The account keeps the address the cloud took, so the pages show it.
            UserAccount account = accountOf(config);
            if (ResponseUtils.isSuccessful(request) && account != null) {
                account.email = email;
                config.saveAccountId(account);
            }
            if (callback != null) callback.onResult(request);
        });
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, final GdprExportCallback callback) {
        if (api == null) return false;
        // The method reference serves as the CallFactory, taking the Authorization header as its
        // only argument.
        return api.send(config, new GdprExportRequest(), api.service::exportGdpr, callback == null ? null : callback::onResult);
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, final AccountDeleteCallback callback) {
        if (api == null) return false;
        return api.send(config, new AccountDeleteRequest(), api.service::deleteAccount, callback == null ? null : callback::onResult);
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, String accountId, final AccountIdSetCallback callback) {
        if (api == null || accountId == null) return false;
        final Map<String, String> body = new HashMap<>();
        body.put("account_id", accountId);
        // Gson writes the map as a JSON object with one key, {"account_id": "..."}.
        return api.send(config, new AccountIdSetRequest(), auth -> api.service.setAccountId(auth, body), callback == null ? null : callback::onResult);
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, List<String> userIds, List<String> notifyIds, final AccountIdGetCallback callback) {
        if (api == null || userIds == null) return false;
        final Map<String, List<String>> body = new HashMap<>();
        body.put("user_id", userIds);
        // A null notify list is sent as an empty array, so the body always has both keys, for
        // example {"user_id": ["u1"], "notify": []}; the reply is not merged into accountIds here.
        body.put("notify", notifyIds == null ? new ArrayList<String>() : notifyIds);
        return api.send(config, new AccountIdGetRequest(), auth -> api.service.getAccountIds(auth, body), callback == null ? null : callback::onResult);
    }

    // Devices

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, final DeviceListCallback callback) {
        if (api == null) return false;
        // Its request is posted sticky by finish, so a list page registering after the reply still
        // receives it.
        return api.send(config, new DeviceListRequest(), api.service::getDevices, callback == null ? null : callback::onResult);
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, GateDevice gateDevice, DeviceDetails details, final DeviceAddCallback callback) {
        if (api == null || gateDevice == null || gateDevice.getUid() == null) return false;
        // Missing details fall back: devicesId to the product name and productType to
        // productTypeOf; the other fields are sent as the details hold them.
        DeviceDetails d = details != null ? details : new DeviceDetails();
        final RequestDeviceAdd body = new RequestDeviceAdd(gateDevice.getUid(), d.devicesId != null ? d.devicesId : gateDevice.getProductName(), d.country, d.latitude, d.longitude,
                d.createDate, d.productType != null ? d.productType : productTypeOf(gateDevice), d.batchNum, d.serialId, d.btAddress);
        // The request carries the uid so subscribers can tell which device an add reply is for.
        return api.send(config, new DeviceAddRequest(gateDevice.getUid()), auth -> api.service.addDevice(auth, body), callback == null ? null : callback::onResult);
    }

    /**
     * The product type the cloud keeps for a device, as the decimal text ProductFactory reads: the
     * one the cloud gave, or else the ProductTypes code of its product's family key (a camera's key
     * ends in "IPCAM"); null for a family the cloud does not know.
     */
    static String productTypeOf(GateDevice gateDevice) {
        String family = gateDevice.getType();
        // The cloud's own type wins; without a family key the result is that value too, possibly
        // null.
        if (gateDevice.getProductType() != null || family == null) {
            return gateDevice.getProductType();
        }
        for (ProductTypes type : ProductTypes.values()) {
            // The first enum constant, in declaration order, whose name ends the family key is
            // taken; its hex code is returned in decimal, so a code "1A" gives "26", and a non-hex
            // code throws NumberFormatException.
            if (family.endsWith(type.name())) {
                return String.valueOf(Integer.parseInt(type.code, 16));
            }
        }
        return null;
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, String uid, final DeviceInfoCallback callback) {
        if (api == null || uid == null) return false;
        // The uid goes in the path and in the request object, which lets subscribers match the
        // reply to the device.
        return api.send(config, new DeviceInfoRequest(uid), auth -> api.service.getDevice(auth, uid), callback == null ? null : callback::onResult);
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, String uid, final DeviceUserCallback callback) {
        if (api == null || uid == null) return false;
        // The users of one device, by uid; nothing is cached.
        return api.send(config, new DeviceUserRequest(uid), auth -> api.service.getDeviceUsers(auth, uid), callback == null ? null : callback::onResult);
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, String uid, String name, final DevNameModifyCallback callback) {
        if (api == null || uid == null || name == null) return false;
        // The callback runs first, then DeviceNameChangedEvent is posted after a 2xx, and only
        // after that does finish post the request itself.
        return api.send(config, new DevNameModifyRequest(uid), auth -> api.service.renameDevice(auth, uid, new RequestDevModify(name)), request -> {
            if (callback != null) callback.onResult(request);
            if (ResponseUtils.isSuccessful(request)) EventBus.getDefault().post(new DeviceNameChangedEvent());
        });
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, String uid, final DeviceBatchCallback callback) {
        if (api == null || uid == null) return false;
        // Sends CloudApi's deleteDevice for the uid; the cached device list is not touched here.
        return api.send(config, new DeviceBatchRequest(uid), auth -> api.service.deleteDevice(auth, uid), callback == null ? null : callback::onResult);
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, String uid, final InstallerInfoCallback callback) {
        if (api == null || uid == null) return false;
        // Installer information of one device, by uid; nothing is cached.
        return api.send(config, new InstallerInfoRequest(uid), auth -> api.service.getInstaller(auth, uid), callback == null ? null : callback::onResult);
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, RequestPermissionTransfer transfer, final PermissionTransferCallback callback) {
        // transfer must not be null; its uuid goes both in the path and in the body.
        if (api == null || transfer.getUuid() == null) return false;
        return api.send(config, new PermissionTransferRequest(transfer.getUuid()), auth -> api.service.transferOwner(auth, transfer.getUuid(), transfer), callback == null ? null : callback::onResult);
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, String uid, final RelaysSettingGetCallback callback) {
        if (api == null || uid == null) return false;
        // Reads the relay settings of one device, by uid; nothing is cached.
        return api.send(config, new RelaysSettingGetRequest(uid), auth -> api.service.getRelays(auth, uid), callback == null ? null : callback::onResult);
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, String uid, int relayMode, List<RelaysSetting.DoorSetting> doorSettings, final RelaysSettingSetCallback callback) {
        if (api == null || uid == null) return false;
        final RelaysSetting body = new RelaysSetting();
        body.relayMode = relayMode;
        // The door settings are copied into a new list, so later changes to the caller's list do
        // not alter the body; a null list throws NullPointerException before anything is sent.
        body.doorSetting = new ArrayList<>(doorSettings);
        return api.send(config, new RelaysSettingSetRequest(uid), auth -> api.service.setRelays(auth, uid, body), request -> {
            // RelaysSettingChangedEvent follows the callback, and only after a 2xx.
            if (callback != null) callback.onResult(request);
            if (ResponseUtils.isSuccessful(request)) EventBus.getDefault().post(new RelaysSettingChangedEvent());
        });
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, String uid, final RelaysSettingDeleteCallback callback) {
        if (api == null || uid == null) return false;
        // Deletes the relay settings of one device, by uid.
        return api.send(config, new RelaysSettingDeleteRequest(uid), auth -> api.service.deleteRelays(auth, uid), callback == null ? null : callback::onResult);
    }

    // Sharing

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, String uid, String hash, final SharedDetailCallback callback) {
        if (api == null || uid == null || hash == null) return false;
        // Both the uid and the share hash are required; a missing one sends nothing.
        return api.send(config, new SharedDetailRequest(uid), auth -> api.service.getShare(auth, uid, hash), callback == null ? null : callback::onResult);
    }

    /**
     * The groups of the device are kept in the app's device-group cache before the callback runs.
     */
    public static boolean dispatch(BackendApi api, DeviceConfigStore config, String uid, final SharedGroupIdCallback callback) {
        if (api == null || uid == null) return false;
        return api.send(config, new SharedGroupIdRequest(uid), auth -> api.service.getDeviceGroups(auth, uid), request -> {
            // Only a 2xx reply with a body replaces the device's cached groups, so a failed fetch
            // leaves any older entry in place.
            if (ResponseUtils.isSuccessful(request) && request.getResponse().body() != null) {
                PKApplication.getInstance().getDeviceGroups().put(uid, request.getResponse().body());
            }
            if (callback != null) callback.onResult(request);
        });
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, String uid, final CheckDeviceGroupCallback callback) {
        if (api == null || uid == null) return false;
        // The device's group, by uid; the reply is not put in any cache.
        return api.send(config, new CheckDeviceGroupRequest(uid), auth -> api.service.getDeviceGroup(auth, uid), callback == null ? null : callback::onResult);
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, RequestSharedDefaultGroupCreate body, final SharedDefaultGroupCreateCallback callback) {
        // body must not be null; its uuid is sent in the path and with the body.
        if (api == null || body.getUuid() == null) return false;
        return api.send(config, new SharedDefaultGroupCreateRequest(body.getUuid()), auth -> api.service.createDefaultGroup(auth, body.getUuid(), body), callback == null ? null : callback::onResult);
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, RequestSharedGroupCreate body, final SharedGroupCreateCallback callback) {
        if (api == null || body.getUuid() == null) return false;
        // Here the uuid travels only inside the body, unlike the default-group call.
        return api.send(config, new SharedGroupCreateRequest(body.getUuid()), auth -> api.service.createGroup(auth, body), callback == null ? null : callback::onResult);
    }

    /**
     * The fetched group info is kept in the app's group cache before the callback runs.
     */
    public static boolean dispatch(BackendApi api, DeviceConfigStore config, final int groupId, final SharedGroupInfoGetCallback callback) {
        if (api == null) return false;
        // cacheGroup runs on every reply but stores only a successful one, before the callback
        // sees it.
        return api.send(config, new SharedGroupInfoGetRequest(groupId), auth -> api.service.getGroup(auth, groupId), request -> {
            api.cacheGroup(groupId, request);
            if (callback != null) callback.onResult(request);
        });
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, final int groupId, RequestGroupInfoModify body, final SharedGroupInfoModifyCallback callback) {
        if (api == null || body == null) return false;
        // The modify reply is read as group info and replaces the cached entry, so the cache
        // matches what the cloud returned.
        return api.send(config, new SharedGroupInfoModifyRequest(groupId), auth -> api.service.modifyGroup(auth, groupId, body), request -> {
            api.cacheGroup(groupId, request);
            if (callback != null) callback.onResult(request);
        });
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, final int groupId, final SharedGroupDeleteCallback callback) {
        if (api == null) return false;
        return api.send(config, new SharedGroupDeleteRequest(groupId), auth -> api.service.deleteGroup(auth, groupId), request -> {
            // The cached group is removed only after a 2xx; a refused delete keeps it.
            if (ResponseUtils.isSuccessful(request)) PKApplication.getInstance().getSharedGroupInfoMap().remove(groupId);
            if (callback != null) callback.onResult(request);
        });
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, int groupId, RequestSharedGroupUsersAdd body, final SharedGroupUsersAddCallback callback) {
        if (api == null || body == null) return false;
        // Adding users does not update the group cache; a later group fetch does.
        return api.send(config, new SharedGroupUsersAddRequest(groupId), auth -> api.service.addGroupUsers(auth, groupId, body), callback == null ? null : callback::onResult);
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, int groupId, RequestSharedGroupUserDelete body, final SharedGroupUserDeleteCallback callback) {
        if (api == null || body == null) return false;
        // Removing a user does not update the group cache either.
        return api.send(config, new SharedGroupUserDeleteRequest(groupId), auth -> api.service.deleteGroupUser(auth, groupId, body), callback == null ? null : callback::onResult);
    }

    public static boolean dispatch(BackendApi api, DeviceConfigStore config, int groupId, final SharedDeviceControllableCallback callback) {
        if (api == null) return false;
        // The reply is not stored in sharedControllable; saveSharedControllable must be called for
        // that.
        return api.send(config, new SharedDeviceControllableRequest(), auth -> api.service.getControllable(auth, groupId), callback == null ? null : callback::onResult);
    }

    // Firmware

    /**
     * Firmware offers need no account, so config may be null.
     */
    public static boolean dispatch(BackendApi api, DeviceConfigStore config, int type, final CheckFirmwareCallback callback) {
        // Sends an empty model list; config is not used.
        return checkFirmware(api, type, new String[0], callback);
    }

    public static boolean checkFirmware(BackendApi api, int type, String[] models, final CheckFirmwareCallback callback) {
        if (api == null) return false;
        // No Authorization header, so no account or refresh is involved; the array becomes a
        // fixed-size list view.
        return api.send(new CheckFirmwareRequest(), api.service.getOta(type, Arrays.asList(models)), callback == null ? null : callback::onResult);
    }

    /**
     * Stores only a 2xx reply with a body, under the group id, replacing the earlier entry.
     */
    public void cacheGroup(int groupId, ApiEvents.ApiRequest<ResponseSharedGroupInfoGet> request) {
        if (ResponseUtils.isSuccessful(request) && request.getResponse().body() != null) {
            PKApplication.getInstance().getSharedGroupInfoMap().put(groupId, request.getResponse().body());
        }
    }
}
