/*
 * Shows a transaction history screen where the user enters a mobile number, an optional tag ID and
 * a from/to date range, then fetches matching transactions from a server and lists them. Dates are
 * chosen in two static dialog fragments that write straight into static fields of the outer class,
 * and search() reads those fields. Once validation passes, FetchTransactionsTask opens a pinned
 * HTTPS connection and POSTs an encrypted JSON body. It then decrypts the reply and appends the
 * parsed items to the static transactions list, which TransactionAdapter reads directly. The list
 * is cleared on every search, so only one result set is shown at a time.
 */
package app.midemex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.PrilanoTaltazoRecharge.CryptoHelper;
import com.prilano.prilano_fastagrecharge.R;
import model.TagRequestItem;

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
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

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

public class TransactionHistoryFragment extends Fragment {

    View rootView;
    /**
     * These views and values are static so the static picker fragments can set them without a
     * reference to this fragment; onCreateView reassigns the views each time the layout is
     * inflated.
     */
    public static EditText fromDateInput;
    public static TextView fromDateError;
    /**
     * Holds the chosen from date as year-month-day text, the form sent to the server; an empty
     * string means no date has been picked yet.
     */
    public static String fromDate = "";
    public static EditText toDateInput;
    public static TextView toDateError;
    public static String toDate = "";
    Button searchButton;
    Button clearButton;
    MaterialEditText mobileNumberInput;
    MaterialEditText tagIdInput;
    LinearLayoutManager layoutManager;
    private RecyclerView transactionList;
    private TransactionAdapter transactionAdapter;
 /**
  * Shared across fragment instances; the adapter holds this same list object, so clearing or
  * appending here changes what the list shows once the adapter is notified or rebound.
  */
 private static List<TagRequestItem> transactions = new ArrayList<TagRequestItem>();
    /**
     * Set in onPreExecute and set back to null in onPostExecute after dismissal, so a non-null
     * value means a fetch is in progress.
     */
    ProgressDialog progressDialog = null;

    public TransactionHistoryFragment() {
    }

    /**
     * The picker is an android.app.DialogFragment, so it has to go through the activity's platform
     * fragment manager, not the support one.
     */
    private void showFromDatePicker() {
        DialogFragment newFragment = new FromDatePickerFragment();
        newFragment.show(getActivity().getFragmentManager(), "Date Picker");
    }

    private void showToDatePicker() {
        DialogFragment newFragment = new ToDatePickerFragment();
        newFragment.show(getActivity().getFragmentManager(), "Date Picker");
    }

    /**
     * Validates the mobile number and both dates, shows an inline error for each failed field, and
     * starts the network task only when all three pass.
     */
    private void search() {
        // Reset errors.
        mobileNumberInput.setError(null);

        // Both date errors are hidden first so an error from an earlier attempt does not remain
        // once that field is fixed.
        toDateError.setVisibility(View.GONE);
        fromDateError.setVisibility(View.GONE);

        boolean cancel = false;
        View focusView = null;


        // Check for a valid mobile number.
        if (TextUtils.isEmpty(mobileNumberInput.getText().toString()))
        {
            mobileNumberInput.setError("Please Provide Your Mobile Number.");
            //to set color for error
            mobileNumberInput.setErrorColor(Color.parseColor("#CC0000"));
            focusView = mobileNumberInput;
            cancel = true;
        }
        else if (!mobileNumberInput.getText().toString().matches("^[6-9][0-9]{9}")) {
            mobileNumberInput.setError("Please Enter Only 0-9 and Should be of Ten Digits");
            //to set color for error
            mobileNumberInput.setErrorColor(Color.parseColor("#CC0000"));
            focusView = mobileNumberInput;
            cancel = true;
        }

        // Check for a valid from date.
        if (fromDate.matches("")) {
            fromDateError.setVisibility(View.VISIBLE);
            fromDateError.setText("Please Select Transaction From Date.");
            focusView = fromDateInput;
            cancel = true;
        } else {
            // When valid, the error view stays visible but with empty text.
            fromDateError.setVisibility(View.VISIBLE);
            fromDateError.setText("");
        }

        if (toDate.matches("")) {
            toDateError.setVisibility(View.VISIBLE);
            toDateError.setText("Please Select Transaction To Date.");
            focusView = toDateInput;
            cancel = true;
        } else {
            toDateError.setVisibility(View.VISIBLE);
            toDateError.setText("");
        }

        // Checks run mobile, then from date, then to date, so focusView is the last field that
        // failed; for example, an empty number and an empty to date leave focus on the to date
        // box.
        if (cancel) {
            // There was an error; don't search and focus the last
            // checked form field with an error.
            focusView.requestFocus();
        } else {

            // A fresh task is created for each search because an AsyncTask instance can only be
            // executed once.
            FetchTransactionsTask recharge_task = new FetchTransactionsTask();
            recharge_task.execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, wires the date boxes to their pickers, and attaches the search and
        // clear buttons; the list is not filled until a fetch completes.
        rootView = inflater.inflate(R.layout.user_transaction_history, container, false);
        getActivity().setTitle("Transaction History");

        fromDateInput = (EditText) rootView.findViewById(R.id.from_date);
        fromDateError = (TextView) rootView.findViewById(R.id.from_date_error);
        toDateInput = (EditText) rootView.findViewById(R.id.to_date);
        toDateError = (TextView) rootView.findViewById(R.id.to_date_error);
        final TextView noCount = (TextView) rootView.findViewById(R.id.noCount);
        layoutManager = new LinearLayoutManager(getActivity());
        transactionList = (RecyclerView) rootView.findViewById(R.id.loadboardListView);
        mobileNumberInput = (MaterialEditText) rootView.findViewById(R.id.mobile_number);
        tagIdInput = (MaterialEditText) rootView.findViewById(R.id.tag_id);
        searchButton = (Button) rootView.findViewById(com.karumi.dexter.R.id.search_button);
        clearButton = (Button) rootView.findViewById(R.id.clear_button);

        // The picker opens only on ACTION_UP, so one tap opens one dialog, not one per touch
        // event; returning false lets the EditText still process the touch.
        fromDateInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    showFromDatePicker();
                }

                // This runs for every touch event, not just ACTION_UP, so the error is hidden as
                // soon as the box is touched.
                fromDateError.setVisibility(View.GONE);
                return false;
            }
        });

        toDateInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    showToDatePicker();
                }

                toDateError.setVisibility(View.GONE);
                return false;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View this_v) {
                // Old results are removed and the adapter notified before validation, so a failed
                // or empty search leaves an empty list rather than stale rows.
                transactions.clear();
                if (transactionAdapter != null) {
                    transactionAdapter.notifyDataSetChanged();
                }
                transactionList.setVisibility(View.VISIBLE);

                // Hides the soft keyboard using the clicked button's window token before the
                // progress dialog appears.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this_v.getWindowToken(), 0);

                search();
            }
        });

        // Clear resets both the shown date text and the static date values, because search()
        // validates the static values and would otherwise still see the old dates.
        clearButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View this_v) {
                                               transactionList.setVisibility(View.GONE);

                                               fromDateInput.setText("");
                                               fromDate = "";
                                               toDateInput.setText("");
                                               toDate = "";

                                               mobileNumberInput.setText("");
                                               tagIdInput.setText("");
                                               transactions.clear();

                                           }
                                       });

            return rootView;
    }

    /**
     * Runs the fetch off the main thread: onPreExecute shows a progress dialog, doInBackground
     * returns the raw response text or an empty string, and onPostExecute parses it and fills the
     * list.
     */
    private class FetchTransactionsTask extends AsyncTask<Void, Void, String> {
        URL url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows an indeterminate "Please Wait.." dialog for the whole request, and
            // onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(getActivity(), "", "Please Wait..", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays empty unless the whole response is read; onPostExecute treats an empty string
            // as "nothing to show".
            String responseJson = "";
            HttpURLConnection request = null;
            BufferedReader reader = null;

            try {
                // The endpoint is the server base path followed by the transaction history path,
                // both from ConfigForAPIURL.
                url = new URL(ConfigForAPIURL.serverPathUrl + ConfigForAPIURL.userTransactionHistoryUrl);

                // Open the connection used for the request
                request = (HttpURLConnection) url.openConnection();

                // Only HTTPS URLs reach this block. It builds a TLS context that trusts only the
                // certificates in the keystore loaded from R.raw.ts_cert, and applies that context
                // to the request connection.
                if (request instanceof HttpsURLConnection) {
                    KeyStore ks = null;
                    ks = Config.loadCertificateKeyStore(getActivity(), R.raw.ts_cert);
                    // Create a TrustManager that trusts the CAs in our KeyStore
                    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                    tmf.init(ks);
                    // Create an SSLContext that uses our TrustManager
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, tmf.getTrustManagers(), null);
                    // The request connection itself uses the pinned trust store
                    HttpsURLConnection urlConnection = (HttpsURLConnection) request;

                    urlConnection.setSSLSocketFactory(context.getSocketFactory());
                    // Accepts a host only if its name is exactly equal, case-sensitively, to
                    // ConfigForAPIURL.domainName; any other name fails the handshake, and the
                    // request ends in the IOException handler.
                    urlConnection.setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            if (hostname.equals(ConfigForAPIURL.domainName)) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }

                // Build the request body
                JSONObject rootObject = new JSONObject();

                // The dates go out in the year-month-day form stored by the pickers, not the
                // day/month/year shown on screen; TagID may be empty because search() does not
                // validate it.
                rootObject.put("FromDate", fromDate);
                rootObject.put("ToDate", toDate);
                rootObject.put("MobileNumber", mobileNumberInput.getText().toString());
                rootObject.put("TagID", tagIdInput.getText().toString());

                //Encrypt
                Config config = new Config();
                CryptoHelper cryptoHelper = new CryptoHelper();
                // The same key source is used in onPostExecute to decrypt the reply, so both
                // directions depend on getAppSignatureHash returning the same value for this
                // activity.
                String encryptionKey = config.getAppSignatureHash(getActivity());
                String encryptedAuthString = cryptoHelper.encrypt(rootObject.toString(), encryptionKey);
                JSONObject encryptObject = new JSONObject();
                // The server receives only an envelope object whose single RequestData field holds
                // the encrypted form of the plain JSON body.
                encryptObject.put("RequestData", encryptedAuthString);


                // Output mode and the POST method must be set before getOutputStream is called,
                // because the connection cannot be reconfigured after that.
                request.setDoOutput(true);
                request.setRequestMethod("POST");
                request.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                OutputStreamWriter streamWriter = new OutputStreamWriter(request.getOutputStream());
                streamWriter.write(encryptObject.toString());
                streamWriter.flush();
                streamWriter.close();

                request.connect();  // Start the request

                // Read the response
                InputStream stream = request.getInputStream();
                StringBuilder buffer = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(stream));
                String line;
                // Lines are joined without separators; this is harmless for JSON, which needs no
                // line breaks.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                responseJson = buffer.toString();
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
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
                if (request != null) {
                    request.disconnect();
                }
            }
            return responseJson;
        }

        @Override
        protected void onPostExecute(String response)
        {
            // Dismiss the progress dialog
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // The fragment is no longer attached to an activity, so the code skips the UI work and
            // the decryption that needs getActivity().
            if (getActivity() == null) {
                return;
            }

            // An empty response, meaning the request failed, shows nothing and no toast; the list
            // simply stays empty.
            if(!response.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    CryptoHelper cryptoHelper = new CryptoHelper();
                    String encryptionKey = new Config().getAppSignatureHash(getActivity());
                    // The reply is expected to be an object whose ResponseData field holds the
                    // encrypted form of a JSON object with StatusCode, Status and
                    // TransactionDetails.
                    String decryptedAuthString = cryptoHelper.decrypt(jsonObject.getString("ResponseData"), encryptionKey);
                    JSONObject responseObject = new JSONObject(decryptedAuthString);

                    // matches() needs the whole code to be "000", so a value such as "0000" or "
                    // 000" goes to the else branch and shows the Status text.
                    if(responseObject.getString("StatusCode").matches("000"))
                    {
                        // TransactionDetails is read as a string and parsed a second time, so the
                        // server sends the array as text inside the decrypted object.
                        JSONArray transactionsArray = new JSONArray(responseObject.getString("TransactionDetails"));

                        // Each field is read with getString, which throws JSONException if a key
                        // is missing; the loop then stops, but items already added stay in the
                        // list.
                        for(int i = 0; i < transactionsArray.length(); i++)
                        {
                            JSONObject transaction = transactionsArray.getJSONObject(i);

                            TagRequestItem transactionItem = new TagRequestItem();

                            transactionItem.transactionId = transaction.getString("TransactionID");
                            transactionItem.amount = transaction.getString("Amount");
                            transactionItem.transactionDate = transaction.getString("TransactionDate");
                            String transactionThroughString = transaction.getString("Paymentthrough");
                            transactionItem.transactionType = transaction.getString("TransactionType");
                            transactionItem.transactionStatus = transaction.getString("TransactionStatus");
                            transactionItem.vehicleNo = transaction.getString("VehicleNo");
                            transactionItem.tagId = transaction.getString("TagID");

                            // Appends to the shared list cleared by the search button; the adapter
                            // and layout manager are attached after each append, so the list shows
                            // every item added so far.
                            transactions.add(transactionItem);
                            transactionAdapter = new TransactionAdapter(getActivity(), transactions);
                            transactionList.setAdapter(transactionAdapter);
                            transactionList.setLayoutManager(layoutManager);
                        }
                    }
                    else
                    {
                        // A non-"000" status shows the server's Status message as a short toast,
                        // and the list stays empty.
                        Toast.makeText(getActivity(), responseObject.getString("Status"), Toast.LENGTH_SHORT).show();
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
            super.onPostExecute(response);
        }
    }

    /**
     * Static so the framework can recreate it without an outer instance; it reports the chosen
     * date by writing into the outer class's static fields.
     */
    public static class FromDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dpd = new DatePickerDialog(getActivity(), R.style.DatePickerDialogTheme, this, year, month, day);
            // The latest selectable date is the current moment, so future dates cannot be picked;
            // the default selection is today.
            dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
            return dpd;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user
            Calendar current_cal = Calendar.getInstance();
            current_cal.setTimeInMillis(0);
            current_cal.set(year, month+1, day, 0, 0, 0);
            current_cal.getTime();

            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);

            fromDateError.setVisibility(View.GONE);

            // Store the date as year-month-day, show it as day/month/year
            fromDateInput.setText(year + "-" + (month+1)+ "-" + day);
            fromDate = fromDateInput.getText().toString();
            fromDateInput.setText(day + "/" + (month+1)+ "/" + year);
        }
    }

    /**
     * Works the same way as FromDatePickerFragment, but writes to toDateInput, toDateError and
     * toDate.
     */
    public static class ToDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dpd = new DatePickerDialog(getActivity(), R.style.DatePickerDialogTheme, this, year, month, day);
            // The latest selectable date is now, the same as for the from date; nothing here keeps
            // the to date on or after the from date.
            dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
            return dpd;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user
            Calendar current_cal = Calendar.getInstance();
            current_cal.setTimeInMillis(0);
            current_cal.set(year,month+1, day, 0, 0, 0);
            current_cal.getTime();

            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);

            toDateError.setVisibility(View.GONE);

            // Store the date as year-month-day, show it as day/month/year
            toDateInput.setText(year + "-" + (month+1) +  "-" + day);
            toDate  = toDateInput.getText().toString();
            toDateInput.setText(day + "/" + (month+1) + "/" + year);
        }
    }

    /**
     * Binds each TagRequestItem to one card row with seven text fields; it reads the list it was
     * given, not a copy of it.
     */
    private static class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;
        List<TagRequestItem> items = Collections.emptyList();

        /**
         * Keeps the reference passed in, so later changes to the fragment's transactions list
         * appear here once the adapter is notified or rebound.
         */
        public TransactionAdapter (Context context,List<TagRequestItem> data) {
            inflater = LayoutInflater.from(context);
            this.items = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = inflater.inflate(R.layout.expandable_user_transaction_history, parent, false);
            TransactionViewHolder holder = new TransactionViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            TransactionViewHolder viewHolder = (TransactionViewHolder) holder;

            if (items.get(position).transactionId != null && !items.get(position).transactionId.isEmpty() && !items.get(position).transactionId.equals("null")) {
                viewHolder.transactionIdView.setText(items.get(position).transactionId);
            } else {
                viewHolder.transactionIdView.setText("NA");
            }

            if (items.get(position).transactionDate != null && !items.get(position).transactionDate.isEmpty() && !items.get(position).transactionDate.equals("null")) {
                viewHolder.dateView.setText(items.get(position).transactionDate);
            } else {
                viewHolder.dateView.setText("NA");
            }

            if (items.get(position).transactionStatus != null && !items.get(position).transactionStatus.isEmpty() && !items.get(position).transactionStatus.equals("null")) {
                viewHolder.statusView.setText(items.get(position).transactionStatus);
            } else {
                viewHolder.statusView.setText("NA");
            }

            if (items.get(position).transactionType != null && !items.get(position).transactionType.isEmpty() && !items.get(position).transactionType.equals("null")) {
                viewHolder.typeView.setText(items.get(position).transactionType);
            } else {
                viewHolder.typeView.setText("NA");
            }

            if (items.get(position).amount != null && !items.get(position).amount.isEmpty() && !items.get(position).amount.equals("null")) {
                viewHolder.amountView.setText(items.get(position).amount);
            } else {
                viewHolder.amountView.setText("NA");
            }

            if (items.get(position).vehicleNo != null && !items.get(position).vehicleNo.isEmpty() && !items.get(position).vehicleNo.equals("null")) {
                viewHolder.vehicleView.setText(items.get(position).vehicleNo);
            } else {
                viewHolder.vehicleView.setText("NA");
            }

            if (items.get(position).tagId != null && !items.get(position).tagId.isEmpty() && !items.get(position).tagId.equals("null")) {
                viewHolder.tagView.setText(items.get(position).tagId);
            } else {
                viewHolder.tagView.setText("NA");
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the seven text views of one row so binding does not repeat the view lookups.
         */
        class TransactionViewHolder  extends RecyclerView.ViewHolder {
            TextView transactionIdView;
            TextView dateView;
            TextView statusView;
            TextView typeView;
            TextView amountView;
            TextView vehicleView;
            TextView tagView;

            /**
             * The view IDs must exist in the row layout; findViewById returns null for a missing
             * ID, and binding would then fail on that row.
             */
            public TransactionViewHolder(View itemView) {
                super(itemView);

                transactionIdView = (TextView) itemView.findViewById(R.id.transaction_id);
                dateView = (TextView) itemView.findViewById(R.id.transaction_date);
                amountView = (TextView) itemView.findViewById(R.id.amount);
                statusView = (TextView) itemView.findViewById(R.id.transaction_status);
                typeView = (TextView) itemView.findViewById(R.id.transaction_type);
                vehicleView = (TextView) itemView.findViewById(R.id.vehicle_number);
                tagView = (TextView) itemView.findViewById(R.id.tag_id);

                final LinearLayout mainLayout = (LinearLayout) itemView.findViewById(R.id.card);


            }
        }
    }
}
