package api;

import android.os.Handler;
import android.os.Looper;

import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one Retrofit client, rooted at ConfigForAPIURL.serverPathUrl; every call passes its
 * endpoint as a path below that root. Callbacks run on the main thread, where they touch views.
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(ConfigForAPIURL.serverPathUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getInstance() {
        return getClient();
    }
}
