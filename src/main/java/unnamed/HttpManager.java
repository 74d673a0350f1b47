package unnamed;

import com.cydara.entity.HttpMode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runs the doorbell-service requests. Every request carries the session it is made under (the
 * user id and session id of the last login, or the saved ones); replies are delivered on the main
 * thread to the request's listener.
 */
public class HttpManager {
    public static final HttpManager instance = new HttpManager();

    /**
     * Slot "1" holds the login of this run, slot "0" the saved one.
     */
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, String> userIds = new HashMap<>();
    public String baseUrl;
    public Retrofit retrofit;
    public String debugServer;

    public static HttpManager getInstance() {
        return instance;
    }

    public synchronized void setToken(String slot, String value) {
        tokens.put(slot, value);
    }

    public synchronized void setUserId(String slot, String value) {
        userIds.put(slot, value);
    }

    public synchronized String currentUserId() {
        return pick(userIds);
    }

    public synchronized String currentToken() {
        return pick(tokens);
    }

    public static String pick(Map<String, String> slots) {
        String value = slots.get("1");
        if (value == null || value.isEmpty()) {
            value = slots.get("0");
        }
        return value == null ? "" : value;
    }

    public synchronized String getDebugServer() {
        return debugServer;
    }

    public synchronized void setDebugServer(String server) {
        debugServer = server;
    }

    public synchronized HttpMode getMode() {
        return new HttpMode(debugServer != null, debugServer != null ? debugServer : baseUrl);
    }

    /**
     * Builds the client again only when the address changes.
     */
    public synchronized void setBaseUrl(String url) {
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        if (url.equals(baseUrl) && retrofit != null) {
            return;
        }
        baseUrl = url;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    if (request.header("url_name") != null) {
                        // the WeChat servers are not reachable from here
                        throw new IOException("HTTP_NO_SERVICE");
                    }
                    HttpUrl url1 = request.url().newBuilder()
                            .addQueryParameter("AppOS", "3")
                            .addQueryParameter("UserID", currentUserId())
                            .addQueryParameter("SessionID", currentToken())
                            .build();
                    return chain.proceed(request.newBuilder().url(url1).build());
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public synchronized Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Sends the request off the main thread. The listener hears onStart at once, then onNext with
     * the reply or onError with "HTTP_<status>" or "30401001" (no connection) and the cause.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(Observable call, final HttpCallback callback) {
        callback.onStart();
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> callback.onNext(result),
                        error -> {
                            Throwable e = (Throwable) error;
                            String code = e instanceof HttpException ? "HTTP_" + ((HttpException) e).code() : "30401001";
                            callback.onError(code, e);
                        });
    }
}
