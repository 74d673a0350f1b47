/*
 * Declares the account, group, verification-code, push, upload and download endpoints for
 * Retrofit, with an RxJava Observable carrying each reply. Form calls send their @Field keys in a
 * URL-encoded body. The two upload calls send a multipart body and put ftag in the query string.
 * The @Url calls go to the URL the caller passes instead of a fixed path. Calls typed JsonObject
 * yield parsed JSON, those typed Object yield no typed body, and those typed ResponseBody yield
 * the raw bytes.
 */
package com.callavex.http.service;

import com.google.gson.JsonObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import io.reactivex.Observable;

/**
 * Http 请求接口
 */
@SuppressWarnings("ALL")
public interface DHService {

    /**
     * 登陆接口
     */
    @FormUrlEncoded
    @POST("/user/login")
    Observable<JsonObject> login(@Field("faccount") String faccount, @Field("fpwd") String fpwd, @Field("ftoken") String ftoken);

    /**
     * Deprecated in favour of nothing enforced. queryUserInfos below posts to the /v2 path
     * instead, and both send an empty-bodied POST because neither takes parameters.
     */
    @Deprecated
    @POST("/user/info")
    Observable<JsonObject> queryUserInfo();

    @POST("/v2/user/info")
    Observable<JsonObject> queryUserInfos();

    /**
     * 舍弃
     *
     * @param page 当前页码
     * @param size 每页行数
     */
    @FormUrlEncoded
    @Deprecated
    @POST("/device/my")
    Observable<JsonObject> getMyDeviceList(@Field("pageno") String page, @Field("pagesize") String size);

    /**
     * This parameterless overload maps to a different path from the deprecated paged
     * getMyDeviceList, so the argument count at the call site alone picks the endpoint.
     */
    @POST("/device/myList")
    Observable<JsonObject> getMyDeviceList();

    /**
     * 扫码绑定设备
     *
     * @param did    设备id
     * @param region 国家编码
     */
    @FormUrlEncoded
    @POST("/group/create")
    Observable<JsonObject> createGroup(@Field("fdeviceid") String did, @Field("fname") String region);

    /**
     * Returns Object, so a caller learns only whether the join call succeeded or failed, not any
     * group data.
     */
    @FormUrlEncoded
    @POST("/group/join")
    Observable<Object> joinGroup(@Field("fgroupid") String groupid);

    @FormUrlEncoded
    @POST("/group/addmember")
    Observable<Object> addGroupMember(@Field("fgroupid") String fgroupid, @Field("fuserid") String fuserid, @Field("fisdevice") String fisdevice);


    @FormUrlEncoded
    @POST("/group/delmember")
    Observable<Object> deleteGroupMember(@Field("fgroupid") String fgroupid, @Field("fuserid") String fuserid);

    @FormUrlEncoded
    @POST("/group/info")
    Observable<JsonObject> getGroupInfo(@Field("fgroupid") String fgroupid);

    @FormUrlEncoded
    @POST("/group/update")
    Observable<Object> updateGroupInfo(@Field("fgroupid") String fgroupid, @Field("fname") String fname);

    @FormUrlEncoded
    @POST("/group/leave")
    Observable<Object> leaveGroup(@Field("fgroupid") String fgroupid);

    @FormUrlEncoded
    @POST("/group/dissolve")
    Observable<Object> dissolveGroup(@Field("fgroupid") String fgroupid);


    /**
     * Retrofit drops any null among these five fields from the form rather than sending it empty,
     * so fnewgroupid, fcreatenew and fname can be left out by passing null.
     */
    @FormUrlEncoded
    @POST("/group/move")
    Observable<JsonObject> deviceMoveGroup(@Field("fgroupid") String fgroupid,
                                             @Field("fnewgroupid") String fnewgroupid,
                                             @Field("fuserid") String fuserid,
                                             @Field("fcreatenew") String fcreatenew,
                                             @Field("fname") String fname);

    /**
     * The page values are strings, e.g. "1" and "10", sent under pageno and pagesize.
     */
    @FormUrlEncoded
    @POST("/group/my")
    Observable<JsonObject> getMyGroupList(@Field("pageno") String page, @Field("pagesize") String size);

    // 注册相关接口

    /**
     * @param tel      手机号
     * @param vcode    验证码
     * @param pwd      密码
     * @param fcountry 电话区号
     */
    @FormUrlEncoded
    @POST("/user/reg")
    Observable<JsonObject> phoneRigster(@Field("fcountrycode") String fcountry, @Field("ftel") String tel, @Field("fpwd") String pwd, @Field("fvcode") String vcode);

    /**
     * @param femail 邮箱
     * @param fpwd   密码
     * @param fvcode 邮箱验证码
     */
    @FormUrlEncoded
    @POST("/user/emailReg")
    Observable<JsonObject> registerByEmail(@Field("femail") String femail, @Field("fpwd") String fpwd, @Field("fvcode") String fvcode);

    /**
     * freg is a caller-chosen string passed through unchanged. getEmailCode sends the same key, so
     * both code requests carry the flag the same way.
     */
    @FormUrlEncoded
    @POST("/code/sms")
    Observable<Object> getPhoneSmsCode(@Field("fcountrycode") String fcountrycode, @Field("ftel") String ftel, @Field("freg") String reg);

    /**
     * Takes no parameters, so this POST goes out with an empty body.
     */
    @POST("/code/smsSupport")
    Observable<JsonObject> getSmsSupportCode();

    @FormUrlEncoded
    @POST("/code/emailCode")
    Observable<Object> getEmailCode(@Field("femail") String femail, @Field("freg") String freg);

    /**
     * @param fcountrycode 手机国家码
     * @param ftel         手机号码
     * @param fvcode       短信验证码
     */
    @FormUrlEncoded
    @POST("/code/validate")
    Observable<Object> checkPhoneSmsCode(@Field("fcountrycode") String fcountrycode, @Field("ftel") String ftel, @Field("fvcode") String fvcode);

    @FormUrlEncoded
    @POST("/code/valiEmailCode")
    Observable<Object> checkEmailCode(@Field("femail") String femail, @Field("fvcode") String fvcode);


    /**
     * Each push identifier has its own key, and Retrofit leaves out every null one. For example,
     * passing null for all but fuserid, brand and falideviceid sends just those three keys.
     */
    @FormUrlEncoded
    @POST("/push/bindalidevid")
    Observable<Object> bindingPushToken(@Field("fuserid") String fuserid,
                                          @Field("isDebug") String isDebug,
                                          @Field("brand") String brand,
                                          @Field("fgetuideviceId") String fgetuideviceId,
                                          @Field("fmeizudeviceId") String fmeizudeviceId,
                                          @Field("falideviceid") String falideviceid,
                                          @Field("fgoogledeviceid") String fgoogledeviceid);

    @FormUrlEncoded
    @POST("/push/cancelalidevid")
    Observable<Object> unbindALiPush(@Field("fuserid") String fuserid);

    /**
     * 用户反馈
     *
     * @param ftel  用户手机号码
     * @param fmsg  用户反馈内容
     */
    @FormUrlEncoded
    @POST("/feedback/save")
    Observable<Object> saveUserFeedback(@Field("ftel") String ftel, @Field("fmsg") String fmsg);

    /**
     * 邮箱绑定
     *
     * @param femail 邮箱
     * @param fvcode 邮箱验证码
     * @param fpwd   用户密码
     */
    @FormUrlEncoded
    @POST("/user/bindEmail")
    Observable<Object> emailBind(@Field("femail") String femail, @Field("fvcode") String fvcode, @Field("fpwd") String fpwd);

    /**
     * 手机绑定
     *
     * @param fcountrycode 手机区域码
     * @param ftel         绑定手机号码
     * @param fvcode       短信验证码
     * @param fpwd         用户密码
     */
    @FormUrlEncoded
    @POST("/user/bindPhoneNum")
    Observable<Object> phoneNumBind(@Field("fcountrycode") String fcountrycode, @Field("ftel") String ftel, @Field("fvcode") String fvcode, @Field("fpwd") String fpwd);

    /**
     * 更新用户其他信息
     *
     * @param fnick 用户昵称
     */
    @FormUrlEncoded
    @POST("/user/update")
    Observable<Object> updateUserInfo(@Field("fnick") String fnick, @Field("furl") String url);

    /**
     * 重置密码
     *
     * @param fcountry 手机校区号
     * @param ftel     手机号码/邮箱地址
     * @param fpwd     重置密码
     * @param fvcode   验证码
     */
    @FormUrlEncoded
    @POST("/user/pwdreset")
    Observable<Object> pwdReset(@Field("fcountrycode") String fcountry,
                                  @Field("ftel") String ftel,
                                  @Field("fpwd") String fpwd,
                                  @Field("fvcode") String fvcode);

    /**
     * 重置密码
     *
     * @param femail 邮箱
     * @param fpwd   重置密码
     * @param fvcode 验证码
     */
    @FormUrlEncoded
    @POST("/user/pwdResetByEmail")
    Observable<Object> pwdResetByEmail(@Field("femail") String femail,
                                         @Field("fpwd") String fpwd,
                                         @Field("fvcode") String fvcode);

    /**
     * 修改密码
     **/
    @FormUrlEncoded
    @POST("/user/pwdchange")
    Observable<Object> pwdModify(@Field("foldpwd") String oldpwd, @Field("fpwd") String pwd);


    /**
     * 拉取升级地址
     **/
    @FormUrlEncoded
    @POST("/upgrade/info")
    Observable<JsonObject> getAppUpgradeAddress(@Field("fname") String fname, @Field("fversionno") String fversionno);

    /**
     * 下载升级文件
     **/
    @GET
    Observable<ResponseBody> downAppUpdateFile(@Url String url);

    /**
     * 第三方登陆
     *
     * @param fthridtype wx qq
     * @param fcode      qq tocken  wx code
     */
    @FormUrlEncoded
    @POST("/user/thridLogin")
    Observable<JsonObject> thirdLogin(@Field("fthridtype") String fthridtype, @Field("fcode") String fcode);

    /**
     * 第三方绑定账号
     *
     * @param fthridtype wx qq
     */
    @FormUrlEncoded
    @POST("/user/thridBind")
    Observable<JsonObject> thirdBindUser(@Field("fthridtype") String fthridtype,
                                           @Field("ftoken") String ftoken,
                                           @Field("ftype") String ftype,
                                           @Field("faccount") String faccount,
                                           @Field("fpwd") String fpwd);

    @Multipart
    @POST("/res/pic/upload")
    Observable<JsonObject> uploadUserHead(@Query("ftag") String tag, @Part MultipartBody.Part file);

    /**
     * Same request shape as uploadUserHead, but it posts to the voice upload path.
     */
    @Multipart
    @POST("/comm/voice/upload")
    Observable<JsonObject> uploadVoiceFile(@Query("ftag") String tag, @Part MultipartBody.Part file);

    /**
     * The only GET with a fixed path here. It sends neither a body nor parameters.
     */
    @GET("/comm/serverTime")
    Observable<JsonObject> getServerTime();

    @GET
    Observable<ResponseBody> downloadVoiceFile(@Url String url);

    @FormUrlEncoded
    @POST("/user/findByAccount")
    Observable<JsonObject> findUserByAccount(@Field("faccount") String faccount);

    /**
     * ipaddr is sent under that exact key, without the f prefix used by most keys here.
     */
    @FormUrlEncoded
    @POST("/user/logout")
    Observable<Object> logout(@Field("ipaddr") String ipaddr);

    @FormUrlEncoded
    @POST("/user/message/info")
    Observable<JsonObject> getSysteMsessageInfo(@Field("fmessageid") String messageid);

    /**
     * Like getSmsSupportCode, this is a parameterless POST with an empty body. Individual messages
     * are then fetched by id through getSysteMsessageInfo.
     */
    @POST("/user/message/list")
    Observable<JsonObject> getSystemMessagesList();

    /**
     * scene is a primitive int, so unlike null boxed values it can never be omitted, and 0 is sent
     * as fscene=0.
     */
    @FormUrlEncoded
    @POST("/user/followOfficialAccounts")
    Observable<JsonObject> sendWxSubscreMessage(@Field("ftouser") String ftouser, @Field("fscene") int scene);

    @FormUrlEncoded
    @POST("/user/bindOpenIdOAuth")
    Observable<Object> bindWeChatLogin(@Field("fcode") String fcode);

    @GET
    Observable<ResponseBody> downFile(@Url String fileUrl);
}
