/*
 * Lets the user look up a tag by tag id or by serial number and shows the server's answer in a
 * result card. The submit handler hides the keyboard, and validateAndSubmit rejects empty input or
 * otherwise starts a TagStatusTask. That task shows the shared progress dialog and posts an
 * encrypted JSON request, using a trust store bundled with the app when the connection is HTTPS,
 * then returns the raw response body. onPostExecute decrypts the body with the same app-signature
 * key: status "000" fills the card and swaps Submit for Clear, while any other code shows the
 * server's Status text as a toast. The Clear button returns the form to its starting state.
 */
package app.midemex;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.PrilanoTaltazoRecharge.CryptoHelper;
import com.prilano.prilano_fastagrecharge.R;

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

/**
 * The view fields are bound once in onCreateView and read later by TagStatusTask, so a task can
 * only be started after the view exists.
 */
public class CheckTagStatusFragment extends Fragment{

    View rootView;
    Spinner typeSpinner;
    MaterialEditText tagInput;
    Button submitButton;
    Button clearButton;
    CardView resultCard;
    TextView tagStatusView;
    TextView vehicleNumberView;
    TextView tagIdView;
    TextView tidView;
    TextView vehicleClassView;
    TextView serialNumberView;

    /**
     * Created in onPreExecute and dismissed in onPostExecute, which also sets it back to null so
     * each lookup shows a fresh dialog.
     */
    ProgressDialog progressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.check_tag_status, container, false);
        getActivity().setTitle("Check Tag Status");
        typeSpinner   = rootView.findViewById(R.id.check_type_spinner);
        tagInput = rootView.findViewById(R.id.tagIdOrSerialNumber);
        submitButton = rootView.findViewById(R.id.submit_button);
        clearButton = rootView.findViewById(R.id.clear_button);
        resultCard = rootView.findViewById(R.id.card);

        vehicleNumberView = rootView.findViewById(R.id.vehicle_number);
        vehicleClassView = rootView.findViewById(R.id.vehicle_class_id);
        tagStatusView = rootView.findViewById(R.id.tag_status);
        tidView = rootView.findViewById(R.id.tid);
        tagIdView = rootView.findViewById(R.id.tag_id);
        serialNumberView = rootView.findViewById(R.id.serial_number);


        // The spinner position also serves as the request type: position 0 means tag id and any
        // other position means serial number. doInBackground sends the same index as the Type
        // field.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View spinnerView, int position, long id) {
                if(position == 0) {
                    tagInput.setHint("Enter Tag Id");
                }else {
                    tagInput.setHint("Serial Number(Ex:-607451-001-0101358)");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard through the clicked button's window token before the
                // input is validated.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                validateAndSubmit();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Restores the starting state: first spinner entry (tag id), card and Clear
                // hidden, Submit shown, input emptied. This undoes what the success branch of
                // onPostExecute sets.
                typeSpinner.setSelection(0);
                resultCard.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);

                tagInput.setText("");

            }
        });

        return rootView;

    }

    /**
     * Only emptiness is checked, so whitespace-only text counts as non-empty and is sent. On
     * failure the field gets a red error and takes focus; otherwise a new lookup starts.
     */
    private void validateAndSubmit() {

        // Clears any earlier error so that a corrected entry no longer shows the old message.
        tagInput.setError(null);
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(tagInput.getText().toString())) {

            tagInput.setError("Please Enter Tag Id or Serial Number");
            tagInput.setErrorColor(Color.parseColor("#CC0000"));
            focusView = tagInput;
            cancel = true;
        }

        if (cancel) {
            // Focus the field with the error instead of submitting.
            focusView.requestFocus();
        } else {

            // A new task object is created for every submit because an AsyncTask instance can be
            // executed only once.
            TagStatusTask tagStatusTask = new TagStatusTask();
            tagStatusTask.execute();

        }
    }

    /**
     * Returns the response body as text, or an empty string after any caught failure;
     * onPostExecute treats the empty string as "show nothing".
     */
    private class TagStatusTask extends AsyncTask<Void,Void,String> {

        URL url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), "", "Please Wait..", true);
        }

        @Override
        protected String doInBackground(Void... voids) {

            HttpURLConnection conn = null;
            BufferedReader reader = null;
            try {


                // The endpoint is the server base path joined directly with the check-status path,
                // both taken from ConfigForAPIURL.
                url = new URL(ConfigForAPIURL.serverPathUrl + ConfigForAPIURL.checkTagStatusUrl);



                conn = (HttpURLConnection) url.openConnection();
                // Only HTTPS connections get the custom TLS setup; a plain HTTP URL goes straight
                // on to building the request.
                if (conn instanceof HttpsURLConnection) {

                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) conn;

                    // The trust store is loaded from the raw resource ts_cert through Config. The
                    // TrustManagerFactory built from it decides which server certificates are
                    // accepted, in place of the system default store.
                    KeyStore localTrustStore = Config.loadCertificateKeyStore(getActivity(),R.raw.ts_cert);

                    TrustManagerFactory trustManagerFactory =
                            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init(localTrustStore);
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // Only trust managers are supplied; the key managers and the random source are
                    // left null.
                    sslContext.init(null, trustManagerFactory.getTrustManagers(), null);

                    HttpsURLConnection sslCon = httpsURLConnection;
                    // Set the SSLContext Factory Here
                    sslCon.setSSLSocketFactory(sslContext.getSocketFactory());

                    // The connection is accepted only when the hostname equals
                    // ConfigForAPIURL.domainName under case-sensitive String.equals. Any other
                    // name, including a subdomain of it, makes the handshake fail.
                    sslCon.setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            String ApplicationHostName = ConfigForAPIURL.domainName;
                            if (hostname.equals(ApplicationHostName)) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }

                // Plain payload: Type is the spinner index as a string ("0" for tag id, "1" for
                // the next entry) and InputVal is the text exactly as typed.
                JSONObject clearDataObj = new JSONObject();

                clearDataObj.put("Type", Integer.toString(typeSpinner.getSelectedItemPosition()));
                clearDataObj.put("InputVal", tagInput.getText().toString());

                Config config = new Config();
                CryptoHelper cryptoHelper = new CryptoHelper();

                // The app signature hash is the key passed to CryptoHelper. onPostExecute derives
                // the same value to decrypt, so the request and the response are keyed
                // identically.
                String appSignature = config.getAppSignatureHash(getActivity());
                String encryptedBase64String = cryptoHelper.encrypt(clearDataObj.toString(),appSignature);

                JSONObject encryptedJsonObj = new JSONObject();

                // The body sent is a single-field object, {"RequestData": "<encrypted base64>"}.
                encryptedJsonObj.put("RequestData", encryptedBase64String);

                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                // Writes the wrapped JSON as the POST body and closes the writer before the
                // response is read.
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(encryptedJsonObj.toString());
                wr.flush();
                wr.close();

                conn.connect();

                // For HTTP error statuses (400 and above) getInputStream throws IOException, which
                // ends in the catch below and yields an empty result.
                InputStream inputStream = conn.getInputStream();

                StringBuilder stringBuilder = new StringBuilder();

                String line = "";
                reader = new BufferedReader(new InputStreamReader(inputStream));

                // readLine drops line terminators, so a multi-line body is joined into one string
                // without newlines.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                line = stringBuilder.toString();
                reader.close();
                return line;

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
                // Runs on success as well, after the return value has been computed. Closing the
                // reader a second time has no effect, and disconnect releases the connection.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Reached only after one of the exceptions above was caught.
            return "";
        }

        @Override
        protected void onPostExecute(String responseData) {
            // The dialog is dismissed before the activity check, so it closes even if the fragment
            // has already been detached.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog=null;
            }
            // When the fragment has been detached during the request, the UI updates are skipped,
            // because the toast and the signature hash both need the activity.
            if (getActivity() == null) {
                return;
            }

            // An empty string means doInBackground failed; the user then sees only the dialog
            // close.
            if(!responseData.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);

                    CryptoHelper cryptoHelper = new CryptoHelper();

                    String appSignature = new Config().getAppSignatureHash(getActivity());

                    // The response has the form {"ResponseData": "<encrypted>"}, and decrypting it
                    // with the same key gives plain JSON text.
                    String decryptedBase64String = cryptoHelper.decrypt(jsonObject.getString("ResponseData"), appSignature);

                    JSONObject clearDataJSONObject = new JSONObject(decryptedBase64String);

                    // matches treats "000" as a regex that must cover the whole string: "000"
                    // succeeds, but "0000" or " 000" falls into the error branch.
                    if (clearDataJSONObject.getString("StatusCode").matches("000")) {

                        resultCard.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                        clearButton.setVisibility(View.VISIBLE);

                        // getString throws JSONException for any absent key. All six values are
                        // read before any text view is set, so a missing field leaves the earlier
                        // values on screen while the card is already shown.
                        String tagStatus = clearDataJSONObject.getString("TagStatus");
                        String vehicleNumber = clearDataJSONObject.getString("VehicleNumber");
                        String tid = clearDataJSONObject.getString("TID");
                        String tagId = clearDataJSONObject.getString("TagID");
                        String vehicleClassId = clearDataJSONObject.getString("VehicleClassID");
                        String serialNumber = clearDataJSONObject.getString("SerialNo");


                        tagStatusView.setText(tagStatus);
                        vehicleNumberView.setText(vehicleNumber);
                        tidView.setText(tid);
                        tagIdView.setText(tagId);
                        vehicleClassView.setText(vehicleClassId);
                        serialNumberView.setText(serialNumber);

                    } else {
                        // Shows the server's Status message and puts the form back into its input
                        // state.
                        Toast.makeText(getActivity(), clearDataJSONObject.getString("Status"), Toast.LENGTH_SHORT).show();

                        resultCard.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.GONE);


                    }
                } catch (JSONException e) {
                    // Decryption and parse errors are only logged; the screen keeps whatever state
                    // it had before.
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
            }
            super.onPostExecute(responseData);

        }
    }
}
