/*
 * Shows one remote image, taken from the "ImageURL" intent extra, in a ZoomableImageView. onCreate
 * starts ImageLoadTask, which downloads and decodes the image off the main thread, then sets it on
 * the view. For HTTPS it checks the server against a bundled certificate keystore, and accepts
 * only the configured domain name. Any error leaves the view empty.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.prilano.prilano_fastagrecharge.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public class ViewImage extends Activity{

    /**
     * Found by id img in view_image. It is passed to the task as a plain ImageView.
     */
    ZoomableImageView zoomableImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_image);

        zoomableImage=  (ZoomableImageView)findViewById(R.id.img);

        // A missing extra gives null. new URL(null) then throws inside the task, and no image is
        // shown.
        String imageUrl=getIntent().getStringExtra("ImageURL");
        new ImageLoadTask(zoomableImage).execute(imageUrl);
    }

    /**
     * An inner class, so it can use ViewImage.this as the Context when loading the keystore.
     */
    class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Set in doInBackground from the single string parameter.
         */
        URL url;
        ImageView imageView;
        public ImageLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(final String... params) {
            // Stays null when anything fails, so onPostExecute has nothing to show.
            Bitmap bitmap = null;
            String stringUrl=params[0];
            HttpURLConnection imageConnection = null;
            InputStream in = null;
            try {
                url = new URL(stringUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                imageConnection = urlConnection;

                // For HTTPS, a second connection is opened and configured here, and that one is
                // the one read. Plain HTTP reads the first connection as is.
                if (urlConnection instanceof HttpsURLConnection) {
                    HttpsURLConnection httpsConnection = (HttpsURLConnection) urlConnection;

                    // The keystore is built from the raw resource ts_cert, so only certificate
                    // chains it trusts are accepted.
                    KeyStore keyStore = Config.loadCertificateKeyStore(ViewImage.this,R.raw.ts_cert);
                    // Create a TrustManager that trusts the CAs in our KeyStore
                    String tmfAlgorithm = javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm();
                    javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance(tmfAlgorithm);
                    tmf.init(keyStore);

                    // Create an SSLContext that uses our TrustManager
                    SSLContext context = SSLContext.getInstance("TLS");
                    // null means no client key managers and the default source of randomness.
                    context.init(null, tmf.getTrustManagers(), null);

                    HttpsURLConnection conn1 = (HttpsURLConnection) url.openConnection();
                    imageConnection = conn1;
                    conn1.setSSLSocketFactory(context.getSocketFactory());

                    // Create a HostnameVerifier that hardwires the expected hostname.
                    HostnameVerifier hostnameVerifier = new HostnameVerifier() {

                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            // An exact, case-sensitive match with ConfigForAPIURL.domainName. Any
                            // other host name fails the TLS handshake.
                            return hostname.equals(ConfigForAPIURL.domainName);
                        }
                    };

                    conn1.setHostnameVerifier(hostnameVerifier);
                    // Forces the connection and handshake now, so a certificate or hostname
                    // failure throws here into the catch.
                    conn1.getResponseCode();
                }

                in = imageConnection.getInputStream();
                // decodeStream returns null for data that is not a decodable image, and that also
                // leaves the view unchanged.
                bitmap = BitmapFactory.decodeStream(in);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // Runs on success and failure alike, closing the stream first and then the
                // connection that was read.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // For HTTPS this disconnects the second connection, which the read used.
                if (imageConnection != null) {
                    imageConnection.disconnect();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread. A null result keeps whatever the view showed before.
            if(bitmap != null){
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
