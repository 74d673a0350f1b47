/*
 * Declares one request class per cloud API call, each passing its call name to
 * ApiEvents.ApiRequest and typing the response body it carries, with a callback interface that
 * receives the request once the call ends. Requests about one device extend EventRequest and
 * requests about one shared group extend GroupRequest, so describe() also gives the uid or group
 * id. The page events carry no data, apart from the incomplete flag of DeviceListRefreshEvent.
 * checkOta holds the only logic: it refuses while offline, otherwise it sends a firmware check
 * and, for a successful check of a product model, stores the offer on the device's link before it
 * runs the caller's callback.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tw.selvitro.model.backend.RelaysSetting;
import tw.selvitro.model.backend.RequestDevModify;
import tw.selvitro.model.backend.ResponseAccountIdGet;
import tw.selvitro.model.backend.ResponseAskToken;
import tw.selvitro.model.backend.ResponseCheckDeviceHasGroupId;
import tw.selvitro.model.backend.ResponseDeviceAdd;
import tw.selvitro.model.backend.ResponseDeviceInfo;
import tw.selvitro.model.backend.ResponseDeviceList;
import tw.selvitro.model.backend.ResponseDeviceUser;
import tw.selvitro.model.backend.ResponseForgetPassword;
import tw.selvitro.model.backend.ResponseGdprAllInfo;
import tw.selvitro.model.backend.ResponseGetDeviceGroup;
import tw.selvitro.model.backend.ResponseInstallerInfoGet;
import tw.selvitro.model.backend.ResponseOtaTutk;
import tw.selvitro.model.backend.ResponseQueryUser;
import tw.selvitro.model.backend.ResponseRegistration;
import tw.selvitro.model.backend.ResponseSharedDefaultGroupCreate;
import tw.selvitro.model.backend.ResponseSharedDetail;
import tw.selvitro.model.backend.ResponseSharedDeviceControllableGet;
import tw.selvitro.model.backend.ResponseSharedGroupCreate;
import tw.selvitro.model.backend.ResponseSharedGroupInfoGet;
import tw.selvitro.model.backend.ResponseSharedGroupUsersAdd;
import tw.welvavo.PKApplication;

/**
 * The requests of the cloud API and their callbacks. Each call of BackendApi.dispatch makes one
 * request object; when the call ends it goes to the callback's onResult and is then posted on the
 * EventBus. Requests about one device carry its uid, requests about one shared group its id.
 */
public class DeviceEvents {

    /**
     * A request about one device.
     */
    public static class EventRequest<T> extends ApiEvents.ApiRequest<T> {
        /**
         * Fixed at construction, so the request still names its device when it comes back to the
         * callback or over the EventBus.
         */
        public final String deviceUid;

        public EventRequest(String name, String deviceUid) {
            super(name);
            this.deviceUid = deviceUid;
        }

        public String getDeviceUid() {
            return deviceUid;
        }

        /**
         * Adds the uid to the base text; a DeviceInfo request for uid "ABC" ends in ", uid = ABC".
         */
        @Override
        public String describe() {
            return super.describe() + ", uid = " + deviceUid;
        }
    }

    /**
     * A request about one shared group.
     */
    public static class GroupRequest<T> extends ApiEvents.ApiRequest<T> {
        /**
         * An int fixed at construction, unlike the string uid that device requests carry.
         */
        public final int groupId;

        public GroupRequest(String name, int groupId) {
            super(name);
            this.groupId = groupId;
        }

        public int getGroupId() {
            return groupId;
        }

        /**
         * Follows the same pattern as EventRequest.describe; a request for group 7 ends in ",
         * group = 7".
         */
        @Override
        public String describe() {
            return super.describe() + ", group = " + groupId;
        }
    }

    // Account

    public static class RegistrationRequest extends ApiEvents.ApiRequest<ResponseRegistration> {
        /**
         * The string passed to super names the call; no two request classes here pass the same
         * name.
         */
        public RegistrationRequest() {
            super("Registration");
        }
    }

    /**
     * Receives the same request object that was dispatched, once the call has ended.
     */
    public interface RegistrationCallback {
        void onResult(RegistrationRequest request);
    }

    /**
     * AskToken, AskTokenForAuth and RefreshToken all carry a ResponseAskToken, and only their
     * classes tell them apart; EventBus subscribers are matched by class, so each gets only its
     * own request.
     */
    public static class AskTokenRequest extends ApiEvents.ApiRequest<ResponseAskToken> {
        public AskTokenRequest() {
            super("AskToken");
        }
    }

    public interface AskTokenCallback {
        void onResult(AskTokenRequest request);
    }

    /**
     * Same body type as AskTokenRequest but a separate class, so its callback and subscribers stay
     * apart from the plain token request.
     */
    public static class AskTokenForAuthRequest extends ApiEvents.ApiRequest<ResponseAskToken> {
        public AskTokenForAuthRequest() {
            super("AskTokenForAuth");
        }
    }

    public interface AskTokenForAuthCallback {
        void onResult(AskTokenForAuthRequest request);
    }

    /**
     * Same body type as the two token requests above, in its own class for the same reason.
     */
    public static class RefreshTokenRequest extends ApiEvents.ApiRequest<ResponseAskToken> {
        public RefreshTokenRequest() {
            super("RefreshToken");
        }
    }

    public interface RefreshTokenCallback {
        void onResult(RefreshTokenRequest request);
    }

    public static class QueryUserRequest extends ApiEvents.ApiRequest<ResponseQueryUser> {
        public QueryUserRequest() {
            super("QueryUser");
        }
    }

    public interface QueryUserCallback {
        void onResult(QueryUserRequest request);
    }

    public static class ForgetPasswordRequest extends ApiEvents.ApiRequest<ResponseForgetPassword> {
        public ForgetPasswordRequest() {
            super("ForgetPassword");
        }
    }

    public interface ForgetPasswordCallback {
        void onResult(ForgetPasswordRequest request);
    }

    /**
     * Answers with the same ResponseQueryUser body that QueryUserRequest carries.
     */
    public static class ModifyEmailRequest extends ApiEvents.ApiRequest<ResponseQueryUser> {
        public ModifyEmailRequest() {
            super("ModifyEmail");
        }
    }

    public interface ModifyEmailCallback {
        void onResult(ModifyEmailRequest request);
    }

    public static class GdprExportRequest extends ApiEvents.ApiRequest<ResponseGdprAllInfo> {
        public GdprExportRequest() {
            super("GdprExport");
        }
    }

    public interface GdprExportCallback {
        void onResult(GdprExportRequest request);
    }

    /**
     * Typed Void, so the request carries no parsed body.
     */
    public static class AccountDeleteRequest extends ApiEvents.ApiRequest<Void> {
        public AccountDeleteRequest() {
            super("AccountDelete");
        }
    }

    public interface AccountDeleteCallback {
        void onResult(AccountDeleteRequest request);
    }

    /**
     * Links the account to the id of its doorbell cloud account.
     */
    public static class AccountIdSetRequest extends ApiEvents.ApiRequest<Void> {
        /**
         * Typed Void like the account delete, so no body is parsed from the reply.
         */
        public AccountIdSetRequest() {
            super("AccountIdSet");
        }
    }

    public interface AccountIdSetCallback {
        void onResult(AccountIdSetRequest request);
    }

    /**
     * Looks up the doorbell cloud ids of the given users.
     */
    public static class AccountIdGetRequest extends ApiEvents.ApiRequest<ResponseAccountIdGet> {
        public AccountIdGetRequest() {
            super("AccountIdGet");
        }
    }

    public interface AccountIdGetCallback {
        void onResult(AccountIdGetRequest request);
    }

    public static class CheckFirmwareRequest extends ApiEvents.ApiRequest<ResponseOtaTutk> {
        public CheckFirmwareRequest() {
            super("CheckFirmware");
        }
    }

    public interface CheckFirmwareCallback {
        void onResult(CheckFirmwareRequest request);
    }

    // Devices

    public static class DeviceListRequest extends ApiEvents.ApiRequest<ResponseDeviceList> {
        public DeviceListRequest() {
            super("DeviceList");
        }
    }

    public interface DeviceListCallback {
        void onResult(DeviceListRequest request);
    }

    /**
     * One of the requests about a single device, which carries the uid of the device being added.
     */
    public static class DeviceAddRequest extends EventRequest<ResponseDeviceAdd> {
        public DeviceAddRequest(String deviceUid) {
            super("DeviceAdd", deviceUid);
        }
    }

    public interface DeviceAddCallback {
        void onResult(DeviceAddRequest request);
    }

    public static class DeviceInfoRequest extends EventRequest<ResponseDeviceInfo> {
        public DeviceInfoRequest(String deviceUid) {
            super("DeviceInfo", deviceUid);
        }
    }

    public interface DeviceInfoCallback {
        void onResult(DeviceInfoRequest request);
    }

    public static class DeviceUserRequest extends EventRequest<ResponseDeviceUser> {
        public DeviceUserRequest(String deviceUid) {
            super("DeviceUser", deviceUid);
        }
    }

    public interface DeviceUserCallback {
        void onResult(DeviceUserRequest request);
    }

    /**
     * Typed with RequestDevModify, the same type as the request body, unlike the Response types of
     * the other calls.
     */
    public static class DevNameModifyRequest extends EventRequest<RequestDevModify> {
        public DevNameModifyRequest(String deviceUid) {
            super("DevNameModify", deviceUid);
        }
    }

    public interface DevNameModifyCallback {
        void onResult(DevNameModifyRequest request);
    }

    /**
     * Removes the device from the account (its admin, user or share).
     */
    public static class DeviceBatchRequest extends EventRequest<Void> {
        /**
         * Typed Void; only the uid and the outcome of the call come back.
         */
        public DeviceBatchRequest(String deviceUid) {
            super("DeviceBatch", deviceUid);
        }
    }

    public interface DeviceBatchCallback {
        void onResult(DeviceBatchRequest request);
    }

    public static class InstallerInfoRequest extends EventRequest<ResponseInstallerInfoGet> {
        public InstallerInfoRequest(String deviceUid) {
            super("InstallerInfo", deviceUid);
        }
    }

    public interface InstallerInfoCallback {
        void onResult(InstallerInfoRequest request);
    }

    /**
     * The get, set and delete relay calls all carry a RelaysSetting body.
     */
    public static class RelaysSettingGetRequest extends EventRequest<RelaysSetting> {
        public RelaysSettingGetRequest(String deviceUid) {
            super("RelaysSettingGet", deviceUid);
        }
    }

    public interface RelaysSettingGetCallback {
        void onResult(RelaysSettingGetRequest request);
    }

    public static class RelaysSettingSetRequest extends EventRequest<RelaysSetting> {
        public RelaysSettingSetRequest(String deviceUid) {
            super("RelaysSettingSet", deviceUid);
        }
    }

    public interface RelaysSettingSetCallback {
        void onResult(RelaysSettingSetRequest request);
    }

    public static class RelaysSettingDeleteRequest extends EventRequest<RelaysSetting> {
        public RelaysSettingDeleteRequest(String deviceUid) {
            super("RelaysSettingDelete", deviceUid);
        }
    }

    public interface RelaysSettingDeleteCallback {
        void onResult(RelaysSettingDeleteRequest request);
    }

    /**
     * Hands the device owner's role to another account (or resets it), per RequestPermissionTransfer.
     */
    public static class PermissionTransferRequest extends EventRequest<Void> {
        /**
         * Typed Void, so the caller learns only whether the call ended well.
         */
        public PermissionTransferRequest(String deviceUid) {
            super("PermissionTransfer", deviceUid);
        }
    }

    public interface PermissionTransferCallback {
        void onResult(PermissionTransferRequest request);
    }

    // Sharing

    /**
     * The share a deep-link hash stands for. A 404 means the share was taken back.
     */
    public static class SharedDetailRequest extends EventRequest<ResponseSharedDetail> {
        public SharedDetailRequest(String deviceUid) {
            super("SharedDetail", deviceUid);
        }
    }

    public interface SharedDetailCallback {
        void onResult(SharedDetailRequest request);
    }

    /**
     * The shared groups of one device, keyed by group id.
     */
    public static class SharedGroupIdRequest extends EventRequest<Map<String, ResponseGetDeviceGroup>> {
        /**
         * The map's String keys are group ids, each with its group's reply.
         */
        public SharedGroupIdRequest(String deviceUid) {
            super("SharedGroupId", deviceUid);
        }
    }

    public interface SharedGroupIdCallback {
        void onResult(SharedGroupIdRequest request);
    }

    public static class CheckDeviceGroupRequest extends EventRequest<ResponseCheckDeviceHasGroupId> {
        public CheckDeviceGroupRequest(String deviceUid) {
            super("CheckDeviceGroup", deviceUid);
        }
    }

    public interface CheckDeviceGroupCallback {
        void onResult(CheckDeviceGroupRequest request);
    }

    public static class SharedDefaultGroupCreateRequest extends EventRequest<ResponseSharedDefaultGroupCreate> {
        public SharedDefaultGroupCreateRequest(String deviceUid) {
            super("SharedDefaultGroupCreate", deviceUid);
        }
    }

    public interface SharedDefaultGroupCreateCallback {
        void onResult(SharedDefaultGroupCreateRequest request);
    }

    public static class SharedGroupCreateRequest extends EventRequest<ResponseSharedGroupCreate> {
        public SharedGroupCreateRequest(String deviceUid) {
            super("SharedGroupCreate", deviceUid);
        }
    }

    public interface SharedGroupCreateCallback {
        void onResult(SharedGroupCreateRequest request);
    }

    /**
     * The first of the requests about one shared group; each of them extends GroupRequest and
     * takes the group id in place of a device uid.
     */
    public static class SharedGroupInfoGetRequest extends GroupRequest<ResponseSharedGroupInfoGet> {
        public SharedGroupInfoGetRequest(int groupId) {
            super("SharedGroupInfoGet", groupId);
        }
    }

    public interface SharedGroupInfoGetCallback {
        void onResult(SharedGroupInfoGetRequest request);
    }

    /**
     * Carries the same ResponseSharedGroupInfoGet body as the info get.
     */
    public static class SharedGroupInfoModifyRequest extends GroupRequest<ResponseSharedGroupInfoGet> {
        public SharedGroupInfoModifyRequest(int groupId) {
            super("SharedGroupInfoModify", groupId);
        }
    }

    public interface SharedGroupInfoModifyCallback {
        void onResult(SharedGroupInfoModifyRequest request);
    }

    public static class SharedGroupDeleteRequest extends GroupRequest<Void> {
        public SharedGroupDeleteRequest(int groupId) {
            super("SharedGroupDelete", groupId);
        }
    }

    public interface SharedGroupDeleteCallback {
        void onResult(SharedGroupDeleteRequest request);
    }

    /**
     * The one group request whose reply has a parsed body of its own besides the info calls;
     * deleting a group or a user is typed Void.
     */
    public static class SharedGroupUsersAddRequest extends GroupRequest<ResponseSharedGroupUsersAdd> {
        public SharedGroupUsersAddRequest(int groupId) {
            super("SharedGroupUsersAdd", groupId);
        }
    }

    public interface SharedGroupUsersAddCallback {
        void onResult(SharedGroupUsersAddRequest request);
    }

    public static class SharedGroupUserDeleteRequest extends GroupRequest<Void> {
        public SharedGroupUserDeleteRequest(int groupId) {
            super("SharedGroupUserDelete", groupId);
        }
    }

    public interface SharedGroupUserDeleteCallback {
        void onResult(SharedGroupUserDeleteRequest request);
    }

    /**
     * How long each device shared with the account may still be controlled, keyed by device uuid.
     * The reply comes in the Eyeopen layout (data format 2).
     */
    public static class SharedDeviceControllableRequest extends ApiEvents.ApiRequest<HashMap<String, ArrayList<Object>>> {
        /**
         * Not tied to a device or group, because the reply covers every device shared with the
         * account.
         */
        public SharedDeviceControllableRequest() {
            super("SharedDeviceControllable");
        }

        /**
         * Gives null when no response came or its status was not successful, so callers only need
         * a null check before using the result.
         */
        public ResponseSharedDeviceControllableGet getSharedResponse() {
            if (response == null || !response.isSuccessful()) {
                return null;
            }
            // Parses the raw map body on each call, passing 2 as the data format the class comment
            // names; the result is not cached, so a caller that needs it twice can keep the
            // returned object.
            return ResponseSharedDeviceControllableGet.convertFromResponseBody(response.body(), 2);
        }
    }

    public interface SharedDeviceControllableCallback {
        void onResult(SharedDeviceControllableRequest request);
    }

    // Page events

    /**
     * Posted after the device list was synced again; incomplete when some listed devices still
     * wait for their details.
     */
    public static class DeviceListRefreshEvent extends ApiEvents.ApiRequest<ResponseDeviceList> {
        /**
         * Set by whoever posts the event; it stays false unless the poster sets it, which marks a
         * complete list.
         */
        public boolean incomplete;

        public DeviceListRefreshEvent() {
            super("DeviceListRefresh");
        }

        public boolean isIncomplete() {
            return incomplete;
        }
    }

    /**
     * Posted when the cloud took a new device name.
     */
    public static class DeviceNameChangedEvent {
    }

    public static class DeviceUserChangedEvent {
    }

    public static class SharedGroupRefreshEvent {
    }

    /**
     * Posted when the cloud took new relay settings.
     */
    public static class RelaysSettingChangedEvent {
    }

    public static class DeviceRelationsRefreshEvent {
    }

    /**
     * Asks the backend which firmware it offers for the device's Wi-Fi module (type 1) or its
     * product models. Refused (false) while the phone is offline.
     */
    public static boolean checkOta(ConnectionConfig config, DeviceChannel connection, int type, CheckFirmwareCallback callback, String... models) {
        if (config == null || !config.isNetworkReady()) {
            return false;
        }
        // The result is whatever BackendApi.checkFirmware returns; the lambda runs when that call
        // ends.
        return BackendApi.checkFirmware(PKApplication.getBackendApi(), type, models, request -> {
            // A product's offer is kept for the link: the upgrade takes the firmware URL from it.
            OtaService.FirmwareTarget target = models.length == 0 ? null : OtaService.FirmwareTarget.create(connection, models[0]);
            // The offer is kept only when the call succeeded, a body came back, at least one model
            // was given and the link's service client is a DeviceChannelManager; a Wi-Fi module
            // check with no models keeps nothing but still reaches the callback.
            if (ResponseUtils.isSuccessful(request) && request.getResponse().body() != null && target != null
                    && connection.getServiceClient() instanceof DeviceChannelManager) {
                ((DeviceChannelManager) connection.getServiceClient()).putOta(target, request.getResponse().body());
            }
            // Runs after the offer is stored, so a callback that starts an upgrade finds the
            // firmware URL already kept on the link; a null callback skips this step only.
            if (callback != null) {
                callback.onResult(request);
            }
        });
    }
}
