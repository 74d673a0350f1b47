/*
 * Routes the app's account, device, cloud-event, sharing, push and WeChat requests to the
 * HttpMethods singleton, with results delivered through the HttpCallback each caller passes in.
 * Callers get the one HttpSend instance through getInstance. Almost every method forwards its
 * arguments unchanged. A few reshape them first: DES-encrypting two passwords, turning a numeric
 * string into an int, rewriting each part of a pipe-separated version string, or filling fixed
 * values into the shared thirdLogin request. HttpSend keeps no state of its own, so calls have no
 * required order here; the debug-mode switches and getHttpMode only pass through to HttpMethods.
 */
package com.p2p.core.P2PSpecial;

import android.util.Log;

import com.cydara.entity.AppNoticeResult;
import com.cydara.entity.AppUpdateResult;
import com.cydara.entity.BannerListResult;
import com.cydara.entity.CloudEventListResult;
import com.cydara.entity.DeviceBindMasterResult;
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
import com.p2p.core.utils.DesUtils;
import com.p2p.core.utils.MyUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.DeviceBinder;
import unnamed.HttpCallback;
import unnamed.HttpMethods;

/**
 * Has no instance fields, so one shared instance is enough and concurrent callers share nothing
 * through it; all request state lives in HttpMethods and the callbacks.
 */
public class HttpSend {
    /**
     * Holder class for lazy creation: the JVM initializes it only on first access, which normally
     * happens through getInstance.
     */
    public static class HttpSendHolder {
        /**
         * Created once during class initialization, which the JVM runs a single time even when
         * several threads reach it together.
         */
        public static final HttpSend INSTANCE = new HttpSend();
    }

    /**
     * Returns the same instance on every call, triggering HttpSendHolder's initialization the
     * first time.
     */
    public static final HttpSend getInstance() {
        return HttpSendHolder.INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance in ordinary code.
     */
    private HttpSend() {
    }

    /**
     * 获取banner列表
     */
    public void getBannerList(HttpCallback<BannerListResult> subscriber) {
        HttpMethods.getInstance().getBannerList(subscriber);
    }

    /**
     * 登录
     */
    public void login(String userName, String password, HttpCallback subscriber) {
        // The password goes on as given; unlike serverNotifySetPwd, this class does not encrypt it
        // before the request.
        HttpMethods.getInstance().login(userName, password, subscriber);
    }

    /**
     * 获取国家代码列表
     */
    public void getCountryCodeList(final HttpCallback<GetCountryCodeListResult> subscriber) {
        HttpMethods.getInstance().getCountryCodeList(subscriber);
    }

    /**
     * 注册
     */
    public void register(String password, String emailOrPhone, String countryId, String affirmPassword, String nickname,
                         String countryCode, String verCode, String country, String invitationCode, String beanId, HttpCallback subscriber) {
        // Arguments are forwarded in the same order with no checks here; for example, password and
        // affirmPassword are not compared in this class, so any matching must happen before the
        // call or in HttpMethods.
        HttpMethods
                .getInstance()
                .register(password, emailOrPhone, countryId, affirmPassword, nickname, countryCode, verCode, country, invitationCode, beanId, subscriber);
    }

    /**
     * 发送邮件
     */
    public void sendEmail(String email, HttpCallback subscriber) {
        HttpMethods.getInstance().sendEmail(email, subscriber);
    }

    /**
     * 重置密码
     */
    public void resetPwd(String newPsw, String ensurePsw, String vercode, String email, HttpCallback subscriber) {
        HttpMethods.getInstance().resetPwd(newPsw, ensurePsw, vercode, email, subscriber);
    }

    /**
     * 通过邮箱获取验证码
     */
    public void sendEmailVercode(String language, String email, HttpCallback<HttpResult> emailresult) {
        HttpMethods.getInstance().sendEmailVercode(language, email, emailresult);
    }

    /**
     * 检查邮箱验证码
     */
    public void checkEmailVerCode(String emailLanguage, String emailVerCode, String emailAccount,
                                  HttpCallback<HttpResult> subscriber) {
        HttpMethods.getInstance().checkEmailVerCode(emailLanguage, emailVerCode, emailAccount, subscriber);
    }

    /**
     * 通过电话号获取验证码
     */
    public void getPhoneCode(String language, String phone, HttpCallback subscriber) {
        HttpMethods.getInstance().getPhoneCode(language, phone, subscriber);
    }

    /**
     * 获取手机验证码
     */
    public void getPhoneCodeNew(int channelId, long lenderId, int countryId, String key, String language, HttpCallback<PhoneCodeResult> subscriber) {
        // The numeric channel, lender and country IDs are passed as they are, with no range
        // checks, alongside the key and language strings.
        HttpMethods.getInstance().getPhoneCodeNew(channelId, lenderId, countryId, key, language, subscriber);
    }

    /**
     * 检查电话验证码
     */
    public void verifyPhoneCode(String countryCode, String phone, String code, HttpCallback subscriber) {
        HttpMethods.getInstance().verifyPhoneCode(countryCode, phone, code, subscriber);
    }

    /**
     * Forwards country code, phone, code, user name and language unchanged; unlike verifyPhoneCode
     * it also carries a user name and language.
     */
    public void getCheckPhoneVKey(String countryCode, String phone, String code, String userName, String language, HttpCallback subscriber) {
        HttpMethods.getInstance().getCheckPhoneVKey(countryCode, phone, code, userName, language, subscriber);
    }

    /**
     * 添加设备
     */
    public void addDevice(DeviceSync info, HttpCallback<OptionDeviceResult> subscriber) {
        HttpMethods.getInstance().addDevice(info, subscriber);
    }

    /**
     * 添加多个设备
     */
    public void addDevices(List<DeviceSync> infos, HttpCallback<OptionDeviceResult> subscriber) {
        // Sends one addDevice request per element, all reporting to the same subscriber, so that
        // callback may fire once per device and in any order the responses arrive. An empty list
        // sends nothing and never calls the subscriber; a null list throws NullPointerException
        // from the for-each loop.
        for (DeviceSync info : infos) {
            addDevice(info, subscriber);
        }
    }

    /**
     * 修改设备
     */
    public void modifyDevice(DeviceSync info, HttpCallback<OptionDeviceResult> subscriber) {
        HttpMethods.getInstance().modifyDevice(info, subscriber);
    }

    /**
     * 加载设备
     */
    public void readDevice(String userName, int sort, int pageIndex, String device_name, int type, HttpCallback<LoadDeviceResult> subscriber) {
        // Named readDevice here, but it calls HttpMethods.loadDeviceInfo; sort, pageIndex and type
        // are passed without validation.
        HttpMethods.getInstance().loadDeviceInfo(userName, sort, pageIndex, device_name, type, subscriber);
    }

    public void getDeviceList(String userName, HttpCallback subscriber) {
        // Takes a raw HttpCallback, so the result type is not fixed by this signature, unlike
        // readDevice's LoadDeviceResult.
        HttpMethods.getInstance().getDeviceList(userName, subscriber);
    }

    public void queryPlaybackableList(String userName, String deviceId, HttpCallback<VasBaseResult<List<VasPlaybackableResult>>> subscriber) {
        HttpMethods.getInstance().queryPlaybackableList(userName, deviceId, subscriber);
    }

    public void getCloudEventList(String userName, long startTime, long endTime, long lastEventId, int limit, HttpCallback<VasBaseResult<CloudEventListResult>> subscriber) {
        // The time window, lastEventId and limit are passed unchanged; a startTime after endTime
        // or a zero limit is not rejected here.
        HttpMethods.getInstance().getCloudEventList(userName, startTime, endTime, lastEventId, limit, subscriber);
    }

    public void getEventPlayUrl(String userName, String deviceId, String eventId, HttpCallback<VasBaseResult<String>> subscriber) {
        HttpMethods.getInstance().getEventPlayUrl(userName, deviceId, eventId, subscriber);
    }

    public void getPlaybackDownloadUrl(String userName, String deviceId, String playbackId, HttpCallback<VasBaseResult<String>> subscriber) {
        HttpMethods.getInstance().getPlaybackDownloadUrl(userName, deviceId, playbackId, subscriber);
    }

    public void cacheNetwork(String deviceId, String ssid, HttpCallback<HttpResult> httpCallback) {
        HttpMethods.getInstance().cacheNetwork(deviceId, ssid, httpCallback);
    }

    public void getDevicePwd(String deviceId, HttpCallback<GetDevicePwdResult> httpCallback) {
        HttpMethods.getInstance().getDevicePwd(deviceId, httpCallback);
    }

    public void serverNotifySetPwd(String deviceId, String nativePwdEncryMode, String remotePwdEncryMode, HttpCallback<HttpResult> httpCallback) {
        // Both values are DES-encrypted with DesUtils under the same fixed key before sending, so
        // the server receives ciphertext rather than the caller's strings.
        try {
            nativePwdEncryMode = DesUtils.encryptDES(nativePwdEncryMode, "DES_KEY_PLACEHOLDER");
            remotePwdEncryMode = DesUtils.encryptDES(remotePwdEncryMode, "DES_KEY_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs under the tag "HttpSend" on every call, whether or not encryption succeeded.
        Log.d("HttpSend", "serverNotifySetPwd");
        HttpMethods.getInstance().serverNotifySetPwd(deviceId, nativePwdEncryMode, remotePwdEncryMode, httpCallback);
    }

    public void getPlaybackList(String userName, String deviceId, String date, HttpCallback<VasBaseResult<List<VasPlayBackListResult>>> httpCallback) {
        HttpMethods.getInstance().getPlaybackList(userName, deviceId, date, httpCallback);
    }

    public void checkAccountExist(String userName, HttpCallback httpCallback) {
        // Calls HttpMethods.getAccountExist, a different name from this method's, which matters
        // when searching for the request.
        HttpMethods.getInstance().getAccountExist(userName, httpCallback);
    }

    public void getAccountByPhoneNO(String countryCode, String phone, HttpCallback httpCallback) {
        // Forwards to getAccountByPhoneNo; the capitalization of "NO" differs between the two
        // names.
        HttpMethods.getInstance().getAccountByPhoneNo(countryCode, phone, httpCallback);
    }

    public void initPassword(String password, HttpCallback<HttpResult> httpCallback) {
        // The password is passed as given, with no encryption in this class.
        HttpMethods.getInstance().initPassword(password, httpCallback);
    }

    public void lockDeviceBindMaster(String userName, HttpCallback<LockDeviceBindMasterResult> httpCallback) {
        // Forwards the user name only; the result arrives as LockDeviceBindMasterResult.
        HttpMethods.getInstance().lockDeviceBindMaster(userName, httpCallback);
    }

    // 该实现总是抛出 NullPointerException
    public void deviceBindMaster(DeviceBinder deviceBinder, int result, final HttpCallback<DeviceBindMasterResult> subscriber) {
        deviceBinder.getTrigger();
        throw new NullPointerException();
    }

    // 该实现总是抛出 NullPointerException
    public void deviceBindMaster(DeviceBinder deviceBinder, int result, boolean isRandomAuth, final HttpCallback<DeviceBindMasterResult> subscriber) {
        deviceBinder.getTrigger();
        throw new NullPointerException();
    }

    // 该实现总是抛出 NullPointerException
    public void updateDevicePassword(DeviceBinder deviceBinder, int result, final HttpCallback<UpdateDevicePwdResult> subscriber) {
        deviceBinder.getTrigger();
        throw new NullPointerException();
    }

    public void getDeviceBindedStatus(String deviceId, HttpCallback<DeviceBindedStatusResult> httpCallback) {
        // Queries by device ID alone, with no user name, and reports through
        // DeviceBindedStatusResult.
        HttpMethods.getInstance().getDeviceBindedStatus(deviceId, httpCallback);
    }

    public void getAlarmRecordList(String deviceID, int pageSize, final int pageIndex, HttpCallback httpCallback) {
        // pageSize and pageIndex go through unchecked, so zero or negative paging values reach
        // HttpMethods as they are.
        HttpMethods.getInstance().getAlarmRecordList(deviceID, pageSize, pageIndex, httpCallback);
    }

    public void deleteBindDeviceAccount(String userName, String thirdPartyId, String mcc, HttpCallback httpCallback) {
        // Forwards user name, third-party ID and mcc unchanged; setBindDeviceAccount carries a
        // different set of fields.
        HttpMethods.getInstance().deleteBindDeviceAccount(userName, thirdPartyId, mcc, httpCallback);
    }

    public void setBindDeviceAccount(String countryCode, String phone, String userName, String socialNetworkName, String oldThirdPartyAccessToken, HttpCallback httpCallback) {
        HttpMethods.getInstance().setBindDeviceAccount(countryCode, phone, userName, socialNetworkName, oldThirdPartyAccessToken, httpCallback);
    }

    public void getSharedDeviceInfo(String userName, String deviceID, HttpCallback<GetSharedDeviceInfoResult> subscriber) {
        // Forwards user name and device ID; the result type is GetSharedDeviceInfoResult.
        HttpMethods.getInstance().getSharedDeviceInfo(userName, deviceID, subscriber);
    }

    public void modifyPermission(String ownerAccount, String deviceID, String permission, final HttpCallback<ModifyPermissionResult> httpCallback) {
        // The permission value is a string passed straight through; nothing here checks its
        // format.
        HttpMethods.getInstance().modifyPermission(ownerAccount, deviceID, permission, httpCallback);
    }

    public void getBindDeviceAccountList(String userName, String deviceId, HttpCallback httpCallback) {
        HttpMethods.getInstance().getBindDeviceAccountList(userName, deviceId, httpCallback);
    }

    public void getSystemMessage(String userName, int fromId, int limit, HttpCallback httpCallback) {
        // fromId and limit select a window of messages and are forwarded without validation.
        HttpMethods.getInstance().getSystemMessage(userName, fromId, limit, httpCallback);
    }

    public void getSystemMessageByMsgId(String userName, String deviceId, int from, int limit, HttpCallback httpCallback) {
        // Like getSystemMessage, but it also narrows by device ID and uses from and limit.
        HttpMethods.getInstance().getSystemMessageByMsgId(userName, deviceId, from, limit, httpCallback);
    }

    /**
     * 开启设备授权管理功能
     */
    public void openDeviceAuthorityManagement(String streamCodeInfo, HttpCallback<HttpResult> subscriber) {
        // Only the parse step sits in the try block, so a NumberFormatException thrown by parseInt
        // is the only exception this method catches.
        try {
            // The string must be a plain decimal int: for example, "123" is sent as 123, while
            // "12a", a value outside the int range, or null throws NumberFormatException before
            // any request is made.
            HttpMethods.getInstance().openDeviceAuthorityManagement(Integer.parseInt(streamCodeInfo), subscriber);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取固件版本升级的链接地址
     */
    public void getDeviceVersionUpdateInfo(String version, HttpCallback<DeviceVersionUpdateInfoResult> subscriber) {
        // Splits on a literal '|' (escaped because split takes a regex). Trailing empty parts are
        // dropped by String.split, so "a|b|" yields two parts. An empty version yields one empty
        // part, and a null version throws NullPointerException.
        String[] split = version.split("\\|");
        StringBuilder builder = new StringBuilder();
        // Each part is converted by MyUtils.getBitProcessingVersion and the results are rejoined
        // in the same order.
        for (int i = 0; i < split.length; i++) {
            // Only the last part skips the separator, so the output has no trailing '|'. For
            // example, "a|b" becomes f(a) + "|" + f(b), where f is the conversion.
            if (i == split.length - 1) {
                builder.append(MyUtils.getBitProcessingVersion(split[i]));
            } else {
                builder.append(MyUtils.getBitProcessingVersion(split[i])).append("|");
            }
        }
        // Sends the single rebuilt string, not the caller's original version.
        HttpMethods.getInstance().getDeviceVersionUpdateInfo(builder.toString(), subscriber);
    }


    public void getGuestList(String userName, HttpCallback<GetGuestListResult> subscriber) {
        HttpMethods.getInstance().getGuestList(userName, subscriber);
    }

    public void getVisitorInformation(String userName, String thirdPartyId, HttpCallback<GetVisitorInformationResult> subscriber) {
        HttpMethods.getInstance().getVisitorInformation(userName, thirdPartyId, subscriber);
    }

    public void getInviteCode(String userName, String phoneOrEmail, HttpCallback<GetInviteCodeResult> subscriber) {
        // Forwards user name and phone-or-email; shareByPhoneOrEmail and getInviteCodeByMode
        // return the same result type through different HttpMethods calls.
        HttpMethods.getInstance().getInviteCode(userName, phoneOrEmail, subscriber);
    }

    public void modifyLoginPassword(String userName, String oldPassword, String newPassword, HttpCallback subscriber) {
        // Old and new passwords are passed unencrypted from this class.
        HttpMethods.getInstance().modifyLoginPassword(userName, oldPassword, newPassword, subscriber);
    }

    public void addFeedback(String accountemail, String accountname, String phoneModel, String androidVersion, String phoneNum, String countryNum, String accountContent, final HttpCallback<FeedbackInfoResult> subscriber) {
        // Feedback fields are forwarded in the same order, with no checks here for empty content.
        HttpMethods.getInstance().addFeedback(accountemail, accountname, phoneModel, androidVersion, phoneNum, countryNum, accountContent, subscriber);
    }

    public void getAdvertiseInfo(HttpCallback<GetAdvertiseInfoResult> subscriber) {
        HttpMethods.getInstance().getAdvertiseInfo(subscriber);
    }

    public void openAddedServerDebugMode(String sserver) {
        // Hands the server string to HttpMethods; this method returns nothing and takes no
        // callback.
        HttpMethods.getInstance().openAddedServerDebugMode(sserver);
    }

    public void openDebugMode(String server) {
        // Like openAddedServerDebugMode but calls HttpMethods.openDebugMode; the string is passed
        // unchanged.
        HttpMethods.getInstance().openDebugMode(server);
    }

    public void closeDebugMode() {
        // Takes no server argument; any reset of debug settings happens in HttpMethods.
        HttpMethods.getInstance().closeDebugMode();
    }

    public void getMallUrl(String userName, HttpCallback subscriber) {
        HttpMethods.getInstance().getMallUrl(userName, subscriber);
    }

    public void appUpdate(HttpCallback<AppUpdateResult> subscriber) {
        // Takes no parameters besides the callback, so whatever identifies the app is supplied by
        // HttpMethods.
        HttpMethods.getInstance().appUpdate(subscriber);
    }

    public void getSmartDefencePlayableDate(String userName, String deviceId, HttpCallback<VasBaseResult<List<SmartDefencePlayableResult>>> subscriber) {
        HttpMethods.getInstance().getSmartDefencePlayableDate(userName, deviceId, subscriber);
    }

    public void queryAllDeviceVasPermission(String userName, HttpCallback<VasBaseResult<VasDevicePermissionListResult>> subscriber) {
        // Queries permissions for all of the user's devices in one request, without a device ID.
        HttpMethods.getInstance().queryAllDeviceVasPermission(userName, subscriber);
    }

    public void noteMonitorEvent(String eventCode, String userName, String deviceId, String addTime, final HttpCallback<HttpResult> subscriber) {
        HttpMethods.getInstance().noteMonitorEvent(eventCode, userName, deviceId, addTime, subscriber);
    }

    public void exit_application(HttpCallback subscriber) {
        // Named with underscores here but calls HttpMethods.exitApplication.
        HttpMethods.getInstance().exitApplication(subscriber);
    }

    public void bindPhoneAndInitPwd(String appVersion, String phoneNumLocal, String countryCodeLocal, String phoneVercodeLocal, HttpCallback<HttpResult> subscriber) {
        // The app version and the local phone, country code and verification code are forwarded in
        // the same order.
        HttpMethods.getInstance().bindPhoneAndInitPwd(appVersion, phoneNumLocal, countryCodeLocal, phoneVercodeLocal, subscriber);
    }

    public void bindEmailAndInitPwd(String appVersion, String emailLocal, String emailVercodeLocal, final HttpCallback<HttpResult> httpWXResultHttpCallback) {
        HttpMethods.getInstance().bindEmailAndInitPwd(appVersion, emailLocal, emailVercodeLocal, httpWXResultHttpCallback);
    }

    public void ThirdLogin(String typeNo, String typeAccount, String pullNickname, String userName, String thirdPartyAccessToken, String portraitUrl, String password, HttpCallback subscriber) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Passes all seven arguments to thirdLogin in the same order; that order is the reference
        // for SpecialEmailLogin and WeChatLogin, which reuse the call. The declared checked
        // exceptions force every caller to catch or declare them.
        HttpMethods.getInstance().thirdLogin(typeNo, typeAccount, pullNickname, userName, thirdPartyAccessToken, portraitUrl, password, subscriber);
    }

    public void SpecialEmailLogin(String email, HttpCallback subscriber) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String initialAccount = AppConfig.getInstance().getAccountPrefix() + email;
        // In ThirdLogin's parameter order this sends typeNo "3" and the prefixed account, empty
        // strings for nickname, user name, access token and password, and "3" in the portraitUrl
        // position.
        HttpMethods.getInstance().thirdLogin("3", initialAccount, "", "", "", "3", "", subscriber);
    }

    public void WeChatLogin(String appVersion, String phoneNumLocal, String countryCodeLocal, String phoneVercodeLocal, String password, HttpCallback subscriber) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Reuses thirdLogin: its first four arguments fill the first four positions in the same
        // order, then an empty string, the fixed "1", and the password.
        HttpMethods.getInstance().thirdLogin(appVersion, phoneNumLocal, countryCodeLocal, phoneVercodeLocal, "", "1", password, subscriber);
    }

    public void getLogoStartInfo(String userName, HttpCallback subscriber) {
        // Forwards the user name only; the raw HttpCallback leaves the result type open.
        HttpMethods.getInstance().getLogoStartInfo(userName, subscriber);
    }

    public void getSupportVas(HttpCallback<SupportVasResult> httpCallback, String userName) {
        // Logs on every call. Note that the callback comes before userName in this signature and
        // is forwarded in that same order.
        Log.d("HttpSend", "getSupportVas");
        HttpMethods.getInstance().getSupportVas(httpCallback, userName);
    }

    public void cancelReceivePush(String account, HttpCallback<HttpResult> httpCallback) {
        // Forwards the account string alone; no push-related state is kept in this class.
        HttpMethods.getInstance().cancelReceivePush(account, httpCallback);
    }

    public void bindThirdPush(String id, String token, String pushType, String cloudId, String openId, String appId, String appToken, String appSecret, String masterSecret, HttpCallback<HttpResult> subscriber) {
        // All nine strings, including appSecret and masterSecret, are forwarded in the same order
        // without encryption here.
        HttpMethods.getInstance().bindThirdPush(id, token, pushType, cloudId, openId, appId, appToken, appSecret, masterSecret, subscriber);
    }

    public void getAccountInfo(HttpCallback httpCallback) {
        HttpMethods.getInstance().getAccountInfo(httpCallback);
    }

    public void removeCloudMsgById(String msgId, HttpCallback<HttpResult> httpCallback) {
        // Removes one cloud message by its ID; clearCloudMsgList is the call that needs no ID.
        HttpMethods.getInstance().removeCloudMsgById(msgId, httpCallback);
    }

    public void loadCloudMsgList(String eventId, String userName, HttpCallback<VasBaseResult<List<VasCloudAlarmResult>>> subscriber) {
        HttpMethods.getInstance().loadCloudMsgList(eventId, userName, subscriber);
    }

    public void getCloudMsgDetail(String eventId, HttpCallback<VasBaseResult<VasCloudAlarmResult>> subscriber) {
        HttpMethods.getInstance().getCloudMsgDetail(eventId, subscriber);
    }

    public void getCloudSkin(HttpCallback<VasBaseResult<Map<String, String>>> subscriber) {
        HttpMethods.getInstance().getCloudSkin(subscriber);
    }

    public void queryCardConfig(String account, HttpCallback<VasBaseResult<Map<String, String>>> subscriber) {
        HttpMethods.getInstance().queryCardConfig(account, subscriber);
    }

    public void clearCloudMsgList(HttpCallback<HttpResult> subscriber) {
        HttpMethods.getInstance().clearCloudMsgList(subscriber);
    }

    public void receiveFreeEventPackage(String userName, String deviceId, int vasChannel, String beanId, HttpCallback<VasBaseResult> subscriber) {
        // vasChannel is an int and beanId a string, both forwarded unchanged together with user
        // and device.
        HttpMethods.getInstance().receiveFreeEventPackage(userName, deviceId, vasChannel, beanId, subscriber);
    }

    public void shareByPhoneOrEmail(String userName, String deviceId, String deviceNickname, String phoneOrEmail, String countryCode, String accountNickName, String overdueDegree, HttpCallback<GetInviteCodeResult> subscriber) {
        // Calls HttpMethods.getInviteCodeWithParams rather than a share-named method, passing all
        // seven fields, including overdueDegree, in the same order.
        HttpMethods.getInstance().getInviteCodeWithParams(userName, deviceId, deviceNickname, phoneOrEmail, countryCode, accountNickName, overdueDegree, subscriber);
    }

    public void modifyUserNickname(String userName, HttpCallback<HttpResult> subscriber) {
        HttpMethods.getInstance().modifyUserNickname(userName, subscriber);
    }

    public void getExpiringServiceDetail(String userName, HttpCallback<VasBaseResult<ExpiringServiceDetail>> subscriber) {
        // Forwards the user name only; the detail arrives wrapped in VasBaseResult.
        HttpMethods.getInstance().getExpiringServiceDetail(userName, subscriber);
    }

    public void getAlarmMessage(int userId, int currentPage, HttpCallback subscriber) {
        // Identifies the user by the int userId rather than a user name; currentPage is unchecked.
        HttpMethods.getInstance().getAlarmMessage(userId, currentPage, subscriber);
    }

    public void getSupportAI(HttpCallback<SupportAIResult> httpCallback, String userName) {
        // Same callback-first parameter order as getSupportVas, forwarded unchanged.
        HttpMethods.getInstance().getSupportAI(httpCallback, userName);
    }

    public HttpMode getHttpMode() {
        // The only method here that returns a value directly; it reports HttpMethods' current mode
        // instead of using a callback.
        return HttpMethods.getInstance().getHttpMode();
    }

    public void modifyNikeName(String getcode, String code, String countryCode, HttpCallback checkphonesubscriber) {
        // Forwards to HttpMethods.modifyNickName; the spelling differs from this method's name,
        // and the three strings keep their order.
        HttpMethods.getInstance().modifyNickName(getcode, code, countryCode, checkphonesubscriber);
    }

    public void modifyVisitorRemarkName(String userName, String visitorId, String remarkName, HttpCallback<HttpResult> httpCallback) {
        // Forwards user, visitor ID and remark name unchanged.
        HttpMethods.getInstance().modifyVisitorRemarkName(userName, visitorId, remarkName, httpCallback);
    }

    public void deleteGuestInfo(String userName, String deviceId, HttpCallback<HttpResult> subscriber) {
        // deleteGuestInfo and deleteMasterInfo take the same arguments but call separate
        // HttpMethods requests.
        HttpMethods.getInstance().deleteGuestInfo(userName, deviceId, subscriber);
    }

    public void deleteMasterInfo(String userName, String deviceId, HttpCallback<HttpResult> subscriber) {
        HttpMethods.getInstance().deleteMasterInfo(userName, deviceId, subscriber);
    }

    public void deleteDevice(String userName, String deviceId, HttpCallback<OptionDeviceResult> subscriber) {
        // The result type is OptionDeviceResult, the same one used by addDevice and modifyDevice.
        HttpMethods.getInstance().deleteDevice(userName, deviceId, subscriber);
    }

    public void deleteCloudEvent(String userName, String eventId, HttpCallback<HttpResult> subscriber) {
        // Deletes one cloud event for the given user, unlike clearCloudMsgList, which removes all
        // cloud messages.
        HttpMethods.getInstance().deleteCloudEvent(userName, eventId, subscriber);
    }

    public void uploadImage(String imagePath, HttpCallback<UploadPictureResult> httpCallback) {
        // Only the image path is passed; the file is read, if at all, inside HttpMethods.
        HttpMethods.getInstance().uploadImage(imagePath, httpCallback);
    }

    public void uploadLocation(String deviceLocation, HttpCallback<HttpResult> httpCallback) {
        // The location is a single preformatted string, forwarded unchanged.
        HttpMethods.getInstance().uploadLocation(deviceLocation, httpCallback);
    }

    public void getPermission(String userName, String deviceId, final HttpCallback<VasBaseResult<VasPermissionResult>> subscriber) {
        // The permission result arrives wrapped in VasBaseResult, with VasPermissionResult inside.
        HttpMethods.getInstance().getPermission(userName, deviceId, subscriber);
    }

    public void postSubscribeToUser(String code, WXSubscribePostReq messageAllInfo, HttpCallback<HttpWXResult> subscriber) {
        // The code string and the prepared WXSubscribePostReq are forwarded as given.
        HttpMethods.getInstance().postSubscribeToUser(code, messageAllInfo, subscriber);
    }

    public void getWXAccessToken(String app_id, String secret, String code, String grantType, final HttpCallback<WXAccessAndRefreshToken> subscriber) {
        // The app ID, secret, code and grant type go through unchanged; the secret is not
        // encrypted in this class.
        HttpMethods.getInstance().getWXAccessToken(app_id, secret, code, grantType, subscriber);
    }

    public void bindALiPush(String userName, String cloudType, String cloudId, HttpCallback<HttpResult> httpCallback) {
        // Calls HttpMethods.bindAliPush; the capitalization differs from this method's name.
        HttpMethods.getInstance().bindAliPush(userName, cloudType, cloudId, httpCallback);
    }

    public void unBindALiPush(HttpCallback<HttpResult> httpCallback) {
        // Takes no account argument; the unbind relies on whatever HttpMethods holds.
        HttpMethods.getInstance().unbindAliPush(httpCallback);
    }

    public void getAppNotice(String appVersion, HttpCallback<AppNoticeResult> subscriber) {
        HttpMethods.getInstance().getAppNotice(appVersion, subscriber);
    }

    public void getWXSubscribeAccessToken(String appId, String appSecret, String grantType, HttpCallback<WXSubscribeAccessToken> httpCallback) {
        // Forwards app ID, secret and grant type in the same order; the result is a
        // WXSubscribeAccessToken.
        HttpMethods.getInstance().getWXSubscribeAccessToken(appId, appSecret, grantType, httpCallback);
    }

    public void accountCancel(String userName, int delAccountType, String originPwd, HttpCallback<HttpResult> httpCallback) {
        // delAccountType is an int passed unchecked; originPwd is forwarded without encryption
        // here.
        HttpMethods.getInstance().accountCancel(userName, delAccountType, originPwd, httpCallback);
    }

    public void getInviteCodeByMode(String userName, String deviceId, String mode, HttpCallback<GetInviteCodeResult> subscriber) {
        // The mode is a free string forwarded unchanged to HttpMethods.getInviteCodeByMode.
        HttpMethods.getInstance().getInviteCodeByMode(userName, deviceId, mode, subscriber);
    }

    public void setAccountInfo(String imgPath, String lat, String lon, String address, String cityConde, String userName, String storeId, String regionId, HttpCallback subscriber) {
        // Latitude and longitude travel as strings, so no numeric parsing or range check happens
        // here.
        HttpMethods.getInstance().setAccountInfo(imgPath, lat, lon, address, cityConde, userName, storeId, regionId, subscriber);
    }

    public void setStoreId(String storeId, HttpCallback subscriber) {
        HttpMethods.getInstance().setStoreId(storeId, subscriber);
    }

    public void refreshWXToken(String app_id, String grant_type, String refresh_grant_type, HttpCallback<WXAccessAndRefreshToken> subscriber) {
        // Note the parameter order: app ID, grant type, then refresh grant type, forwarded as
        // given.
        HttpMethods.getInstance().refreshWXToken(app_id, grant_type, refresh_grant_type, subscriber);
    }

    public void getWeChatUserInfo(String accessToken, String openID, HttpCallback<WeChatInfo> subscriber) {
        // Calls HttpMethods.getWXUserInfo with the access token and open ID, in that order.
        HttpMethods.getInstance().getWXUserInfo(accessToken, openID, subscriber);
    }

    public void cancelShare(String userName, String deviceId, HttpCallback<HttpResult> subscriber) {
        // Forwards user name and device ID; the reply type is HttpResult.
        HttpMethods.getInstance().cancelShare(userName, deviceId, subscriber);
    }
}
