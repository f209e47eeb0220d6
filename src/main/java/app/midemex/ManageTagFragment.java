/*
 * Looks up a customer's wallet and tags by the mobile number typed into the screen and shows them
 * as a customer card plus a tag list. Each edit of the field that leaves a valid number (ten
 * digits, the first 6 to 9) calls validateAndFetch. That starts a TagFetchTask, which posts an
 * encrypted JSON request over HTTPS, checked against a bundled certificate and a fixed hostname.
 * The task then decrypts the reply, fills the card, and refills the static tagItems list that
 * TagAdapter draws from. A set refreshPending flag makes the next onResume fetch again, and the
 * add button opens AddTagRegistration with the typed number.
 */
package app.midemex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.PrilanoTaltazoRecharge.CryptoHelper;
import com.prilano.PrilanoTaltazoRecharge.IndusIndCustomerRegistration.AddTagRegistration;
import com.prilano.prilano_fastagrecharge.R;
import app.model.TagRequestItem;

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

public class ManageTagFragment extends Fragment {
	private TagAdapter tagAdapter;
	/**
	 * Public and static, so it is read across instances. onResume refetches only when it is true
	 * and resets it to false first.
	 */
	public static boolean refreshPending;
	
	View rootView;
	private RecyclerView tagListView;
	LinearLayoutManager layoutManager;
	/**
	 * Static, so it outlives the fragment instance. The adapter holds this same list object, not a
	 * copy, so adding to it changes what is shown. It is cleared when the input stops being a valid
	 * number, before a refresh and before each reply's tags are added.
	 */
	static private List<TagRequestItem> tagItems = new ArrayList<TagRequestItem>();
	TextView noCountText;
	ProgressDialog progressDialog;
	MaterialEditText mobileInput;
	TextView customerIdText;
	TextView customerNameText;
	/**
	 * Filled from the WalletInfoDetails entries of a successful reply. Only customerName and
	 * customerId reach the screen.
	 */
	String mobileNumber,customerId,emailId,customerName;
	CardView cardView;
	Button addTagButton;
	
	/**
	 * Runs the same checks as the text watcher but also shows an error and moves focus. A new
	 * TagFetchTask is built on every call because an AsyncTask instance can be executed only once.
	 */
	private void validateAndFetch() {
		mobileInput.setError(null);
		View focusView=null;
		boolean cancel=false;
		// The empty case is tested first so that an empty field gets its own message rather than
		// the pattern message.
		if( TextUtils.isEmpty(mobileInput.getText().toString())){
			mobileInput.setError("Please Enter Registered Mobile Number");
			mobileInput.setErrorColor(Color.parseColor("#CC0000"));
			focusView=mobileInput;
			cancel=true;
		}
        else if(!mobileInput.getText().toString().matches("^[6-9][0-9]{9}"))
        {
        	// Reached for any non-empty text that String.matches rejects against the whole
        	// pattern. For example, "5876543210" fails on its first digit and "98765" fails on its
        	// length.
        	mobileInput.setError("Please Enter Only 0-9 digit");
        	mobileInput.setErrorColor(Color.parseColor("#CC0000"));
        	focusView=mobileInput;
        	cancel=true;
        }
        // focusView is set in both failing branches, so it is non-null whenever cancel is true.
        if (cancel) {
            focusView.requestFocus();
        } else {
        	new TagFetchTask().execute();
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup group,Bundle savedInstanceState){
		
		// attachToRoot is false because the fragment framework adds the returned view to its
		// container itself.
		rootView=inflater.inflate(R.layout.manage_tag_registration_layout, group, false);
		getActivity().setTitle("Manage Tag Registration");
			Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
			
			noCountText = (TextView)rootView.findViewById(R.id.noCount);
			layoutManager = new LinearLayoutManager(getActivity());
			tagListView = (RecyclerView) rootView.findViewById(R.id.loadboardListView);
			customerIdText = (TextView)rootView.findViewById(R.id.customer_id);
			customerNameText = (TextView)rootView.findViewById(R.id.customer_name);
			cardView = (CardView)rootView.findViewById(R.id.card);
			mobileInput = (MaterialEditText)rootView.findViewById(R.id.mobileNo);
			// afterTextChanged fires on every edit, so typing the tenth valid digit starts a fetch
			// at once, and each later edit that still leaves a valid number starts another.
			mobileInput.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// A complete mobile number triggers the lookup; anything else hides the results
					if (mobileInput.getText().toString().matches("^[6-9][0-9]{9}")) {
						validateAndFetch();
					}
					else if (!mobileInput.getText().toString().matches("^[6-9][0-9]{9}"))
					{					
						// Any text that is not a complete number empties the shared list and hides
						// the count text, the list and the customer card together.
						tagItems.clear();
						noCountText.setVisibility(View.GONE);
						tagListView.setVisibility(View.GONE);
						cardView.setVisibility(View.GONE);
					}
			}
		});
			addTagButton = (Button)rootView.findViewById(R.id.add_tag);
			addTagButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The extra carries the field's text exactly as it stands. No pattern check is
					// made on this path.
					Intent i = new Intent(getActivity(),AddTagRegistration.class);
					i.putExtra("MobileNumber", mobileInput.getText().toString());
					startActivity(i);					
				}
			});
		return rootView;
	}

	@Override
	public void onResume(){
		super.onResume();
		// The flag is cleared before starting the task, so one set flag gives at most one refetch.
		// An incomplete number shows no list, so it is not looked up.
		if(refreshPending){
			refreshPending = false;
			tagItems.clear();
			if (mobileInput.getText().toString().matches("^[6-9][0-9]{9}"))
				new TagFetchTask().execute();
		}
	}
		
	/**
	 * doInBackground returns the raw reply body, or "" after any caught failure. onPostExecute
	 * treats "" as "nothing to show".
	 */
	private class TagFetchTask extends AsyncTask<Void,Void,String>{
		URL url;
		@Override
		protected String doInBackground(Void... arg0){
			HttpURLConnection urlConnection = null;
			try{
				// The endpoint is the base server path joined directly to the wallet-by-mobile
				// path, with no separator added.
				url = new URL(ConfigForAPIURL.serverPathUrl+ConfigForAPIURL.walletInfoByMobileNoUrl);
				urlConnection = (HttpURLConnection) url.openConnection();
				// For HTTPS, trust is limited to the certificates in the keystore loaded from the
				// raw resource. Hostnames are accepted only when they equal
				// ConfigForAPIURL.domainName exactly.
				if(urlConnection instanceof HttpsURLConnection)
				{
					HttpsURLConnection httpsConn=(HttpsURLConnection)urlConnection;
				       KeyStore keyStore =Config.loadCertificateKeyStore(getActivity(),R.raw.ts_cert);
					   
					   String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
					    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
					    tmf.init(keyStore);
					    
					    SSLContext sslContext = SSLContext.getInstance("TLS");
					   	// Null key managers mean no client certificate is offered. A null
					   	// SecureRandom makes the context use its default source.
					   	sslContext.init(null, tmf.getTrustManagers(), null);
						HttpsURLConnection urlConnection1=httpsConn;
						urlConnection1.setSSLSocketFactory(sslContext.getSocketFactory());
						 urlConnection1.setHostnameVerifier(new HostnameVerifier() {
					            @Override
					            public boolean verify(String hostname, SSLSession session) {
					                return hostname.equals(ConfigForAPIURL.domainName);
					            }
					        });
				}
				
				// The plaintext request is {"MobileNumber": "<typed text>"}. It is encrypted with
				// a key taken from the app's signature hash and sent as {"RequestData":
				// <ciphertext>}.
				JSONObject dataobj = new JSONObject();
				dataobj.put("MobileNumber", mobileInput.getText().toString());
				Config cons = new Config();
				CryptoHelper ccb = new CryptoHelper();
				
				String sigKey = cons.getAppSignatureHash(getActivity()); 
				
				String reqData = ccb.encrypt(dataobj.toString(), sigKey); 
				JSONObject jsonObj = new JSONObject(); 
				jsonObj.put("RequestData", reqData);				
				// setDoOutput must come before getOutputStream. getOutputStream opens the
				// connection itself, so the later connect() call does nothing more.
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");					
				urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					
				// With no charset given, the writer uses the platform default, which on Android is
				// UTF-8 and so matches the Content-Type header.
				OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
				wr.write(jsonObj.toString());
				wr.flush();
				wr.close();
					
				urlConnection.connect();
				InputStream inputStream = urlConnection.getInputStream();
				StringBuilder builder = new StringBuilder();
				// readLine drops line breaks, so a multi-line body is joined into one string. This
				// does not change how the JSON parses.
				BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
				String line;
				while((line = in.readLine())!=null)
				{
					builder.append(line);
				}
				String buffer = builder.toString();	
				in.close();
					
				return buffer;
				
			}catch(IOException | JSONException e){
				e.printStackTrace();
				}catch (NoSuchAlgorithmException e) {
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
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			return "";
		}
		@Override
		protected void onPostExecute(String result){
			
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
			// A null activity means the fragment is detached, so no view or key lookup is
			// attempted.
			if (getActivity() == null) {
				return;
			}
			
			// An empty result leaves the screen as it was, with no message to the user.
			if(!result.equals("")){	
				
				JSONObject jObj,jsonobject;
				try{
					jObj=new JSONObject(result);
					CryptoHelper cryBox = new CryptoHelper();
					Config cons = new Config();
					
					String sigKey =cons.getAppSignatureHash(getActivity()); 
							
					// The reply is expected as {"ResponseData": <ciphertext>} and is decrypted
					// with the same signature-hash key used for the request. The plaintext must be
					// JSON carrying StatusCode.
					String resData = cryBox.decrypt(jObj.getString("ResponseData"), sigKey);
					jsonobject = new JSONObject(resData);
					// String.matches with a pattern holding no special characters means the code
					// must be exactly "000". Any other code shows the reply's Status text in a
					// toast and hides the card.
					if(jsonobject.getString("StatusCode").matches("000")){
						cardView.setVisibility(View.VISIBLE);
					JSONArray jsonArrayforCustomerDetails = new JSONArray(jsonobject.getString("WalletInfoDetails"));
						// Each pass overwrites the same four fields, so with several entries the
						// last one is what appears. An empty array leaves the values from an
						// earlier fetch.
						for(int i=0;i<jsonArrayforCustomerDetails.length();i++)
						{
							JSONObject customerJsonObject = jsonArrayforCustomerDetails.getJSONObject(i);
							customerId = customerJsonObject.getString("CustomerID");
							mobileNumber = customerJsonObject.getString("MobileNo");
							emailId = customerJsonObject.getString("EmailID");				
							customerName = customerJsonObject.getString("Name");
						}
						customerNameText.setText(customerName);
						customerIdText.setText(customerId);

					// Reading with getString and parsing again accepts TagInfo whether it arrives
					// as a JSON array or as a string holding one.
					JSONArray jsonArry=new JSONArray(jsonobject.getString("TagInfo"));
					tagItems.clear();
					// No tags hide both the count text and the list, while one or more tags show
					// both.
					if(jsonArry.length()==0) {
						noCountText.setVisibility(View.GONE);
						tagListView.setVisibility(View.GONE);
					}else {
						noCountText.setVisibility(View.VISIBLE);
						tagListView.setVisibility(View.VISIBLE);
					}
					for(int i=0; i<jsonArry.length();i++){
						// jsonobject is reused for each tag, so after this loop it no longer holds
						// the decrypted reply.
						jsonobject=jsonArry.getJSONObject(i);
						TagRequestItem item = new TagRequestItem();
						
							item.accountNumber = jsonobject.getString("TagAccountNo");
							item.displayTagId = jsonobject.getString("TagID");	
							item.status = jsonobject.getString("Status");
							item.minAmount	= jsonobject.getString("MinAmount");
							item.currentBalance = jsonobject.getString("TagBalance");		
							item.securityDeposit = jsonobject.getString("SecurityDeposit");
							item.cardCost = jsonobject.getString("JoiningFee");	
							item.issuanceDate = jsonobject.getString("IssuanceDate");
							item.serialNo = jsonobject.getString("SerialNo");
						
							tagItems.add(item);
							// A fresh adapter over the same tagItems list is set on every pass.
							// After the last pass it covers all the tags, for example three
							// adapters built in turn for three tags.
							tagAdapter = new TagAdapter(getActivity(), tagItems);
							tagListView.setAdapter(tagAdapter);
							tagListView.setLayoutManager(layoutManager);
						}
					}else{
						
						Toast.makeText(getActivity(), jsonobject.getString("Status"), Toast.LENGTH_SHORT).show();
						cardView.setVisibility(View.GONE);
					}
				}catch(JSONException e){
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
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// An indeterminate dialog with no title. onPostExecute dismisses it and clears the
			// field. A dialog still up from an earlier fetch goes first, or nothing would dismiss it.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = ProgressDialog.show(getActivity(), "", "Please Wait..", true);
		
		}
	}
	
	/**
	 * Binds one card per TagRequestItem. Each of the nine text fields shows "NA" instead of a
	 * value that is null, empty or the literal text "null".
	 */
	private class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
		/**
		 * Replaced by the constructor's list. The adapter keeps that list object itself, so
		 * changes to tagItems show up here.
		 */
		List<TagRequestItem> items = Collections.<TagRequestItem>emptyList();
		private LayoutInflater inflater;
		
		public TagAdapter(Context context, List<TagRequestItem> items) {
			inflater = LayoutInflater.from(context);
			this.items = items;
		}
		@Override
		public int getItemCount() {
			return items.size();
		}
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The cast holds because onCreateViewHolder only ever returns TagViewHolder instances.
			TagViewHolder viewHolder = (TagViewHolder) holder;
			
			// The "null" text check matters because org.json's getString turns a JSON null into
			// the four-letter string "null". For example, "TagAccountNo": null is shown as NA, not
			// as "null".
			if(items.get(position).accountNumber != null && !items.get(position).accountNumber.isEmpty() && ! items.get(position).accountNumber.equals("null") 	){
				viewHolder.accountNumberText.setText(items.get(position).accountNumber);
			}
			else 
				viewHolder.accountNumberText.setText("NA");	
			if(items.get(position).minAmount != null && !items.get(position).minAmount.isEmpty() && ! items.get(position).minAmount.equals("null") 	){
				viewHolder.minimumAmountText.setText(items.get(position).minAmount);
			}
			else 
				viewHolder.minimumAmountText.setText("NA");	
			if(items.get(position).issuanceDate != null && !items.get(position).issuanceDate.isEmpty() && ! items.get(position).issuanceDate.equals("null") 	){
				viewHolder.issuanceDateText.setText(items.get(position).issuanceDate);
			}
			else
				viewHolder.issuanceDateText.setText("NA");	
			if(items.get(position).serialNo != null && !items.get(position).serialNo.isEmpty() && ! items.get(position).serialNo.equals("null") 	){
				viewHolder.serialNumberText.setText(items.get(position).serialNo);
			}
			else
				viewHolder.serialNumberText.setText("NA");	
			if(items.get(position).cardCost != null && !items.get(position).cardCost.isEmpty() && ! items.get(position).cardCost.equals("null") 	){
				viewHolder.cardCostText.setText(items.get(position).cardCost);
			}
			else
				viewHolder.cardCostText.setText("NA");	
			if(items.get(position).securityDeposit != null && !items.get(position).securityDeposit.isEmpty() && ! items.get(position).securityDeposit.equals("null") 	){
				viewHolder.securityDepositText.setText(items.get(position).securityDeposit);
			}
			else
				viewHolder.securityDepositText.setText("NA");	
			if(items.get(position).currentBalance != null && !items.get(position).currentBalance.isEmpty() && ! items.get(position).currentBalance.equals("null") 	){
				viewHolder.currentBalanceText.setText(items.get(position).currentBalance);
			}
			else
				viewHolder.currentBalanceText.setText("NA");	
			if(items.get(position).status != null && !items.get(position).status.isEmpty() && ! items.get(position).status.equals("null") 	){
				viewHolder.statusText.setText(items.get(position).status);
			}
			else
				viewHolder.statusText.setText("NA");
			if(items.get(position).displayTagId != null && !items.get(position).displayTagId.isEmpty() && ! items.get(position).displayTagId.equals("null") 	){
				viewHolder.tagIdText.setText(items.get(position).displayTagId);
			}
			else
				viewHolder.tagIdText.setText("NA");
			
		}

		@Override 
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
			
			// The parent is passed so the row gets its layout params. attachToRoot is false
			// because RecyclerView adds the row itself.
			View view = inflater.inflate(R.layout.expandable_manage_tag_registration_layout, parent, false);
			TagViewHolder viewHolder = new TagViewHolder(view);
			
			return viewHolder;

		}
		
		/**
		 * Looks up the nine text views once per row view, so binding a recycled row only sets
		 * their text.
		 */
		class TagViewHolder extends RecyclerView.ViewHolder
		{
			TextView accountNumberText;
			TextView minimumAmountText;
			TextView issuanceDateText;
			TextView serialNumberText;
			TextView cardCostText;
			TextView securityDepositText;
			TextView currentBalanceText;
			TextView statusText;
			TextView tagIdText;
			
			public TagViewHolder(View itemView)
			{
				super(itemView);
				LinearLayout card =(LinearLayout)itemView.findViewById(R.id.card);
				accountNumberText =(TextView)itemView.findViewById(R.id.tag_account_number);
				minimumAmountText =(TextView)itemView.findViewById(R.id.minimum_amount);
				issuanceDateText =(TextView)itemView.findViewById(R.id.issuance_date);
				serialNumberText = (TextView)itemView.findViewById(R.id.serial_number);
				cardCostText =(TextView)itemView.findViewById(R.id.card_cost);
				securityDepositText =(TextView)itemView.findViewById(R.id.security_deposit);
				currentBalanceText =(TextView)itemView.findViewById(R.id.current_balance);
				statusText = (TextView)itemView.findViewById(R.id.tag_status);
				tagIdText =(TextView)itemView.findViewById(R.id.tag_id);
			}
		}
	}
}
