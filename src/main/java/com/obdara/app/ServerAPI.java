/*
 * Declares the backend calls that Retrofit turns into HTTP GET requests. Calls with @Url take a
 * full address that replaces the base URL; the others append their path to it. Each @Query becomes
 * a query parameter and each @Header a request header. Every method returns an unstarted Call,
 * which the caller runs with execute or enqueue.
 */
package com.obdara.app;

import com.obdara.app.modes.AdveMode;
import com.obdara.app.modes.BaseMode;
import com.obdara.app.modes.HongbaoMode;
import com.obdara.app.modes.LinkageLeftDataModel;
import com.obdara.app.modes.LinkageRightDataModel;
import com.obdara.app.modes.MainDataModel;
import com.obdara.app.modes.MemberModel;
import com.obdara.app.modes.ThreepartyAdModel;
import com.obdara.app.modes.UpdateMode;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app's backend. Paths are relative to the base URL of the config (serverUrl); the native
 * pages pass their own URLs, with the login cookie of the web pages.
 */
public interface ServerAPI {

    @GET
    Call<MainDataModel> getMainData(@Url String url, @Header("Cookie") String cookie);

    @GET
    Call<MemberModel> getNativeList(@Url String url, @Header("Cookie") String cookie, @QueryMap Map<String, String> params);

    @GET
    Call<LinkageLeftDataModel> getLinkageLeftList(@Url String url, @Header("Cookie") String cookie);

    @GET
    Call<LinkageRightDataModel> getLinkageRightList(@Url String url, @Header("Cookie") String cookie, @QueryMap Map<String, String> params);

    /**
     * Same shape as getNativeList, but the map comes before the cookie.
     */
    @GET
    Call<MemberModel> getMemberData(@Url String url, @QueryMap Map<String, String> params, @Header("Cookie") String cookie);

    @GET
    Call<BaseMode> quitUser(@Url String url, @Header("Cookie") String cookie);

    /**
     * A relative path, resolved against serverUrl.
     */
    @GET("app/update")
    Call<UpdateMode> checkUpdate(@Query("appid") String appId);

    /**
     * Parsed into the same UpdateMode model as checkUpdate.
     */
    @GET("app/config")
    Call<UpdateMode> getAppConfig(@Query("appid") String appId, @Query("channel") String channel, @Query("version") String versionCode,
                                  @Query("openurl") String openUrl, @Query("js_no") String jsNo, @Query("css_no") String cssNo,
                                  @Query("brand") String brand, @Query("model") String model, @Query("os") String osVersion);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    @GET("ad/hongbao")
    Call<HongbaoMode> getHongbao(@Query("code") String appCode, @Query("appid") String appId, @Query("appkey") String appKey,
                                 @Query("type") String type, @Query("imei") String imei, @Query("sid") String sid);

    @GET("ad/adve")
    Call<AdveMode> getAdve(@Query("code") String appCode, @Query("appid") String appId, @Query("appkey") String appKey);

    /**
     * The User-Agent header replaces the client's default one for this request.
     */
    @GET("ad/threeparty")
    Call<ThreepartyAdModel> getThreepartyAd(@Query("code") String appCode, @Header("User-Agent") String userAgent, @Query("appid") String appId,
                                            @Query("appkey") String appKey, @Query("type") String type, @Query("num") String num,
                                            @Query("advalue") String adValue);

    /**
     * With no model given, Gson parses an Object body into maps, lists or primitives.
     */
    @GET("ad/click")
    Call<Object> reportClick(@Query("sid") String sid, @Header("User-Agent") String userAgent);

    @GET("ad/redpacket")
    Call<Object> reportRedpacket(@Query("code") String appCode, @Query("appid") String appId, @Query("appkey") String appKey,
                                 @Query("type") String type, @Query("sid") String sid);

    @GET("ad/show")
    Call<Object> reportShow(@Query("sid") String sid, @Header("User-Agent") String userAgent);
}
