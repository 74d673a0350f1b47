/*
 * Builds Retrofit clients for the push service's /tpns endpoint and wraps its register, subscribe,
 * unsubscribe and map-sync commands. Each method returns an unexecuted Call, which the caller must
 * enqueue or execute. The constructor creates one client of two, chosen by needRestClient: the
 * plain methods use restClient and the Jpush methods use jpushRestClient, so only the method
 * family that matches the constructor flag has a client behind it. Every call sends the appId and
 * udid given to the constructor, and Retrofit callbacks are posted to the main looper.
 */
package tw.selvitro.model.notify;

import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tw.selvitro.model.backend.RetryCallAdapterFactory;
import tw.welvavo.PKApplication;
import tw.welvavo.R;

import okhttp3.OkHttpClient;
import okhttp3.Dispatcher;
import unnamed.StringCodec;

public class TpnsRestCmd {
    public iTpnsJpushRest jpushRestClient;
    public iTpnsRest restClient;
    public String appId;
    public String udid;
    public final String tag = "TpnsRestCmd";

    public TpnsRestCmd(String appId, String udid, boolean needRestClient) {
        this.appId = appId;
        this.udid = udid;
        // The dispatcher allows twenty threads and twenty requests overall but only one request
        // per host. Both clients share one base URL, so calls from this instance run one at a
        // time.
        Dispatcher dp = new Dispatcher(Executors.newFixedThreadPool(20));
        dp.setMaxRequests(20);
        dp.setMaxRequestsPerHost(1);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.dispatcher(dp);
        builder.retryOnConnectionFailure(true);
        // Delegates to the platform's default hostname verifier, so host checks match those of
        // plain HttpsURLConnection.
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        if (needRestClient) {
            this.restClient = new Retrofit.Builder()
                    .baseUrl(PKApplication.getAppContext().getString(R.string.tpns_base_url))
                    .addCallAdapterFactory(RetryCallAdapterFactory.create())
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .client(client)
                    .build().create(iTpnsRest.class);
        } else {
            this.jpushRestClient = new Retrofit.Builder()
                    .baseUrl(PKApplication.getAppContext().getString(R.string.tpns_base_url))
                    .addCallAdapterFactory(RetryCallAdapterFactory.create())
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .client(client)
                    .build().create(iTpnsJpushRest.class);
        }
    }

    public Call<Void> register(String token) {
        return this.restClient.register(this.appId, this.udid, token);
    }

    public Call<Void> registerJpush(String token) {
        return this.jpushRestClient.register(this.appId, this.udid, token);
    }

    public Call<Void> subscribe(String uid) {
        return this.restClient.subscribe(this.appId, this.udid, uid);
    }

    public Call<Void> subscribeJpush(String uid) {
        return this.jpushRestClient.subscribe(this.appId, this.udid, uid);
    }

    public Call<Void> unsubscribe(String uid) {
        return this.restClient.unsubscribe(this.appId, this.udid, uid);
    }

    public Call<Void> unsubscribeJpush(String uid) {
        return this.jpushRestClient.unsubscribe(this.appId, this.udid, uid);
    }

    public Call<Void> setSubscribeMap(List<SubscribeItem> list) {
        return this.restClient.setSubscribeMap(this.appId, this.udid, SubscribeItem.encodeList(list));
    }

    public Call<Void> setSubscribeMapJpush(List<SubscribeItem> list) {
        return this.jpushRestClient.setSubscribeMap(this.appId, this.udid, SubscribeItem.encodeList(list));
    }

    public static class SubscribeItem {
        /**
         * interval and key stay null unless set. Gson leaves out null fields by default, so an
         * item with only a uid encodes as {"uid":"..."}.
         */
        public Integer interval;
        public String key;
        public String uid;

        public SubscribeItem(String uid) {
            this.uid = uid;
        }

        /**
         * Static setters that return the stored value; the Builder uses them to fill its item.
         */
        public static Integer setInterval(SubscribeItem item, Integer interval) {
            item.interval = interval;
            return interval;
        }

        public static String setKey(SubscribeItem item, String key) {
            item.key = key;
            return key;
        }

        /**
         * The whole list is serialized to JSON and then passed through StringCodec.encode before
         * it is sent as the map query parameter.
         */
        public static String encodeList(List<SubscribeItem> list) {
            String json = (new Gson()).toJson(list);
            return StringCodec.encode(json);
        }

        public static class Builder {
            public TpnsRestCmd.SubscribeItem item;

            public Builder(String uid) {
                this.item = new TpnsRestCmd.SubscribeItem(uid);
            }

            public TpnsRestCmd.SubscribeItem.Builder withInterval(Integer interval) {
                TpnsRestCmd.SubscribeItem.setInterval(this.item, interval);
                return this;
            }

            public TpnsRestCmd.SubscribeItem.Builder withKey(String key) {
                TpnsRestCmd.SubscribeItem.setKey(this.item, key);
                return this;
            }

            /**
             * Returns the same item instance every time, so calling withKey or withInterval after
             * build changes an item that was already returned.
             */
            public TpnsRestCmd.SubscribeItem build() {
                return this.item;
            }
        }
    }

    /**
     * Has the same four commands as iTpnsRest and differs only in the os query value. subscribe
     * also sends interval=1 and a fixed format value, and setSubscribeMap sends the whole encoded
     * list rather than a single UID.
     */
    public interface iTpnsJpushRest {
        @GET("/tpns?cmd=client&os=jiguang&dev=0")
        Call<Void> register(@Query("appid") String appid, @Query("udid") String udid, @Query("token") String token);

        @GET("/tpns?cmd=mapping&os=jiguang&interval=1&format=e21zZ30=")
        Call<Void> subscribe(@Query("appid") String appid, @Query("udid") String udid, @Query("uid") String uid);

        @GET("/tpns?cmd=rm_mapping&os=jiguang")
        Call<Void> unsubscribe(@Query("appid") String appid, @Query("udid") String udid, @Query("uid") String uid);

        @GET("/tpns?cmd=mapsync&os=jiguang")
        Call<Void> setSubscribeMap(@Query("appid") String appid, @Query("udid") String udid, @Query("map") String map);
    }

    public interface iTpnsRest {
        @GET("/tpns?cmd=client&os=android&dev=0")
        Call<Void> register(@Query("appid") String appid, @Query("udid") String udid, @Query("token") String token);

        @GET("/tpns?cmd=mapping&os=android&interval=1&format=e21zZ30=")
        Call<Void> subscribe(@Query("appid") String appid, @Query("udid") String udid, @Query("uid") String uid);

        @GET("/tpns?cmd=rm_mapping&os=android")
        Call<Void> unsubscribe(@Query("appid") String appid, @Query("udid") String udid, @Query("uid") String uid);

        @GET("/tpns?cmd=mapsync&os=android")
        Call<Void> setSubscribeMap(@Query("appid") String appid, @Query("udid") String udid, @Query("map") String map);
    }
}
