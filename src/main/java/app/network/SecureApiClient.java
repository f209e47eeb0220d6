/*
 * Builds the client once per process and caches it in the static field. getInstance is
 * synchronized, so concurrent first calls still build only one client. Any failure while building
 * is wrapped in IllegalStateException and leaves the field null, so the next call tries again from
 * scratch.
 */
package app.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.prilano_fastagrecharge.R;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client for the calls that must reach only the company's server: on HTTPS it trusts
 * nothing but the certificate in R.raw.ts_cert (Config.loadCertificateKeyStore).
 */
public class SecureApiClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            try {
                // The running application, which Android keeps for the process.
                Context context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                KeyStore keyStore = Config.loadCertificateKeyStore(context, R.raw.ts_cert);
                // Initialised with the loaded keystore, the default-algorithm factory yields trust
                // managers that accept only chains leading to that store's entries, not the system
                // roots.
                TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trust.init(keyStore);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trust.getTrustManagers(), null);
                // OkHttp needs the X509TrustManager next to the socket factory, and it is taken
                // from the same factory the SSLContext was given.
                OkHttpClient client = new OkHttpClient.Builder()
                        .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trust.getTrustManagers()[0])
                        .build();
                // Callbacks are posted to the main looper, as in ApiClient, so they may touch
                // views.
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                retrofit = new Retrofit.Builder()
                        .baseUrl(ConfigForAPIURL.serverPathUrl)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .callbackExecutor(mainHandler::post)
                        .build();
            } catch (Exception e) {
                throw new IllegalStateException("The server certificate could not be loaded", e);
            }
        }
        return retrofit;
    }
}
