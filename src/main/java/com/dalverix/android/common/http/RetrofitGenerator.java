package com.dalverix.android.common.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalverix.android.common.BuildConfig;
import com.dalverix.android.common.base.Global;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Makes the Retrofit services. Calls that pass a full URL (@Url) go to that host; the others go to
 * the mobile background server, Global.gBestIpMobileBackgroundServer (the pref
 * sp_best_ip_key_mobilebackgroundserver, or the best-IP answer's MobileBackgroundServer + "zdtd/").
 * The base URL is read on every call, so a new best-IP answer takes effect at the next request.
 */
public class RetrofitGenerator {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    public static <T> T generator(Class<T> service) {
        return getRetrofit().create(service);
    }

    private static synchronized Retrofit getRetrofit() {
        String baseUrl = baseUrl();
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(CLIENT)
                    // replies are handed to the callbacks on the main thread, as the screens expect
                    .callbackExecutor(MAIN_THREAD)
                    // String replies (server time, group updates) are read as plain text first;
                    // every other reply type is JSON.
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }

    static String baseUrl() {
        String url = Global.gBestIpMobileBackgroundServer;
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            url = BuildConfig.HTTP_HOST_RELEASE;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * A form part holding a file (feedback log archives).
     */
    public static RequestBody setMediaType(File file) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), file);
    }

    /**
     * A plain-text form part.
     */
    public static RequestBody setMediaType(String text) {
        return RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), text == null ? "" : text);
    }
}
