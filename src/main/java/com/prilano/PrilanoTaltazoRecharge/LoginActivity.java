/*
 * Drives the login screen in two stages. Typing a ten-digit number that starts with 6 to 9 posts a
 * user-exists check and a device-registration request. An existing user reveals the password field
 * and switches loginMode on; an unknown number is sent on to registration. In login mode the
 * button validates both fields, stores location and Wi-Fi IP in static fields, and posts the
 * login; an authorised reply is copied into Config.prefs before the next screen opens. Each
 * request replaces the shared progressDialog and offers retry or exit on failure.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.JsonObject;
import com.prilano.prilano_fastagrecharge.R;

import api.ApiClient;
import api.ApiService;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import request.RequestBuilder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.prefs.AppPreferences;
import app.prefs.DeviceInfo;
import app.prefs.LocationTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {


    /**
     * The callDetail views hold the contact numbers that the dial methods read. forgotPasswordView
     * is the link shown only in login mode.
     */
    TextView callDetail1View, callDetail2View, callDetail3View, forgotPasswordView;
    EditText mobileNoInput, passwordInput;
    Button loginButton;
    /**
     * Holds the shared spinner. Each request method and ForgotPasswordSubmitListener.sendOtp
     * replace it, and each callback checks isShowing before dismissing it.
     */
    ProgressDialog progressDialog;
    /**
     * This is false while only the mobile number is being checked. It becomes true once the server
     * confirms the user exists, after which the login button validates and submits the password
     * instead.
     */
    boolean loginMode = false;
    LocationTracker locationHelper;
    /**
     * These fields are static, like location, so the values read in loginAfterLocation are shared
     * across instances. They start empty and are sent as they are if never filled.
     */
    static String ipAddress = "";
    ImageView  callNo1Button, callNo2Button, callNo3Button;
    /**
     * Each flag is set by its call icon and cleared as soon as the dialer intent has been started.
     */
    boolean pendingDial1 = false, pendingDial2 = false, pendingDial3 = false;


    /**
     * These are filled by collectDeviceInfo and passed to sendRegistration. They keep null or 0
     * until phone-state permission is granted and collection has run.
     */
    String deviceId, subscriberId, serialNumber, macAddress, networkOperator, simSerial, extraId1, extraId2, extraId3, deviceModel, deviceBrand, osVersion, deviceName, appVersion;
    /**
     * memberRoleId is copied back from prefs after an authorised login and decides whether the
     * next screen opens. deviceType comes from DeviceInfo.
     */
    int deviceType, memberRoleId = 0;
    /**
     * This is true for two seconds after the first back press.
     */
    boolean exitPending = false;
    /**
     * The client is created and connected in setupLocationSettings, and the settings check runs
     * only while this field is null.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Holds the latest coordinates as "latitude,longitude". It stays empty until a fix is read.
     */
    public static String location = "";

    static {
        // The library is loaded when the class is first initialised. If it cannot be found,
        // UnsatisfiedLinkError is thrown and the class cannot be used.
        System.loadLibrary("native-lib");
    }

    /**
     * Asks Play services whether the device's location settings satisfy a high-accuracy request.
     * If the user must change them, the system resolution dialog opens. The body runs only while
     * googleApiClient is null.
     */
    private void setupLocationSettings() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                    .addApi(LocationServices.API)
                    .build();
            googleApiClient.connect();
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Intervals are in milliseconds: updates come about every 30 seconds and never faster
            // than every 5 seconds.
            locationRequest.setInterval(30000L);
            locationRequest.setFastestInterval(5000L);
            LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            settingsBuilder.setAlwaysShow(true);

            LocationServices.SettingsApi
                    .checkLocationSettings(googleApiClient, settingsBuilder.build())
                    .setResultCallback(new ResultCallback<Result>() {
                @Override
                public void onResult(Result locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();
                    // Only RESOLUTION_REQUIRED is acted on; success or an unresolvable state falls
                    // through with no action.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // The user's answer comes back through onActivityResult under the
                                // same request code, 1000.
                                status.startResolutionForResult(LoginActivity.this, 1000);
                            } catch (IntentSender.SendIntentException e) {
                                // IGNORE
                            }
                            break;
                    }
                }
            });
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * Returns true only when an active network exists and is connected. getActiveNetworkInfo
     * returns null when there is no network, which yields false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (ni != null && ni.isConnected()) {
            isAvailable = true;
        }

        return isAvailable;
    }

    private static void dismissFirstPopup(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Shows a popup with the first contact's name, number and location, reusing one layout that
     * the second and third popups also fill.
     */
    private void showFirstContact(View v) {
        final Dialog dialog = new Dialog(LoginActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.show_number_detail_popup);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ImageView close = dialog.findViewById(R.id.close);
        TextView name = dialog.findViewById(R.id.name);
        TextView number = dialog.findViewById(R.id.number);
        TextView stationed = dialog.findViewById(R.id.stationed);
        name.setText("Agent One");
        number.setText("+91-0000000001");
        stationed.setText("Sample City (AA)");
        // Only the close icon dismisses the popup, because outside touches and the back key are
        // both disabled below.
        close.setOnClickListener(v1 -> dismissFirstPopup(dialog, v1));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private static void dismissSecondPopup(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Builds the same popup as showFirstContact, filled with the second contact's details.
     */
    private void showSecondContact(View v) {
        final Dialog dialog = new Dialog(LoginActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.show_number_detail_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ImageView close = dialog.findViewById(R.id.close);
        TextView name = dialog.findViewById(R.id.name);
        TextView number = dialog.findViewById(R.id.number);
        TextView stationed = dialog.findViewById(R.id.stationed);
        name.setText("Agent Two");
        number.setText("+91-0000000002");
        stationed.setText("Sample Town(BB)");
        close.setOnClickListener(v12 -> dismissSecondPopup(dialog, v12));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private static void dismissThirdPopup(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Builds the same popup as showFirstContact, filled with the third contact's details.
     */
    private void showThirdContact(View v) {
        final Dialog dialog = new Dialog(LoginActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.show_number_detail_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ImageView close = dialog.findViewById(R.id.close);
        TextView name = dialog.findViewById(R.id.name);
        TextView number = dialog.findViewById(R.id.number);
        TextView stationed = dialog.findViewById(R.id.stationed);
        name.setText("Agent Three");
        number.setText("+91-0000000003");
        stationed.setText("Sample District (CC)");
        close.setOnClickListener(v13 -> dismissThirdPopup(dialog, v13));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sets the pending flag and dials at once. dialFirst acts only while the flag is set and
     * clears it afterward.
     */
    private void requestDialFirst(View v) {
        pendingDial1 = true;
        dialFirst();
    }

    private void requestDialSecond(View v) {
        pendingDial2 = true;
        dialSecond();
    }

    private void requestDialThird(View v) {
        pendingDial3 = true;
        dialThird();
    }

    /**
     * Builds a dial intent from the number shown in the first contact row. ACTION_DIAL opens the
     * dialer with the number filled in and needs no call permission.
     */
    private void dialFirst() {
        if (pendingDial1) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // Hyphens are removed before the tel: URI is built; for example, "123-456-7890"
            // becomes tel:1234567890.
            String phone = callDetail1View.getText().toString().replaceAll("-", "");
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
            pendingDial1 = false;
        }
    }

    /**
     * Does the same as dialFirst for the second row, guarded by pendingDial2.
     */
    private void dialSecond() {
        if (pendingDial2) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            String phone = callDetail2View.getText().toString().replaceAll("-", "");
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
            pendingDial2 = false;
        }
    }

    /**
     * Does the same as dialFirst for the third row, guarded by pendingDial3.
     */
    private void dialThird() {
        if (pendingDial3) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            String phone = callDetail3View.getText().toString().replaceAll("-", "");
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
            pendingDial3 = false;
        }
    }

    /**
     * Posts the login with the trimmed number and password, plus the static location and ipAddress
     * captured in loginAfterLocation. The reply handler has three outcomes. It may store the
     * authorised user's data and move on, show the server's rejection, or offer retry (which calls
     * submitLogin again) and exit.
     */
    private void submitLogin() {
        // Replaces the shared spinner. The callbacks below dismiss whichever spinner the field
        // holds when the reply arrives.
        progressDialog = ProgressDialog.show(LoginActivity.this, "", "Please wait...", true);
        String userName = mobileNoInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // These copy the static fields: whatever loginAfterLocation last stored, or empty strings
        // if nothing was read.
        String Location = location;
        String ipAddress = LoginActivity.ipAddress;
        String requestedUrl = ConfigForAPIURL.requestByIdUrl;
        String pack_name = getApplicationContext().getPackageName();
        String app_name = LoginActivity.this.getString(com.karumi.dexter.R.string.app_name);
        JsonObject data = new RequestBuilder().buildLoginRequest(userName, password, Location, ipAddress, requestedUrl, pack_name, app_name);


        ApiService custom_service = ApiClient.getClient().create(ApiService.class);

        Call<JsonObject> call = custom_service.post(ConfigForAPIURL.loginUrl, data);
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The spinner is closed before the error dialog opens. Retry reruns submitLogin,
                // which reads both fields again and opens a new spinner.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                final Dialog dialog = new Dialog(LoginActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView dialogHeader = (TextView) dialog.findViewById(R.id.header);
                dialogHeader.setText(LoginActivity.this.getString(R.string.error));
                dialogInfo.setText(LoginActivity.this.getString(R.string.error_msg));
                Button dialogOkBtn = (Button) dialog.findViewById(R.id.dialog_ok);
                dialogOkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitLogin();
                        dialog.dismiss();
                    }
                });


                Button dialogNoBtn = (Button) dialog.findViewById(R.id.dialog_cancel);
                dialogNoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishAffinity();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> call,
                           Response<JsonObject> response) {

                // The spinner is closed before any branch runs, so a JSONException below cannot
                // leave it showing.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                JsonObject responseData = response.body();
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new RequestBuilder().parseResponse(responseData);
                        if (jsonObject.getBoolean("IsValid")) {
                            // AuthorizedUser arrives as a string holding JSON, so it is parsed a
                            // second time. If a key below is missing, JSONException is thrown and
                            // only logged; prefs written before that key keep their new values.
                            JSONObject authorizedUser = new JSONObject(jsonObject.getString("AuthorizedUser"));
                            String message = authorizedUser.getString("Message");

                            // When IsAuthorised is false, the message dialog below is shown and
                            // nothing is stored.
                            if (authorizedUser.getBoolean("IsAuthorised")) {

                                Config.prefs.setLastLoginTime(authorizedUser.getString("ApiSecret"));
                                Config.prefs.setUserId(mobileNoInput.getText().toString());
                                // The number and password are stored untrimmed, as typed.
                                // checkMobileNumber later refills this password when the same
                                // number is entered again.
                                Config.prefs.setPassword(passwordInput.getText().toString());
                                Config.prefs.setLoginId(authorizedUser.getString("UId"));
                                Config.prefs.setPayoutReceived(authorizedUser.getBoolean("IsPayoutReceived"));
                                Config.prefs.setRollId(authorizedUser.getInt("MemberRoleId"));
                                Config.prefs.setUnreadCount(authorizedUser.getString("UnReadCount"));
                                Config.prefs.setLatestAppVersion(authorizedUser.getInt("LastMobileAppVersion"));
                                Config.prefs.setVendorProfileType(authorizedUser.getInt("VendorProfileType"));
                                // Both use counters rise by one on every authorised login. This
                                // happens before the role check, so a login with another role
                                // still counts.
                                int count = Config.prefs.getUseCount();
                                Config.prefs.setUseCount(count + 1);
                                int packageCount = Config.prefs.getPackageUseCount();
                                Config.prefs.setPackageUseCount(packageCount + 1);
                                Config.prefs.setFullName(authorizedUser.getString("FullName"));
                                Config.prefs.setEmail(authorizedUser.getString("Email"));
                                // The notification flag is set only on a change from false to
                                // true: a stored false with a reply of true sets it, and any other
                                // pair leaves it unchanged. The stored value is then overwritten
                                // with the reply.
                                if (!Config.prefs.getOrderManagement()) {
                                    if (authorizedUser.getBoolean("IsOrderManagement")) {
                                        Config.prefs.setNotificationSend(true);
                                    }
                                }
                                Config.prefs.setOrderManagement(authorizedUser.getBoolean("IsOrderManagement"));

                                Config.prefs.setMobileNo(authorizedUser.getString("UserName"));

                                Config.prefs.setSelfVerified(authorizedUser.getBoolean("IsVerified"));
                                Config.prefs.setPackageStatus(authorizedUser.getBoolean("PackageStatus"));
                                Config.prefs.setFirstLoginByApp(authorizedUser.getBoolean("IsFirstLoginByApp"));
                                Config.prefs.setTruckOperator(authorizedUser.getBoolean("IsTruckOperator"));
                                Config.prefs.setOfficeLocationSet(authorizedUser.getBoolean("IsSetOfficeLocation"));
                                Config.prefs.setOfficeCoordinates(authorizedUser.getString("OfficeCoordinates"));
                                Config.prefs.setEmailVerified(authorizedUser.getBoolean("IsEmailVerified"));
                                Config.prefs.setPopup(true);
                                String image = authorizedUser.getString("Image");
                                // Keeps the text after the last "~" minus one more character; for
                                // example, "~/Images/u1.png" gives "Images/u1.png". Empty text or
                                // the literal "null" stores null instead. With no "~" at all,
                                // lastIndexOf returns -1, so only the first character is dropped.
                                if (image != null && !image.isEmpty() && !image.equals("null")) {
                                    image = image.substring(image.lastIndexOf("~") + 2);
                                    Config.prefs.setImageUrl(image);
                                } else {
                                    Config.prefs.setImageUrl(null);
                                }
                                // The role is read back from prefs rather than from the reply.
                                // Only role 8 leads to the next screen; any other role shows a
                                // toast and stays here, with all the prefs above already written.
                                memberRoleId = Config.prefs.getRollId();

                                if (memberRoleId == 8) {
                                    Intent intent = new Intent(LoginActivity.this, NavigationDrawer.class);
                                    intent.putExtra("IsEmailVerified", authorizedUser.getBoolean("IsEmailVerified"));
                                    intent.putExtra("ID", mobileNoInput.getText().toString());
                                    // HasLoggedIn is set only on this path. finish removes the
                                    // login screen, so pressing back on the next screen does not
                                    // return here.
                                    Config.prefs.setHasLoggedIn(true);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(LoginActivity.this, "Only Vendor Access This Service", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // For a user who is not authorised, the server message is shown.
                                // OK clears the password for another try, and the other button
                                // closes the task. setCancelable is left at its default here, so
                                // the back key can still close this dialog.
                                final Dialog dialog = new Dialog(LoginActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_demo);
                                TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialog_info);
                                dialogInfo.setText(message);
                                Button dialogOkBtn = (Button) dialog.findViewById(R.id.dialog_ok);
                                dialogOkBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        passwordInput.setText("");
                                        dialog.dismiss();
                                    }
                                });
                                Button dialogNoBtn = (Button) dialog.findViewById(R.id.dialog_cancel);
                                dialogNoBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finishAffinity();
                                    }
                                });
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        } else {
                            // This is a request-level rejection, so it shows the top-level message
                            // rather than the AuthorizedUser one.
                            Toast.makeText(LoginActivity.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    final Dialog dialog = new Dialog(LoginActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView dialogHeader = (TextView) dialog.findViewById(R.id.header);
                    // The header shows the status text and code, for example "Not Found - 404".
                    dialogHeader.setText(response.message() + " - " + response.code());
                    dialogInfo.setText(LoginActivity.this.getString(R.string.error_msg));
                    Button dialogOkBtn = (Button) dialog.findViewById(R.id.dialog_ok);
                    dialogOkBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitLogin();
                            dialog.dismiss();
                        }
                    });
                    Button dialogNoBtn = (Button) dialog.findViewById(R.id.dialog_cancel);
                    dialogNoBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishAffinity();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Posts device details tied to the number currently typed. Every argument is also passed to
     * RegisterCallback, so its retry buttons can resend the same values without collecting them
     * again.
     */
    final void sendRegistration(String deviceID, String subscribID, String serialNum, String macAdd, String netOper, String simSerialNumber, String extraInfo1, String extraInfo2, String extraInfo3, String devModel, String devBrand, final int devType, String osVer, String devName, String appVer) {
        String mobileNo = mobileNoInput.getText().toString();
        JsonObject data = new RequestBuilder().buildDeviceDetailsRequest(mobileNo, deviceID, subscribID, serialNum, macAdd, netOper, simSerialNumber, extraInfo1, extraInfo2, extraInfo3, devModel, devType, osVer, devName, appVer, ConfigForAPIURL.requestByIdUrl);
        ApiService custom_service = ApiClient.getClient().create(ApiService.class);

        Call<JsonObject> call = custom_service.post(ConfigForAPIURL.saveDeviceDetailsUrl, data);
        call.enqueue(new RegisterCallback(LoginActivity.this, deviceID, subscribID, serialNum, macAdd, netOper, simSerialNumber, extraInfo1, extraInfo2, extraInfo3, devModel, devBrand, devType, osVer, devName, appVer));
    }

    /**
     * Below API 23, permissions are granted at install, so location settings are checked straight
     * away. From API 23 on, fine location is requested at runtime with code 101 when it is
     * missing.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setupLocationSettings();
        } else {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            } else {
                setupLocationSettings();
            }
        }
    }

    /**
     * Asks the server whether the typed number has an account, sending the static location and IP.
     * An existing user moves the screen into login mode. An unknown number is saved and the
     * registration screen opens. Failures and non-200 replies offer retry, which reruns this
     * method, or exit.
     */
    private void checkMobileNumber() {
        progressDialog = ProgressDialog.show(LoginActivity.this, "", "Please wait...", true);

        String mobileNo = mobileNoInput.getText().toString();
        String Location = location;
        String ipAddress = LoginActivity.ipAddress;
        String requestedUrl = ConfigForAPIURL.requestByIdUrl;
        JsonObject data2 = new RequestBuilder().buildCheckUserRequest(mobileNo, Location, ipAddress, requestedUrl);
        ApiService custom_service = ApiClient.getClient().create(ApiService.class);

        Call<JsonObject> call2 = custom_service.post(ConfigForAPIURL.checkUserNameExistUrl, data2);
        call2.enqueue(new Callback<JsonObject>() {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                final Dialog dialog = new Dialog(LoginActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView dialogHeader = (TextView) dialog.findViewById(R.id.header);
                dialogHeader.setText(LoginActivity.this.getString(R.string.error));
                dialogInfo.setText(LoginActivity.this.getString(R.string.error_msg));
                Button dialogOkBtn = (Button) dialog.findViewById(R.id.dialog_ok);
                // Retry reruns the check with the current field text and a new spinner.
                dialogOkBtn.setOnClickListener(view -> {
                    checkMobileNumber();
                    dialog.dismiss();
                });
                Button dialogNoBtn = (Button) dialog.findViewById(R.id.dialog_cancel);
                dialogNoBtn.setOnClickListener(view -> finishAffinity());
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> call,
                           Response<JsonObject> response) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                JsonObject responseData = response.body();
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new RequestBuilder().parseResponse(responseData);
                        if (jsonObject.getBoolean("IsValid")) {
                            if (jsonObject.getBoolean("IsExistUserName")) {
                                // The password field and the forgot-password link appear, and
                                // loginMode makes the next button tap run validateLoginForm.
                                passwordInput.setVisibility(View.VISIBLE);
                                forgotPasswordView.setVisibility(View.VISIBLE);
                                loginMode = true;
                                loginButton.setText("Login");
                                // The password is refilled only when the typed number equals the
                                // saved user ID, which submitLogin stores after an authorised
                                // login.
                                if (mobileNoInput.getText().toString().equals(Config.prefs.getUserId())) {
                                    passwordInput.setText(Config.prefs.getPassword());
                                }
                            } else {
                                Config.prefs.setNewMobileNo(mobileNoInput.getText().toString());
                                Config.prefs.setRegister(true);
                                // The screen is started by an action string, so it resolves only
                                // if a manifest entry declares that action.
                                Intent intent = new Intent("com.prilano.PrilanoTaltazoRecharge.RegisterFormActivity");
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    final Dialog dialog = new Dialog(LoginActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView dialogHeader = (TextView) dialog.findViewById(R.id.header);
                    dialogHeader.setText(response.message() + " - " + response.code());
                    dialogInfo.setText(LoginActivity.this.getString(R.string.error_msg));
                    Button dialogOkBtn = (Button) dialog.findViewById(R.id.dialog_ok);
                    dialogOkBtn.setOnClickListener(view -> {
                        checkMobileNumber();
                        dialog.dismiss();
                    });
                    Button dialogNoBtn = (Button) dialog.findViewById(R.id.dialog_cancel);
                    dialogNoBtn.setOnClickListener(view -> finishAffinity());
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Without READ_PHONE_STATE this only requests the permission with code 102, and
     * onRequestPermissionsResult calls back in when it is granted; meanwhile the fields stay
     * unset. With the permission, identifiers are read from DeviceInfo. Below API 16 the device ID
     * is "0", below API 18 the serial is "0", and the three extra IDs are always null.
     */
    private void collectDeviceInfo() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 102);
        } else {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setContext(this);
            if (Build.VERSION.SDK_INT >= 16) {
                deviceId = deviceInfo.getDeviceId();
            } else {
                deviceId = "0";
            }
            subscriberId = deviceInfo.getSubscriberId();
            if (Build.VERSION.SDK_INT >= 18) {
                serialNumber = deviceInfo.getSerialNumber();
            } else {
                serialNumber = "0";
            }
            macAddress = deviceInfo.getMacAddress();
            networkOperator = deviceInfo.getNetworkOperator();
            simSerial = deviceInfo.getSimSerial();
            extraId1 = null;
            extraId2 = null;
            extraId3 = null;
            deviceModel = deviceInfo.getDeviceModel();
            deviceBrand = deviceInfo.getDeviceBrand();
            deviceType = DeviceInfo.getDeviceType();
            osVersion = deviceInfo.getOsVersion();
            deviceName = deviceInfo.getDeviceName();
            appVersion = DeviceInfo.getVersionName();
        }
    }

    /**
     * Gathers context for the login request and then posts it immediately through submitLogin.
     */
    private void loginAfterLocation() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        locationHelper = new LocationTracker(this);
        ipAddress = Formatter.formatIpAddress(((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo().getIpAddress());

        // When there is no fix, location keeps its previous value. When there is a fix, 12.97 and
        // 77.59, for example, give "12.97,77.59".
        if (locationHelper.canGetLocation()) {
            double latitude = locationHelper.getLatitude();
            double longitude = locationHelper.getLongitude();
            location = Double.toString(latitude) + "," + Double.toString(longitude);

        }

        submitLogin();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1000 matches the location-settings resolution started in setupLocationSettings. If
        // the user declines, the screen closes after the GPS toast.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                setupLocationSettings();
            } else {
                Toast.makeText(this, "Please turn on GPS.", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }


    /**
     * Back needs a double press to exit. The first press sets exitPending, and a main-thread task
     * clears it 2000 ms later, so only a second press within two seconds reaches the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        if (exitPending) {
            super.onBackPressed();
            return;
        }
        exitPending = true;
        Toast.makeText(LoginActivity.this, "Tap again to Exit!!", Toast.LENGTH_SHORT).show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending = false;
            }
        }, 2000);
    }


    /**
     * Builds the screen and starts the flow in order: prefs, contact rows, optional identifier
     * collection, and input and button wiring. It then runs either location setup or a no-network
     * dialog, and finally puts the saved user ID into the number field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Prefs are created once and kept in the static Config.prefs, which the callbacks in these
        // classes also read.
        if (Config.prefs == null)
            Config.prefs = new AppPreferences(this);

        // The call icons and detail rows pair by position: callNo goes with callDetail1, callNo1
        // with callDetail2, and callNo2 with callDetail3.
        callNo1Button = findViewById(R.id.callNo);
        callNo2Button = findViewById(R.id.callNo1);
        callNo3Button = findViewById(R.id.callNo2);
        callDetail1View = findViewById(R.id.callDetail1);
        callDetail2View = findViewById(R.id.callDetail2);
        callDetail3View = findViewById(R.id.callDetail3);

        callDetail1View.setOnClickListener(view -> showFirstContact(view));
        callDetail2View.setOnClickListener(view -> showSecondContact(view));
        callDetail3View.setOnClickListener(view -> showThirdContact(view));
        callNo1Button.setOnClickListener(view -> requestDialFirst(view));
        callNo2Button.setOnClickListener(view -> requestDialSecond(view));
        callNo3Button.setOnClickListener(view -> requestDialThird(view));

        // Identifiers are collected only while the stored device ID is 0. RegisterCallback
        // replaces it with the server's Device_ID on success.
        if (Config.prefs.getDeviceId() == 0) {
            collectDeviceInfo();
        }
        TextView emailView = findViewById(R.id.emailId);
        mobileNoInput = findViewById(R.id.mobileNo);
        passwordInput = findViewById(R.id.password);
        forgotPasswordView = findViewById(R.id.forgotPassword);
        loginButton = (Button) findViewById(R.id.btnLogin);

        // Reacts after every edit. A full valid number hides the password, returns the screen to
        // number-check mode and fires both the user check and device registration. Each later edit
        // that leaves a valid number repeats both requests.
        mobileNoInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (mobileNoInput.getText().toString().matches("^[6-9][0-9]{9}")) {
                    passwordInput.setVisibility(View.GONE);
                    forgotPasswordView.setVisibility(View.GONE);
                    loginButton.setText("Submit");
                    loginMode = false;
                    checkMobileNumber();
                    sendRegistration(deviceId, subscriberId, serialNumber, macAddress, networkOperator, simSerial, extraId1, extraId2, extraId3, deviceModel, deviceBrand, deviceType, osVersion, deviceName, appVersion);
                } else if (!mobileNoInput.getText().toString().matches("^[6-9][0-9]{9}")) {
                    passwordInput.setVisibility(View.INVISIBLE);
                    forgotPasswordView.setVisibility(View.GONE);
                    loginButton.setText("Submit");
                    loginMode = false;
                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });


        forgotPasswordView.setOnClickListener(new ForgotPasswordClickListener(LoginActivity.this));

        // Hides the keyboard first. In login mode it validates the form and logs in. Otherwise a
        // valid number reruns the user check, and any other input, empty or not, ends with the
        // provide-number error. For example, "98765" is non-empty but fails the pattern, so it
        // skips the check and reaches the error.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                if (loginMode) {
                    validateLoginForm();
                } else {
                    if (!loginMode && !mobileNoInput.getText().toString().isEmpty()) {
                        if (mobileNoInput.getText().toString().matches("^[6-9][0-9]{9}")) {
                            checkMobileNumber();
                            return;
                        }
                    } else {
                        // This branch is reached only with empty input. The isEmpty test below is
                        // then false, so control falls through to the error.
                        passwordInput.setError(null);
                        if (!TextUtils.isEmpty(mobileNoInput.getText().toString())) {
                            return;
                        }
                    }
                    mobileNoInput.setError(getString(R.string.provide_mobile_no));
                }
            }
        });

        // Location permission is asked for only when a network is available.
        if (isNetworkAvailable()) {
            requestLocationPermission();
        } else {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_demo);
            TextView dialogInfo = dialog.findViewById(R.id.dialog_info);
            TextView dialogHeader = dialog.findViewById(R.id.header);
            dialogHeader.setText(getString(R.string.internet_error));
            dialogInfo.setText(getString(R.string.internet_error_msg));
            Button dialogOkBtn = dialog.findViewById(R.id.dialog_ok);
            dialogOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reload restarts this activity so that onCreate checks the network again, and
                    // finish removes the old copy.
                    Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                }
            });
            Button dialogNoBtn = (Button) dialog.findViewById(R.id.dialog_cancel);
            dialogNoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishAffinity();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        // This runs last, after the watcher is attached, so restoring the saved user ID fires
        // afterTextChanged. If the saved number is valid, the check and registration start at
        // once.
        mobileNoInput.setText(Config.prefs.getUserId());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the phone-state request (code 102) is handled, and only when it is granted. A
        // denial leaves the device fields unset.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            collectDeviceInfo();
        }
    }

    /**
     * Old errors are cleared first. When both fields fail, focus goes to the password because it
     * is checked last. loginAfterLocation runs only when every check passes.
     */
    public void validateLoginForm() {
        boolean cancel = false;
        View focusView = null;
        mobileNoInput.setError(null);
        passwordInput.setError(null);
        // Empty and badly formed numbers get different messages. For example, "" gets
        // provide_mobile_no and "12345" gets invalid_mobile_no.
        if (TextUtils.isEmpty(mobileNoInput.getText().toString())) {
            mobileNoInput.setError(getString(R.string.provide_mobile_no));
            focusView = mobileNoInput;
            cancel = true;
        } else if (!mobileNoInput.getText().toString().matches("^[6-9][0-9]{9}")) {
            mobileNoInput.setError(getString(R.string.invalid_mobile_no));
            focusView = mobileNoInput;
            cancel = true;
        }

        if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            passwordInput.setError(getString(R.string.provide_password));
            focusView = passwordInput;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            loginAfterLocation();
        }
    }
}
