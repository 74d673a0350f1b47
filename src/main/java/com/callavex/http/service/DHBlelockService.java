/*
 * Declares the lock endpoints for Retrofit. Each method becomes a form-encoded POST whose body
 * keys are the @Field names rather than the Java parameter names, and the reply comes back through
 * an RxJava Observable. Methods typed JsonObject give the caller the parsed JSON reply, while
 * those typed Object give no typed body. Each path begins with a slash, so Retrofit resolves it
 * from the host root of the base URL and drops any path the base URL has.
 */
package com.callavex.http.service;

import com.google.gson.JsonObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Observable;

/**
 * Retrofit builds the implementation from these annotations, so editing a key or a path changes
 * the request sent while every caller still compiles.
 */
@SuppressWarnings("ALL")
public interface DHBlelockService {

    @FormUrlEncoded
    @POST("/lock/bind")
    Observable<JsonObject> bindLock(@Field("frealid") String frealid,
                             @Field("ftype") Integer ftype,
                             @Field("ffirmware") String version,
                             @Field("fenergy") Integer energy,
                             @Field("fbluetooth") String bluetooth);

    @FormUrlEncoded
    @POST("/lock/confirmBind")
    Observable<JsonObject> confirmLockBind(@Field("fdeviceid") String fdeviceid,
                                             @Field("fmanageid") String fmanageid);

    @FormUrlEncoded
    @POST("/lock/unbind")
    Observable<Object> unbindLock(@Field("fdeviceid") String fdeviceid,
                                    @Field("fmanageid") String fmanageid);

    @FormUrlEncoded
    @POST("/lock/getManageID")
    Observable<JsonObject> getLockManageID(@Field("fdeviceid") String fdeviceid);

    /**
     * fclear is a boxed Integer. A null omits the key, and any number goes out as its decimal
     * text, e.g. 1 becomes fclear=1.
     */
    @FormUrlEncoded
    @POST("/lock/createDynaCip")
    Observable<JsonObject> getLockDynaCip(@Field("fdeviceid") String fdeviceid,
                                            @Field("fclear") Integer fclear);

    @FormUrlEncoded
    @POST("/lock/confirmDynaCip")
    Observable<Object> confirmLockDynaCip(@Field("fdeviceid") String fdeviceid);

    @FormUrlEncoded
    @POST("/lock/createNumCip")
    Observable<JsonObject> createNumcip(@Field("fdeviceid") String fdeviceid,
                                          @Field("fvalidtime") Integer fvalidtime);


    @FormUrlEncoded
    @POST("/lock/attr")
    Observable<JsonObject> getLockAttr(@Field("fdeviceid") String fdeviceid);

    /**
     * Each null argument is left out of the form, e.g. a new name with null fenergy and ffirmware
     * sends only fdeviceid and fname.
     */
    @FormUrlEncoded
    @POST("/lock/resetAttr")
    Observable<Object> rsetLockAttr(@Field("fdeviceid") String fdeviceid,
                                      @Field("fname") String fname,
                                      @Field("fenergy") Integer fenergy,
                                      @Field("ffirmware") String ffirmware);

    @FormUrlEncoded
    @POST("/lock/share")
    Observable<JsonObject> lockShare(@Field("fdeviceid") String fdeviceid,
                                       @Field("faccount") String faccount,
                                       @Field("fvcode1") String fvcode1,
                                       @Field("fvcode2") String fvcode2);

    @FormUrlEncoded
    @POST("/lock/stopShare")
    Observable<Object> stopLockShare(@Field("fdeviceid") String fdeviceid,
                                       @Field("fuserid") String fuserid,
                                       @Field("fvcode1") String fvcode1,
                                       @Field("fvcode2") String fvcode2);

    @FormUrlEncoded
    @POST("/lock/stopAllShare")
    Observable<Object> StopLockAllShare(@Field("fdeviceid") String fdeviceid, @Field("fvcode1") String fvcode1, @Field("fvcode2") String fvcode2);

    /**
     * The Java names fpageno and fpagesize are sent as pageno and pagesize, the same keys that
     * getlockShareList and getLockRecordList use.
     */
    @FormUrlEncoded
    @POST("/lock/numcipList")
    Observable<JsonObject> getLockNumcipList(@Field("fdeviceid") String fdeviceid,
                                               @Field("pageno") Integer fpageno,
                                               @Field("pagesize") Integer fpagesize);

    @FormUrlEncoded
    @POST("/lock/delNumcip")
    Observable<Object> deleteLockNumcip(@Field("fdeviceid") String fdeviceid, @Field("fid") String fid);

    @FormUrlEncoded
    @POST("/lock/shareList")
    Observable<JsonObject> getlockShareList(@Field("fdeviceid") String fdeviceid,
                                              @Field("pageno") Integer fpageno,
                                              @Field("pagesize") Integer fpagesize);

    /**
     * The time bounds are passed on as strings untouched. No date conversion happens here, so
     * callers must format them.
     */
    @FormUrlEncoded
    @POST("/lockRecord/list")
    Observable<JsonObject> getLockRecordList(@Field("fdeviceid") String deviceId,
                                               @Field("fbegintime") String fbegintime,
                                               @Field("fendtime") String fendtime,
                                               @Field("pageno") Integer pageno,
                                               @Field("pagesize") Integer pagesize);

    /**
     * The whole log travels as one URL-encoded form value under the key log.
     */
    @FormUrlEncoded
    @POST("/lockRecord/save")
    Observable<Object> uploadLockRecord(@Field("fdeviceid") String deviceId, @Field("log") String flog);

    @FormUrlEncoded
    @POST("/lock/findOwner")
    Observable<JsonObject> findOwner(@Field("fdeviceid") String fdeviceid);

    @FormUrlEncoded
    @POST("/lock/authcode")
    Observable<JsonObject> authcode(@Field("fdeviceid") String fdeviceid);

    /**
     * The code goes out under the key authcode, without the f prefix that most keys here carry.
     */
    @FormUrlEncoded
    @POST("/lock/bindByQrcode")
    Observable<Object> bindByQrcode(@Field("fdeviceid") String fdeviceid, @Field("authcode") String authcode);
}
