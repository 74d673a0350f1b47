/*
 * Declares the app's cloud calls for Retrofit, which builds the implementation, so no method body
 * lives here. Each method returns a Call that does nothing until the caller runs it (execute or
 * enqueue), and the decoded body arrives as the declared response type. Values in braces in a path
 * come from the @Path arguments, and @Query arguments are added to the URL. The calls are grouped
 * as account, devices, sharing and firmware. register, token, forgetPassword and getOta take no
 * Authorization header, so they work before a login; the other calls take one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import tw.selvitro.model.backend.RelaysSetting;
import tw.selvitro.model.backend.RequestDevModify;
import tw.selvitro.model.backend.RequestDeviceAdd;
import tw.selvitro.model.backend.RequestEmailModify;
import tw.selvitro.model.backend.RequestForgetPassword;
import tw.selvitro.model.backend.RequestGroupInfoModify;
import tw.selvitro.model.backend.RequestPermissionTransfer;
import tw.selvitro.model.backend.RequestRegistration;
import tw.selvitro.model.backend.RequestSharedDefaultGroupCreate;
import tw.selvitro.model.backend.RequestSharedGroupCreate;
import tw.selvitro.model.backend.RequestSharedGroupUserDelete;
import tw.selvitro.model.backend.RequestSharedGroupUsersAdd;
import tw.selvitro.model.backend.RequestToken;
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
import tw.selvitro.model.backend.ResponseSharedGroupCreate;
import tw.selvitro.model.backend.ResponseSharedGroupInfoGet;
import tw.selvitro.model.backend.ResponseSharedGroupUsersAdd;
import tw.selvitro.model.backend.Retry;

/**
 * The REST interface of the app's cloud, relative to the base URL of the cloud_base_url setting.
 * Calls that act for the signed-in user take the "Authorization: Bearer <access token>" header.
 * A failed call answers with an error status and a ResponseError body.
 */
public interface CloudApi {

    // Account and tokens

    @POST("users")
    Call<ResponseRegistration> register(@Body RequestRegistration body);

    /**
     * Password, third-party and refresh grants of RequestToken.
     */
    @POST("oauth/token")
    Call<ResponseAskToken> token(@Body RequestToken body);

    /**
     * Answers the signed-in user's record as ResponseQueryUser, the same type that modifyEmail
     * returns.
     */
    @GET("users/me")
    Call<ResponseQueryUser> getUser(@Header("Authorization") String auth);

    /**
     * Sent without an Authorization header, since a user who has forgotten the password has no
     * token.
     */
    @POST("users/password/forget")
    Call<ResponseForgetPassword> forgetPassword(@Body RequestForgetPassword body);

    /**
     * Answers with the updated user record, in the same form as getUser.
     */
    @PUT("users/me/email")
    Call<ResponseQueryUser> modifyEmail(@Header("Authorization") String auth, @Body RequestEmailModify body);

    /**
     * The export of what the cloud holds on the user, decoded into ResponseGdprAllInfo.
     */
    @GET("users/me/gdpr")
    Call<ResponseGdprAllInfo> exportGdpr(@Header("Authorization") String auth);

    /**
     * Void body: only the HTTP status tells whether the account was removed.
     */
    @DELETE("users/me")
    Call<Void> deleteAccount(@Header("Authorization") String auth);

    /**
     * Body: {"account_id": the id of the user's doorbell cloud account}.
     */
    @PUT("users/me/account_id")
    Call<Void> setAccountId(@Header("Authorization") String auth, @Body Map<String, String> body);

    /**
     * Body: {"user_id": [...], "notify": [...]}; answers the doorbell cloud ids of those users.
     */
    @POST("users/account_ids")
    Call<ResponseAccountIdGet> getAccountIds(@Header("Authorization") String auth, @Body Map<String, List<String>> body);

    // Devices

    @Retry
    @GET("devices")
    Call<ResponseDeviceList> getDevices(@Header("Authorization") String auth);

    /**
     * The answer, ResponseDeviceAdd, carries what the cloud made for the new device.
     */
    @POST("devices")
    Call<ResponseDeviceAdd> addDevice(@Header("Authorization") String auth, @Body RequestDeviceAdd body);

    /**
     * Retrofit puts uuid into the path URL-encoded, so a uuid with reserved characters still
     * reaches the right resource.
     */
    @GET("devices/{uuid}")
    Call<ResponseDeviceInfo> getDevice(@Header("Authorization") String auth, @Path("uuid") String uuid);

    /**
     * Void body, so success is read from the status alone.
     */
    @DELETE("devices/{uuid}")
    Call<Void> deleteDevice(@Header("Authorization") String auth, @Path("uuid") String uuid);

    /**
     * The answer is decoded into RequestDevModify, the same type as the request body.
     */
    @PUT("devices/{uuid}/name")
    Call<RequestDevModify> renameDevice(@Header("Authorization") String auth, @Path("uuid") String uuid, @Body RequestDevModify body);

    /**
     * Lists the users of one device as ResponseDeviceUser.
     */
    @GET("devices/{uuid}/users")
    Call<ResponseDeviceUser> getDeviceUsers(@Header("Authorization") String auth, @Path("uuid") String uuid);

    /**
     * The installer on record for the device, as ResponseInstallerInfoGet.
     */
    @GET("devices/{uuid}/installer")
    Call<ResponseInstallerInfoGet> getInstaller(@Header("Authorization") String auth, @Path("uuid") String uuid);

    /**
     * Hands ownership of the device to the user named in the body; Void answer.
     */
    @POST("devices/{uuid}/owner")
    Call<Void> transferOwner(@Header("Authorization") String auth, @Path("uuid") String uuid, @Body RequestPermissionTransfer body);

    /**
     * The three relay calls share one path and all answer with RelaysSetting.
     */
    @GET("devices/{uuid}/relays")
    Call<RelaysSetting> getRelays(@Header("Authorization") String auth, @Path("uuid") String uuid);

    /**
     * Sends the full RelaysSetting and gets back the one the cloud stored.
     */
    @PUT("devices/{uuid}/relays")
    Call<RelaysSetting> setRelays(@Header("Authorization") String auth, @Path("uuid") String uuid, @Body RelaysSetting body);

    /**
     * Clears the relay setting; the answer still carries a RelaysSetting body.
     */
    @DELETE("devices/{uuid}/relays")
    Call<RelaysSetting> deleteRelays(@Header("Authorization") String auth, @Path("uuid") String uuid);

    // Sharing

    @GET("devices/{uuid}/shares/{hash}")
    Call<ResponseSharedDetail> getShare(@Header("Authorization") String auth, @Path("uuid") String uuid, @Path("hash") String hash);

    /**
     * Answers a JSON object whose keys map to groups, decoded into a Map.
     */
    @GET("devices/{uuid}/groups")
    Call<Map<String, ResponseGetDeviceGroup>> getDeviceGroups(@Header("Authorization") String auth, @Path("uuid") String uuid);

    /**
     * Singular path: tells whether the device already has a group id, unlike getDeviceGroups,
     * which lists them.
     */
    @GET("devices/{uuid}/group")
    Call<ResponseCheckDeviceHasGroupId> getDeviceGroup(@Header("Authorization") String auth, @Path("uuid") String uuid);

    /**
     * Creates the device's default share group from RequestSharedDefaultGroupCreate.
     */
    @POST("devices/{uuid}/default_group")
    Call<ResponseSharedDefaultGroupCreate> createDefaultGroup(@Header("Authorization") String auth, @Path("uuid") String uuid, @Body RequestSharedDefaultGroupCreate body);

    /**
     * Creates a group that is not tied to a device path; the body names what it holds.
     */
    @POST("groups")
    Call<ResponseSharedGroupCreate> createGroup(@Header("Authorization") String auth, @Body RequestSharedGroupCreate body);

    /**
     * Group calls take the numeric group id, which Retrofit writes into the path as a decimal
     * string.
     */
    @GET("groups/{id}")
    Call<ResponseSharedGroupInfoGet> getGroup(@Header("Authorization") String auth, @Path("id") int groupId);

    /**
     * Answers with the group after the change, in the form getGroup uses.
     */
    @PUT("groups/{id}")
    Call<ResponseSharedGroupInfoGet> modifyGroup(@Header("Authorization") String auth, @Path("id") int groupId, @Body RequestGroupInfoModify body);

    /**
     * Void body; the status alone reports the removal.
     */
    @DELETE("groups/{id}")
    Call<Void> deleteGroup(@Header("Authorization") String auth, @Path("id") int groupId);

    /**
     * Adds the users named in the body and answers with ResponseSharedGroupUsersAdd.
     */
    @POST("groups/{id}/users")
    Call<ResponseSharedGroupUsersAdd> addGroupUsers(@Header("Authorization") String auth, @Path("id") int groupId, @Body RequestSharedGroupUsersAdd body);

    @HTTP(method = "DELETE", path = "groups/{id}/users", hasBody = true)
    Call<Void> deleteGroupUser(@Header("Authorization") String auth, @Path("id") int groupId, @Body RequestSharedGroupUserDelete body);

    /**
     * Devices shared with the user, uuid to [share mode, authority, minutes left].
     */
    @GET("shares/controllable")
    Call<HashMap<String, ArrayList<Object>>> getControllable(@Header("Authorization") String auth, @Query("app_type_index") int appTypeIndex);

    // Firmware

    @GET("ota")
    Call<ResponseOtaTutk> getOta(@Query("type") int type, @Query("model") List<String> models);
}
