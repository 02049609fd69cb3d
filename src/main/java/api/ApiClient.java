/*
 * getInstance reads the current base URL on every call. It builds a new Retrofit with its own
 * OkHttpClient only when that URL differs from the one the cached instance was built with, so a
 * changed remote config takes effect on the next call. synchronized keeps two threads from
 * building at once.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import com.telvevel.logocore.helpers.JsonSerializer;
import com.telvevel.logocore.models.config.ConfigManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the game server. Endpoint paths are resolved against
 * ConfigManager's API base URL, which a loaded remote config may change; bodies use the
 * JsonSerializer rules; service methods may return RxJava 2 observables or calls.
 */
public class ApiClient {

    private static Retrofit instance;
    private static String instanceBaseUrl;

    public static synchronized Retrofit getInstance() {
        String baseUrl = ConfigManager.getInstance().getApiBaseUrl();
        // Retrofit rejects a base URL without a trailing slash; for example .../v1 becomes .../v1/
        // before the comparison.
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        if (instance == null || !baseUrl.equals(instanceBaseUrl)) {
            instanceBaseUrl = baseUrl;
            // A call fails after 15 s without a connection or 30 s without data to read.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            instance = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(JsonSerializer.getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    // the screens handle enqueued calls' callbacks on the main thread
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return instance;
    }
}
