/*
 * Declares the doorbell and video doorbell endpoints for Retrofit. Each form-encoded POST carries
 * its @Field keys in the body, and the reply comes back through an RxJava Observable, either
 * parsed as JsonObject or left as Object. Unlike the lock calls, numeric settings and paging
 * values here are passed as strings, so callers format them.
 */
package com.callavex.http.service;

import com.google.gson.JsonObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Observable;

@SuppressWarnings("ALL")
public interface DHDoorbellService {

    @FormUrlEncoded
    @POST("/device/info")
    Observable<JsonObject> getDeviceInfo(@Field("fdeviceid") String fdeviceid);

    /**
     * 修改设备信息
     *
     * @param fdeviceid  设备id
     * @param fbellname  设备名称,可选
     * @param fvolumeout 门铃外音量,可选
     * @param fvolumein  门铃内音量,可选
     */
    @FormUrlEncoded
    @POST("/bell/update")
    Observable<Object> updateDeviceInfo(@Field("fdeviceid") String fdeviceid,
                                          @Field("fbellname") String fbellname,
                                          @Field("fvolumeout") String fvolumeout,
                                          @Field("fvolumein") String fvolumein,
                                          @Field("fmusicno") String fmusicno);

    /**
     * Paging is given as text, e.g. "1" and "20". A null for any of the four arguments drops that
     * key from the form instead of sending it empty.
     */
    @FormUrlEncoded
    @POST("/song/list")
    Observable<JsonObject> getDeviceSongList(@Field("flang") String flang, @Field("fmodel") String fmodel, @Field("pageno") String pageno, @Field("pagesize") String pagesize);

    @FormUrlEncoded
    @POST("/device/unbind")
    Observable<Object> unbindDevice(@Field("fdeviceid") String fdeviceid);

    /**
     * 获取门铃告警信息
     *
     * @param fdeviceid 设备id
     */
    @FormUrlEncoded
    @POST("/videobell/getAlarmInfo")
    Observable<JsonObject> getAlarmInfo(@Field("fdeviceid") String fdeviceid);

    @FormUrlEncoded
    @POST("/videobell/getVideoFormat")
    Observable<JsonObject> getVideoFormat(@Field("fdeviceid") String fdeviceid);

    /**
     * Every setting is an optional string. Retrofit omits each field whose argument is null, so a
     * call with only fdeviceid and fvmdswitch set sends just those two keys.
     */
    @FormUrlEncoded
    @POST("/videobell/setAttr")
    Observable<Object> setVideobellAttr(@Field("fdeviceid") String fdeviceid,
                                          @Field("ftimezone") String ftimezone,
                                          @Field("fvideoformat") String fvideoformat,
                                          @Field("fvmdswitch") String fvmdswitch,
                                          @Field("fvmdlevel") String fvmdlevel,
                                          @Field("ftamperalarm") String ftamperalarm,
                                          @Field("flowbattery") String flowbattery);

    /**
     * fstarttime here and fbegintime in the lock record list are different keys; each is sent
     * exactly as named.
     */
    @FormUrlEncoded
    @POST("/videobell/loglist")
    Observable<JsonObject> getRemoteRecordList(@Field("fdeviceid") String fdeviceid,
                                                 @Field("fstarttime") String fstarttime,
                                                 @Field("fendtime") String fendtime,
                                                 @Field("pageno") String pageno,
                                                 @Field("pagesize") String pagesize);

    /**
     * 获取时区
     *
     * @param fdeviceid 设备id
     */
    @FormUrlEncoded
    @POST("/bell/getTimeZone")
    Observable<JsonObject> getTimeZone(@Field("fdeviceid") String fdeviceid);


    @POST("/bell/info")
    Observable<JsonObject> getDoorbellLeaveMessageWaitTime();
}
