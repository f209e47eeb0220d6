/*
 * Decides where the app goes at launch and, for a returning user, re-checks the stored login with
 * the server before opening the main screen. onCreate sends a first-time user to PermissionAccess,
 * shows a retry or exit dialog when offline, sends a logged-out user to LoginActivity, and
 * otherwise calls authorizeUser. authorizeUser posts a login request through Retrofit. On a valid,
 * authorised reply it copies profile flags into AppPreferences and opens NavigationDrawer.
 * Failures open dialogs whose retry button calls authorizeUser again. The progressDialog field is
 * shown by authorizeUser and dismissed by whichever callback runs.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.prilano.prilano_fastagrecharge.R;

import app.prefs.AppPreferences;

import api.ApiClient;
import api.ApiService;

import request.RequestBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {

    /**
     * Set in onCreate from AppPreferences.getHasLoggedIn, and only read there.
     */
    boolean loggedIn=false;
    /**
     * Holds AppPreferences.getFirstTimeUser; false sends the user to PermissionAccess instead of
     * any login check.
     */
    boolean permissionsGranted =false;
    /**
     * Replaced on every authorizeUser call, so a retry always dismisses the dialog from the latest
     * request.
     */
    ProgressDialog progressDialog;

    static {
        // Runs once when the class is first loaded, before any Splash instance exists; if the
        // library cannot be loaded, this throws and the activity never starts.
        System.loadLibrary("native-lib");
    }

    /**
     * Shows a blocking progress dialog and posts the saved credentials to the login URL. It
     * returns at once, and the outcome is handled in the Retrofit callbacks below. Each dialog's
     * retry button calls this method again, so it must stay safe to call more than once.
     */
    private void authorizeUser()
    {

        // Not cancelable, so the user cannot leave the splash while the request is pending.
        progressDialog=new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        // The user id and password come from preferences, which LoginActivity is expected to have
        // filled when getHasLoggedIn is true.
        AppPreferences appPreferences=new AppPreferences(Splash.this);
        // Besides the credentials, the request carries two fixed literal strings,
        // ConfigForAPIURL.requestByIdUrl, the package name and the app_name string.
        JsonObject loginRequest=new RequestBuilder().buildLoginRequest
                (appPreferences.getUserId(),appPreferences.getPassword(),
                        "0.0,0.0","0.0.0.0", ConfigForAPIURL.requestByIdUrl,
                        getApplicationContext().getPackageName(), getString(com.karumi.dexter.R.string.app_name));
            Call<JsonObject> call = ApiClient.getClient().create(ApiService.class).post(ConfigForAPIURL.loginUrl, loginRequest);

            // enqueue runs the request off the main thread. Retrofit on Android delivers onFailure
            // and onResponse on the main thread, so they may touch views directly.
            call.enqueue(new Callback<JsonObject>() {

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                    // The isShowing check matters when onResponse has already dismissed the dialog
                    // and then calls onFailure after a JSONException.
                    if(progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }

                    // Used for network errors and for parse errors routed here from onResponse.
                    final Dialog inDialog = new Dialog(Splash.this);
                    inDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    inDialog.setContentView(R.layout.dialog_demo);

                    TextView infoText = (TextView) inDialog.findViewById(R.id.dialog_info);
                    TextView header = (TextView) inDialog.findViewById(R.id.header);
                    header.setText(getString(R.string.error));
                    infoText.setText(getString(R.string.error_msg));

                    Button btnInOk = (Button) inDialog.findViewById(R.id.dialog_ok);
                    btnInOk.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Starts a fresh request with a new progress dialog, then closes this
                            // dialog.
                            authorizeUser();

                            inDialog.dismiss();
                        }
                    });

                    Button btnInCancel = (Button) inDialog
                            .findViewById(R.id.dialog_cancel);
                    btnInCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // finishAffinity closes this activity and every activity below it in
                            // the same task, so the app exits.
                            finishAffinity();
                        }
                    });
                    // With both flags false, only the two buttons can close the dialog.
                    inDialog.setCanceledOnTouchOutside(false);
                    inDialog.setCancelable(false);
                    inDialog.show();

                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    if(progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }

                    // Only read inside the 200 branch, where Retrofit provides the parsed body.
                    JsonObject json = response.body();

                    // Only exactly 200 counts as success. A 201 or 204, for example, falls to the
                    // error dialog in the else branch.
                    if (response.code() == 200) {

                        try {

                          // Any missing or mistyped key from here on throws JSONException, which
                          // is printed and then handled like a request failure, so the retry and
                          // exit dialog is shown.
                          JSONObject rsp=  new RequestBuilder().parseResponse(json);

                          // When IsValid is false, the else branch below only shows the server's
                          // Message as a toast.
                          if(rsp.getBoolean("IsValid")) {

                              // AuthorizedUser is itself a JSON string, so it is parsed a second
                              // time here.
                              JSONObject authObject=new JSONObject(rsp.getString("AuthorizedUser"));

                              // Read before the IsAuthorised check, so Message must be present
                              // even for authorised users.
                              String message = authObject.getString("Message");

                              if (authObject.getBoolean("IsAuthorised")) {

                                  AppPreferences appPreferences = new AppPreferences(Splash.this);

                                  appPreferences.setPayoutReceived(authObject.getBoolean("IsPayoutReceived"));
                                  // The ApiSecret value is what setLastLoginTime receives.
                                  appPreferences.setLastLoginTime(authObject.getString("ApiSecret"));
                                  appPreferences.setOfficeLocationSet( authObject.getBoolean("IsSetOfficeLocation"));
                                  appPreferences.setTruckOperator( authObject.getBoolean("IsTruckOperator"));
                                  appPreferences.setVendorProfileType(authObject.getInt("VendorProfileType"));
                                  String profileImage=authObject.getString("Image");

                                  // org.json returns a JSON null as the text "null", so that case
                                  // is treated like an empty image.
                                  if(profileImage==null || profileImage.isEmpty() || profileImage.equals("null"))
                                  {
                                      appPreferences.setImageUrl(null);
                                  }
                                  else {
                                      // Keeps what follows two characters past the last "~". For
                                      // "~/img/p.png", lastIndexOf is 0, so the cut starts at 2
                                      // and yields "img/p.png". Without a "~", the index is -1 and
                                      // the cut starts at 1.
                                      profileImage=profileImage.substring(profileImage.lastIndexOf("~") + 2);
                                      appPreferences.setImageUrl(profileImage);
                                  }

                                  appPreferences.setLatestAppVersion(authObject.getInt("LastMobileAppVersion"));

                                  // Both counters grow by one on every successful authorisation.
                                  appPreferences.setUseCount(appPreferences.getUseCount()+1);
                                  appPreferences.setPackageUseCount(appPreferences.getPackageUseCount()+1);
                                  appPreferences.setPackageStatus(authObject.getBoolean("PackageStatus"));
                                  appPreferences.setFirstLoginByApp(authObject.getBoolean("IsFirstLoginByApp"));
                                  appPreferences.setEmail(authObject.getString("Email"));

                                  // Reads the old order-management flag before it is overwritten
                                  // below. Notifications are switched on only when the flag goes
                                  // from false to true, not when it was already true.
                                  if(!appPreferences.getOrderManagement()) {
                                      if (authObject.getBoolean("IsOrderManagement"))
                                          appPreferences.setNotificationSend(true);
                                  }

                                  // Must come after the comparison above, or the false-to-true
                                  // check would see the new value.
                                  appPreferences.setOrderManagement( authObject.getBoolean("IsOrderManagement"));
                                  appPreferences.setEmailVerified(authObject.getBoolean("IsEmailVerified"));
                                  // Set to true on every successful authorisation.
                                  appPreferences.setPopup( true);
                                  appPreferences.setOfficeCoordinates(authObject.getString("OfficeCoordinates"));

                                  // Either way, NavigationDrawer receives the launching intent's
                                  // Id and notificationType extras, each 0 when absent.
                                  if(getIntent().getIntExtra("notificationType",0)!=0) {
                                      Intent intent = new Intent(Splash.this, NavigationDrawer.class);
                                      intent.putExtra("Id", getIntent().getIntExtra("Id",0));
                                      intent.putExtra("notificationType", getIntent().getIntExtra("notificationType",0));
                                      startActivity(intent);
                                  }
                                  else
                                  {
                                      Intent intent = new Intent(Splash.this, NavigationDrawer.class);
                                      intent.putExtra("Id",getIntent().getIntExtra("Id",0));
                                      intent.putExtra("notificationType", getIntent().getIntExtra("notificationType",0));
                                      startActivity(intent);
                                  }

                                  // Removes the splash so Back from NavigationDrawer does not
                                  // return here.
                                  finish();

                              } else {

                                  // The server rejected the stored login. Its Message is shown
                                  // with a choice to log in again or close.
                                  final Dialog inDialog = new Dialog(Splash.this);
                                  inDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                  inDialog.setContentView(R.layout.dialog_demo);

                                  TextView infoText = (TextView) inDialog.findViewById(R.id.dialog_info);
                                  infoText.setText(message);

                                  Button btnInOk = (Button) inDialog.findViewById(R.id.dialog_ok);
                                  btnInOk.setText(getString(R.string.enter_again));
                                  btnInOk.setOnClickListener(new View.OnClickListener() {

                                      @Override
                                      public void onClick(View v) {
                                          // Returns to LoginActivity and clears the logged-in
                                          // flag, so the next launch also goes to login instead of
                                          // authorizeUser.
                                          Intent intent = new Intent(Splash.this, LoginActivity.class);
                                          startActivity(intent);

                                          AppPreferences appPreferences = new AppPreferences(Splash.this);
                                          appPreferences.setHasLoggedIn( false);

                                          String mobileNo = appPreferences.getUserId();
                                          // Leaves the messaging topic named by the stored user
                                          // id, which is still in preferences at this point.
                                          FirebaseMessaging.getInstance().unsubscribeFromTopic(mobileNo);

                                          inDialog.dismiss();
                                          finish();

                                      }
                                  });

                                  Button btnInCancel = (Button) inDialog
                                          .findViewById(R.id.dialog_cancel);
                                  btnInCancel.setText(getString(R.string.finish));
                                  btnInCancel.setOnClickListener(new View.OnClickListener() {

                                      @Override
                                      public void onClick(View v) {
                                          // Closes only this activity, unlike finishAffinity in
                                          // the error dialogs.
                                          finish();
                                      }
                                  });
                                  inDialog.setCanceledOnTouchOutside(false);
                                  inDialog.setCancelable(false);
                                  inDialog.show();
                              }
                          }
                          else {
                              // No navigation happens here, so the user stays on the splash with
                              // only the toast.
                              String message = rsp.getString("Message");
                              Toast.makeText(Splash.this, message, Toast.LENGTH_LONG).show();
                          }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFailure(call, e);
                        }

                    }
                    else{

                        // Any other response: the header shows response.message() and response.code()
                        // joined by " - ". Retry and exit work as in the failure dialog.
                        final Dialog inDialog = new Dialog(Splash.this);
                        inDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        inDialog.setContentView(R.layout.dialog_demo);

                        TextView infoText = (TextView) inDialog.findViewById(R.id.dialog_info);
                        TextView header = (TextView) inDialog.findViewById(R.id.header);
                        // A 500 reply with the reason "Internal Server Error" shows "Internal
                        // Server Error - 500".
                        header.setText(response.message()+" - "+response.code());

                        infoText.setText(getString(R.string.error_msg));

                        Button btnInOk = (Button) inDialog.findViewById(R.id.dialog_ok);
                        btnInOk.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Same retry path as the failure dialog.
                                authorizeUser();

                                inDialog.dismiss();
                            }
                        });

                        Button btnInCancel = (Button) inDialog
                                .findViewById(R.id.dialog_cancel);
                        btnInCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finishAffinity();
                            }
                        });
                        inDialog.setCanceledOnTouchOutside(false);
                        inDialog.setCancelable(false);
                        inDialog.show();
                    }
                }
            });
    }


    /**
     * Reports only whether a default network exists and claims to be connected. It does not check
     * that the server can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Picks the first screen. The checks run in a fixed order: permissions, then connectivity,
     * then the stored logged-in flag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        AppPreferences appPreferences=new AppPreferences(this);
        permissionsGranted =appPreferences.getFirstTimeUser();
        // Subscribes to the "global" topic on every launch, before any branch, including the
        // PermissionAccess path.
        FirebaseMessaging.getInstance().subscribeToTopic("global");
        if (!permissionsGranted) {
            Intent intent = new Intent(Splash.this, PermissionAccess.class);
            startActivity(intent);
            // finish keeps the splash out of the back stack.
            finish();
        }
        else {

            // Offline: the dialog offers to retry or exit.
            if (!isNetworkAvailable()) {
                final Dialog inDialog = new Dialog(Splash.this);
                inDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                inDialog.setContentView(R.layout.dialog_demo);

                TextView infoText = (TextView) inDialog.findViewById(R.id.dialog_info);
                TextView header = (TextView) inDialog.findViewById(R.id.header);
                header.setText(getString(R.string.internet_error));
                infoText.setText(getString(R.string.internet_error_msg));

                Button btnInOk = (Button) inDialog.findViewById(R.id.dialog_ok);
                btnInOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Starts a new Splash and finishes this one, so every check in onCreate
                        // runs again from the start.
                        Intent intent = new Intent(Splash.this, Splash.class);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    }
                });

                Button btnInCancel = (Button) inDialog
                        .findViewById(R.id.dialog_cancel);
                btnInCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finishAffinity();
                    }
                });
                inDialog.setCanceledOnTouchOutside(false);
                inDialog.show();
            } else {

                loggedIn = appPreferences.getHasLoggedIn();
                if (loggedIn) {

                    // The stored login is re-checked with the server before the main screen opens.
                    authorizeUser();

                } else {
                    // Not logged in, so no server call is made.
                    Intent intent = new Intent(Splash.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                }
            }

        }
    }
}
