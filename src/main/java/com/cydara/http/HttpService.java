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
import retrofit2.Call;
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

public interface HttpService {

    @POST("Password/GetAccountByPhoneNO.ashx")
    Call<GetAccountByPhoneNoResult> getAccountByPhoneNO(@Query("CountryCode") String strCountryCode,
                                                        @Query("PhoneNO") String strPhoneNO);

    @POST("Password/GetAccountByEmail.ashx")
    Call<HttpResult> sendEmail(@Query("Email") String strEmail);

    @POST("Password/CheckPhoneVKey.ashx")
    Call<CheckPhoneVKeyResult> getCheckPhoneVKey(@Query("ID") String strID, @Query("VKey") String strVKey,
                                                 @Query("CountryCode") String strCountryCode,
                                                 @Query("PhoneNO") String strPhoneNO,
                                                 @Query("PhoneVerifyCode") String strPhoneVerifyCode);

    @POST("Password/ResetPWD.ashx")
    Call<HttpResult> resetPwd(@Query("ID") String strID, @Query("VKey") String strVKey,
                              @Query("NewPwd") String strNewPwd, @Query("ReNewPwd") String strReNewPwd);

    @POST("Account/IsAccountExisted.ashx")
    Call<HttpResult> getAccountExist(@Query("Account") String strAccount);

    //注册
    @POST("Users/RegisterCheck.ashx")
    Call<HttpResult> register(@Query("VersionFlag") String strVersionFlag, @Query("Email") String strEmail,
                              @Query("CountryCode") String strCountryCode, @Query("PhoneNO") String strPhoneNO,
                              @Query("Pwd") String strPwd, @Query("RePwd") String strRepwd,
                              @Query("VerifyCode") String strVerifyCode, @Query("IgnoreSafeWarning") String strIgnoreSafeWarning,
                              @Query("IsValidMail") String strIsValidMail, @Query("MailCode") String strMailCode);


    @POST("Users/LoginCheck.ashx")
    Call<LoginResult> login(@Query("AppVersion") String strAppVersion, @Query("AppOS") String strAppOS,
                            @Query("AppName") String strAppName, @Query("Language") String strLanguage,
                            @Query("User") String strUser, @Query("Pwd") String strPwd,
                            @Query("VersionFlag") String strVersionFlag, @Query("DomainList") String strDomainList);

    @POST("Users/LoginCheck.ashx")
    Call<LoginResult> login(@Query("User") String strUser, @Query("Pwd") String strPwd,
                            @Query("VersionFlag") String strVersionFlag, @Query("SessionID2") String strSessionID2);


    //获取手機註冊短信
    @POST("Users/PhoneCheckCode.ashx")
    Call<HttpResult> getPhoneCode(@Query("CountryCode") String strCountryCode, @Query("PhoneNO") String stPhoneNO);

    @POST("Users/v2/msg/mobile")
    Call<PhoneCodeResult> getPhoneCodeNew(@Query("countryCode") int iCountryCode,
                                          @Query("phoneNumber") long iPhoneNO,
                                          @Query("type") int iType,
                                          @Query("ticket") String strTicket,
                                          @Query("randstr") String strRandString);

    //驗證手機短信
    @POST("Users/PhoneVerifyCodeCheck.ashx")
    Call<HttpResult> verifyPhoneCode(@Query("CountryCode") String strCountryCode, @Query("PhoneNO") String stPhoneNO,
                                     @Query("VerifyCode") String stVerifyCode);

    //获取设备列表
    @POST("Account/Bind/SearchBindDev.ashx")
    Call<HttpResult> getDeviceList(@Query("Account") String strAccount);

    //修改用戶資料
    @POST("Account/Bind/ModifyNickname.ashx")
    Call<HttpResult> modifyNikeName(@Query("Account") String strAccount, @Query("DevID") String strDevID,
                                    @Query("NickName") String strNickName);

    //获取绑定设备列表
    @POST("Account/Bind/SearchBindAccountEx.ashx")
    Call<HttpResult> getBindDeviceAccountList(@Query("Account") String strAccount, @Query("DevID") String strDevID);

    //删除绑定账号
    @POST("Account/Bind/RemoveBindEx.ashx")
    Call<HttpResult> deleteBindDeviceAccount(@Query("Account") String strAccount,
                                             @Query("DevID") String strDevID,
                                             @Query("BindAccount") String strBindAccount);

    //绑定账号
    @POST("Account/Bind/BindAccountEx.ashx")
    Call<HttpResult> setBindDeviceAccount(@Query("Account") String strAccount,
                                          @Query("DevID") String strDevID,
                                          @Query("BindAccount") String strBindAccount,
                                          @Query("Level") String strLevle,
                                          @Query("NickName") String strNickName);


    //获取系统消息
    @POST("business/seller/recommendinfo.ashx")
    Call<SystemMessageResult> getSystemMessage(@Query("StoreID") String strStoreID,
                                               @Query("Option") String strOption,
                                               @Query("PageSize") String strPageSize);

    @POST("business/seller/recommendinfo.ashx")
    Call<SystemMessageResult> getSystemMessageByMsgId(@Query("StoreID") String strStoreID,
                                                      @Query("Index") String strIndex,
                                                      @Query("Option") String strOption,
                                                      @Query("PageSize") String strPageSize);

    //获取报警消息
    @POST("Alarm/AlarmRecordEx.ashx")
    Call<HttpResult> getAlarmMessage(@Query("PageSize") String strPageSize, @Query("Option") String strOption);

    //获取报警记录
    @POST("Alarm/AlarmRecordEx.ashx")
    Call<HttpResult> getAlarmRecordList(@Query("MsgIndex") String strMsgIndex,
                                        @Query("PageSize") String strPageSize,
                                        @Query("Option") String strOption);

    //获取账户信息
    @POST("Users/UpdateSafeSet.ashx")
    Call<AccountInfoResult> getAccountInfo(@Query("Opion") String strOpion);


    //设置账户信息
    @POST("Users/UpdateSafeSet.ashx")
    Call<HttpResult> setAccountInfo(@Query("Opion") String strOpion,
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
    Call<HttpResult> sendEmailVercode(@Query("Email") String strEmail, @Query("SendType") String strSendType);

    //验证邮箱验证码
    @POST("Users/MailCodeCheck.ashx")
    Call<HttpResult> checkEmailVerCode(@Query("UserPwd") String strUserPwd,
                                       @Query("Email") String strEmail,
                                       @Query("MailCode") String strMailCode);


    //上传定位信息
    @POST("api/deviceinfo/position.ashx")
    Call<HttpResult> uploadLocation(@Query("PositionInfo") String strPositionInfo);

    //修改登录密码
    @POST("Users/ModifyPwd.ashx")
    Call<ModifyLoginPasswordResult> modifyLoginPassword(@Query("OldPwd") String strOldPwd,
                                                        @Query("Pwd") String strPwd,
                                                        @Query("RePwd") String strRePwd);

    //退出应用，清除用户信息等。。。
    @POST("Users/Logout.ashx")
    Call<HttpResult> exit_application();

    //检查应用更新
    @POST("api/app/checkupgrade.ashx")
    Call<AppUpdateResult> appUpdate();

    //获取商城链接
    @POST("AppInfo/getstorelinks.ashx")
    Call<MallUrlResult> getMallUrl(@Query("StoreID") String storeId);

    @POST("AppInfo/SetStoreID.ashx")
    Call<HttpResult> setStoreId(@Query("StoreID") String storeId);

    @POST("Relationship/GetGuestList.ashx")
    Call<GetGuestListResult> getGuestList(@Query("DeviceID") String deviceId);

    @POST("Relationship/ModifyPermission.ashx")
    Call<ModifyPermissionResult> ModifyPermission(@Query("DeviceID") String deviceId,
                                                  @Query("GuestID") String strGuestID, @Query("Permission") String strMacroPermission);

    //添加设备
    @POST("Relationship/AddDevice.ashx")
    Call<OptionDeviceResult> addDevice(@QueryMap Map<String, Object> body);

    //获取分享设备信息
    @POST("Relationship/GetSharedDevInfo.ashx")
    Call<GetSharedDeviceInfoResult> getSharedDeviceInfo(@Query("InviteCode") String inviteCode,
                                                        @Query("ModifyTime") String modifyTime);

    @POST("api/feedback/addFeedback")
    Call<FeedbackInfoResult> addFeedback(@Query("sessionid") String sessionid,
                                         @Query("email") String email,
                                         @Query("content") String content,
                                         @Query("url") String url,
                                         @Query("type") String type,
                                         @Query("appVersion") String appVersion,
                                         @Query("userId") String userId,
                                         @Query("phoneType") String phoneType);

    //获取国家码列表
    @POST("Users/GetCountryCodeList.ashx")
    Call<GetCountryCodeListResult> getCountryCodeList();

    //上传推送参数
    @POST("Users/UploadPushParam.ashx")
    Call<HttpResult> bindThirdPush(@Query("isInland") String isInland,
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
    Call<HttpResult> modifyUserNickname(@Query("NickName") String strNickname);


    //获取设备所有者
    @POST("Relationship/GetDevPwd.ashx")
    Call<GetDevicePwdResult> getDevicePwd(@Query("DeviceID") String strDeviceID);

    //修改设备所有者
    @POST("/Relationship/SwitchOwner.ashx")
    Call<UpdateDevicePwdResult> updateDevicePwd(@QueryMap Map<String, Object> body);

    //绑定设备所有者
    @POST("Relationship/BindOwner.ashx")
    Call<DeviceBindMasterResult> deviceBindMaster(@QueryMap Map<String, Object> body);

    @POST("Relationship/LockDeviceBindOwner.ashx")
    Call<LockDeviceBindMasterResult> lockDeviceBindMaster(@Query("DeviceID") String strDeviceID);

    @POST("/Relationship/extranet/setPwd")
    Call<HttpResult> serverNotifySetPwd(@QueryMap Map<String, String> params);

    @POST("Relationship/OpenAuthority.ashx")
    Call<HttpResult> openDeviceAuthorityManagement(@Query("DeviceID") int deviceID);

    @POST("Relationship/GetGuestInfo.ashx")
    Call<GetVisitorInformationResult> getVisitorInformation(@Query("DeviceID") String strDeviceID,
                                                            @Query("GuestAccount") String strGuestAccount);

    //设置访客备注名
    @POST("Relationship/ModifyGuestRemarkname.ashx")
    Call<HttpResult> modifyVisitorRemarkName(@Query("DeviceID") String strDeviceID,
                                             @Query("GuestID") String strGuestID, @Query("RemarkName") String strRemarkName);


    //删除访客
    @POST("Relationship/DeleteGuestInfo.ashx")
    Call<HttpResult> deleteGuestInfo(@Query("DeviceID") String strDeviceID, @Query("GuestID") String strGuestID);

    //取消分享
    @POST("Relationship/CancelShare.ashx")
    Call<HttpResult> cancelShare(@Query("DeviceID") String strDeviceID, @Query("GuestID") String strGuestID);

    //设置设备离线推送
    @POST("Relationship/SetDevOffinePush.ashx")
    Call<DevOfflinePushSetResult> setDevOfflinePush(@Query("DeviceID") int deviceID, @Query("Type") int type);

    //更新设备信息
    @POST("Relationship/UpgradeDeviceInfo.ashx")
    Call<OptionDeviceResult> upgradeDeviceInfo(@Query("DeviceInfo") String deviceInfo);


    @POST("Relationship/LoadDeviceInfo.ashx")
    Call<LoadDeviceResult> loadDeviceInfo(@QueryMap Map<String, Object> body);


    //隐藏设备
    @POST("Relationship/DeleteDevice.ashx")
    Call<OptionDeviceResult> deleteDevice(@QueryMap Map<String, Object> body);

    //删除所有者
    @POST("Relationship/DeleteOwnerInfo.ashx")
    Call<HttpResult> deleteMasterInfo(@Query("DeviceID") String strDeviceID,
                                      @Query("PackageOption") String strPackageOption);

    //修改设备信息
    @POST("Relationship/ModifyDevice.ashx")
    Call<OptionDeviceResult> modifyDevice(@QueryMap Map<String, Object> body);


    @POST("/Relationship/V2/GetBindedStatus.ashx")
    Call<DeviceBindedStatusResult> getDeviceBindedStatus(@Query("DeviceID") String strDeviceID);


    @POST("Relationship/GetShareLink.ashx")
    Call<GetInviteCodeResult> getInviteCodeByMode(@Query("DeviceID") String strDeviceID,
                                                  @Query("Permission") String shareMode,
                                                  @Query("FixedPermission") String fixedPermission);

    @POST("Relationship/GetShareLink.ashx")
    Call<GetInviteCodeResult> getInviteCode(@Query("DeviceID") String strDeviceID,
                                            @Query("Permission") String shareMode);

    @POST("Relationship/GetShareLink.ashx")
    Call<GetInviteCodeResult> getInviteCode(@Query("DeviceID") String strDeviceID,
                                            @Query("Permission") String strPermission,
                                            @Query("GuestID") String strGuestID,
                                            @Query("GuestRemark") String strGuestRemark,
                                            @Query("AppendMsg") String strAppendMsg,
                                            @Query(value = "Extension", encoded = true) String strExtension,
                                            @Query("FixedPermission") String strFixedPermission);


    @POST("Relationship/CancelReceivePush.ashx")
    Call<HttpResult> cancelReceivePush(@Query("DeviceID") String strDeviceID);


    @POST("Relationship/cacheNetwork.ashx")
    Call<HttpResult> cacheNetwork(@Query("DeviceID") String strDevieID, @Query("WifiInfo") String strWifiInfo);


    //发布存储图片服务对外接口。
    @Multipart
    @POST("res/pic/upload")
    Call<UploadPictureResult> uploadImage(@Query("ftag") String ftag, @Part MultipartBody.Part qrcodeimg);

    //第三方登录
    @POST("Users/ThirdLogin.ashx")
    Call<ThirdPartyLoginResult> ThirdLogin(@Query("Option") String Option,
                                           @Query("PlatformType") String PlatformType,
                                           @Query("UnionID") String UnionID,
                                           @Query("Sign") String Sign,
                                           @Query("User") String User,
                                           @Query("UserPwd") String UserPwd,
                                           @Query("StoreID") String StoreID,
                                           @Query("SessionID2") String SessionID2,
                                           @Query("NickName") String NickName);


    @Headers("url_name:wx")
    @GET("sns/oauth2/access_token")
    Call<WXAccessAndRefreshToken> getWXAccessToken(@QueryMap Map<String, String> params);

    @Headers("url_name:wx")
    @GET("sns/oauth2/refresh_token")
    Call<WXAccessAndRefreshToken> refreshWXToken(@QueryMap Map<String, String> params);

    @Headers("url_name:wx")
    @GET("sns/userinfo")
    Call<WeChatInfo> getWXUserInfo(@QueryMap Map<String, String> params);

    @POST("Users/InitPassword.ashx")
    Call<HttpResult> initPassword(@Query("Password") String password);

    //绑定邮箱，修改初始密码
    @POST("Users/WX/BindEmail")
    Call<HttpResult> bindEmailAndInitPwd(@Query("Email") String email,
                                         @Query("Pwd") String pwd,
                                         @Query("ValidCode") String validCode);

    //绑定手机号，修改初始密码
    @POST("Users/WX/BindMobile")
    Call<HttpResult> bindPhoneAndInitPwd(@Query("CountryCode") String countryCode,
                                         @Query("PhoneNO") String phoneNum,
                                         @Query("Pwd") String pwd,
                                         @Query("ValidCode") String validCode);

    //已设置密码，注销账号
    @POST("/appinfo/account/cancel")
    Call<HttpResult> accountCancel(@Query("Pwd") String pwd,
                                   @Query("ReasonType") int reasonType,
                                   @Query("ReasonDesc") String reasonDesc);

    //未设置密码，注销账号
    @POST("/appinfo/account/cancel")
    Call<HttpResult> accountCancelWithNoPwd(@Query("ReasonType") int reasonType,
                                            @Query("ReasonDesc") String reasonDesc);

    @POST("api/Device/GetUpgInfo.ashx")
    Call<DeviceVersionUpdateInfoResult> getDeviceVersionUpdateInfo(@Query("VersionList") String versionList);

    @POST("vas/push/bindalidevid")
    Call<HttpResult> bindALiPush(@Query("deviceToken") String deviceToken, @Query("fuserid") String fuserId, @Query("isDebug") String isDebug);

    @POST("vas/push/cancelalidevid")
    Call<HttpResult> unBindALiPush();

    @FormUrlEncoded
    @POST("vas/ja/v2/vas/device/support")
    Call<SupportVasResult> getSupportVas(@Field("devices") String devices);

    @FormUrlEncoded
    @POST("vas/ja/v2/vas/ai/getDeviceAISupportItem")
    Call<SupportAIResult> getSupportAI(@Field("devices") String devices);

    @POST("vas/ja/v1/vas/msg/list")
    Call<VasBaseResult<List<VasCloudAlarmResult>>> loadCloudMsgList(@Query("msgid") String msgid, @Query("read") String read);

    @POST("vas/ja/v1/vas/msg/detail")
    Call<VasBaseResult<VasCloudAlarmResult>> getCloudMsgDetail(@Query("msgid") String msgId);

    @POST("vas/ja/v1/vas/msg/delete")
    Call<HttpResult> removeCloudMsgById(@Query("msgItem") String msgItem);

    @POST("vas/ja/v1/vas/msg/deleteAll")
    Call<HttpResult> clearCloudMsgList();

    @POST("vas/ja/v1/vas/package/permission")
    Call<VasBaseResult<VasPermissionResult>> getPermission(@Query("device_id") String device_id, @Query("type") String type);

    @POST("vas/ja/v1/vas/package/deviceown")
    Call<VasBaseResult<VasDevicePermissionListResult>> queryAllDeviceVasPermission(@Query("device_id") String deviceId);

    @POST("vas/ja/v1/vas/video/list")
    Call<VasBaseResult<List<VasPlaybackableResult>>> queryPlaybackableList(@Query("device_id") String device_id, @Query("timezone") String timezone);

    @GET("/vas/ja/v1/vas/video/eventList")
    Call<VasBaseResult<List<SmartDefencePlayableResult>>> getSmartDefencePlayableDate(@QueryMap Map<String, String> queryMap);

    @POST("vas/ja/v1/vas/video/play")
    Call<VasBaseResult<List<VasPlayBackListResult>>> getPlaybackList(@Query("device_id") String device_id, @Query("date") String date, @Query("timezone") String timezone);

    @POST("vas/ja/v1/vas/video/downloadUrl")
    Call<VasBaseResult<String>> getPlaybackDownloadUrl(@Query("device_id") String device_id, @Query("begin") String begin, @Query("end") String end);

    @POST("vas/ja/v1/vas/msg/monitor")
    Call<HttpResult> noteMonitorEvent(@Query("device_id") String device_id, @Query("notice_type") String notice_type, @Query("message") String message, @Query("n_timestamp") String n_timestamp);

    @GET("/vas/ja/v2/vas/skin/getSkin")
    Call<VasBaseResult<Map<String, String>>> getCloudSkin();

    @GET("vas/ja/v2/vas/banner/getBannerList")
    Call<BannerListResult> getBannerList();

    @GET("vas/ja/v2/vas/app/devconfig/query")
    Call<VasBaseResult<Map<String, String>>> queryCardConfig(@Query("device_id") String deviceId);

    @GET("vas/ja/v2/vas/app/event/list")
    Call<VasBaseResult<CloudEventListResult>> getCloudEventList(@QueryMap Map<String, Object> map);

    @GET("/vas/ja/v2/vas/app/event/play")
    Call<VasBaseResult<String>> getEventPlayUrl(@QueryMap Map<String, String> params);

    @POST("/vas/ja/v2/vas/app/event/delete")
    Call<HttpResult> deleteCloudEvent(@Query("device_id") String device_id, @Query("ids") String ids);

    @POST("/vas/ja/v2/vas/coupon/receiveFreeEventPackage")
    Call<VasBaseResult> receiveFreeEventPackage(@Query("device_id") String device_id, @Query("timezone") String timezone, @Query("osType") int osType, @Query("appPackageName") String appPackageName);

    /**
     * 获取公告
     */
    @GET("api/notice/getPubNotice")
    Call<AppNoticeResult> getAppNotice(@QueryMap Map<String, Object> params);

    @POST("/appinfo/BootDiagram/IsShow.ashx")
    Call<GetAdvertiseInfoResult> getAdvertiseInfo();

    @POST("AppInfo/getappstartinfo.ashx")
    Call<GetStartInfoResult> getLogoStartInfo(@Query("SellerID") String SellerID);

    @GET("vas/ja/v1/vas/service/getExpiringServiceDetail")
    Call<VasBaseResult<ExpiringServiceDetail>> getExpiringServiceDetail(@Query("deviceId") String deviceId);

    @Headers("url_name:wx")
    @GET("cgi-bin/token")
    Call<WXSubscribeAccessToken> getWXSubscribeAccessToken(@QueryMap Map<String, String> params);

    @Headers("url_name:wx")
    @POST("cgi-bin/message/template/subscribe")
    Call<HttpResult> postSubscribeToUser(@Query("access_token") String access_token, @Body WXSubscribePostReq req);

}
