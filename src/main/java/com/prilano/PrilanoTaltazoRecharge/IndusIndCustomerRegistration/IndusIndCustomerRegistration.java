/*
 * Runs a customer sign-up screen with two modes, individual and non-individual, chosen by a radio
 * group that swaps the visible inputs and sets isNonIndividual. The zone, state and city spinners
 * cascade: picking a zone stores its id and fetches that zone's states, and picking a state
 * fetches its cities. Each fetch sends an encrypted JSON request through the Retrofit client and
 * refills parallel name and id lists. Inputs are checked when they lose focus and again in
 * submitForm, which starts the registration task for the current mode only when every check
 * passes. Picked documents are stored as Base64 text for the non-individual request. A "000"
 * status opens an OTP dialog, whose buttons run the verify and resend tasks, and a verified OTP
 * closes the screen.
 */
package com.prilano.PrilanoTaltazoRecharge.IndusIndCustomerRegistration;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.PrilanoTaltazoRecharge.CryptoHelper;
import com.prilano.prilano_fastagrecharge.R;

import app.prefs.AppPreferences;
import app.prefs.FilePathResolver;

import model.EncryptedResponse;

import api.ApiClient;
import model.ApiService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.PermissionUtils;

/**
 * Form state lives in instance fields shared by the listeners, the Retrofit callbacks and the
 * inner AsyncTask classes. Those tasks read the inputs and ids straight from these fields instead
 * of taking them as parameters.
 */
public class IndusIndCustomerRegistration extends AppCompatActivity {

	/**
	 * Created by whichever registration task gets StatusCode "000". VerifyOtpTask dismisses it
	 * after a successful check, and it is always assigned before its submit button can be tapped.
	 */
	Dialog otpDialog;
	/**
	 * Shown only in non-individual mode, by the customer type radio group listener.
	 */
	LinearLayout selectAddressProofLayout, kycDocumentProofLayout;

	/**
	 * Static so DatePickerFragment can write into them. onCreate reassigns both to the current
	 * activity's views each time the screen is built.
	 */
	public static EditText dateOfBirthInput;
	public static TextView dateOfBirthError;

	/**
	 * Static because the static DatePickerFragment writes it and cannot reach instance fields. It
	 * is cleared when the screen opens fresh and kept when the activity is recreated.
	 */
	public static String dateOfBirth = "";

	/**
	 * Individual mode uses the first, last and mother name fields plus aadhaar. Non-individual
	 * mode uses nameInput, contactPersonInput and gstInput. Mobile, email, PAN, address and
	 * pincode belong to both modes and get the same checks in each.
	 */
	MaterialEditText firstNameInput, contactPersonInput, lastNameInput, motherNameInput, aadhaarInput, mobileInput,
			emailInput, panInput, addressInput, pincodeInput, gstInput, nameInput;

	/**
	 * Validation treats position 0 of these spinners as no choice. The state and city checks also
	 * treat -1 as no choice, which is what a spinner reports once its adapter is set to null.
	 */
	Spinner entitySpinner, genderSpinner, zoneSpinner, stateSpinner, citySpinner, selectAddressProofSpinner, selectKycSpinner;

	/**
	 * Each is shown with a message when submitForm finds its spinner unset, and hidden again once
	 * that spinner's listener sees a position above 0.
	 */
	TextView entityError, genderError, zoneError, stateError, cityError;

	Button selectAddressProofButton, selectKycButton;

	/**
	 * Each upload slot has a file-name label and an error label. kycDocumentError belongs to the
	 * KYC type spinner, while kycDocumentProofError belongs to the uploaded KYC image; the address
	 * slot splits the same way between selectAddressProofError and addressProofDocumentError.
	 */
	TextView selectAddressProofError, addressProofDocumentText, addressProofDocumentError, kycDocumentError,
			kycDocumentProofText, kycDocumentProofError;

	Button nextButton, cancelButton;

	ImageButton backButton;

	RadioGroup customerTypeGroup;

	LinearLayout entityLayout, genderLayout, idProofLayout, addressProofLayout, customerPhotoLayout;

	/**
	 * An empty addressProofBase64 is how submitForm knows no address proof is attached.
	 * pickingAddressProof marks that the next camera or gallery result fills the address slot.
	 */
	String addressFilePath = null, addressProofPath = null, addressProofBase64 = "";
	boolean pickingAddressProof = false;

	/**
	 * Same roles as the address fields, for the KYC slot: an empty kycProofBase64 means no KYC
	 * image, and pickingKycProof routes the next picker result here.
	 */
	String kycFilePath = null, kycProofPath = null, kycProofBase64 = "";
	boolean pickingKycProof = false;

	/**
	 * Ids sent to the server, where "0" means none chosen. regionId, stateId and cityId come from
	 * the id lists at the selected spinner position. entityId, addressProofId and kycProofId are
	 * the selected position itself, as text.
	 */
	String regionId = "0", stateId = "0", cityId = "0", entityId = "0", addressProofId = "0", kycProofId = "0";

	/**
	 * Parallel lists: the name at index i is shown at spinner position i, and the id at the same
	 * index is what gets sent. Index 0 is a placeholder whose id is "0", and fetchZones replaces
	 * both lists together so they stay aligned.
	 */
	ArrayList<String> zoneNames = new ArrayList<>();
	ArrayList<String> zoneIds = new ArrayList<>();

	/**
	 * Rebuilt by fetchStates on each zone choice, with the same placeholder-first layout as the
	 * zone lists.
	 */
	ArrayList<String> stateNames = new ArrayList<>();
	ArrayList<String> stateIds = new ArrayList<>();

	/**
	 * Rebuilt by fetchCities on each state choice, with the same layout. The city listener reads
	 * cityIds at the selected position.
	 */
	ArrayList<String> cityNames = new ArrayList<>();
	ArrayList<String> cityIds = new ArrayList<>();

	ArrayList<String> addressProofIds = new ArrayList<>();

	ArrayList<String> kycProofIds = new ArrayList<>();

	ArrayList<String> entityIds = new ArrayList<>();

	/**
	 * One field shared by every fetch and task. Each stores the dialog it shows here, and each
	 * completion dismisses whatever dialog the field holds at that moment.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Set only by the customer type radio group. It stays false until non-individual is picked, so
	 * submitForm applies the individual rules by default.
	 */
	boolean isNonIndividual = false;


	/**
	 * fetchStates assigns a brand-new stateNames list before calling this, so a fresh adapter is
	 * built over it; notifying the old adapter would keep showing the old list.
	 */
	private void populateStateSpinner() {

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.custom_spinner, stateNames);
		stateSpinner.setAdapter(dataAdapter);
	}


	/**
	 * Called only after fetchZones has rebuilt zoneNames. The new adapter shows the placeholder at
	 * position 0.
	 */
	private void populateZoneSpinner() {

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.custom_spinner, zoneNames);
		zoneSpinner.setAdapter(dataAdapter);
	}


	/**
	 * Used by both proof dialogs, and its result comes back to onActivityResult with request code
	 * 1, where the picking flags choose the slot. Without the camera permission, this call only
	 * asks for it (request code 124) and does not launch the camera. If no installed app handles
	 * image capture, nothing happens.
	 */
	private void openCamera() {

		if (PermissionUtils.checkPermission(getApplication(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(IndusIndCustomerRegistration.this,
					new String[] { Manifest.permission.CAMERA }, 124);
		} else {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
				// With no output file given, the camera app returns a small bitmap in the "data"
				// extra, which onActivityResult compresses to JPEG.
				startActivityForResult(takePictureIntent, 1);
			}
		}
	}


	/**
	 * Reads the whole file into memory and replaces addressProofBase64. On IOException it is
	 * reset to "", so the proof counts as missing.
	 */
	private void encodeAddressProof(String path) {

		File file = new File(path);
		byte[] bytes = new byte[(int) file.length()];
		try (FileInputStream fis = new FileInputStream(file)) {
			fis.read(bytes);

			// Base64.DEFAULT inserts line breaks in the output. The non-individual task later
			// prefixes the text with a JPEG data URI header, whatever the file's real type.
			addressProofBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
		} catch (IOException e) {
			e.printStackTrace();
			addressProofBase64 = "";
		}
	}


	/**
	 * Same as encodeAddressProof, but for the KYC slot. kycProofBase64 is reset to "" if reading
	 * fails.
	 */
	private void encodeKycProof(String path) {

		File file = new File(path);
		byte[] bytes = new byte[(int) file.length()];
		try (FileInputStream fis = new FileInputStream(file)) {
			fis.read(bytes);

			// Same encoding as the address slot. submitForm only checks kycProofBase64 for
			// emptiness.
			kycProofBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
		} catch (IOException e) {
			e.printStackTrace();
			kycProofBase64 = "";
		}
	}

	/**
	 * Needs regionId and stateId already set by the zone and state listeners. The callback
	 * replaces cityNames and cityIds and rebinds the city spinner only when the decrypted Status
	 * is Success. Any other outcome leaves the spinner's adapter as it was.
	 */
	private void fetchCities() {

		// The dialog is not cancelable, so the form is blocked until onResponse or onFailure
		// dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Please Wait");
		progressDialog.show();

		// The plain request is JSON with the two ids. It is encrypted with Config.secretKey and
		// sent as the RequestData property of an outer object.
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("RegionID", regionId);
		jsonObject.addProperty("StateID", stateId);

		String authString = null;

		CryptoHelper cHelper = new CryptoHelper();
		try {
			authString = cHelper.encrypt(jsonObject.toString(), Config.secretKey);
		}  catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
		catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
		catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}
		catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}
		catch (BadPaddingException e) {
			e.printStackTrace();
		}

		JsonObject dataObject = new JsonObject();
		dataObject.addProperty("RequestData", authString);

		// enqueue runs the call off the main thread and delivers the callback on it, so the
		// callback can touch views directly.
		ApiService api = ApiClient.getInstance().create(ApiService.class);
		Call<EncryptedResponse> responseCall = api.post(ConfigForAPIURL.allCitiesByStateIdUrl, dataObject);
		responseCall.enqueue(new Callback<EncryptedResponse>() {


			@Override
			public void onResponse(Call<EncryptedResponse> call, Response<EncryptedResponse> response) {
				progressDialog.dismiss();

				final EncryptedResponse data = response.body();

				// Any code other than 200 shows the code in a toast and logs the HTTP message. The
				// city spinner keeps its previous contents.
				if (response.code() != 200) {
					Toast.makeText(getApplicationContext(), "Sorry for inconvince server is down" + response.code(),
							Toast.LENGTH_SHORT).show();
					String value = response.message();
					Log.d("response", value);

				} else {
					try {
						CryptoHelper cHelper = new CryptoHelper();
						// The body carries the encrypted payload, which is decrypted with the same
						// Config.secretKey used for the request.
						String jsonObject = cHelper.decrypt(data.getResponse(), Config.secretKey);
						JSONObject finalObject = new JSONObject(jsonObject);
						String status = finalObject.getString("Status");

						// matches with a plain word acts as an exact comparison: "Success" passes,
						// while "success" or "Success." does not.
						if (status.matches("Success")) {

							// Fresh lists with the placeholder first keep spinner position i equal
							// to index i in cityIds, which the city listener reads.
							cityNames = new ArrayList<>();
							cityIds = new ArrayList<>();

							// Each entry must have CityName and CityID. A missing key throws
							// JSONException, which is only logged, and populateCitySpinner is then
							// not called.
							JSONArray cityDetailsArray = new JSONArray(finalObject.getString("CityDetails"));

							cityNames.add("Select City");
							cityIds.add("0");

							for (int i = 0; i < cityDetailsArray.length(); i++) {

								JSONObject jObject = cityDetailsArray.getJSONObject(i);
								String cityName = jObject.getString("CityName");
								String cityId = jObject.getString("CityID");

								cityNames.add(cityName);
								cityIds.add(cityId);
							}

							populateCitySpinner();
						}

					} catch (JSONException | GeneralSecurityException | IOException e) {
						e.printStackTrace();
					}
				}

			}

			// Runs when no HTTP response arrives at all. It only dismisses the dialog and shows a
			// toast.
			@Override
			public void onFailure(Call<EncryptedResponse> call, Throwable t) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "ERROR while posting", Toast.LENGTH_SHORT).show();
			}
		});

	}


	/**
	 * Same flow as fetchCities, but the request holds only RegionID and the reply lists
	 * StateDetails entries with StateName and StateID. Called from the zone listener after
	 * regionId is set.
	 */
	private void fetchStates() {

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Please Wait");
		progressDialog.show();

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("RegionID", regionId);

		String authString = null;

		CryptoHelper cHelper = new CryptoHelper();
		try {
			authString = cHelper.encrypt(jsonObject.toString(), Config.secretKey);
		}  catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
		catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
		catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}
		catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}
		catch (BadPaddingException e) {
			e.printStackTrace();
		}

		JsonObject dataObject = new JsonObject();
		dataObject.addProperty("RequestData", authString);

		ApiService api = ApiClient.getInstance().create(ApiService.class);
		Call<EncryptedResponse> responseCall = api.post(ConfigForAPIURL.allStatesByRegionIdUrl, dataObject);
		responseCall.enqueue(new Callback<EncryptedResponse>() {


			@Override
			public void onResponse(Call<EncryptedResponse> call, Response<EncryptedResponse> response) {
				progressDialog.dismiss();

				final EncryptedResponse data = response.body();

				if (response.code() != 200) {
					Toast.makeText(getApplicationContext(),
							"Sorry for inconvince server is down" + response.code(),
							Toast.LENGTH_SHORT).show();
					String value = response.message();
					Log.d("response", value);
				} else {
					try {
						CryptoHelper cHelper = new CryptoHelper();
						String jsonObject = cHelper.decrypt(data.getResponse(), Config.secretKey);
						JSONObject finalObject = new JSONObject(jsonObject);
						String status = finalObject.getString("Status");

						if (status.matches("Success")) {

							// Replacing both lists, placeholder first, keeps stateIds aligned with
							// the positions the state listener reads.
							stateNames = new ArrayList<>();
							stateIds = new ArrayList<>();

							JSONArray stateDetailsArray = new JSONArray(finalObject.getString("StateDetails"));

							stateNames.add("Select State");
							stateIds.add("0");

							for (int i = 0; i < stateDetailsArray.length(); i++) {

								JSONObject jObject = stateDetailsArray.getJSONObject(i);
								String stateName = jObject.getString("StateName");
								String stateId = jObject.getString("StateID");

								stateNames.add(stateName);
								stateIds.add(stateId);
							}

							populateStateSpinner();
						}

					} catch (JSONException | GeneralSecurityException | IOException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(Call<EncryptedResponse> call, Throwable t) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "ERROR while posting", Toast.LENGTH_SHORT).show();
			}
		});

	}


	/**
	 * Starts the cascade and is called once from onCreate. It is a GET with no body, so nothing is
	 * encrypted on the way out. The reply is still decrypted with Config.secretKey and read from
	 * RegionDetails.
	 */
	private void fetchZones() {

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Please Wait");
		progressDialog.show();

		ApiService api = ApiClient.getInstance().create(ApiService.class);
		Call<EncryptedResponse> responseCall = api.get(ConfigForAPIURL.allRegionUrl);
		responseCall.enqueue(new Callback<EncryptedResponse>() {

			@Override
			public void onResponse(Call<EncryptedResponse> call, Response<EncryptedResponse> response) {
				progressDialog.dismiss();

				final EncryptedResponse data = response.body();

				if (response.code() != 200) {
					Toast.makeText(getApplicationContext(), "Sorry for inconvince server is down" + response.code(),
							Toast.LENGTH_SHORT).show();
					String value = response.message();
					Log.d("response", value);
				} else {
					try {

						CryptoHelper cHelper = new CryptoHelper();
						String jsonObject = cHelper.decrypt(data.getResponse(), Config.secretKey);
						JSONObject finalObject = new JSONObject(jsonObject);
						String status = finalObject.getString("Status");

						if (status.matches("Success")) {
							// New lists rather than cleared ones, so populateZoneSpinner must
							// build a new adapter over them.
							zoneNames = new ArrayList<>();
							zoneIds = new ArrayList<>();

							JSONArray regionDetailsArray = new JSONArray(finalObject.getString("RegionDetails"));

							zoneNames.add("Select Zone");
							zoneIds.add("0");

							for (int i = 0; i < regionDetailsArray.length(); i++) {

								JSONObject jObject = regionDetailsArray.getJSONObject(i);
								String zoneName = jObject.getString("RegionName");
								String zoneId = jObject.getString("RegionID");

								zoneNames.add(zoneName);
								zoneIds.add(zoneId);
							}

							populateZoneSpinner();
						}

					} catch (JSONException | GeneralSecurityException | IOException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(Call<EncryptedResponse> call, Throwable t) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "ERROR while posting", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Runs every check for the visible mode instead of stopping at the first failure, so each bad
	 * field shows its error at once. Each failing check overwrites focusView, so focus lands on
	 * the last failing field in source order. For example, in individual mode a bad email plus a
	 * bad pincode leaves focus on pincode. Only a fully valid form starts a registration task.
	 */
	private void submitForm() {

		// Non-individual mode checks zone, state, city, both uploads and their type spinners,
		// entity, email, address, name, contact person, optional aadhaar, PAN, contact number,
		// pincode and GST.
		if (isNonIndividual) { // non - individual / business

			// Old errors are cleared first, so a field fixed since the last attempt no longer
			// shows a stale message.
			nameInput.setError(null);
			contactPersonInput.setError(null);
			emailInput.setError(null);
			addressInput.setError(null);
			aadhaarInput.setError(null);
			pincodeInput.setError(null);
			panInput.setError(null);
			gstInput.setError(null);

			entityError.setVisibility(View.GONE);
			selectAddressProofError.setVisibility(View.GONE);
			kycDocumentProofError.setVisibility(View.GONE);
			zoneError.setVisibility(View.GONE);
			stateError.setVisibility(View.GONE);
			cityError.setVisibility(View.GONE);

			View focusView = null;
			boolean cancel = false;

			// Only position 0 fails this check. A spinner without an adapter reports -1, which
			// this check does not catch; the state and city checks below use <= 0 so they do catch
			// it.
			if (zoneSpinner.getSelectedItemPosition() == 0) {

				zoneError.setVisibility(View.VISIBLE);
				zoneError.setText("Please Select Zone.");
				zoneError.setTextSize(12.0f);
				focusView = zoneSpinner;
				cancel = true;

			} else if (zoneSpinner.getSelectedItemPosition() > 0) {

				zoneError.setVisibility(View.GONE);
			}

			// <= 0 also catches -1, the position reported once the zone listener has set this
			// spinner's adapter to null.
			if (stateSpinner.getSelectedItemPosition() <= 0) {

				stateError.setVisibility(View.VISIBLE);
				stateError.setText("Please Select State.");
				stateError.setTextSize(12.0f);
				focusView = stateSpinner;
				cancel = true;

			} else if (stateSpinner.getSelectedItemPosition() > 0) {

				stateError.setVisibility(View.GONE);
			}

			if (citySpinner.getSelectedItemPosition() <= 0) {

				cityError.setVisibility(View.VISIBLE);
				cityError.setText("Please Select City.");
				cityError.setTextSize(12.0f);
				focusView = citySpinner;
				cancel = true;

			} else if (citySpinner.getSelectedItemPosition() > 0) {

				cityError.setVisibility(View.GONE);
			}

			// An upload counts as present once its Base64 text is non-empty. A failed file read
			// resets the text to "", so the form lands here again.
			if (addressProofBase64.isEmpty()) {

				addressProofDocumentError.setVisibility(View.VISIBLE);
				addressProofDocumentError.setText("Please Upload Address Proof.");
				addressProofDocumentError.setTextSize(12.0f);
				cancel = true;
			} else {

				addressProofDocumentError.setVisibility(View.GONE);
			}

			if (kycProofBase64.isEmpty()) {

				kycDocumentProofError.setVisibility(View.VISIBLE);
				kycDocumentProofError.setText("Please Upload KYC Proof.");
				kycDocumentProofError.setTextSize(12.0f);
				cancel = true;
			} else {

				kycDocumentProofError.setVisibility(View.GONE);
			}

			// The selected position is also the entityId that gets sent, so position 0 is rejected
			// as no choice.
			if (entitySpinner.getSelectedItemPosition() == 0) {

				entityError.setVisibility(View.VISIBLE);
				entityError.setText("Please Select Entity.");
				entityError.setTextSize(12.0f);
				focusView = entitySpinner;
				cancel = true;

			} else if (entitySpinner.getSelectedItemPosition() > 0) {

				entityError.setVisibility(View.GONE);
			}

			if (selectAddressProofSpinner.getSelectedItemPosition() == 0) {

				selectAddressProofError.setVisibility(View.VISIBLE);
				selectAddressProofError.setText("Please Select Address Proof.");
				selectAddressProofError.setTextSize(12.0f);
				focusView = selectAddressProofSpinner;
				cancel = true;

			} else if (selectAddressProofSpinner.getSelectedItemPosition() > 0) {

				selectAddressProofError.setVisibility(View.GONE);
			}

			if (selectKycSpinner.getSelectedItemPosition() == 0) {

				kycDocumentError.setVisibility(View.VISIBLE);
				kycDocumentError.setText("Please Select KYC Proof.");
				kycDocumentError.setTextSize(12.0f);
				focusView = selectKycSpinner;
				cancel = true;

			} else if (selectKycSpinner.getSelectedItemPosition() > 0) {

				kycDocumentError.setVisibility(View.GONE);
			}

			// matches tests the whole text against Config.emailPattern, and the text is not
			// trimmed first.
			if (TextUtils.isEmpty(emailInput.getText().toString())) {

				emailInput.setError(getString(R.string.provide_email));
				emailInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = emailInput;
				cancel = true;

			} else if (!emailInput.getText().toString().matches(Config.emailPattern)) {

				emailInput.setError(getString(R.string.invalid_email));
				emailInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = emailInput;
				cancel = true;

			}

			// Allows letters, digits, space, apostrophe and the listed punctuation, 5 to 200
			// characters in all. "12 Main St" passes; "Flat/4" fails because of the slash, and
			// "Apt" fails for having only 3 characters.
			if (TextUtils.isEmpty(addressInput.getText().toString())) {

				addressInput.setError("Please Provide Your Address.");
				addressInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = addressInput;
				cancel = true;

			} else if (!addressInput.getText().toString().matches("[a-zA-Z0-9 '._^%$#!~@,-]{5,200}")) {

				addressInput.setError("Address Must Have 5 to 200 Alphanumeric Characters");
				addressInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = addressInput;
				cancel = true;
			}

			// Same character set as the address but without digits, 3 to 100 characters, so "Acme
			// 2" fails on the digit.
			if (TextUtils.isEmpty(nameInput.getText().toString())) {

				nameInput.setError("Please Provide Your Name.");
				nameInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = nameInput;
				cancel = true;

			} else if (!nameInput.getText().toString().matches("[a-zA-Z '._^%$#!~@,-]{3,100}")) {

				nameInput.setError("Name Must Have 3 to 100 Alphabet Characters");
				nameInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = nameInput;
				cancel = true;
			}

			if (TextUtils.isEmpty(contactPersonInput.getText().toString())) {

				contactPersonInput.setError("Please Provide Your Contact Person Name.");
				contactPersonInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = contactPersonInput;
				cancel = true;

			} else if (!contactPersonInput.getText().toString().matches("[a-zA-Z '._^%$#!~@,-]{3,100}")) {

				contactPersonInput.setError("Contact Person Name Must Have 3 to 100 Alphabet Characters");
				contactPersonInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = contactPersonInput;
				cancel = true;
			}

			// Aadhaar is optional here, so empty text skips both checks. Eleven digits fail the
			// length test, while 12 characters containing a letter pass it and then fail the
			// digits-only test.
			if ((aadhaarInput.getText().toString().length() != 12 && !TextUtils.isEmpty(aadhaarInput.getText().toString()))) {

				aadhaarInput.setError("Please Enter a 12 digit Aadhar number");
				aadhaarInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = aadhaarInput;
				cancel = true;

			} else if (!aadhaarInput.getText().toString().matches("^[0-9]{12}") && !TextUtils.isEmpty(aadhaarInput.getText().toString())) {

				aadhaarInput.setError("Please Enter Only 0-9 digit");
				aadhaarInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = aadhaarInput;
				cancel = true;

			}

			if (TextUtils.isEmpty(panInput.getText().toString())) {

				panInput.setError("Please Provide Your Pan Number.");
				panInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = panInput;
				cancel = true;

			} else if (!panInput.getText().toString().matches(Config.panPattern)) {

				panInput.setError("Please Enter Valid Pan Number");
				panInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = panInput;
				cancel = true;
			}

			// Requires ten digits with a first digit from 6 to 9. "9876543210" passes;
			// "5876543210" and the nine-digit "987654321" fail.
			if (TextUtils.isEmpty(mobileInput.getText().toString())) {

				mobileInput.setError("Please Provide Your Contact Number.");
				mobileInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = mobileInput;
				cancel = true;

			} else if (!mobileInput.getText().toString().matches("^[6-9][0-9]{9}")) {

				mobileInput.setError("Please Enter Only 0-9 and Should be of Ten Digits");
				mobileInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = mobileInput;
				cancel = true;
			}

			// Length is checked before content so the message names the actual problem: "56001"
			// fails on length and "56001A" fails on digits.
			if (TextUtils.isEmpty(pincodeInput.getText().toString())) {

				pincodeInput.setError("Please Provide Your Pincode Number");
				pincodeInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = pincodeInput;
				cancel = true;

			} else {

				if (pincodeInput.getText().toString().length() != 6) {

					pincodeInput.setError("Please Enter a 6 digit Pincode number");
					pincodeInput.setErrorColor(Color.parseColor("#CC0000"));
					focusView = pincodeInput;
					cancel = true;

				} else if (!pincodeInput.getText().toString().matches("^[0-9]{6}")) {

					pincodeInput.setError("Please Enter Only 0-9 digit");
					pincodeInput.setErrorColor(Color.parseColor("#CC0000"));
					focusView = pincodeInput;
					cancel = true;
				}
			}

			// GST is required in this mode. It must be non-empty, then exactly 15 characters, and
			// a 15-character value must still match Config.gstPattern.
			if (TextUtils.isEmpty(gstInput.getText().toString())) {

				gstInput.setError("Please Provide GST Number");
				gstInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = gstInput;
				cancel = true;

			} else if (gstInput.getText().toString().length() != 15 && !TextUtils.isEmpty(gstInput.getText().toString())) {

				gstInput.setError("Please Enter 15 digits GST Number");
				gstInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = gstInput;
				cancel = true;

			} else if (!gstInput.getText().toString().matches(Config.gstPattern) && !TextUtils.isEmpty(gstInput.getText().toString())) {

				gstInput.setError("Please Enter Valid GST Number");
				gstInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = gstInput;
				cancel = true;
			}

			if (cancel) {

				// a missing upload marks the form invalid without a view to focus
				if (focusView != null) {
					focusView.requestFocus();
				}

			} else {

				// The task takes no arguments. It reads the inputs, ids and Base64 proofs straight
				// from the activity's fields when it runs.
				NonIndividualRegistrationTask nonIndividualRegistrationTask = new NonIndividualRegistrationTask();
				nonIndividualRegistrationTask.execute();
			}
		} else { // individual

			// Individual mode checks zone, state, city, gender, email, date of birth, first, last
			// and mother names, address, optional aadhaar, PAN, mobile and pincode. It does not
			// check uploads, entity or GST.
			firstNameInput.setError(null);
			lastNameInput.setError(null);
			pincodeInput.setError(null);
			motherNameInput.setError(null);
			panInput.setError(null);
			dateOfBirthError.setVisibility(View.GONE);
			emailInput.setError(null);
			addressInput.setError(null);
			mobileInput.setError(null);
			aadhaarInput.setError(null);

			zoneError.setVisibility(View.GONE);
			stateError.setVisibility(View.GONE);
			cityError.setVisibility(View.GONE);

			View focusView = null;
			boolean cancel = false;

			if (zoneSpinner.getSelectedItemPosition() == 0) {

				zoneError.setVisibility(View.VISIBLE);
				zoneError.setText("Please Select Zone.");
				zoneError.setTextSize(12.0f);
				focusView = zoneSpinner;
				cancel = true;

			} else {
				if (zoneSpinner.getSelectedItemPosition() > 0) {

					zoneError.setVisibility(View.GONE);
				}
			}

			if (stateSpinner.getSelectedItemPosition() <= 0) {

				stateError.setVisibility(View.VISIBLE);
				stateError.setText("Please Select State.");
				stateError.setTextSize(12.0f);
				focusView = stateSpinner;
				cancel = true;

			} else if (stateSpinner.getSelectedItemPosition() > 0) {

				stateError.setVisibility(View.GONE);
			}

			if (citySpinner.getSelectedItemPosition() <= 0) {

				cityError.setVisibility(View.VISIBLE);
				cityError.setText("Please Select City.");
				cityError.setTextSize(12.0f);
				focusView = citySpinner;
				cancel = true;

			} else if (citySpinner.getSelectedItemPosition() > 0) {

				cityError.setVisibility(View.GONE);
			}

			// IndividualRegistrationTask sends the gender position as-is, so the placeholder at 0
			// has to be rejected here.
			if (genderSpinner.getSelectedItemPosition() == 0) {

				genderError.setVisibility(View.VISIBLE);
				genderError.setText("Please Select Gender.");
				genderError.setTextSize(12.0f);
				focusView = genderSpinner;
				cancel = true;

			} else if (genderSpinner.getSelectedItemPosition() > 0) {

				genderError.setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(emailInput.getText().toString())) {

				emailInput.setError(getString(R.string.provide_email));
				emailInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = emailInput;
				cancel = true;

			} else if (!emailInput.getText().toString().matches(Config.emailPattern)) {

				emailInput.setError(getString(R.string.invalid_email));
				emailInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = emailInput;
				cancel = true;
			}

			// dateOfBirth is assigned only by DatePickerFragment and cleared by onCreate, so only
			// a date chosen in the picker counts. matches("") is true only for the empty string.
			if (dateOfBirth.matches("")) {

				dateOfBirthError.setVisibility(View.VISIBLE);
				dateOfBirthError.setText("Please Select Date of Birth.");
				focusView = dateOfBirthInput;
				cancel = true;

			} else {

				dateOfBirthError.setVisibility(View.VISIBLE);
				dateOfBirthError.setText("");
			}

			// First and last names use a character set without space or apostrophe, so "De Souza"
			// fails here, while the mother name check below accepts spaces.
			if (TextUtils.isEmpty(lastNameInput.getText().toString())) {

				lastNameInput.setError("Please Provide Last Name.");
				lastNameInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = lastNameInput;
				cancel = true;

			} else if (!lastNameInput.getText().toString().matches("[a-zA-Z._^%$#!~@,-]{3,100}")) {

				lastNameInput.setError("Last Name Must Have 3 to 100 Alphabet Characters");
				lastNameInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = lastNameInput;
				cancel = true;
			}

			if (TextUtils.isEmpty(addressInput.getText().toString())) {

				addressInput.setError("Please Provide Your Address.");
				addressInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = addressInput;
				cancel = true;

			} else if (!addressInput.getText().toString().matches("[a-zA-Z0-9 '._^%$#!~@,-]{5,200}")) {

				addressInput.setError("Address Must Have 5 to 200 Alphanumeric Characters");
				addressInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = addressInput;
				cancel = true;
			}

			if (TextUtils.isEmpty(firstNameInput.getText().toString())) {

				firstNameInput.setError(getString(R.string.provide_first_name));
				firstNameInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = firstNameInput;
				cancel = true;

			} else if (!firstNameInput.getText().toString().matches("[a-zA-Z._^%$#!~@,-]{3,100}")) {

				firstNameInput.setError("First Name Must Have 3 to 100 Alphabet Characters");
				firstNameInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = firstNameInput;
				cancel = true;
			}

			if (TextUtils.isEmpty(motherNameInput.getText().toString())) {

				motherNameInput.setError("Please Provide Your Mother Name.");
				motherNameInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = motherNameInput;
				cancel = true;

			} else if (!motherNameInput.getText().toString().matches("[a-zA-Z '._^%$#!~@,-]{3,100}")) {

				motherNameInput.setError("Mother Name Must Have 3 to 100 Alphabet Characters");
				motherNameInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = motherNameInput;
				cancel = true;
			}

			if ((aadhaarInput.getText().toString().length() != 12 && !TextUtils.isEmpty(aadhaarInput.getText().toString()))) {

				aadhaarInput.setError("Please Enter a 12 digit Aadhar number");
				aadhaarInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = aadhaarInput;
				cancel = true;

			} else if (!aadhaarInput.getText().toString().matches("^[0-9]{12}") && !TextUtils.isEmpty(aadhaarInput.getText().toString())) {

				aadhaarInput.setError("Please Enter Only 0-9 digit");
				aadhaarInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = aadhaarInput;
				cancel = true;

			}

			if (TextUtils.isEmpty(panInput.getText().toString())) {

				panInput.setError("Please Provide Your Pan Number.");
				panInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = panInput;
				cancel = true;

			} else if (!panInput.getText().toString().matches(Config.panPattern)) {

				panInput.setError("Please Enter Valid Pan Number");
				panInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = panInput;
				cancel = true;
			}

			if (TextUtils.isEmpty(mobileInput.getText().toString())) {

				mobileInput.setError("Please Provide Your Mobile Number.");
				mobileInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = mobileInput;
				cancel = true;

			} else if (!mobileInput.getText().toString().matches("^[6-9][0-9]{9}")) {

				mobileInput.setError("Please Enter Only 0-9 and Should be of Ten Digits");
				mobileInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = mobileInput;
				cancel = true;
			}

			if (TextUtils.isEmpty(pincodeInput.getText().toString())) {

				pincodeInput.setError("Please Provide Your Pincode Number");
				pincodeInput.setErrorColor(Color.parseColor("#CC0000"));
				focusView = pincodeInput;
				cancel = true;

			} else {

				if (pincodeInput.getText().toString().length() != 6) {

					pincodeInput.setError("Please Enter a 6 digit Pincode number");
					pincodeInput.setErrorColor(Color.parseColor("#CC0000"));
					focusView = pincodeInput;
					cancel = true;

				} else if (!pincodeInput.getText().toString().matches("^[0-9]{6}")) {

					pincodeInput.setError("Please Enter Only 0-9 digit");
					pincodeInput.setErrorColor(Color.parseColor("#CC0000"));
					focusView = pincodeInput;
					cancel = true;
				}
			}

			// Every failing check in this branch sets focusView, so it is never null when cancel
			// is true.
			if (cancel) {

				focusView.requestFocus();

			} else {

				IndividualRegistrationTask individualRegistrationTask = new IndividualRegistrationTask();
				individualRegistrationTask.execute();
			}
		}
	}


	/**
	 * Relies on pickingAddressProof having been set by the address button before the dialog opens.
	 * Both picker paths end in onActivityResult, which reads that flag to choose the slot. The
	 * camera path goes through openCamera, so a missing permission stops it there.
	 */
	private void showAddressProofDialog() {

		final CharSequence[] items = { "Take Photo", "Choose from Gallery",
				getString(R.string.cancel) };

		AlertDialog.Builder builder = new AlertDialog.Builder(IndusIndCustomerRegistration.this);
		builder.setTitle("Add Address Proof");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				// Items are matched by their label text, so changing a label in the array means
				// changing its comparison too.
				if (items[item].equals("Take Photo")) {

					openCamera();
				} else if (items[item].equals("Choose from Gallery")) {

					Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// Request code 11 is the gallery case in onActivityResult. The KYC dialog uses
					// the same code, so only the picking flags tell the two apart.
					startActivityForResult(pickPhotoIntent, 11);
				} else if (items[item].equals(getString(R.string.cancel))) {

					dialog.dismiss();
				}
				// Runs after every choice, cancel included, and hides the address type error.
				selectAddressProofError.setVisibility(View.GONE);
			}
		});
		builder.show();
	}


	/**
	 * Mirror of showAddressProofDialog for the KYC slot, with the same request codes.
	 * pickingKycProof decides where the result goes.
	 */
	private void showKycProofDialog() {

		final CharSequence[] items = { "Take Photo", "Choose from Gallery",
				getString(R.string.cancel) };

		AlertDialog.Builder builder = new AlertDialog.Builder(IndusIndCustomerRegistration.this);
		builder.setTitle("Add KYC Proof");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				if (items[item].equals("Take Photo")) {

					openCamera();
				} else if (items[item].equals("Choose from Gallery")) {

					Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(pickPhotoIntent, 11);
				} else if (items[item].equals(getString(R.string.cancel))) {

					dialog.dismiss();
				}
				kycDocumentError.setVisibility(View.GONE);
			}
		});
		builder.show();
	}


	/**
	 * Called only after fetchCities has rebuilt cityNames, so a new adapter is bound over the new
	 * list.
	 */
	private void populateCitySpinner() {

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.custom_spinner, cityNames);
		citySpinner.setAdapter(dataAdapter);
	}


	/**
	 * Shown through the framework fragment manager, which matches DatePickerFragment's framework
	 * DialogFragment base class.
	 */
	private void showDatePicker() {

		DialogFragment datePortFragment = new DatePickerFragment();
		datePortFragment.show(getFragmentManager(), "Date Picker");
	}


	/**
	 * Static nested so the framework can recreate it without an outer instance. It reaches the
	 * form only through the static date fields, which onCreate points at the live views.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// The dialog opens on today's date.
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.DatePickerDialogTheme, this, year, month, day);

			DatePicker datePicker = dialog.getDatePicker();
			// Using today minus 18 years as the maximum disables every later day. A picker opened
			// today therefore cannot select any day after today's date eighteen years ago.
			c.add(Calendar.YEAR, -18);
			datePicker.setMaxDate(c.getTimeInMillis());

			return dialog;
		}

		/**
		 * Hides the date error, writes the chosen date into the field and copies it into
		 * dateOfBirth, which is what submitForm checks and IndividualRegistrationTask sends as
		 * DOB.
		 */
		@SuppressLint("SetTextI18n")
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			// Do something with the date chosen by the user
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(0);
			calendar.set(year, month + 1, day, 0, 0, 0);
			Date chosenDate = calendar.getTime();

			DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);

			dateOfBirthError.setVisibility(View.GONE);
			// DatePicker months run 0 to 11, so 1 is added. Choosing day 5 of month index 2 in
			// 1990 gives "5/3/1990", with no zero padding.
			String dateout = day + "/" + (month + 1) + "/" + year;
			dateOfBirthInput.setText(dateout);
			// Read back from the view, so dateOfBirth holds exactly the text shown.
			dateOfBirth = dateOfBirthInput.getText().toString();

			dateOfBirthInput.setText(day + "/" + (month + 1) + "/" + year);
		}
	}


	/**
	 * Handles the camera (1) and gallery (11) results for both upload slots. pickingAddressProof
	 * and pickingKycProof, set by the slot buttons, decide which slot gets the file. A result
	 * other than RESULT_OK is ignored and leaves the flag set.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {

				case 1: // Open camera

					if (pickingAddressProof) {
						// The "data" extra is a bitmap, compressed here to JPEG at quality 40 and
						// Base64-encoded into the slot. There is no file path in this case, so the
						// label shows a fixed name.
						Bitmap bitmap = (Bitmap) data.getExtras().get("data");
						addressProofDocumentText.setText("Address Proof.JPEG");

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
						byte[] byteArray = baos.toByteArray();
						addressProofBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);

						// Clearing the flag after filling means a later result with no fresh
						// button tap fills neither slot.
						pickingAddressProof = false;
					} else if (pickingKycProof) {
						Bitmap bitmap = (Bitmap) data.getExtras().get("data");
						kycDocumentProofText.setText("KYC Proof.JPEG");

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
						byte[] byteArray = baos.toByteArray();
						kycProofBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);

						pickingKycProof = false;
					}

					break;

				case 11: // Select from gallery

					// A gallery result without a URI is ignored.
					if (data != null && data.getData() != null) {
						Uri contentURI = data.getData();

						if (pickingAddressProof) {

							// FilePathResolver turns the content URI into a file path. A null or
							// empty path shows a toast instead of filling the slot, and
							// pickingAddressProof stays set.
							addressFilePath = FilePathResolver.getPath(
									getApplication(), contentURI);
							Log.i(TAG, "Selected File Path:" + addressFilePath);

							if (addressFilePath != null && !addressFilePath.equals("")) {

								addressProofPath = addressFilePath;
								String fileType = addressFilePath.substring(Math.max(addressFilePath.lastIndexOf("."), 0),
										addressFilePath.length());

								// Shows only the part after the last slash:
								// "/sdcard/Download/bill.pdf" is shown as "bill.pdf".
								addressProofDocumentText.setText(addressFilePath.substring(
										addressFilePath.lastIndexOf("/") + 1, addressFilePath.length()));
								addressProofDocumentText.setTextColor(getResources().getColor(R.color.black));

								// If reading the file fails, the label still shows the name but
								// addressProofBase64 is empty, so submitForm still reports the
								// proof as missing.
								encodeAddressProof(addressProofPath);

								pickingAddressProof = false;
							} else {

								Toast.makeText(getApplication(), R.string.cannot_upload_to_server,
										Toast.LENGTH_SHORT).show();
							}
						} else if (pickingKycProof) {

							// Same resolution as the address slot. A null or empty path shows the
							// toast, and pickingKycProof stays set.
							kycFilePath = FilePathResolver.getPath(getApplication(), contentURI);
							Log.i(TAG, "Selected File Path:" + kycFilePath);

							if (kycFilePath != null && !kycFilePath.equals("")) {

								kycProofPath = kycFilePath;
								String fileType = kycFilePath.substring(Math.max(kycFilePath.lastIndexOf("."), 0),
										kycFilePath.length());

								kycDocumentProofText.setText(kycFilePath.substring(
										kycFilePath.lastIndexOf("/") + 1, kycFilePath.length()));
								kycDocumentProofText.setTextColor(getResources().getColor(R.color.black));

								// As with the address slot, a failed read leaves kycProofBase64
								// empty.
								encodeKycProof(kycProofPath);

								pickingKycProof = false;
							} else {

								Toast.makeText(getApplication(), R.string.cannot_upload_to_server,
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					break;

				default:
					break;
			}

		}

	}

	/**
	 * Binds every view and listener, then calls fetchZones. The listeners attached after that call
	 * are in place before its response is handled, because the Retrofit callback is delivered to
	 * the main thread only after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_registration_layout);

		backButton = findViewById(R.id.btnImage);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		dateOfBirthInput = findViewById(R.id.date_of_birth);
		dateOfBirthError = findViewById(R.id.date_of_birth_error);
		// A fresh screen starts with no date chosen.
		if (savedInstanceState == null) {
			dateOfBirth = "";
		}

		// Opens the picker only on finger lift, so one tap opens one dialog. Returning false lets
		// the field handle the touch as well.
		dateOfBirthInput.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					showDatePicker();
				}

				dateOfBirthError.setVisibility(View.GONE);
				return false;
			}

		});


		customerTypeGroup = findViewById(R.id.customer_type_radio_group);
		entityLayout = findViewById(R.id.entityLL);
		genderLayout = findViewById(R.id.genderLL);
		idProofLayout = findViewById(R.id.idProofLL);
		addressProofLayout = findViewById(R.id.addressProofLL);
		customerPhotoLayout = findViewById(R.id.customerPhotoLL);

		LinearLayout applicationFormLayout = findViewById(R.id.applicationFormLL);
		selectAddressProofLayout = findViewById(R.id.selectAddressProofLL);
		kycDocumentProofLayout = findViewById(R.id.kycDocumentProofLL);
		LinearLayout customerTypeLayout = findViewById(R.id.customerTypeLL);


		LinearLayout mixedLayout = findViewById(R.id.mixedLL);
		firstNameInput = findViewById(R.id.first_name);

		// Only non-empty text is checked when focus leaves. An empty first name is left for
		// submitForm to flag.
		firstNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					if (!firstNameInput.getText().toString().matches("[a-zA-Z._^%$#!~@,-]{3,100}") &&
							!TextUtils.isEmpty(firstNameInput.getText().toString())) {

						firstNameInput.setError("First Name Must Have 3 to 100 Alphabet Characters");
						firstNameInput.setErrorColor(Color.parseColor("#CC0000"));
					}
				}

			}

		});

		contactPersonInput = findViewById(R.id.contact_person_name);
		contactPersonInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					if (!contactPersonInput.getText().toString().matches("[a-zA-Z '._^%$#!~@,-]{3,100}") &&
							!TextUtils.isEmpty(contactPersonInput.getText().toString())) {

						contactPersonInput.setError("Contact Person Name Must Have 3 to 100 Alphabet Characters");
						contactPersonInput.setErrorColor(Color.parseColor("#CC0000"));
					}
				}
			}

		});

		lastNameInput = findViewById(R.id.last_name);
		lastNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					if (!lastNameInput.getText().toString().matches("[a-zA-Z._^%$#!~@,-]{3,100}") &&
							!TextUtils.isEmpty(lastNameInput.getText().toString())) {

						lastNameInput.setError("Last Name Must Have 3 to 100 Alphabet Characters");
						lastNameInput.setErrorColor(Color.parseColor("#CC0000"));
					}
				}
			}

		});


		motherNameInput = findViewById(R.id.mother_name);
		motherNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					if (!motherNameInput.getText().toString().matches("[a-zA-Z '._^%$#!~@,-]{3,100}") &&
							!TextUtils.isEmpty(motherNameInput.getText().toString())) {

						motherNameInput.setError("Mother Name Must Have 3 to 100 Alphabet Characters");
						motherNameInput.setErrorColor(Color.parseColor("#CC0000"));
					}
				}
			}

		});


		aadhaarInput = findViewById(R.id.aadhaar_number);
		// Fires on every edit, and once the text is exactly 12 digits AadharCheckTask asks the
		// server about it. When that task clears the field, this watcher runs again with empty
		// text and starts nothing.
		aadhaarInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (aadhaarInput.getText().toString().length() == 12 &&
						aadhaarInput.getText().toString().matches("^[0-9]{12}")) {

					AadharCheckTask aadharCheckTask = new AadharCheckTask();
					aadharCheckTask.execute();
				}
			}
		});

		// Same two checks as submitForm, and empty text is allowed.
		aadhaarInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					if (aadhaarInput.getText().toString().length() != 12 &&
							!TextUtils.isEmpty(aadhaarInput.getText().toString())) {

						aadhaarInput.setError("Please Enter a 12 digit Aadhar number");
						aadhaarInput.setErrorColor(Color.parseColor("#CC0000"));
					} else if (!aadhaarInput.getText().toString().matches("^[0-9]{12}") &&
							!TextUtils.isEmpty(aadhaarInput.getText().toString())) {

						aadhaarInput.setError("Please Enter Only 0-9 digit");
						aadhaarInput.setErrorColor(Color.parseColor("#CC0000"));
					}
				}
			}

		});


		mobileInput = findViewById(R.id.mobile_number);
		// Unlike the name fields, empty text is flagged on focus loss too.
		mobileInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					if (TextUtils.isEmpty(mobileInput.getText().toString())) {

						mobileInput.setError("Please Provide Your Mobile Number.");
						mobileInput.setErrorColor(Color.parseColor("#CC0000"));
					} else if (!mobileInput.getText().toString().matches("^[6-9][0-9]{9}")) {

						mobileInput.setError("Please Enter Only 0-9 and Should be of Ten Digits");
						mobileInput.setErrorColor(Color.parseColor("#CC0000"));
					}
				}
			}

		});


		emailInput = findViewById(R.id.emailId);

		// A valid address on focus loss starts EmailCheckTask. Blank or invalid text only sets an
		// error and makes no server call. The blank test here trims the text, unlike the one in
		// submitForm.
		emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					if (TextUtils.isEmpty(emailInput.getText().toString().trim())) {

						emailInput.setError("Please Provide Your Email Id");
						emailInput.setErrorColor(Color.parseColor("#CC0000"));
					} else {

						if (emailInput.getText().toString().matches(Config.emailPattern)) {
							EmailCheckTask emailCheckTask = new EmailCheckTask();
							emailCheckTask.execute();
						} else {
							emailInput.setError("Please Provide Valid Email Id.");
							emailInput.setErrorColor(Color.parseColor("#CC0000"));
						}

					}
				}
			}
		});

		panInput = findViewById(R.id.pan_number);
		panInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					if (TextUtils.isEmpty(panInput.getText().toString())) {

						panInput.setError("Please Provide Your Pan Number.");
						panInput.setErrorColor(Color.parseColor("#CC0000"));
					} else if (!panInput.getText().toString().matches(Config.panPattern)) {

						panInput.setError("Please Enter Valid Pan Number");
						panInput.setErrorColor(Color.parseColor("#CC0000"));
					}
				}
			}

		});

		addressInput = findViewById(R.id.address);
		addressInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					if (TextUtils.isEmpty(addressInput.getText().toString())) {

						addressInput.setError("Please Provide Your Address.");
						addressInput.setErrorColor(Color.parseColor("#CC0000"));
					} else if (!addressInput.getText().toString().matches("[a-zA-Z0-9 '._^%$#!~@,-]{5,200}")) {

						addressInput.setError("Address Must Have 5 to 200 Alphanumeric Characters");
						addressInput.setErrorColor(Color.parseColor("#CC0000"));
					}
				}
			}

		});


		pincodeInput = findViewById(R.id.pincode_number);
		pincodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					if (TextUtils.isEmpty(pincodeInput.getText().toString())) {

						pincodeInput.setError("Please Provide Your Pincode Number");
						pincodeInput.setErrorColor(Color.parseColor("#CC0000"));
					} else {

						if (pincodeInput.getText().toString().length() != 6) {

							pincodeInput.setError("Please Enter a 6 digit Pincode number");
							pincodeInput.setErrorColor(Color.parseColor("#CC0000"));
						} else if (!pincodeInput.getText().toString().matches("^[0-9]{6}")) {

							pincodeInput.setError("Please Enter Only 0-9 digit");
							pincodeInput.setErrorColor(Color.parseColor("#CC0000"));
						}
					}
				}
			}

		});

		// Empty text passes on focus loss. submitForm is where an empty GST is rejected in
		// non-individual mode.
		gstInput = findViewById(R.id.gst_number);
		gstInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					if (gstInput.getText().toString().length() != 15 &&
							!TextUtils.isEmpty(gstInput.getText().toString())) {

						gstInput.setError("Please Enter 15 digits GST Number");
						gstInput.setErrorColor(Color.parseColor("#CC0000"));
					} else if (!gstInput.getText().toString().matches(Config.gstPattern) &&
							!TextUtils.isEmpty(gstInput.getText().toString())) {

						gstInput.setError("Please Enter Valid GST Number");
						gstInput.setErrorColor(Color.parseColor("#CC0000"));
					}
				}
			}

		});


		EditText idProofNumber = findViewById(R.id.idProofNumber);
		EditText addressProofNumber = findViewById(R.id.addressProofNumber);


		//non individual

		nameInput = findViewById(R.id.name);
		// Same checks as the name in submitForm's non-individual branch, run when focus leaves the
		// field.
		nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					if (TextUtils.isEmpty(nameInput.getText().toString())) {

						nameInput.setError("Please Provide Your First Name.");
						nameInput.setErrorColor(Color.parseColor("#CC0000"));
					} else if (!nameInput.getText().toString().matches("[a-zA-Z '._^%$#!~@,-]{3,100}")) {

						nameInput.setError("First Name Must Have 3 to 100 Alphabet Characters");
						nameInput.setErrorColor(Color.parseColor("#CC0000"));
					}
				}

			}
		});

		entitySpinner = findViewById(R.id.entity_spinner);
		// Going back to position 0 does not reset entityId. submitForm blocks that case by
		// checking the spinner position instead.
		entitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				// The position in the layout's entity list is the id sent.
				if (pos > 0) {

					entityError.setVisibility(View.GONE);
					entityId = String.valueOf(pos);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		genderError = findViewById(R.id.genderError);
		genderSpinner = findViewById(R.id.gender_spinner);
		// Only hides the error. The gender value is read from the spinner position when the task
		// runs.
		genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				if (pos > 0) {
					genderError.setVisibility(View.GONE);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		zoneSpinner = findViewById(R.id.zone_spinner);
		stateSpinner = findViewById(R.id.state_spinner);
		citySpinner = findViewById(R.id.city_spinner);

		Spinner idProofSpinner = findViewById(R.id.id_proof_spinner);
		Spinner addressProofSpinner = findViewById(R.id.address_proof_spinner);

		selectAddressProofSpinner = findViewById(R.id.select_address_proof_spinner);
		selectAddressProofError = findViewById(R.id.selectAddressProofError);

		// addressProofId keeps its last value if the user returns to position 0. submitForm checks
		// the position, not the id.
		selectAddressProofSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				if (pos > 0) {

					selectAddressProofError.setVisibility(View.GONE);
					addressProofId = String.valueOf(pos);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		selectKycSpinner = findViewById(R.id.select_kyc_document);
		selectKycSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				if (pos > 0) {

					kycDocumentError.setVisibility(View.GONE);
					kycProofId = String.valueOf(pos);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		fetchZones();

		// A position above 0 stores the zone id and fetches that zone's states, which replaces the
		// whole state list. Position 0 resets stateId and cityId.
		zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				if (pos > 0) {

					zoneError.setVisibility(View.GONE);
					regionId = zoneIds.get(pos);
					fetchStates();

				} else if (pos == 0) {

					stateId = "0";
					cityId = "0";
					// A null adapter leaves the spinner empty. Its selected position is then
					// negative, which submitForm flags as nothing chosen.
					stateSpinner.setAdapter(null);
					citySpinner.setAdapter(null);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Picking a state fetches its cities using the current regionId. Going back to 0 resets
		// cityId and empties the city spinner.
		stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				if (pos > 0) {

					stateError.setVisibility(View.GONE);
					stateId = stateIds.get(pos);
					fetchCities();

				} else if (pos == 0) {

					cityId = "0";
					citySpinner.setAdapter(null);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Going back to position 0 keeps the old cityId. submitForm catches that case by checking
		// the position.
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				if (pos > 0) {

					cityError.setVisibility(View.GONE);
					cityId = cityIds.get(pos);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		Button selectIdProof = findViewById(R.id.selectIdProof);
		Button selectAddressProof = findViewById(R.id.selectAddressProof);
		Button selectCustomerPhoto = findViewById(R.id.selectCustomerPhoto);

		selectAddressProofButton = findViewById(R.id.selectAddressProofDocument);
		// Setting one picking flag and clearing the other sends the next camera or gallery result
		// to the address slot only.
		selectAddressProofButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				selectAddressProofError.setVisibility(View.GONE);

				pickingAddressProof = true;
				pickingKycProof = false;
				showAddressProofDialog();
			}
		});

		selectKycButton = findViewById(R.id.selectKYCDocumentProof);
		// Mirror of the address button: the next picker result goes to the KYC slot only.
		selectKycButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				kycDocumentError.setVisibility(View.GONE);

				pickingKycProof = true;
				pickingAddressProof = false;
				showKycProofDialog();
			}
		});

		// The listeners above that show or hide these views only read the fields when they fire,
		// which is after onCreate has returned.
		entityError = findViewById(R.id.entityError);

		zoneError = findViewById(R.id.zoneError);
		stateError = findViewById(R.id.stateError);
		cityError = findViewById(R.id.cityError);

		TextView idProofError = findViewById(R.id.idProofError);
		TextView idProofFileError = findViewById(R.id.idProofFileError);
		TextView addressProofError = findViewById(R.id.addressProofError);
		TextView addressProofFileError = findViewById(R.id.addressProofFileError);
		TextView customerPhotoError = findViewById(R.id.customerPhotoError);

		addressProofDocumentError = findViewById(R.id.addressProofDocumentError);

		kycDocumentError = findViewById(R.id.kycDocumentError);
		kycDocumentProofError = findViewById(R.id.kycDocumentProofError);

		TextView showIdProof = findViewById(R.id.showIdProof);
		TextView showAddressProof = findViewById(R.id.showAddressProof);
		TextView showCustomerPhoto = findViewById(R.id.showCustomerPhoto);
		addressProofDocumentText = findViewById(R.id.showAddressProofDocument);
		kycDocumentProofText = findViewById(R.id.showKYCDocumentProof);


		nextButton = findViewById(R.id.next_button);
		cancelButton = findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});


		// Maps the checked button to its index among the group's children: 0 is individual and 1
		// is non-individual, and any other index changes nothing. Only visibility, hints and old
		// errors change, so values typed into inputs that become hidden stay in them.
		customerTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				//get selected radio button from radioGroup
				int id = radioGroup.indexOfChild(radioGroup.findViewById(i));

				// Individual
				if (id == 0) {

					// The mobile field is shared by both modes; only its hint changes.
					mobileInput.setHint("Mobile Number *");
					isNonIndividual = false;
					firstNameInput.setError(null);
					lastNameInput.setError(null);
					motherNameInput.setError(null);
					genderError.setVisibility(View.GONE);
					mobileInput.setError(null);
					emailInput.setError(null);
					addressInput.setError(null);
					zoneError.setVisibility(View.GONE);
					pincodeInput.setError(null);
					panInput.setError(null);

					firstNameInput.setVisibility(View.VISIBLE);
					lastNameInput.setVisibility(View.VISIBLE);
					motherNameInput.setVisibility(View.VISIBLE);
					aadhaarInput.setVisibility(View.VISIBLE);
					dateOfBirthInput.setVisibility(View.VISIBLE);
					genderLayout.setVisibility(View.VISIBLE);
					mobileInput.setVisibility(View.VISIBLE);
					selectAddressProofLayout.setVisibility(View.GONE);
					gstInput.setVisibility(View.GONE);
					kycDocumentProofLayout.setVisibility(View.GONE);
					nameInput.setVisibility(View.GONE);
					contactPersonInput.setVisibility(View.GONE);
					entityLayout.setVisibility(View.GONE);
					panInput.setVisibility(View.VISIBLE);


				} else if (id == 1) { // Non Individual

					isNonIndividual = true;
					firstNameInput.setVisibility(View.GONE);
					lastNameInput.setVisibility(View.GONE);
					motherNameInput.setVisibility(View.GONE);
					aadhaarInput.setVisibility(View.GONE);
					dateOfBirthInput.setVisibility(View.GONE);
					genderLayout.setVisibility(View.GONE);
					mobileInput.setVisibility(View.VISIBLE);
					mobileInput.setHint("Contact Number *");
					idProofLayout.setVisibility(View.GONE);
					addressProofLayout.setVisibility(View.GONE);
					customerPhotoLayout.setVisibility(View.GONE);
					selectAddressProofLayout.setVisibility(View.VISIBLE);
					kycDocumentProofLayout.setVisibility(View.VISIBLE);

					nameInput.setVisibility(View.VISIBLE);
					gstInput.setVisibility(View.VISIBLE);
					contactPersonInput.setVisibility(View.VISIBLE);
					entityLayout.setVisibility(View.VISIBLE);
					panInput.setVisibility(View.VISIBLE);

					mobileInput.setError(null);
					dateOfBirthError.setVisibility(View.GONE);
					emailInput.setError(null);
					addressInput.setError(null);
					zoneError.setVisibility(View.GONE);
					pincodeInput.setError(null);
					panInput.setError(null);
					nameInput.setError(null);
					contactPersonInput.setError(null);
					entityError.setVisibility(View.GONE);
					gstInput.setError(null);

					selectAddressProofError.setVisibility(View.GONE);
					kycDocumentError.setVisibility(View.GONE);
				}
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				submitForm();
			}
		});

	}


	/**
	 * Posts the individual form on a background thread and, on StatusCode "000", opens the OTP
	 * dialog. The JSON payload carries LoginId next to RequestData; it is encrypted with the app
	 * signature hash and sent as RequestData. The reply's ResponseData is decrypted with the same
	 * key.
	 */
	private class IndividualRegistrationTask extends AsyncTask<Void, Void, String> {

		URL url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = ProgressDialog.show(IndusIndCustomerRegistration.this, "", "Please wait...", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				url = new URL(ConfigForAPIURL.serverPathUrl + ConfigForAPIURL.customerRegistrationUrl);
				HttpURLConnection oConnection = (HttpURLConnection) url.openConnection();

				// For an HTTPS URL, the connection trusts only certificates in the keystore built
				// from the bundled ts_cert resource. It accepts only a host name exactly equal to
				// ConfigForAPIURL.domainName. A plain HTTP URL skips this block.
				if (oConnection instanceof HttpsURLConnection) {
					HttpsURLConnection oHTTPConnection = (HttpsURLConnection) oConnection;

					@SuppressLint("ResourceType")
					KeyStore keystore = Config.loadCertificateKeyStore(
							IndusIndCustomerRegistration.this,
							R.raw.ts_cert);

					TrustManagerFactory tmf = TrustManagerFactory
							.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					tmf.init(keystore);
					SSLContext sslcontext = SSLContext.getInstance("TLS");
					sslcontext.init(null, tmf.getTrustManagers(), null);

					HttpsURLConnection o = oHTTPConnection;
					o.setSSLSocketFactory(sslcontext.getSocketFactory());
					o.setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String s, SSLSession sslSession) {
							return s.equals(ConfigForAPIURL.domainName);
						}
					});
				}

				//Get current app info
				AppPreferences appPreferences = new AppPreferences(IndusIndCustomerRegistration.this);

				JSONObject requestData = new JSONObject();
				JSONObject finalData = new JSONObject();

				Date date = new Date();
				long timeMilli = date.getTime();

				// Built from Config.appIdentifier, the tag "INDCR" and the current time in
				// milliseconds.
				requestData.put("TransactionID", Config.appIdentifier + "INDCR" + timeMilli);
				requestData.put("FirstName", firstNameInput.getText().toString());
				requestData.put("LastName", lastNameInput.getText().toString());
				// Gender is sent as the spinner position number, not as its label.
				requestData.put("Gender", genderSpinner.getSelectedItemPosition());
				requestData.put("EmailID", emailInput.getText().toString());
				// DOB is the unpadded day/month/year text from the picker.
				requestData.put("DOB", dateOfBirth);
				requestData.put("MobileNumber", mobileInput.getText().toString());
				requestData.put("MotherName", motherNameInput.getText().toString());
				requestData.put("Address", addressInput.getText().toString());
				requestData.put("RegionID", regionId);
				requestData.put("StateID", stateId);
				requestData.put("CityID", cityId);
				requestData.put("Pincode", pincodeInput.getText().toString());
				requestData.put("Aadhaarno", aadhaarInput.getText().toString());
				requestData.put("PANNo", panInput.getText().toString());


				// LoginId sits inside the encrypted payload next to RequestData, not in the outer
				// JSON.
				finalData.put("LoginId", appPreferences.getLoginId());
				finalData.put("RequestData", requestData);


				Config appConfiguration = new Config();
				CryptoHelper cHelper = new CryptoHelper();

				// The key comes from Config.getAppSignatureHash, and onPostExecute makes the same
				// call to decrypt the reply.
				String secureKey = appConfiguration.getAppSignatureHash(IndusIndCustomerRegistration.this);
				String authString = cHelper.encrypt(finalData.toString(), secureKey);

				JSONObject finlauth = new JSONObject();
				finlauth.put("RequestData", authString);

				oConnection.setDoOutput(true);
				oConnection.setRequestMethod("POST");
				oConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

				// The writer uses the platform default charset, which is UTF-8 on Android,
				// matching the content type header.
				OutputStreamWriter wr = new OutputStreamWriter(oConnection.getOutputStream());
				wr.write(finlauth.toString());
				wr.flush();

				// Get the response
				oConnection.connect();
				// Reading the input stream completes the exchange. A status of 400 or above makes
				// getInputStream throw IOException, which becomes the empty result.
				InputStream answer = oConnection.getInputStream();

				BufferedReader rd = null;
				StringBuilder sb = new StringBuilder();
				String line;
				rd = new BufferedReader(new InputStreamReader(answer));

				// Lines are joined without separators, which does not affect the JSON parsing in
				// onPostExecute.
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}

				String response = sb.toString();
				rd.close();
				return response;

			} catch (IOException | JSONException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | CertificateException | KeyStoreException | KeyManagementException e) {
				e.printStackTrace();
			}

			// Any caught failure returns "", which onPostExecute treats as no result: the progress
			// dialog closes and an error toast is shown.
			return "";
		}

		@Override
		protected void onPostExecute(final String result) {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// An empty result skips parsing and shows an error toast for network and crypto
			// failures.
			if (!result.equals("")) {

				try {
					JSONObject resultData = new JSONObject(result);

					CryptoHelper cHelper = new CryptoHelper();
					String secureKey = new Config().getAppSignatureHash(IndusIndCustomerRegistration.this);
					String authString = cHelper.decrypt(resultData.getString("ResponseData"), secureKey);

					JSONObject finlauth = new JSONObject(authString);
					String Status = finlauth.getString("Status");

					// Status is shown as a toast either way. Only an exact StatusCode of "000"
					// opens the OTP dialog.
					if (finlauth.getString("StatusCode").matches("000")) {

						Toast toast = Toast.makeText(IndusIndCustomerRegistration.this, Status, Toast.LENGTH_LONG);
						toast.show();

						// Kept in the otpDialog field so VerifyOtpTask can close it after success.
						otpDialog = new Dialog(IndusIndCustomerRegistration.this);
						otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

						otpDialog.setContentView(R.layout.dialog_verify_otp);
						otpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

						TextView mobileNumberTextView = otpDialog.findViewById(R.id.mobileNo);

						// Shows the number taken from the mobile field, which VerifyOtpTask and
						// ResendOtpTask also read.
						mobileNumberTextView.setText(mobileInput.getText().toString());

						Button submitButton = otpDialog.findViewById(R.id.btnSubmit);
						ImageView closeView = otpDialog.findViewById(R.id.close);
						final EditText otpInput = otpDialog.findViewById(R.id.otp);

						submitButton.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {

								// The OTP text is captured at click time and passed in, while
								// every other value the task sends is read from fields.
								VerifyOtpTask verifyOtpTask = new VerifyOtpTask(otpInput.getText().toString());
								verifyOtpTask.execute();
							}
						});

						Button resendOtp = otpDialog.findViewById(R.id.btnResend);
						resendOtp.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								ResendOtpTask resendOtpTask = new ResendOtpTask();
								resendOtpTask.execute();
							}
						});

						closeView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								otpDialog.dismiss();
							}
						});

						// Touches outside the dialog do not close it.
						otpDialog.setCanceledOnTouchOutside(false);
						otpDialog.show();

					} else {

						Toast toast = Toast.makeText(IndusIndCustomerRegistration.this, Status, Toast.LENGTH_LONG);
						toast.show();
					}

				} catch (JSONException | IOException | GeneralSecurityException e) {
					// A reply that cannot be parsed or decrypted is only logged. The progress
					// dialog is already gone and no toast appears.
					e.printStackTrace();
				}
			} else {
				Toast.makeText(IndusIndCustomerRegistration.this, "ERROR while posting", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}


	/**
	 * Sends the mobile number and OTP, encrypted directly without the LoginId wrapper used for
	 * registration. A "000" StatusCode finishes the activity and closes the OTP dialog. Any other
	 * code only shows Status, leaving the dialog open for another try.
	 */
	private class VerifyOtpTask extends AsyncTask<Void, Void, String> {

		URL url;
		String otp;

		public VerifyOtpTask(String otp) {

			this.otp = otp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = ProgressDialog.show(IndusIndCustomerRegistration.this, "", "Please Wait....", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				url = new URL(ConfigForAPIURL.serverPathUrl + ConfigForAPIURL.validateOtpUrl);
				HttpURLConnection oConnection = (HttpURLConnection) url.openConnection();

				if (oConnection instanceof HttpsURLConnection) {
					HttpsURLConnection oHTTPConnection = (HttpsURLConnection) oConnection;

					@SuppressLint("ResourceType")
					KeyStore keystore = Config.loadCertificateKeyStore(
							IndusIndCustomerRegistration.this,
							R.raw.ts_cert);

					TrustManagerFactory tmf = TrustManagerFactory
							.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					tmf.init(keystore);
					SSLContext sslcontext = SSLContext.getInstance("TLS");
					sslcontext.init(null, tmf.getTrustManagers(), null);

					HttpsURLConnection o = oHTTPConnection;
					o.setSSLSocketFactory(sslcontext.getSocketFactory());
					o.setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String s, SSLSession sslSession) {
							return s.equals(ConfigForAPIURL.domainName);
						}
					});
				}

				JSONObject requestData = new JSONObject();

				Date date = new Date();
				long timeMilli = date.getTime();

				// Uses the "TRC" tag in its transaction id, the same tag ResendOtpTask uses.
				requestData.put("TransactionID", Config.appIdentifier + "TRC" + timeMilli);
				requestData.put("MobileNumber", mobileInput.getText().toString());
				requestData.put("OTP", otp);


				Config appConfiguration = new Config();
				CryptoHelper cHelper = new CryptoHelper();

				String secureKey = appConfiguration.getAppSignatureHash(IndusIndCustomerRegistration.this);
				String authString = cHelper.encrypt(requestData.toString(), secureKey);

				JSONObject finlauth = new JSONObject();
				finlauth.put("RequestData", authString);

				oConnection.setDoOutput(true);
				oConnection.setRequestMethod("POST");
				oConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

				OutputStreamWriter wr = new OutputStreamWriter(oConnection.getOutputStream());
				wr.write(finlauth.toString());
				wr.flush();

				// Get the response
				oConnection.connect();
				InputStream answer = oConnection.getInputStream();

				BufferedReader rd = null;
				StringBuilder sb = new StringBuilder();
				String line;
				rd = new BufferedReader(new InputStreamReader(answer));

				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}

				String response = sb.toString();
				rd.close();
				return response;

			} catch (IOException | JSONException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | CertificateException | KeyStoreException | KeyManagementException e) {
				e.printStackTrace();
			}

			return "";
		}

		@Override
		protected void onPostExecute(final String result) {

			// Dismissed without a null check, so this relies on onPreExecute having stored the
			// dialog in the shared field.
			progressDialog.dismiss();
			if (!result.equals("")) {

				try {
					JSONObject resultData = new JSONObject(result);

					CryptoHelper cHelper = new CryptoHelper();
					String secureKey = new Config().getAppSignatureHash(IndusIndCustomerRegistration.this);
					String authString = cHelper.decrypt(resultData.getString("ResponseData"), secureKey);

					JSONObject finlauth = new JSONObject(authString);

					if (finlauth.getString("StatusCode").matches("000")) {

						Toast toast = Toast.makeText(IndusIndCustomerRegistration.this, finlauth.getString("Status"), Toast.LENGTH_SHORT);
						toast.show();

						// finish only schedules the activity's end, so the OTP dialog can still be
						// dismissed on the next line.
						finish();
						otpDialog.dismiss();
					} else {

						Toast toast = Toast.makeText(IndusIndCustomerRegistration.this, finlauth.getString("Status"), Toast.LENGTH_SHORT);
						toast.show();
					}

				} catch (JSONException | IOException | GeneralSecurityException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(IndusIndCustomerRegistration.this, "ERROR while posting", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}


	/**
	 * Asks for a new OTP for the number in mobileInput, with the same encryption as VerifyOtpTask.
	 * On "000" it shows Status; otherwise it shows the reply's message key.
	 */
	private class ResendOtpTask extends AsyncTask<Void, Void, String> {

		URL url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = ProgressDialog.show(IndusIndCustomerRegistration.this, "", "Please Wait....", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				url = new URL(ConfigForAPIURL.serverPathUrl + ConfigForAPIURL.resendOtpUrl);
				HttpURLConnection oConnection = (HttpURLConnection) url.openConnection();

				if (oConnection instanceof HttpsURLConnection) {
					HttpsURLConnection oHTTPConnection = (HttpsURLConnection) oConnection;

					@SuppressLint("ResourceType")
					KeyStore keystore = Config.loadCertificateKeyStore(
							IndusIndCustomerRegistration.this,
							R.raw.ts_cert);

					TrustManagerFactory tmf = TrustManagerFactory
							.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					tmf.init(keystore);
					SSLContext sslcontext = SSLContext.getInstance("TLS");
					sslcontext.init(null, tmf.getTrustManagers(), null);

					HttpsURLConnection o = oHTTPConnection;
					o.setSSLSocketFactory(sslcontext.getSocketFactory());
					o.setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String s, SSLSession sslSession) {
							return s.equals(ConfigForAPIURL.domainName);
						}
					});
				}

				JSONObject requestData = new JSONObject();

				Date date = new Date();
				long timeMilli = date.getTime();

				requestData.put("TransactionID", Config.appIdentifier + "TRC" + timeMilli);
				requestData.put("MobileNumber", mobileInput.getText().toString());


				Config appConfiguration = new Config();
				CryptoHelper cHelper = new CryptoHelper();

				String secureKey = appConfiguration.getAppSignatureHash(IndusIndCustomerRegistration.this);
				String authString = cHelper.encrypt(requestData.toString(), secureKey);

				JSONObject finlauth = new JSONObject();
				finlauth.put("RequestData", authString);

				oConnection.setDoOutput(true);
				oConnection.setRequestMethod("POST");
				oConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

				OutputStreamWriter wr = new OutputStreamWriter(oConnection.getOutputStream());
				wr.write(finlauth.toString());
				wr.flush();

				// Get the response
				oConnection.connect();
				InputStream answer = oConnection.getInputStream();

				BufferedReader rd = null;
				StringBuilder sb = new StringBuilder();
				String line;
				rd = new BufferedReader(new InputStreamReader(answer));

				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}

				String response = sb.toString();
				rd.close();
				return response;

			} catch (IOException | JSONException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | CertificateException | KeyStoreException | KeyManagementException e) {
				e.printStackTrace();
			}

			return "";
		}

		@Override
		protected void onPostExecute(final String result) {

			progressDialog.dismiss();
			if (!result.equals("")) {

				try {
					JSONObject resultData = new JSONObject(result);

					CryptoHelper cHelper = new CryptoHelper();
					String secureKey = new Config().getAppSignatureHash(IndusIndCustomerRegistration.this);
					String authString = cHelper.decrypt(resultData.getString("ResponseData"), secureKey);

					JSONObject finlauth = new JSONObject(authString);

					Toast toast;

					if (finlauth.getString("StatusCode").matches("000")) {

						toast = Toast.makeText(IndusIndCustomerRegistration.this, finlauth.getString("Status"), Toast.LENGTH_SHORT);
					} else {

						// A reply without the message key throws JSONException, which is logged,
						// and no toast is shown.
						toast = Toast.makeText(IndusIndCustomerRegistration.this, finlauth.getString("message"), Toast.LENGTH_LONG);
					}

					toast.show();

				} catch (JSONException | IOException | GeneralSecurityException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(IndusIndCustomerRegistration.this, "ERROR while posting", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}


	/**
	 * Runs without a progress dialog once the aadhaar field holds 12 digits. The request is plain
	 * JSON holding only the Aadhar number, with no encryption and no LoginId. If the reply's
	 * IsAadharExist is false, its Message becomes the field error and the field is cleared.
	 */
	private class AadharCheckTask extends AsyncTask<Void, Void, String> {

		URL url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				url = new URL(ConfigForAPIURL.serverPathUrl + ConfigForAPIURL.isAadharExistUrl);
				HttpURLConnection oConnection = (HttpURLConnection) url.openConnection();

				if (oConnection instanceof HttpsURLConnection) {
					HttpsURLConnection oHTTPConnection = (HttpsURLConnection) oConnection;

					@SuppressLint("ResourceType")
					KeyStore keystore = Config.loadCertificateKeyStore(
							IndusIndCustomerRegistration.this,
							R.raw.ts_cert);

					TrustManagerFactory tmf = TrustManagerFactory
							.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					tmf.init(keystore);
					SSLContext sslcontext = SSLContext.getInstance("TLS");
					sslcontext.init(null, tmf.getTrustManagers(), null);

					HttpsURLConnection o = oHTTPConnection;
					o.setSSLSocketFactory(sslcontext.getSocketFactory());
					o.setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String s, SSLSession sslSession) {
							return s.equals(ConfigForAPIURL.domainName);
						}
					});
				}

				JSONObject finlauth = new JSONObject();
				finlauth.put("Aadhar",  aadhaarInput.getText().toString());

				oConnection.setDoOutput(true);
				oConnection.setRequestMethod("POST");
				oConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

				OutputStreamWriter wr = new OutputStreamWriter(oConnection.getOutputStream());
				wr.write(finlauth.toString());
				wr.flush();

				// Get the response
				oConnection.connect();
				InputStream answer = oConnection.getInputStream();

				BufferedReader rd = null;
				StringBuilder sb = new StringBuilder();
				String line;
				rd = new BufferedReader(new InputStreamReader(answer));

				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}

				String response = sb.toString();
				rd.close();

				// Removes every backslash and slash, including any inside values, then drops the
				// first and last characters. For a 10-character text, substring(1, 9) keeps 8
				// characters and substring(0, 8) then keeps all of them. onPostExecute wraps the
				// result in braces, so what remains must be the inside of a JSON object.
				String removedSlash = response.replaceAll("\\\\", "");
				String removedSlash2 = removedSlash.replaceAll("/", "");
				int s = removedSlash2.length();
				// Text shorter than two characters cannot lose both ends, so it counts as no
				// result.
				if (s < 2) {
					return "";
				}
				String response2 = removedSlash2.substring(1, s - 1);
				response2 = response2.substring(0, s - 2);
				return response2;

			} catch (IOException | JSONException | CertificateException | NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
				e.printStackTrace();
			}

			return "";
		}

		@Override
		protected void onPostExecute(final String result) {

			if (!result.equals("")) {

				try {
					// Any failure here, a missing key included, is caught and ignored, leaving the
					// field as typed.
					JSONObject resultData = new JSONObject("{" + result + "}");

					// Only false sets the error and clears the text; true leaves the input
					// untouched.
					if (!resultData.getBoolean("IsAadharExist")) {
						aadhaarInput.setError(resultData.getString("Message"));
						aadhaarInput.setText("");
					}

				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Same shape as AadharCheckTask, for the email address, and started on focus loss when the
	 * text matches the pattern. A false IsEmailExist sets Message as the error but keeps the typed
	 * address.
	 */
	private class EmailCheckTask extends AsyncTask<Void, Void, String> {

		URL url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				url = new URL(ConfigForAPIURL.serverPathUrl + ConfigForAPIURL.isEmailExistUrl);
				HttpURLConnection oConnection = (HttpURLConnection) url.openConnection();

				if (oConnection instanceof HttpsURLConnection) {
					HttpsURLConnection oHTTPConnection = (HttpsURLConnection) oConnection;

					@SuppressLint("ResourceType")
					KeyStore keystore = Config.loadCertificateKeyStore(
							IndusIndCustomerRegistration.this,
							R.raw.ts_cert);

					TrustManagerFactory tmf = TrustManagerFactory
							.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					tmf.init(keystore);
					SSLContext sslcontext = SSLContext.getInstance("TLS");
					sslcontext.init(null, tmf.getTrustManagers(), null);

					HttpsURLConnection o = oHTTPConnection;
					o.setSSLSocketFactory(sslcontext.getSocketFactory());
					o.setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String s, SSLSession sslSession) {
							return s.equals(ConfigForAPIURL.domainName);
						}
					});
				}

				JSONObject finlauth = new JSONObject();
				finlauth.put("Email", emailInput.getText().toString());

				oConnection.setDoOutput(true);
				oConnection.setRequestMethod("POST");
				oConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

				OutputStreamWriter wr = new OutputStreamWriter(oConnection.getOutputStream());
				wr.write(finlauth.toString());
				wr.flush();

				// Get the response
				oConnection.connect();
				InputStream answer = oConnection.getInputStream();

				BufferedReader rd = null;
				StringBuilder sb = new StringBuilder();
				String line;
				rd = new BufferedReader(new InputStreamReader(answer));

				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}

				String response = sb.toString();
				rd.close();

				String removedSlash = response.replaceAll("\\\\", "");
				String removedSlash2 = removedSlash.replaceAll("/", "");
				int s = removedSlash2.length();
				if (s < 2) {
					return "";
				}
				// Same reshaping as in AadharCheckTask: both ends are dropped so onPostExecute can
				// wrap the rest in braces.
				String response2 = removedSlash2.substring(1, s - 1);
				response2 = response2.substring(0, s - 2);
				return response2;

			} catch (IOException | JSONException | CertificateException | NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
				e.printStackTrace();
			}

			return "";
		}

		@Override
		protected void onPostExecute(final String result) {

			if (!result.equals("")) {

				try {
					JSONObject resultData = new JSONObject("{" + result + "}");

					// A parse failure or missing key is caught below and ignored, leaving no error
					// on the field.
					if (!resultData.getBoolean("IsEmailExist")) {
						emailInput.setError(resultData.getString("Message"));
					}

				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Posts the business form, both proof images included, with the same encryption and LoginId
	 * wrapper as the individual task. On StatusCode "000" it opens the same OTP dialog, wired to
	 * the same verify and resend tasks.
	 */
	private class NonIndividualRegistrationTask extends AsyncTask<Void, Void, String> {

		URL url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = ProgressDialog.show(IndusIndCustomerRegistration.this, "", "Please wait...", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				url = new URL(ConfigForAPIURL.serverPathUrl + ConfigForAPIURL.customerRegistrationNonIndividualUrl);
				HttpURLConnection oConnection = (HttpURLConnection) url.openConnection();

				if (oConnection instanceof HttpsURLConnection) {
					HttpsURLConnection oHTTPConnection = (HttpsURLConnection) oConnection;

					@SuppressLint("ResourceType")
					KeyStore keystore = Config.loadCertificateKeyStore(
							IndusIndCustomerRegistration.this,
							R.raw.ts_cert);

					TrustManagerFactory tmf = TrustManagerFactory
							.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					tmf.init(keystore);
					SSLContext sslcontext = SSLContext.getInstance("TLS");
					sslcontext.init(null, tmf.getTrustManagers(), null);

					HttpsURLConnection o = oHTTPConnection;
					o.setSSLSocketFactory(sslcontext.getSocketFactory());
					o.setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String s, SSLSession sslSession) {
							return s.equals(ConfigForAPIURL.domainName);
						}
					});
				}

				//Get current app info
				AppPreferences appPreferences = new AppPreferences(IndusIndCustomerRegistration.this);

				JSONObject requestData = new JSONObject();
				JSONObject finalData = new JSONObject();

				Date date = new Date();
				long timeMilli = date.getTime();

				// The "NONINDCR" tag keeps this flow's transaction ids apart from the individual
				// ones.
				requestData.put("TransactionID", Config.appIdentifier + "NONINDCR" + timeMilli);
				requestData.put("Name", nameInput.getText().toString());
				requestData.put("EmailID", emailInput.getText().toString());
				requestData.put("ContactNumber", mobileInput.getText().toString());
				requestData.put("ContactPerson", contactPersonInput.getText().toString());
				requestData.put("RegionID", regionId);
				requestData.put("StateID", stateId);
				requestData.put("CityID", cityId);
				requestData.put("Address", addressInput.getText().toString());
				requestData.put("Pincode", pincodeInput.getText().toString());
				requestData.put("PAN", panInput.getText().toString());
				// Entity, AddressProofID and KycProofID are spinner positions as text, set by the
				// spinner listeners.
				requestData.put("Entity", entityId);
				requestData.put("GST", gstInput.getText().toString());
				requestData.put("AddressProofID", addressProofId);
				// Both images get a JPEG data URI prefix whatever the picked file's type. The
				// Base64 text already contains the line breaks that Base64.DEFAULT inserts.
				requestData.put("AddressProofImage", "data:image/jpeg;base64," + addressProofBase64);
				requestData.put("KycProofID", kycProofId);
				requestData.put("KycProofImage", "data:image/jpeg;base64," + kycProofBase64);
				// put replaces an existing key, so this repeat leaves a single KycProofID with the
				// same value.
				requestData.put("KycProofID", kycProofId);


				finalData.put("LoginId", appPreferences.getLoginId());
				finalData.put("RequestData", requestData);


				Config appConfiguration = new Config();
				CryptoHelper cHelper = new CryptoHelper();

				String secureKey = appConfiguration.getAppSignatureHash(IndusIndCustomerRegistration.this);
				String authString = cHelper.encrypt(finalData.toString(), secureKey);

				JSONObject finlauth = new JSONObject();
				finlauth.put("RequestData", authString);

				oConnection.setDoOutput(true);
				oConnection.setRequestMethod("POST");
				oConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

				OutputStreamWriter wr = new OutputStreamWriter(oConnection.getOutputStream());
				wr.write(finlauth.toString());
				wr.flush();

				// Get the response
				oConnection.connect();
				InputStream answer = oConnection.getInputStream();

				BufferedReader rd = null;
				StringBuilder sb = new StringBuilder();
				String line;
				rd = new BufferedReader(new InputStreamReader(answer));

				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}

				String response = sb.toString();
				rd.close();
				return response;

			} catch (IOException | JSONException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | CertificateException | KeyStoreException | KeyManagementException e) {
				e.printStackTrace();
			}

			return "";
		}

		@Override
		protected void onPostExecute(final String result) {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			if (!result.equals("")) {

				try {
					JSONObject resultData = new JSONObject(result);

					CryptoHelper cHelper = new CryptoHelper();
					String secureKey = new Config().getAppSignatureHash(IndusIndCustomerRegistration.this);
					String authString = cHelper.decrypt(resultData.getString("ResponseData"), secureKey);

					JSONObject finlauth = new JSONObject(authString);
					String Status = finlauth.getString("Status");

					// Status is shown either way, and only an exact "000" opens the OTP dialog.
					if (finlauth.getString("StatusCode").matches("000")) {

						Toast toast = Toast.makeText(IndusIndCustomerRegistration.this, Status, Toast.LENGTH_LONG);
						toast.show();

						// Stored in otpDialog so a successful VerifyOtpTask can close it.
						otpDialog = new Dialog(IndusIndCustomerRegistration.this);
						otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

						otpDialog.setContentView(R.layout.dialog_verify_otp);
						otpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

						TextView mobileNumberTextView = otpDialog.findViewById(R.id.mobileNo);

						mobileNumberTextView.setText(mobileInput.getText().toString());

						Button submitButton = otpDialog.findViewById(R.id.btnSubmit);
						ImageView closeView = otpDialog.findViewById(R.id.close);
						final EditText otpInput = otpDialog.findViewById(R.id.otp);

						submitButton.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {

								VerifyOtpTask verifyOtpTask = new VerifyOtpTask(otpInput.getText().toString());
								verifyOtpTask.execute();
							}
						});

						Button resendOtp = otpDialog.findViewById(R.id.btnResend);
						resendOtp.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								ResendOtpTask resendOtpTask = new ResendOtpTask();
								resendOtpTask.execute();
							}
						});

						closeView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								otpDialog.dismiss();
							}
						});

						otpDialog.setCanceledOnTouchOutside(false);
						otpDialog.show();

					} else {

						Toast toast = Toast.makeText(IndusIndCustomerRegistration.this, Status, Toast.LENGTH_LONG);
						toast.show();
					}

				} catch (JSONException | IOException | GeneralSecurityException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(IndusIndCustomerRegistration.this, "ERROR while posting", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

}
