package api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A Retrofit client for the more-apps server, reading JSON with Gson; callbacks run on the main
 * thread.
 */
public class RetrofitClient {
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("moreapps.url", ApiConstants.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
