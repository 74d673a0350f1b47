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

import unnamed.ak4;
import unnamed.hk4;
import unnamed.u84;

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
    u84<JsonObject> login(@Field("faccount") String faccount, @Field("fpwd") String fpwd, @Field("ftoken") String ftoken);

    /**
     * Deprecated. queryUserInfos posts to /v2/user/info instead. Neither method has fields, so
     * both send an empty POST body.
     */
    @Deprecated
    @POST("/user/info")
    u84<JsonObject> queryUserInfo();

    @POST("/v2/user/info")
    u84<JsonObject> queryUserInfos();

    /**
     * 舍弃
     *
     * @param page 当前页码
     * @param size 每页行数
     */
    @FormUrlEncoded
    @Deprecated
    @POST("/device/my")
    u84<JsonObject> getMyDeviceList(@Field("pageno") String page, @Field("pagesize") String size);

    /**
     * This overload has no paging fields and posts to /device/myList. The deprecated paged method
     * of the same name posts to /device/my.
     */
    @POST("/device/myList")
    u84<JsonObject> getMyDeviceList();

    /**
     * 扫码绑定设备
     *
     * @param did    设备id
     * @param region 国家编码
     */
    @FormUrlEncoded
    @POST("/group/create")
    u84<JsonObject> createGroup(@Field("fdeviceid") String did, @Field("fname") String region);

    @FormUrlEncoded
    @POST("/group/join")
    u84<Object> joinGroup(@Field("fgroupid") String groupid);

    @FormUrlEncoded
    @POST("/group/addmember")
    u84<Object> addGroupMember(@Field("fgroupid") String fgroupid, @Field("fuserid") String fuserid, @Field("fisdevice") String fisdevice);


    @FormUrlEncoded
    @POST("/group/delmember")
    u84<Object> deleteGroupMember(@Field("fgroupid") String fgroupid, @Field("fuserid") String fuserid);

    @FormUrlEncoded
    @POST("/group/info")
    u84<JsonObject> getGroupInfo(@Field("fgroupid") String fgroupid);

    @FormUrlEncoded
    @POST("/group/update")
    u84<Object> updateGroupInfo(@Field("fgroupid") String fgroupid, @Field("fname") String fname);

    @FormUrlEncoded
    @POST("/group/leave")
    u84<Object> leaveGroup(@Field("fgroupid") String fgroupid);

    @FormUrlEncoded
    @POST("/group/dissolve")
    u84<Object> dissolveGroup(@Field("fgroupid") String fgroupid);


    /**
     * All five keys are sent as Strings. Any null one, for example fname or fnewgroupid, is left
     * out of the body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("/group/move")
    u84<JsonObject> deviceMoveGroup(@Field("fgroupid") String fgroupid,
                                             @Field("fnewgroupid") String fnewgroupid,
                                             @Field("fuserid") String fuserid,
                                             @Field("fcreatenew") String fcreatenew,
                                             @Field("fname") String fname);

    @FormUrlEncoded
    @POST("/group/my")
    u84<JsonObject> getMyGroupList(@Field("pageno") String page, @Field("pagesize") String size);

    // 注册相关接口

    /**
     * @param tel      手机号
     * @param vcode    验证码
     * @param pwd      密码
     * @param fcountry 电话区号
     */
    @FormUrlEncoded
    @POST("/user/reg")
    u84<JsonObject> phoneRigster(@Field("fcountrycode") String fcountry, @Field("ftel") String tel, @Field("fpwd") String pwd, @Field("fvcode") String vcode);

    /**
     * @param femail 邮箱
     * @param fpwd   密码
     * @param fvcode 邮箱验证码
     */
    @FormUrlEncoded
    @POST("/user/emailReg")
    u84<JsonObject> registerByEmail(@Field("femail") String femail, @Field("fpwd") String fpwd, @Field("fvcode") String fvcode);

    @FormUrlEncoded
    @POST("/code/sms")
    u84<Object> getPhoneSmsCode(@Field("fcountrycode") String fcountrycode, @Field("ftel") String ftel, @Field("freg") String reg);

    @POST("/code/smsSupport")
    u84<JsonObject> getSmsSupportCode();

    @FormUrlEncoded
    @POST("/code/emailCode")
    u84<Object> getEmailCode(@Field("femail") String femail, @Field("freg") String freg);

    /**
     * @param fcountrycode 手机国家码
     * @param ftel         手机号码
     * @param fvcode       短信验证码
     */
    @FormUrlEncoded
    @POST("/code/validate")
    u84<Object> checkPhoneSmsCode(@Field("fcountrycode") String fcountrycode, @Field("ftel") String ftel, @Field("fvcode") String fvcode);

    @FormUrlEncoded
    @POST("/code/valiEmailCode")
    u84<Object> checkEmailCode(@Field("femail") String femail, @Field("fvcode") String fvcode);


    /**
     * Each push id has its own key. A null id is left out of the body rather than sent empty, so
     * only the ids that exist need values.
     */
    @FormUrlEncoded
    @POST("/push/bindalidevid")
    u84<Object> bindingPushToken(@Field("fuserid") String fuserid,
                                          @Field("isDebug") String isDebug,
                                          @Field("brand") String brand,
                                          @Field("fgetuideviceId") String fgetuideviceId,
                                          @Field("fmeizudeviceId") String fmeizudeviceId,
                                          @Field("falideviceid") String falideviceid,
                                          @Field("fgoogledeviceid") String fgoogledeviceid);

    @FormUrlEncoded
    @POST("/push/cancelalidevid")
    u84<Object> unbindALiPush(@Field("fuserid") String fuserid);

    /**
     * 用户反馈
     *
     * @param ftel  用户手机号码
     * @param fmsg  用户反馈内容
     */
    @FormUrlEncoded
    @POST("/feedback/save")
    u84<Object> saveUserFeedback(@Field("ftel") String ftel, @Field("fmsg") String fmsg);

    /**
     * 邮箱绑定
     *
     * @param femail 邮箱
     * @param fvcode 邮箱验证码
     * @param fpwd   用户密码
     */
    @FormUrlEncoded
    @POST("/user/bindEmail")
    u84<Object> emailBind(@Field("femail") String femail, @Field("fvcode") String fvcode, @Field("fpwd") String fpwd);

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
    u84<Object> phoneNumBind(@Field("fcountrycode") String fcountrycode, @Field("ftel") String ftel, @Field("fvcode") String fvcode, @Field("fpwd") String fpwd);

    /**
     * 更新用户其他信息
     *
     * @param fnick 用户昵称
     */
    @FormUrlEncoded
    @POST("/user/update")
    u84<Object> updateUserInfo(@Field("fnick") String fnick, @Field("furl") String url);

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
    u84<Object> pwdReset(@Field("fcountrycode") String fcountry,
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
    u84<Object> pwdResetByEmail(@Field("femail") String femail,
                                         @Field("fpwd") String fpwd,
                                         @Field("fvcode") String fvcode);

    /**
     * 修改密码
     **/
    @FormUrlEncoded
    @POST("/user/pwdchange")
    u84<Object> pwdModify(@Field("foldpwd") String oldpwd, @Field("fpwd") String pwd);


    /**
     * 拉取升级地址
     **/
    @FormUrlEncoded
    @POST("/upgrade/info")
    u84<JsonObject> getAppUpgradeAddress(@Field("fname") String fname, @Field("fversionno") String fversionno);

    /**
     * 下载升级文件
     **/
    @GET
    u84<hk4> downAppUpdateFile(@Url String url);

    /**
     * 第三方登陆
     *
     * @param fthridtype wx qq
     * @param fcode      qq tocken  wx code
     */
    @FormUrlEncoded
    @POST("/user/thridLogin")
    u84<JsonObject> thirdLogin(@Field("fthridtype") String fthridtype, @Field("fcode") String fcode);

    /**
     * 第三方绑定账号
     *
     * @param fthridtype wx qq
     */
    @FormUrlEncoded
    @POST("/user/thridBind")
    u84<JsonObject> thirdBindUser(@Field("fthridtype") String fthridtype,
                                           @Field("ftoken") String ftoken,
                                           @Field("ftype") String ftype,
                                           @Field("faccount") String faccount,
                                           @Field("fpwd") String fpwd);

    @Multipart
    @POST("/res/pic/upload")
    u84<JsonObject> uploadUserHead(@Query("ftag") String tag, @Part ak4.b file);

    /**
     * This has the same shape as uploadUserHead: ftag in the query string and one self-named part
     * in the body.
     */
    @Multipart
    @POST("/comm/voice/upload")
    u84<JsonObject> uploadVoiceFile(@Query("ftag") String tag, @Part ak4.b file);

    @GET("/comm/serverTime")
    u84<JsonObject> getServerTime();

    @GET
    u84<hk4> downloadVoiceFile(@Url String url);

    @FormUrlEncoded
    @POST("/user/findByAccount")
    u84<JsonObject> findUserByAccount(@Field("faccount") String faccount);

    /**
     * The key is ipaddr, with no f prefix, unlike most keys in this interface.
     */
    @FormUrlEncoded
    @POST("/user/logout")
    u84<Object> logout(@Field("ipaddr") String ipaddr);

    @FormUrlEncoded
    @POST("/user/message/info")
    u84<JsonObject> getSysteMsessageInfo(@Field("fmessageid") String messageid);

    @POST("/user/message/list")
    u84<JsonObject> getSystemMessagesList();

    /**
     * fscene is a primitive int, so it is always sent. Unlike the Integer fields in the lock
     * service, it cannot be left out by passing null.
     */
    @FormUrlEncoded
    @POST("/user/followOfficialAccounts")
    u84<JsonObject> sendWxSubscreMessage(@Field("ftouser") String ftouser, @Field("fscene") int scene);

    @FormUrlEncoded
    @POST("/user/bindOpenIdOAuth")
    u84<Object> bindWeChatLogin(@Field("fcode") String fcode);

    /**
     * As with downloadVoiceFile and downAppUpdateFile, the address passed in is used as given
     * instead of a fixed path.
     */
    @GET
    u84<hk4> downFile(@Url String fileUrl);
}
