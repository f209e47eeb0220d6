/*
 * Collects a registered mobile number and a recharge amount, checks them, and posts an encrypted
 * wallet-recharge request to the server. A submit click hides the keyboard and calls
 * validateInputs, which starts a new RechargeTask only when no field fails. The task shows a
 * progress dialog and builds the request JSON off the UI thread. It encrypts that JSON with the
 * app signature hash and returns the raw reply body. onPostExecute dismisses the dialog, decrypts
 * the reply with the same key and shows its Status, and on StatusCode 000 it closes the screen and
 * sets AppState.refreshRequired. The activity field progressDialog is shared by the task's pre and
 * post callbacks.
 */
package com.prilano.PrilanoTaltazoRecharge.IndusIndCustomerRegistration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.PrilanoTaltazoRecharge.CryptoHelper;
import com.prilano.prilano_fastagrecharge.R;

import app.midemex.AppState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPreferences;

public class CustomerWalletRecharge extends Activity {
    MaterialEditText mobileNumberField, amountField;
    Button submitButton, cancelButton;
    ImageButton imageButton;
    /**
     * Set in onPreExecute and set back to null in onPostExecute after dismissal, so null means no
     * dialog is showing.
     */
    ProgressDialog progressDialog = null;
    /**
     * Both fields are checked on every call, so both can show errors at once. errorField ends as
     * the last field that failed, which is the amount field when both fail. Only the cancel flag
     * decides whether the request is sent.
     */
    private void validateInputs() {
        MaterialEditText errorField = null;
        boolean cancel = false;
        mobileNumberField.setError(null);
        if (TextUtils.isEmpty(mobileNumberField.getText().toString())) {
            mobileNumberField.setError("Please Enter Registered Mobile Number");
            mobileNumberField.setErrorColor(Color.parseColor("#CC0000"));
            errorField = mobileNumberField;
            cancel = true;
        } else if (!mobileNumberField.getText().toString().matches("^[6-9][0-9]{9}")) {
            mobileNumberField.setError("Please Enter Only 0-9 digit");
            mobileNumberField.setErrorColor(Color.parseColor("#CC0000"));
            errorField = mobileNumberField;
            cancel = true;
        }
        if (TextUtils.isEmpty(amountField.getText().toString())) {
            amountField.setError("Please Enter Recharge Amount");
            amountField.setErrorColor(Color.parseColor("#CC0000"));
            errorField = amountField;
            cancel = true;
        } else if (!amountField.getText().toString().matches("^[0-9]{1,9}")) {
            amountField.setError("Invalid Recharge Amount.");
            amountField.setErrorColor(Color.parseColor("#CC0000"));
            errorField = amountField;
            cancel = true;
        } else {
            // The check above leaves only digits that fit in an int. "0" and "000" both parse to
            // 0 and are rejected.
            if(Integer.parseInt(amountField.getText().toString())>0) {
            }else {
                amountField.setError("Please Enter Recharge Amount Greater than zero");
                amountField.setErrorColor(Color.parseColor("#CC0000"));
                errorField = amountField;
                cancel = true;
            }
        }
        if (cancel) {
            // There was an error; focus the last form field with an error.
            errorField.requestFocus();
        } else {
            // A new task object is made on each valid submit, because an AsyncTask instance can be
            // executed only once.
            new RechargeTask().execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_wallet_recharge);
        MaterialEditText tagAccountNumberField = findViewById(R.id.tag_account_number);
        mobileNumberField = findViewById(R.id.mobile_number);
        amountField = findViewById(R.id.amount);
        submitButton = findViewById(R.id.submit_button);
        cancelButton = findViewById(R.id.cancel_button);
        imageButton = findViewById(R.id.btnImage);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Hide soft keyboard on Submit button click and start further processing
                imm.hideSoftInputFromWindow(
                        view.getWindowToken(), 0);
                validateInputs();
            }
        });
        // Cancel closes the screen without sending anything. The image button below does the same.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Returns the reply body as one string, or "" when a step throws before the body is read.
     * onPostExecute treats "" as a failed post.
     */
    private class RechargeTask extends AsyncTask<Void, Void, String> {
        URL url;

        @Override
        protected String doInBackground(Void... voids) {
            // Stays "" unless the full body has been read, because every catch below only logs.
            String logindata = "";
            HttpURLConnection urlConnection = null;
            try {
                // The two ConfigForAPIURL strings are joined as they are, with no separator added.
                url = new URL(ConfigForAPIURL.serverPathUrl + ConfigForAPIURL.walletRechargeUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                // The custom trust setup applies only to https URLs. An http URL skips straight to
                // building the request.
                if (urlConnection instanceof HttpsURLConnection) {
                    HttpsURLConnection httpsConnection = (HttpsURLConnection) urlConnection;
                    KeyStore localTrustStore;

                    // Loading the key store from the raw resource folder
                    localTrustStore = Config.loadCertificateKeyStore(CustomerWalletRecharge.this, R.raw.ts_cert);

                    // Loading the trust managers from the local key store.
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // A TrustManagerFactory initialised with this store takes its trust from the
                    // bundled ts_cert certificates rather than the device's default store.
                    tmf.init(localTrustStore);

                    // Creating an SSL context and setting the socket factory for the HttpsURLConnection
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // Passing null key managers means the client presents no certificate of its
                    // own. The null random source selects the default one.
                    sslContext.init(null, tmf.getTrustManagers(), null);
                    HttpsURLConnection nuHttpsConnection = null;

                    nuHttpsConnection = httpsConnection;

                    nuHttpsConnection
                            .setSSLSocketFactory(sslContext.getSocketFactory());
                    nuHttpsConnection.setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {

                            // Accepts only an exact, case-sensitive match with
                            // ConfigForAPIURL.domainName.
                            if (hostname.equals(ConfigForAPIURL.domainName)) {
                                return true;
                            } else {
                                return false;
                            }

                        }
                    });
                }
                Config config;
                AppPreferences appPreferences = new AppPreferences(CustomerWalletRecharge.this);
                JSONObject jsonObject = new JSONObject();
                JSONObject jsonlogin = new JSONObject();
                // The TransactionID is the app identifier, then "RW", then the current time in
                // epoch milliseconds.
                Date currentDate = new Date();
                int num = new Random().nextInt(10000);
                String formatted = String.format("%04d", num);
                jsonObject.put("TransactionID", Config.appIdentifier + "RW" + currentDate.getTime());
                jsonObject.put("PaymentType", "2");
                jsonObject.put("TagAccountNo", "");
                jsonObject.put("MobileNumber", CustomerWalletRecharge.this.mobileNumberField.getText().toString());
                // Amount and TotalAmount send the same typed text, and RechargePercentage is fixed
                // at "0".
                jsonObject.put("Amount", CustomerWalletRecharge.this.amountField.getText().toString());
                jsonObject.put("RechargePercentage", "0");
                jsonObject.put("TotalAmount", CustomerWalletRecharge.this.amountField.getText().toString());
                // The login id and the order object are nested under RequestData. The whole object
                // is then encrypted and placed as one string under RequestData in a second object,
                // which is what gets sent.
                jsonlogin.put("LoginId", appPreferences.getLoginId());
                jsonlogin.put("RequestData", jsonObject);
                config = new Config();
                CryptoHelper cryptoHelper1 = new CryptoHelper();
                // This same key decrypts "ResponseData" in onPostExecute, so both sides must keep
                // using getAppSignatureHash.
                String signatureData = config.getAppSignatureHash(CustomerWalletRecharge.this);
                String encryptRequestData = cryptoHelper1.encrypt(jsonlogin.toString(), signatureData);
                JSONObject requestjson = new JSONObject();
                requestjson.put("RequestData", encryptRequestData);
                // setDoOutput must be set before getOutputStream is called, so that the body can
                // be written.
                urlConnection.setDoOutput(true);
                // set the connection method to HttpUrlConnection.POST.
                urlConnection.setRequestMethod("POST");
                // set the Content-Type header to application/json
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                // With no charset given, the writer uses the platform default, which is UTF-8 on
                // Android and matches the Content-Type header.
                OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
                out.write(requestjson.toString());
                out.flush();
                out.close();
                // getOutputStream has already opened the connection, so this connect call has no
                // further effect.
                urlConnection.connect();
                // getInputStream throws IOException for HTTP status 400 and above. That lands in
                // the catch, and an empty reply goes on to onPostExecute.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder sb = new StringBuilder();

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line = "";
                // readLine strips line breaks, so a multi-line body is joined into one line, which
                // JSON parsing accepts.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                logindata = sb.toString();
                reader.close();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure alike, so the connection is released either way.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return logindata;
        }

        @Override
        protected void onPostExecute(String result) {
            if((progressDialog!=null) && progressDialog.isShowing() ){
                progressDialog.dismiss();
                progressDialog=null;
            }
            // "" means the request failed. In that case an error toast is shown and the screen
            // stays open.
            if(!result.equals("")) {
                try {
                    // The reply must be JSON with a string ResponseData. A missing key, a non-JSON
                    // body or a failed decrypt is only logged by the catches below, so no toast
                    // appears and the screen stays open.
                    JSONObject responseJson = new JSONObject(result);
                    CryptoHelper cryptoHelper = new CryptoHelper();
                    Config config = new Config();
                    String signatureData = config.getAppSignatureHash(CustomerWalletRecharge.this);
                    String decryptedJson = cryptoHelper.decrypt(responseJson.getString("ResponseData"), signatureData);
                    JSONObject obj = new JSONObject(decryptedJson);
                    // matches("000") needs the whole code to equal 000. "00" or "0000" take the
                    // else branch and only show Status.
                    if (obj.getString("StatusCode").matches("000")) {
                        Toast.makeText(CustomerWalletRecharge.this, obj.getString("Status"), Toast.LENGTH_SHORT).show();
                        String gitransactionid = obj.getString("GITransactionID");
                        // finish() only asks for the screen to close, so the flag below is still
                        // set inside this same callback.
                        CustomerWalletRecharge.this.finish();
                        AppState.refreshRequired = true;
                    }
                    else {
                        Toast.makeText(CustomerWalletRecharge.this, obj.getString("Status"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (KeyException e) {
                    e.printStackTrace();
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(CustomerWalletRecharge.this, "ERROR while posting", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CustomerWalletRecharge.this, "", "Please Wait..", true);

        }
    }
}
