package com.app.findurbizness.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.app.findurbizness.utility.AppConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A Utility class with methods for building the retrofit client
 */
public class RetrofitClient {

    private static Retrofit retrofit = null;

    /**
     * Returns the shared retrofit client whose requests carry the app's User-Agent header
     *
     * @return retrofit client
     */
    public static Retrofit getClientWithHeader() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        HttpUrl url = request.url();
                        // System property findurbizness.server (e.g. http://127.0.0.1:8080): when set, every
                        // request goes to that server's scheme/host/port with its path and query unchanged.
                        String server = System.getProperty("findurbizness.server");
                        if (server != null && server.length() > 0) {
                            HttpUrl serverUrl = HttpUrl.get(server);
                            url = url.newBuilder()
                                    .scheme(serverUrl.scheme())
                                    .host(serverUrl.host())
                                    .port(serverUrl.port())
                                    .build();
                        }
                        return chain.proceed(request.newBuilder()
                                .url(url)
                                .header("User-Agent", AppConstants.USER_AGENT)
                                .build());
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConstants.BASE_URL)
                    .client(client)
                    // Retrofit picks the main thread for callbacks only on a Dalvik VM; the
                    // callbacks touch views, so they are posted to the main thread everywhere.
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
