/*
 * Shows a tag lookup screen. The user types a mobile number, and once it is ten digits starting
 * with 6 to 9, a background task posts it to a server in encrypted form and lists the customer and
 * tag details that come back. The text watcher on the number field drives the flow: valid text
 * calls validateMobileNumber, which starts TagFetchTask, and any other text clears the static
 * tagList and hides the results. TagFetchTask trusts a key store built from a bundled certificate
 * resource and passes the app signature hash to CryptoHelper for both the request and the reply.
 * On the main thread it fills the name and ID views and the shared list, which TagAdapter binds to
 * cards, showing NA for missing values.
 */
package app.midemex;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.TagRequestItem;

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
import java.net.MalformedURLException;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the lookup. Its views are bound once in onCreateView and are later written by
 * TagFetchTask.onPostExecute on the main thread.
 */
public class MideMexFragment extends Fragment {
    View rootView;
    ProgressDialog progressDialog;
    TextView noCountView, customerIdView, customerNameView;
    /**
     * The tag list is static, so every instance of this fragment shares it, and the list keeps
     * its items until it is cleared.
     */
    private RecyclerView tagRecyclerView;
    LinearLayoutManager layoutManager;
    /**
     * The list is emptied before each successful parse and whenever the number stops being valid.
     * TagAdapter keeps this same list object as its items, so it sees every change made here.
     */
    private static List<TagRequestItem> tagList = new ArrayList<>();
    private TagAdapter tagAdapter;
    /**
     * These customer fields are filled from WalletInfoDetails. When that array has several
     * entries, the last entry's values are the ones kept.
     */
    String emailId;
    String mobileNo;
    String customerId;
    String customerName;
    MaterialEditText mobileNumberField;
    /**
     * Holds the customer name and ID. It is set visible only in the branch for status code 000.
     */
    CardView summaryCard;

    /**
     * Checks the field again before a lookup. Empty text, or text that fails the ten-digit
     * pattern, sets an error on the field and moves focus to it. Otherwise a new TagFetchTask is
     * started, so each passing call sends its own request.
     */
    private void validateMobileNumber() {

        boolean cancel = false;
        View focusView = null;
        // Reset errors.
        mobileNumberField.setError(null);
        if (TextUtils.isEmpty(mobileNumberField.getText().toString())) {
            mobileNumberField.setError("Please Enter Registered Mobile Number");
            mobileNumberField.setErrorColor(Color.parseColor("#CC0000"));
            focusView = mobileNumberField;
            cancel = true;
        } else if (!mobileNumberField.getText().toString().matches("^[6-9][0-9]{9}")) {
            mobileNumberField.setError("Please Enter Only 0-9 digit");
            mobileNumberField.setErrorColor(Color.parseColor("#CC0000"));
            focusView = mobileNumberField;
            cancel = true;
        }
        if (cancel) {
            // There was an error; don't start the lookup and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // An AsyncTask instance can run only once, so a fresh task is built for every lookup.
            TagFetchTask mAuthTask = new TagFetchTask();
            mAuthTask.execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tag_replacement_layout, container, false);
        getActivity().setTitle("Tag Replacement");
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        noCountView = rootView.findViewById(R.id.noCount);
        // This single layout manager is reattached to the recycler each time results are bound.
        layoutManager = new LinearLayoutManager(getActivity());
        tagRecyclerView = rootView.findViewById(R.id.loadboardListView);
        customerIdView = rootView.findViewById(R.id.customer_id);
        customerNameView = rootView.findViewById(R.id.customer_name);
        summaryCard = rootView.findViewById(R.id.card);
        mobileNumberField = rootView.findViewById(R.id.mobileNo);
        // The watcher runs after every edit. The lookup therefore starts as soon as the tenth
        // valid digit is typed, and results are cleared as soon as the text stops matching, such
        // as when an eleventh digit is added or one is deleted.
        mobileNumberField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (mobileNumberField.getText().toString().matches("^[6-9][0-9]{9}")) {
                    validateMobileNumber();
                } else if (!mobileNumberField.getText().toString().matches("^[6-9][0-9]{9}")) {
                    tagList.clear();
                    noCountView.setVisibility(View.GONE);
                    tagRecyclerView.setVisibility(View.GONE);
                    summaryCard.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        return rootView;
    }

    /**
     * Runs the lookup off the main thread. onPreExecute shows a progress dialog, and
     * doInBackground returns the raw response body, or an empty string after a caught failure.
     * onPostExecute then dismisses the dialog and parses the body.
     */
    private class TagFetchTask extends AsyncTask<Void, Void, String> {
        URL url1;

        @Override
        protected String doInBackground(Void... params) {
            String result = "";
            HttpURLConnection urlConnection = null;
            try {
                // The endpoint is the server path joined with the wallet-info path from
                // ConfigForAPIURL. A malformed URL is caught below and leaves the result empty.
                url1 = new URL(ConfigForAPIURL.serverPathUrl + ConfigForAPIURL.walletInfoByMobileNoUrl);
                urlConnection = (HttpURLConnection) url1.openConnection();
                //to check if we can trust the certificate from server
                if (urlConnection instanceof HttpsURLConnection) {
                    // Only HTTPS connections get the custom trust setup. A plain HTTP URL skips
                    // this block and posts without TLS.
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;

                    // Load CAs from the bundled certificate resource
                    KeyStore keyStore = Config.loadCertificateKeyStore(getActivity(), R.raw.ts_cert);

                    // Create a TrustManager that trusts the CAs in our KeyStore
                    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                    // Initialising the factory with this key store makes it trust the certificates
                    // held in that store instead of the platform's default CAs.
                    tmf.init(keyStore);

                    // Create an SSLContext that uses our TrustManager
                    SSLContext context = SSLContext.getInstance("TLS");
                    // Passing null key managers means no client certificate is offered. Passing a
                    // null random source makes the context use the default SecureRandom.
                    context.init(null, tmf.getTrustManagers(), null);

                    // Tell the URLConnection to use a SocketFactory from our SSLContext
                    HttpsURLConnection urlConnection1 = httpsURLConnection;
                    urlConnection1.setSSLSocketFactory(context.getSocketFactory());
                    // The check passes only when the host name equals ConfigForAPIURL.domainName
                    // exactly, compared case-sensitively. A connection to any other host fails
                    // verification.
                    HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            String hostName = ConfigForAPIURL.domainName;
                            if (hostname.equals(hostName)) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    };
                    urlConnection1.setHostnameVerifier(hostnameVerifier);
                }
                // The plain body is {"MobileNumber": field text}. It is encrypted and wrapped as
                // {"RequestData": ciphertext}, and only that wrapped form is sent.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("MobileNumber", mobileNumberField.getText().toString());

                Config config = new Config();
                CryptoHelper cryptoHelper = new CryptoHelper();
                // The same signature hash is given to CryptoHelper here for encryption and in
                // onPostExecute for decryption, so both directions depend on that one value.
                String APP_SIGNATURE_HASH = config.getAppSignatureHash(getActivity());
                String encryptedString = cryptoHelper.encrypt(jsonObject.toString(), APP_SIGNATURE_HASH);

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("RequestData", encryptedString);

                // Output must be enabled and the method set before getOutputStream is called,
                // because opening the stream starts the request.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type",
                        "application/json; charset=UTF-8");
                OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                wr.write(jsonObject1.toString());
                wr.flush();
                wr.close();

                // The output stream has already connected the request, so this call has no further
                // effect.
                urlConnection.connect();
                //fetch the input stream
                InputStream is = urlConnection.getInputStream();
                StringBuilder response = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line;
                // Lines are joined without separators. A JSON body stays valid because line breaks
                // in JSON can occur only as whitespace between tokens.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                result = response.toString();
                reader.close();
            } catch (MalformedURLException | JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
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
                // The connection is disconnected on every path, including failures after it was
                // opened.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in the fragment field so onPostExecute can dismiss it. It appears
            // before the background work begins.
            progressDialog = ProgressDialog.show(getActivity(), "", "Please Wait..", true);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed first, so it closes even when the fragment has since been
            // detached.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // getActivity returns null after detachment, and the parsing below needs the activity
            // for the signature hash and the adapter, so the task stops here.
            if (getActivity() == null) {
                return;
            }
            // An empty result means the background step failed, so nothing is parsed or changed.
            if (!result.equals("")) {
                try {
                    JSONObject object = new JSONObject(result);
                    CryptoHelper cryptoHelper = new CryptoHelper();
                    Config config = new Config();
                    String APP_SIGNATURE_HASH = config.getAppSignatureHash(getActivity());
                    String decryptedString = null;

                    // The response is expected as {"ResponseData": ciphertext}. Decrypting it
                    // gives the object read below for StatusCode, and then either Status or
                    // WalletInfoDetails and TagInfo.
                    decryptedString = cryptoHelper.decrypt(object.getString("ResponseData"), APP_SIGNATURE_HASH);
                    JSONObject object1 = new JSONObject(decryptedString);

                    JSONArray array, array1;
                    // Because matches tests the whole string, the code must be exactly 000. Any
                    // other value, such as 001 or 0000, takes the else branch, which shows the
                    // Status text.
                    if (object1.getString("StatusCode").matches("000")) {
                        summaryCard.setVisibility(View.VISIBLE);
                        // WalletInfoDetails and TagInfo are read as strings holding JSON arrays,
                        // so each is parsed again with new JSONArray.
                        array = new JSONArray(object1.getString("WalletInfoDetails"));
                        // Each pass overwrites the customer fields, so with two entries only the
                        // second entry's name and ID are shown. An empty array leaves whatever
                        // values an earlier lookup stored.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object2 = array.getJSONObject(i);
                            customerId = object2.getString("CustomerID");
                            mobileNo = object2.getString("MobileNo");
                            emailId = object2.getString("EmailID");
                            customerName = object2.getString("Name");
                        }
                        customerNameView.setText(customerName);
                        customerIdView.setText(customerId);

                        array1 = new JSONArray(object1.getString("TagInfo"));
                        // The list is cleared before refilling, so a new lookup replaces the
                        // earlier tags instead of adding to them.
                        tagList.clear();
                        // The count view and the list are shown together when at least one tag
                        // comes back, and hidden together when none do.
                        if(array1.length()==0)
                        {
                            noCountView.setVisibility(View.GONE);
                            tagRecyclerView.setVisibility(View.GONE);
                        }
                        else
                        {
                            noCountView.setVisibility(View.VISIBLE);
                            tagRecyclerView.setVisibility(View.VISIBLE);
                        }
                        // Each TagInfo entry must carry all nine keys, because getString throws
                        // JSONException when one is missing. That exception ends the loop, and the
                        // items added so far stay in the list.
                        for (int j = 0; j < array1.length(); j++) {
                            JSONObject object3 = array1.getJSONObject(j);
                            TagRequestItem tagRequestItem = new TagRequestItem();
                            tagRequestItem.tagAccountNumber = object3.getString("TagAccountNo");
                            tagRequestItem.tagId = object3.getString("TagID");
                            tagRequestItem.tagStatus = object3.getString("Status");
                            tagRequestItem.minimumAmount = object3.getString("MinAmount");
                            tagRequestItem.currentBalance = object3.getString("TagBalance");
                            tagRequestItem.securityDeposit = object3.getString("SecurityDeposit");
                            tagRequestItem.cardCost = object3.getString("JoiningFee");
                            tagRequestItem.issuanceDate = object3.getString("IssuanceDate");
                            tagRequestItem.serialNumber = object3.getString("SerialNo");

                            tagList.add(tagRequestItem);
                            // The adapter and layout manager are set again on every pass. After
                            // the last pass the recycler covers the whole list, because the
                            // adapter reads the shared list directly.
                            tagAdapter = new TagAdapter(getActivity(), tagList);
                            tagRecyclerView.setAdapter(tagAdapter);
                            tagRecyclerView.setLayoutManager(layoutManager);

                        }

                    } else {
                        // A non-success code hides only the summary card. The tag list and its
                        // views keep their previous state.
                        Toast.makeText(getActivity(), object1.getString("Status"),
                                Toast.LENGTH_SHORT).show();
                        summaryCard.setVisibility(View.GONE);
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

            }
            super.onPostExecute(result);
        }
    }

    /**
     * Binds each TagRequestItem to a card row. The adapter reads the list it was given directly,
     * so changes to tagList appear at the next count or bind.
     */
    private class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        List<TagRequestItem> items = Collections.emptyList();

        public TagAdapter(Context context, List<TagRequestItem> data) {
            inflater = LayoutInflater.from(context);
            this.items = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout, so viewType is not consulted.
            View view = inflater.inflate(R.layout.expandable_manage_tag_registration_layout, parent, false);
            TagViewHolder holder = new TagViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final TagViewHolder tagViewHolder = (TagViewHolder) holder;
            // Each field falls back to NA when it is null, empty, or the literal text null, which
            // Android's JSONObject.getString returns for a JSON null. For example, a MinAmount of
            // JSON null shows NA, while a MinAmount of 0 shows 0.
            if (items.get(position).tagAccountNumber != null && !items.get(position).tagAccountNumber.isEmpty() && !items.get(position).tagAccountNumber.isEmpty() && !items.get(position).tagAccountNumber.equals("null")) {
                tagViewHolder.tagAccountNumberView.setText(items.get(position).tagAccountNumber);
            }else {
                tagViewHolder.tagAccountNumberView.setText("NA");
            }
            if (items.get(position).minimumAmount != null && !items.get(position).minimumAmount.isEmpty() && !items.get(position).minimumAmount.isEmpty() && !items.get(position).minimumAmount.equals("null")) {
                tagViewHolder.minimumAmountView.setText(items.get(position).minimumAmount);
            }else {
                tagViewHolder.minimumAmountView.setText("NA");
            }
            if (items.get(position).issuanceDate != null && !items.get(position).issuanceDate.isEmpty() && !items.get(position).issuanceDate.isEmpty() && !items.get(position).issuanceDate.equals("null")) {
                tagViewHolder.issuanceDateView.setText(items.get(position).issuanceDate);
            }else {
                tagViewHolder.issuanceDateView.setText("NA");
            }
            if (items.get(position).serialNumber != null && !items.get(position).serialNumber.isEmpty() && !items.get(position).serialNumber.isEmpty() && !items.get(position).serialNumber.equals("null")) {
                tagViewHolder.serialNumberView.setText(items.get(position).serialNumber);
            }else {
                tagViewHolder.serialNumberView.setText("NA");
            }
            if (items.get(position).cardCost != null && !items.get(position).cardCost.isEmpty() && !items.get(position).cardCost.isEmpty() && !items.get(position).cardCost.equals("null")) {
                tagViewHolder.cardCostView.setText(items.get(position).cardCost);
            }else {
                tagViewHolder.cardCostView.setText("NA");
            }
            if (items.get(position).securityDeposit != null && !items.get(position).securityDeposit.isEmpty() && !items.get(position).securityDeposit.isEmpty() && !items.get(position).securityDeposit.equals("null")) {
                tagViewHolder.securityDepositView.setText(items.get(position).securityDeposit);
            }else {
                tagViewHolder.securityDepositView.setText("NA");
            }
            if (items.get(position).currentBalance != null && !items.get(position).currentBalance.isEmpty() && !items.get(position).currentBalance.isEmpty() && !items.get(position).currentBalance.equals("null")) {
                tagViewHolder.currentBalanceView.setText(items.get(position).currentBalance);
            }else {
                tagViewHolder.currentBalanceView.setText("NA");
            }
            if (items.get(position).tagStatus != null && !items.get(position).tagStatus.isEmpty() && !items.get(position).tagStatus.isEmpty() && !items.get(position).tagStatus.equals("null")) {
                tagViewHolder.tagStatusView.setText(items.get(position).tagStatus);
            }else {
                tagViewHolder.tagStatusView.setText("NA");
            }
            if (items.get(position).tagId != null && !items.get(position).tagId.isEmpty() && !items.get(position).tagId.isEmpty() && !items.get(position).tagId.equals("null")) {
                tagViewHolder.tagIdView.setText(items.get(position).tagId);
            }else {
                tagViewHolder.tagIdView.setText("NA");
            }
        }

        @Override
        public int getItemCount() {
            // The count follows the shared list's current size, so it reflects clears made
            // elsewhere.
            return items.size();
        }

        /**
         * Looks up the nine text views once for each inflated row, so binding does not search the
         * layout again.
         */
        class TagViewHolder extends RecyclerView.ViewHolder {
            TextView tagAccountNumberView;
            TextView minimumAmountView;
            TextView issuanceDateView;
            TextView serialNumberView;
            TextView cardCostView;
            TextView securityDepositView;
            TextView currentBalanceView;
            TextView tagStatusView;
            TextView tagIdView;

            public TagViewHolder(View itemView) {
                super(itemView);
                tagAccountNumberView = (TextView) itemView.findViewById(R.id.tag_account_number);
                minimumAmountView = (TextView) itemView.findViewById(R.id.minimum_amount);
                issuanceDateView = (TextView) itemView.findViewById(R.id.issuance_date);
                serialNumberView = (TextView) itemView.findViewById(R.id.serial_number);
                cardCostView = (TextView) itemView.findViewById(R.id.card_cost);
                securityDepositView = (TextView) itemView.findViewById(R.id.security_deposit);
                currentBalanceView = (TextView) itemView.findViewById(R.id.current_balance);
                tagStatusView = (TextView) itemView.findViewById(R.id.tag_status);
                tagIdView = (TextView) itemView.findViewById(R.id.tag_id);
                LinearLayout linearLayout = itemView.findViewById(R.id.card);
            }
        }
    }
}
