/*
 * Declares the app's HTTP API as a Retrofit interface. Each method maps one server path and its
 * query, form, multipart or JSON-body arguments to a typed result wrapped in an RxJava 2
 * Observable, and Retrofit's registered converter parses each response into the named entity
 * class. Most calls are POSTs that still carry their arguments in the URL query string rather than
 * in a body. Several paths are shared by more than one method, which differ only in the parameters
 * they send. Some paths begin with a slash, so they resolve from the host root instead of under
 * the base URL's path.
 */
package com.cydara.http;

import com.cydara.entity.AccountInfoResult;
import com.cydara.entity.AppNoticeResult;
import com.cydara.entity.AppUpdateResult;
import com.cydara.entity.BannerListResult;
import com.cydara.entity.CheckPhoneVKeyResult;
import com.cydara.entity.CloudEventListResult;
import com.cydara.entity.DevOfflinePushSetResult;
import com.cydara.entity.DeviceBindMasterResult;
import com.cydara.entity.DeviceBindedStatusResult;
import com.cydara.entity.DeviceVersionUpdateInfoResult;
import com.cydara.entity.ExpiringServiceDetail;
import com.cydara.entity.FeedbackInfoResult;
import com.cydara.entity.GetAccountByPhoneNoResult;
import com.cydara.entity.GetAdvertiseInfoResult;
import com.cydara.entity.GetCountryCodeListResult;
import com.cydara.entity.GetDevicePwdResult;
import com.cydara.entity.GetGuestListResult;
import com.cydara.entity.GetInviteCodeResult;
import com.cydara.entity.GetSharedDeviceInfoResult;
import com.cydara.entity.GetStartInfoResult;
import com.cydara.entity.GetVisitorInformationResult;
import com.cydara.entity.HttpResult;
import com.cydara.entity.LoadDeviceResult;
import com.cydara.entity.LockDeviceBindMasterResult;
import com.cydara.entity.LoginResult;
import com.cydara.entity.MallUrlResult;
import com.cydara.entity.ModifyLoginPasswordResult;
import com.cydara.entity.ModifyPermissionResult;
import com.cydara.entity.OptionDeviceResult;
import com.cydara.entity.PhoneCodeResult;
import com.cydara.entity.SmartDefencePlayableResult;
import com.cydara.entity.SupportAIResult;
import com.cydara.entity.SupportVasResult;
import com.cydara.entity.SystemMessageResult;
import com.cydara.entity.ThirdPartyLoginResult;
import com.cydara.entity.UpdateDevicePwdResult;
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

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit needs an RxJava 2 call adapter registered for these Observable return types. Each
 * subscription to a returned Observable issues its own request, so subscribing twice calls the
 * server twice.
 */
public interface HttpService {

    @POST("Password/GetAccountByPhoneNO.ashx")
    Observable<GetAccountByPhoneNoResult> getAccountByPhoneNO(@Query("CountryCode") String strCountryCode,
                                                        @Query("PhoneNO") String strPhoneNO);

    /**
     * Despite the method name, the request goes to the GetAccountByEmail handler with only the
     * address, and the reply is read as the generic HttpResult.
     */
    @POST("Password/GetAccountByEmail.ashx")
    Observable<HttpResult> sendEmail(@Query("Email") String strEmail);

    /**
     * Submits the ID and VKey pair together with the country code, phone number and received
     * verification code. resetPwd below sends parameters under the same names, ID and VKey.
     */
    @POST("Password/CheckPhoneVKey.ashx")
    Observable<CheckPhoneVKeyResult> getCheckPhoneVKey(@Query("ID") String strID, @Query("VKey") String strVKey,
                                                 @Query("CountryCode") String strCountryCode,
                                                 @Query("PhoneNO") String strPhoneNO,
                                                 @Query("PhoneVerifyCode") String strPhoneVerifyCode);

    /**
     * Sends the new password twice, as NewPwd and ReNewPwd, alongside ID and VKey. Nothing in this
     * declaration compares the two values.
     */
    @POST("Password/ResetPWD.ashx")
    Observable<HttpResult> resetPwd(@Query("ID") String strID, @Query("VKey") String strVKey,
                              @Query("NewPwd") String strNewPwd, @Query("ReNewPwd") String strReNewPwd);

    /**
     * Existence check for an account string. The typed outcome is only the generic HttpResult, so
     * callers read the answer from its fields.
     */
    @POST("Account/IsAccountExisted.ashx")
    Observable<HttpResult> getAccountExist(@Query("Account") String strAccount);

    //注册
    @POST("Users/RegisterCheck.ashx")
    Observable<HttpResult> register(@Query("VersionFlag") String strVersionFlag, @Query("Email") String strEmail,
                              @Query("CountryCode") String strCountryCode, @Query("PhoneNO") String strPhoneNO,
                              @Query("Pwd") String strPwd, @Query("RePwd") String strRepwd,
                              @Query("VerifyCode") String strVerifyCode, @Query("IgnoreSafeWarning") String strIgnoreSafeWarning,
                              @Query("IsValidMail") String strIsValidMail, @Query("MailCode") String strMailCode);


    /**
     * Full login overload: app version, OS, name and language travel with the credentials,
     * VersionFlag and DomainList, all as query parameters on Users/LoginCheck.ashx.
     */
    @POST("Users/LoginCheck.ashx")
    Observable<LoginResult> login(@Query("AppVersion") String strAppVersion, @Query("AppOS") String strAppOS,
                            @Query("AppName") String strAppName, @Query("Language") String strLanguage,
                            @Query("User") String strUser, @Query("Pwd") String strPwd,
                            @Query("VersionFlag") String strVersionFlag, @Query("DomainList") String strDomainList);

    /**
     * Shorter overload on the same path. Java tells the two apart by parameter count, four strings
     * versus eight. This one sends SessionID2 instead of the app metadata and DomainList.
     */
    @POST("Users/LoginCheck.ashx")
    Observable<LoginResult> login(@Query("User") String strUser, @Query("Pwd") String strPwd,
                            @Query("VersionFlag") String strVersionFlag, @Query("SessionID2") String strSessionID2);


    //获取手機註冊短信
    @POST("Users/PhoneCheckCode.ashx")
    Observable<HttpResult> getPhoneCode(@Query("CountryCode") String strCountryCode, @Query("PhoneNO") String stPhoneNO);

    /**
     * The parameters are typed: the country code is an int and the phone number a long, because an
     * 11-digit number exceeds the int maximum of 2147483647. ticket and randstr ride along as
     * strings. Unlike the .ashx calls, its query names are lower camel case.
     */
    @POST("Users/v2/msg/mobile")
    Observable<PhoneCodeResult> getPhoneCodeNew(@Query("countryCode") int iCountryCode,
                                          @Query("phoneNumber") long iPhoneNO,
                                          @Query("type") int iType,
                                          @Query("ticket") String strTicket,
                                          @Query("randstr") String strRandString);

    //驗證手機短信
    @POST("Users/PhoneVerifyCodeCheck.ashx")
    Observable<HttpResult> verifyPhoneCode(@Query("CountryCode") String strCountryCode, @Query("PhoneNO") String stPhoneNO,
                                     @Query("VerifyCode") String stVerifyCode);

    //获取设备列表
    @POST("Account/Bind/SearchBindDev.ashx")
    Observable<HttpResult> getDeviceList(@Query("Account") String strAccount);

    //修改用戶資料
    @POST("Account/Bind/ModifyNickname.ashx")
    Observable<HttpResult> modifyNikeName(@Query("Account") String strAccount, @Query("DevID") String strDevID,
                                    @Query("NickName") String strNickName);

    //获取绑定设备列表
    @POST("Account/Bind/SearchBindAccountEx.ashx")
    Observable<HttpResult> getBindDeviceAccountList(@Query("Account") String strAccount, @Query("DevID") String strDevID);

    //删除绑定账号
    @POST("Account/Bind/RemoveBindEx.ashx")
    Observable<HttpResult> deleteBindDeviceAccount(@Query("Account") String strAccount,
                                             @Query("DevID") String strDevID,
                                             @Query("BindAccount") String strBindAccount);

    //绑定账号
    @POST("Account/Bind/BindAccountEx.ashx")
    Observable<HttpResult> setBindDeviceAccount(@Query("Account") String strAccount,
                                          @Query("DevID") String strDevID,
                                          @Query("BindAccount") String strBindAccount,
                                          @Query("Level") String strLevle,
                                          @Query("NickName") String strNickName);


    //获取系统消息
    @POST("business/seller/recommendinfo.ashx")
    Observable<SystemMessageResult> getSystemMessage(@Query("StoreID") String strStoreID,
                                               @Query("Option") String strOption,
                                               @Query("PageSize") String strPageSize);

    /**
     * Shares its path with getSystemMessage and adds Index to name a starting message. A null
     * Index is dropped, so the request then carries the same parameters getSystemMessage sends.
     */
    @POST("business/seller/recommendinfo.ashx")
    Observable<SystemMessageResult> getSystemMessageByMsgId(@Query("StoreID") String strStoreID,
                                                      @Query("Index") String strIndex,
                                                      @Query("Option") String strOption,
                                                      @Query("PageSize") String strPageSize);

    //获取报警消息
    @POST("Alarm/AlarmRecordEx.ashx")
    Observable<HttpResult> getAlarmMessage(@Query("PageSize") String strPageSize, @Query("Option") String strOption);

    //获取报警记录
    @POST("Alarm/AlarmRecordEx.ashx")
    Observable<HttpResult> getAlarmRecordList(@Query("MsgIndex") String strMsgIndex,
                                        @Query("PageSize") String strPageSize,
                                        @Query("Option") String strOption);

    //获取账户信息
    @POST("Users/UpdateSafeSet.ashx")
    Observable<AccountInfoResult> getAccountInfo(@Query("Opion") String strOpion);


    //设置账户信息
    @POST("Users/UpdateSafeSet.ashx")
    Observable<HttpResult> setAccountInfo(@Query("Opion") String strOpion,
                                    @Query("Email") String strEmail,
                                    @Query("CountryCode") String strCountryCode,
                                    @Query("PhoneNO") String strPhoneNO,
                                    @Query("UserPwd") String strUserPwd,
                                    @Query("BindFlag") String strBindFlag,
                                    @Query("PhoneCheckCode") String strPhoneCheckCode,
                                    @Query("IsValidMail") String strIsValidMail,
                                    @Query("MailCode") String strMailCode);


    //发送验证邮件
    @POST("Users/SendMail.ashx")
    Observable<HttpResult> sendEmailVercode(@Query("Email") String strEmail, @Query("SendType") String strSendType);

    //验证邮箱验证码
    @POST("Users/MailCodeCheck.ashx")
    Observable<HttpResult> checkEmailVerCode(@Query("UserPwd") String strUserPwd,
                                       @Query("Email") String strEmail,
                                       @Query("MailCode") String strMailCode);


    //上传定位信息
    @POST("api/deviceinfo/position.ashx")
    Observable<HttpResult> uploadLocation(@Query("PositionInfo") String strPositionInfo);

    //修改登录密码
    @POST("Users/ModifyPwd.ashx")
    Observable<ModifyLoginPasswordResult> modifyLoginPassword(@Query("OldPwd") String strOldPwd,
                                                        @Query("Pwd") String strPwd,
                                                        @Query("RePwd") String strRePwd);

    //退出应用，清除用户信息等。。。
    @POST("Users/Logout.ashx")
    Observable<HttpResult> exit_application();

    //检查应用更新
    @POST("api/app/checkupgrade.ashx")
    Observable<AppUpdateResult> appUpdate();

    //获取商城链接
    @POST("AppInfo/getstorelinks.ashx")
    Observable<MallUrlResult> getMallUrl(@Query("StoreID") String storeId);

    /**
     * Posts a store ID to AppInfo/SetStoreID.ashx. getMallUrl and getSystemMessage send the same
     * StoreID query name.
     */
    @POST("AppInfo/SetStoreID.ashx")
    Observable<HttpResult> setStoreId(@Query("StoreID") String storeId);

    /**
     * Lists the guests of one device, keyed by DeviceID as a string. Some Relationship calls, such
     * as openDeviceAuthorityManagement, take the ID as an int, which Retrofit turns into its
     * decimal text.
     */
    @POST("Relationship/GetGuestList.ashx")
    Observable<GetGuestListResult> getGuestList(@Query("DeviceID") String deviceId);

    /**
     * Changes one guest's permission on a device. The permission value is sent as a string under
     * the query name Permission, in whatever form the caller built it.
     */
    @POST("Relationship/ModifyPermission.ashx")
    Observable<ModifyPermissionResult> ModifyPermission(@Query("DeviceID") String deviceId,
                                                  @Query("GuestID") String strGuestID, @Query("Permission") String strMacroPermission);

    //添加设备
    @POST("Relationship/AddDevice.ashx")
    Observable<OptionDeviceResult> addDevice(@QueryMap Map<String, Object> body);

    //获取分享设备信息
    @POST("Relationship/GetSharedDevInfo.ashx")
    Observable<GetSharedDeviceInfoResult> getSharedDeviceInfo(@Query("InviteCode") String inviteCode,
                                                        @Query("ModifyTime") String modifyTime);

    /**
     * Every feedback field, including the free-text content and the session ID, is sent in the URL
     * query rather than a body, so long content lengthens the URL itself.
     */
    @POST("api/feedback/addFeedback")
    Observable<FeedbackInfoResult> addFeedback(@Query("sessionid") String sessionid,
                                         @Query("email") String email,
                                         @Query("content") String content,
                                         @Query("url") String url,
                                         @Query("type") String type,
                                         @Query("appVersion") String appVersion,
                                         @Query("userId") String userId,
                                         @Query("phoneType") String phoneType);

    //获取国家码列表
    @POST("Users/GetCountryCodeList.ashx")
    Observable<GetCountryCodeListResult> getCountryCodeList();

    //上传推送参数
    @POST("Users/UploadPushParam.ashx")
    Observable<HttpResult> bindThirdPush(@Query("isInland") String isInland,
                                   @Query("GeTuiID") String GeTuiID,
                                   @Query("MeiZuID") String MeiZuID,
                                   @Query("AliID") String AliID,
                                   @Query("isDebug") String isDebug,
                                   @Query("Brand") String brand,
                                   @Query("XingeID") String XingeID,
                                   @Query("XingeVip") String XingeVip,
                                   @Query("JgID") String JgID,
                                   @Query("GoogleID") String GoogleID);


    //修改用戶昵称
    @POST("Users/ModifyNickname.ashx")
    Observable<HttpResult> modifyUserNickname(@Query("NickName") String strNickname);


    //获取设备所有者
    @POST("Relationship/GetDevPwd.ashx")
    Observable<GetDevicePwdResult> getDevicePwd(@Query("DeviceID") String strDeviceID);

    //修改设备所有者
    @POST("/Relationship/SwitchOwner.ashx")
    Observable<UpdateDevicePwdResult> updateDevicePwd(@QueryMap Map<String, Object> body);

    //绑定设备所有者
    @POST("Relationship/BindOwner.ashx")
    Observable<DeviceBindMasterResult> deviceBindMaster(@QueryMap Map<String, Object> body);

    /**
     * Binds by DeviceID alone and returns its own LockDeviceBindMasterResult, unlike
     * deviceBindMaster above, which takes an arbitrary query map.
     */
    @POST("Relationship/LockDeviceBindOwner.ashx")
    Observable<LockDeviceBindMasterResult> lockDeviceBindMaster(@Query("DeviceID") String strDeviceID);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment of the base URL. Retrofit rejects a query map with a null key or value when the
     * request is built, so every entry must be filled.
     */
    @POST("/Relationship/extranet/setPwd")
    Observable<HttpResult> serverNotifySetPwd(@QueryMap Map<String, String> params);

    /**
     * DeviceID is an int here and is sent as its decimal text. The reply is only the generic
     * HttpResult.
     */
    @POST("Relationship/OpenAuthority.ashx")
    Observable<HttpResult> openDeviceAuthorityManagement(@Query("DeviceID") int deviceID);

    /**
     * Looks the guest up by GuestAccount, whereas the remark, delete and cancel-share calls below
     * identify the guest by GuestID.
     */
    @POST("Relationship/GetGuestInfo.ashx")
    Observable<GetVisitorInformationResult> getVisitorInformation(@Query("DeviceID") String strDeviceID,
                                                            @Query("GuestAccount") String strGuestAccount);

    //设置访客备注名
    @POST("Relationship/ModifyGuestRemarkname.ashx")
    Observable<HttpResult> modifyVisitorRemarkName(@Query("DeviceID") String strDeviceID,
                                             @Query("GuestID") String strGuestID, @Query("RemarkName") String strRemarkName);


    //删除访客
    @POST("Relationship/DeleteGuestInfo.ashx")
    Observable<HttpResult> deleteGuestInfo(@Query("DeviceID") String strDeviceID, @Query("GuestID") String strGuestID);

    //取消分享
    @POST("Relationship/CancelShare.ashx")
    Observable<HttpResult> cancelShare(@Query("DeviceID") String strDeviceID, @Query("GuestID") String strGuestID);

    //设置设备离线推送
    @POST("Relationship/SetDevOffinePush.ashx")
    Observable<DevOfflinePushSetResult> setDevOfflinePush(@Query("DeviceID") int deviceID, @Query("Type") int type);

    //更新设备信息
    @POST("Relationship/UpgradeDeviceInfo.ashx")
    Observable<OptionDeviceResult> upgradeDeviceInfo(@Query("DeviceInfo") String deviceInfo);


    /**
     * Query map values are Objects, and Retrofit converts each to a string before adding it. As
     * with the other map calls, a null key or value makes the request fail instead of being
     * skipped.
     */
    @POST("Relationship/LoadDeviceInfo.ashx")
    Observable<LoadDeviceResult> loadDeviceInfo(@QueryMap Map<String, Object> body);


    //隐藏设备
    @POST("Relationship/DeleteDevice.ashx")
    Observable<OptionDeviceResult> deleteDevice(@QueryMap Map<String, Object> body);

    //删除所有者
    @POST("Relationship/DeleteOwnerInfo.ashx")
    Observable<HttpResult> deleteMasterInfo(@Query("DeviceID") String strDeviceID,
                                      @Query("PackageOption") String strPackageOption);

    //修改设备信息
    @POST("Relationship/ModifyDevice.ashx")
    Observable<OptionDeviceResult> modifyDevice(@QueryMap Map<String, Object> body);


    /**
     * Absolute V2 path: if the base URL has its own path prefix, this request skips that prefix,
     * unlike the relative Relationship calls.
     */
    @POST("/Relationship/V2/GetBindedStatus.ashx")
    Observable<DeviceBindedStatusResult> getDeviceBindedStatus(@Query("DeviceID") String strDeviceID);


    /**
     * GetShareLink variant that sends Permission, taken from the shareMode argument, plus
     * FixedPermission. The three methods on this path differ only in which optional parameters
     * appear.
     */
    @POST("Relationship/GetShareLink.ashx")
    Observable<GetInviteCodeResult> getInviteCodeByMode(@Query("DeviceID") String strDeviceID,
                                                  @Query("Permission") String shareMode,
                                                  @Query("FixedPermission") String fixedPermission);

    /**
     * Minimal GetShareLink overload with DeviceID and Permission; overload resolution picks it by
     * its two string arguments.
     */
    @POST("Relationship/GetShareLink.ashx")
    Observable<GetInviteCodeResult> getInviteCode(@Query("DeviceID") String strDeviceID,
                                            @Query("Permission") String shareMode);

    /**
     * Full GetShareLink overload. Extension is marked encoded, so Retrofit inserts it as given
     * without percent-encoding. The caller must therefore pass text that is already URL-encoded,
     * or characters such as & or spaces would split or corrupt the query.
     */
    @POST("Relationship/GetShareLink.ashx")
    Observable<GetInviteCodeResult> getInviteCode(@Query("DeviceID") String strDeviceID,
                                            @Query("Permission") String strPermission,
                                            @Query("GuestID") String strGuestID,
                                            @Query("GuestRemark") String strGuestRemark,
                                            @Query("AppendMsg") String strAppendMsg,
                                            @Query(value = "Extension", encoded = true) String strExtension,
                                            @Query("FixedPermission") String strFixedPermission);


    /**
     * Takes only DeviceID. The reply carries no typed payload beyond HttpResult.
     */
    @POST("Relationship/CancelReceivePush.ashx")
    Observable<HttpResult> cancelReceivePush(@Query("DeviceID") String strDeviceID);


    /**
     * Sends the device ID and a WifiInfo string in the query. The caller builds any structure
     * inside WifiInfo, and Retrofit percent-encodes the whole string.
     */
    @POST("Relationship/cacheNetwork.ashx")
    Observable<HttpResult> cacheNetwork(@Query("DeviceID") String strDevieID, @Query("WifiInfo") String strWifiInfo);


    //发布存储图片服务对外接口。
    @Multipart
    @POST("res/pic/upload")
    Observable<UploadPictureResult> uploadImage(@Query("ftag") String ftag, @Part MultipartBody.Part qrcodeimg);

    //第三方登录
    @POST("Users/ThirdLogin.ashx")
    Observable<ThirdPartyLoginResult> ThirdLogin(@Query("Option") String Option,
                                           @Query("PlatformType") String PlatformType,
                                           @Query("UnionID") String UnionID,
                                           @Query("Sign") String Sign,
                                           @Query("User") String User,
                                           @Query("UserPwd") String UserPwd,
                                           @Query("StoreID") String StoreID,
                                           @Query("SessionID2") String SessionID2,
                                           @Query("NickName") String NickName);


    /**
     * The fixed header url_name: wx is added to this request, and the path is relative. Every
     * query parameter comes from the caller's map, which must hold no null keys or values.
     */
    @Headers("url_name:wx")
    @GET("sns/oauth2/access_token")
    Observable<WXAccessAndRefreshToken> getWXAccessToken(@QueryMap Map<String, String> params);

    /**
     * Follows the same header and map rules as getWXAccessToken, and the reply parses into the
     * same WXAccessAndRefreshToken type.
     */
    @Headers("url_name:wx")
    @GET("sns/oauth2/refresh_token")
    Observable<WXAccessAndRefreshToken> refreshWXToken(@QueryMap Map<String, String> params);

    /**
     * GET with the wx header. The result is parsed as WeChatInfo rather than as an HttpResult
     * wrapper.
     */
    @Headers("url_name:wx")
    @GET("sns/userinfo")
    Observable<WeChatInfo> getWXUserInfo(@QueryMap Map<String, String> params);

    /**
     * Sends the password under the name Password, whereas the bind calls below use Pwd.
     */
    @POST("Users/InitPassword.ashx")
    Observable<HttpResult> initPassword(@Query("Password") String password);

    //绑定邮箱，修改初始密码
    @POST("Users/WX/BindEmail")
    Observable<HttpResult> bindEmailAndInitPwd(@Query("Email") String email,
                                         @Query("Pwd") String pwd,
                                         @Query("ValidCode") String validCode);

    //绑定手机号，修改初始密码
    @POST("Users/WX/BindMobile")
    Observable<HttpResult> bindPhoneAndInitPwd(@Query("CountryCode") String countryCode,
                                         @Query("PhoneNO") String phoneNum,
                                         @Query("Pwd") String pwd,
                                         @Query("ValidCode") String validCode);

    //已设置密码，注销账号
    @POST("/appinfo/account/cancel")
    Observable<HttpResult> accountCancel(@Query("Pwd") String pwd,
                                   @Query("ReasonType") int reasonType,
                                   @Query("ReasonDesc") String reasonDesc);

    //未设置密码，注销账号
    @POST("/appinfo/account/cancel")
    Observable<HttpResult> accountCancelWithNoPwd(@Query("ReasonType") int reasonType,
                                            @Query("ReasonDesc") String reasonDesc);

    /**
     * Sends VersionList as one string; packing several versions into it is up to the caller.
     */
    @POST("api/Device/GetUpgInfo.ashx")
    Observable<DeviceVersionUpdateInfoResult> getDeviceVersionUpdateInfo(@Query("VersionList") String versionList);

    /**
     * Sends deviceToken, fuserid and isDebug as query parameters, while unBindALiPush below sends
     * none.
     */
    @POST("vas/push/bindalidevid")
    Observable<HttpResult> bindALiPush(@Query("deviceToken") String deviceToken, @Query("fuserid") String fuserId, @Query("isDebug") String isDebug);

    /**
     * Takes no arguments, so the request is only the bare POST to vas/push/cancelalidevid.
     */
    @POST("vas/push/cancelalidevid")
    Observable<HttpResult> unBindALiPush();

    /**
     * Form-encoded: devices goes in the request body as a form field instead of in the URL, and a
     * null value leaves the field out.
     */
    @FormUrlEncoded
    @POST("vas/ja/v2/vas/device/support")
    Observable<SupportVasResult> getSupportVas(@Field("devices") String devices);

    /**
     * Same form-field shape as getSupportVas, but the reply is read into SupportAIResult.
     */
    @FormUrlEncoded
    @POST("vas/ja/v2/vas/ai/getDeviceAISupportItem")
    Observable<SupportAIResult> getSupportAI(@Field("devices") String devices);

    /**
     * The reply is wrapped in VasBaseResult with a list of VasCloudAlarmResult as its payload
     * type. msgid and read are passed through as strings.
     */
    @POST("vas/ja/v1/vas/msg/list")
    Observable<VasBaseResult<List<VasCloudAlarmResult>>> loadCloudMsgList(@Query("msgid") String msgid, @Query("read") String read);

    /**
     * Single-message form of the list call above. It uses the same VasCloudAlarmResult type, but
     * the payload is one object rather than a list.
     */
    @POST("vas/ja/v1/vas/msg/detail")
    Observable<VasBaseResult<VasCloudAlarmResult>> getCloudMsgDetail(@Query("msgid") String msgId);

    /**
     * Deletes by a msgItem string. The clearCloudMsgList call below takes no parameters.
     */
    @POST("vas/ja/v1/vas/msg/delete")
    Observable<HttpResult> removeCloudMsgById(@Query("msgItem") String msgItem);

    /**
     * Bare POST with no parameters, answered with the generic HttpResult.
     */
    @POST("vas/ja/v1/vas/msg/deleteAll")
    Observable<HttpResult> clearCloudMsgList();

    /**
     * Asks for a package permission by device_id and type, both strings. The payload is a
     * VasPermissionResult.
     */
    @POST("vas/ja/v1/vas/package/permission")
    Observable<VasBaseResult<VasPermissionResult>> getPermission(@Query("device_id") String device_id, @Query("type") String type);

    /**
     * Takes one device ID, sent as device_id, and returns a VasDevicePermissionListResult inside
     * VasBaseResult.
     */
    @POST("vas/ja/v1/vas/package/deviceown")
    Observable<VasBaseResult<VasDevicePermissionListResult>> queryAllDeviceVasPermission(@Query("device_id") String deviceId);

    /**
     * The timezone string goes to the server with the device ID, and the reply is a list of
     * VasPlaybackableResult.
     */
    @POST("vas/ja/v1/vas/video/list")
    Observable<VasBaseResult<List<VasPlaybackableResult>>> queryPlaybackableList(@Query("device_id") String device_id, @Query("timezone") String timezone);

    /**
     * GET with an absolute path and a String map. Every entry becomes a query parameter, and none
     * may be null.
     */
    @GET("/vas/ja/v1/vas/video/eventList")
    Observable<VasBaseResult<List<SmartDefencePlayableResult>>> getSmartDefencePlayableDate(@QueryMap Map<String, String> queryMap);

    /**
     * Pairs device_id with a date string and a timezone string, and returns a list of
     * VasPlayBackListResult.
     */
    @POST("vas/ja/v1/vas/video/play")
    Observable<VasBaseResult<List<VasPlayBackListResult>>> getPlaybackList(@Query("device_id") String device_id, @Query("date") String date, @Query("timezone") String timezone);

    /**
     * begin and end are strings sent as given. The payload type is a bare String inside
     * VasBaseResult.
     */
    @POST("vas/ja/v1/vas/video/downloadUrl")
    Observable<VasBaseResult<String>> getPlaybackDownloadUrl(@Query("device_id") String device_id, @Query("begin") String begin, @Query("end") String end);

    /**
     * All four monitor fields, including the timestamp, travel as query strings. The reply is the
     * generic HttpResult.
     */
    @POST("vas/ja/v1/vas/msg/monitor")
    Observable<HttpResult> noteMonitorEvent(@Query("device_id") String device_id, @Query("notice_type") String notice_type, @Query("message") String message, @Query("n_timestamp") String n_timestamp);

    /**
     * GET with no parameters on an absolute path. The payload is a string-to-string map.
     */
    @GET("/vas/ja/v2/vas/skin/getSkin")
    Observable<VasBaseResult<Map<String, String>>> getCloudSkin();

    /**
     * Relative GET without parameters, parsed directly into BannerListResult rather than through
     * VasBaseResult.
     */
    @GET("vas/ja/v2/vas/banner/getBannerList")
    Observable<BannerListResult> getBannerList();

    /**
     * Uses the same map payload type as getCloudSkin, but the path is relative and the request is
     * keyed by device_id.
     */
    @GET("vas/ja/v2/vas/app/devconfig/query")
    Observable<VasBaseResult<Map<String, String>>> queryCardConfig(@Query("device_id") String deviceId);

    /**
     * Map values are Objects, so numbers can be passed without converting them first; Retrofit
     * turns each value into text.
     */
    @GET("vas/ja/v2/vas/app/event/list")
    Observable<VasBaseResult<CloudEventListResult>> getCloudEventList(@QueryMap Map<String, Object> map);

    /**
     * GET with an absolute path and a String map. The payload is a single String.
     */
    @GET("/vas/ja/v2/vas/app/event/play")
    Observable<VasBaseResult<String>> getEventPlayUrl(@QueryMap Map<String, String> params);

    /**
     * ids is one string, so the caller must join several IDs before passing them.
     */
    @POST("/vas/ja/v2/vas/app/event/delete")
    Observable<HttpResult> deleteCloudEvent(@Query("device_id") String device_id, @Query("ids") String ids);

    /**
     * osType is an int sent as decimal text. The raw VasBaseResult leaves the payload type
     * unspecified, so the caller gets no typed payload.
     */
    @POST("/vas/ja/v2/vas/coupon/receiveFreeEventPackage")
    Observable<VasBaseResult> receiveFreeEventPackage(@Query("device_id") String device_id, @Query("timezone") String timezone, @Query("osType") int osType, @Query("appPackageName") String appPackageName);

    /**
     * 获取公告
     */
    @GET("api/notice/getPubNotice")
    Observable<AppNoticeResult> getAppNotice(@QueryMap Map<String, Object> params);

    /**
     * Absolute-path POST with no parameters, returning GetAdvertiseInfoResult.
     */
    @POST("/appinfo/BootDiagram/IsShow.ashx")
    Observable<GetAdvertiseInfoResult> getAdvertiseInfo();

    /**
     * Keyed by SellerID, unlike the StoreID sent to getstorelinks and SetStoreID.
     */
    @POST("AppInfo/getappstartinfo.ashx")
    Observable<GetStartInfoResult> getLogoStartInfo(@Query("SellerID") String SellerID);

    /**
     * Sends deviceId in camel case, whereas the vas video and package calls send device_id.
     */
    @GET("vas/ja/v1/vas/service/getExpiringServiceDetail")
    Observable<VasBaseResult<ExpiringServiceDetail>> getExpiringServiceDetail(@Query("deviceId") String deviceId);

    /**
     * Token request with the wx header. The map carries every query parameter and must not contain
     * nulls.
     */
    @Headers("url_name:wx")
    @GET("cgi-bin/token")
    Observable<WXSubscribeAccessToken> getWXSubscribeAccessToken(@QueryMap Map<String, String> params);

    /**
     * access_token goes in the query string, while the converter registered on Retrofit serializes
     * WXSubscribePostReq as the request body.
     */
    @Headers("url_name:wx")
    @POST("cgi-bin/message/template/subscribe")
    Observable<HttpResult> postSubscribeToUser(@Query("access_token") String access_token, @Body WXSubscribePostReq req);

}
