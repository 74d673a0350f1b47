package com.callavex.http.service;

import com.google.gson.JsonObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import unnamed.u84;

/**
 * Lock endpoints, all sent as form-encoded POSTs. Every path starts with "/", so Retrofit resolves
 * it from the host root and drops any path segment of the base URL.
 */
@SuppressWarnings("ALL")
public interface DHBlelockService {

    /**
     * Integer fields are sent as their toString value. A null Integer or String is left out of the
     * body rather than sent empty. The firmware and energy keys are ffirmware and fenergy, not the
     * Java parameter names.
     */
    @FormUrlEncoded
    @POST("/lock/bind")
    u84<JsonObject> bindLock(@Field("frealid") String frealid,
                             @Field("ftype") Integer ftype,
                             @Field("ffirmware") String version,
                             @Field("fenergy") Integer energy,
                             @Field("fbluetooth") String bluetooth);

    @FormUrlEncoded
    @POST("/lock/confirmBind")
    u84<JsonObject> confirmLockBind(@Field("fdeviceid") String fdeviceid,
                                             @Field("fmanageid") String fmanageid);

    @FormUrlEncoded
    @POST("/lock/unbind")
    u84<Object> unbindLock(@Field("fdeviceid") String fdeviceid,
                                    @Field("fmanageid") String fmanageid);

    @FormUrlEncoded
    @POST("/lock/getManageID")
    u84<JsonObject> getLockManageID(@Field("fdeviceid") String fdeviceid);

    @FormUrlEncoded
    @POST("/lock/createDynaCip")
    u84<JsonObject> getLockDynaCip(@Field("fdeviceid") String fdeviceid,
                                            @Field("fclear") Integer fclear);

    @FormUrlEncoded
    @POST("/lock/confirmDynaCip")
    u84<Object> confirmLockDynaCip(@Field("fdeviceid") String fdeviceid);

    @FormUrlEncoded
    @POST("/lock/createNumCip")
    u84<JsonObject> createNumcip(@Field("fdeviceid") String fdeviceid,
                                          @Field("fvalidtime") Integer fvalidtime);


    @FormUrlEncoded
    @POST("/lock/attr")
    u84<JsonObject> getLockAttr(@Field("fdeviceid") String fdeviceid);

    @FormUrlEncoded
    @POST("/lock/resetAttr")
    u84<Object> rsetLockAttr(@Field("fdeviceid") String fdeviceid,
                                      @Field("fname") String fname,
                                      @Field("fenergy") Integer fenergy,
                                      @Field("ffirmware") String ffirmware);

    @FormUrlEncoded
    @POST("/lock/share")
    u84<JsonObject> lockShare(@Field("fdeviceid") String fdeviceid,
                                       @Field("faccount") String faccount,
                                       @Field("fvcode1") String fvcode1,
                                       @Field("fvcode2") String fvcode2);

    @FormUrlEncoded
    @POST("/lock/stopShare")
    u84<Object> stopLockShare(@Field("fdeviceid") String fdeviceid,
                                       @Field("fuserid") String fuserid,
                                       @Field("fvcode1") String fvcode1,
                                       @Field("fvcode2") String fvcode2);

    @FormUrlEncoded
    @POST("/lock/stopAllShare")
    u84<Object> StopLockAllShare(@Field("fdeviceid") String fdeviceid, @Field("fvcode1") String fvcode1, @Field("fvcode2") String fvcode2);

    /**
     * The paging keys are pageno and pagesize, without the f prefix the other keys use, whatever
     * the Java parameter names say.
     */
    @FormUrlEncoded
    @POST("/lock/numcipList")
    u84<JsonObject> getLockNumcipList(@Field("fdeviceid") String fdeviceid,
                                               @Field("pageno") Integer fpageno,
                                               @Field("pagesize") Integer fpagesize);

    @FormUrlEncoded
    @POST("/lock/delNumcip")
    u84<Object> deleteLockNumcip(@Field("fdeviceid") String fdeviceid, @Field("fid") String fid);

    @FormUrlEncoded
    @POST("/lock/shareList")
    u84<JsonObject> getlockShareList(@Field("fdeviceid") String fdeviceid,
                                              @Field("pageno") Integer fpageno,
                                              @Field("pagesize") Integer fpagesize);

    /**
     * The range keys here are fbegintime and fendtime. The doorbell record list uses fstarttime
     * for the start instead.
     */
    @FormUrlEncoded
    @POST("/lockRecord/list")
    u84<JsonObject> getLockRecordList(@Field("fdeviceid") String deviceId,
                                               @Field("fbegintime") String fbegintime,
                                               @Field("fendtime") String fendtime,
                                               @Field("pageno") Integer pageno,
                                               @Field("pagesize") Integer pagesize);

    /**
     * The record goes under the key "log", not "flog". Renaming the Java parameter changes nothing
     * on the wire.
     */
    @FormUrlEncoded
    @POST("/lockRecord/save")
    u84<Object> uploadLockRecord(@Field("fdeviceid") String deviceId, @Field("log") String flog);

    @FormUrlEncoded
    @POST("/lock/findOwner")
    u84<JsonObject> findOwner(@Field("fdeviceid") String fdeviceid);

    @FormUrlEncoded
    @POST("/lock/authcode")
    u84<JsonObject> authcode(@Field("fdeviceid") String fdeviceid);

    /**
     * The code is sent under "authcode" with no f prefix, unlike the fdeviceid beside it.
     */
    @FormUrlEncoded
    @POST("/lock/bindByQrcode")
    u84<Object> bindByQrcode(@Field("fdeviceid") String fdeviceid, @Field("authcode") String authcode);
}
