/*
 * Hosts the vendor home screen. It loads a banner slider, shows feature tiles according to the
 * session's recharge and payout permissions, and runs the vehicle tag-status check. Banners are
 * fetched over the plain client. The tag status goes through checkTagStatus, which encrypts
 * nothing itself: checkVehicleNumber validates and encrypts the body first, then TagStatusCallback
 * decrypts the reply. progressDialog, vehicleNumberField and activity are package-private because
 * the callback and its retry listeners read them. activity is set in onCreateView, and nearly
 * every dialog and callback depends on it.
 */
package app.prefs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.ComplaintManagement.ManageComplaintSystem;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.PrilanoTaltazoRecharge.TaltazoVendorRecharge.VendorTaltazoRechage;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.ManageVendorTaltazoRequest;
import com.prilano.prilano_fastagrecharge.R;
import com.smarteist.autoimageslider.SliderLayout;

import java.util.ArrayList;

import crypto.CryptoUtil;
import api.ApiClient;
import app.network.ApiService;
import app.network.SecureApiClient;
import app.payout.ReceivedPayoutFragment;
import request.RequestBuilder;
import app.session.SessionManager;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.DefaultSliderView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaltazoVendorFragment extends Fragment {

    static {
        // Runs when the class is first initialized. If the library cannot be loaded, an
        // UnsatisfiedLinkError stops the fragment from being created.
        System.loadLibrary("native-lib");
    }

    View rootView;
    /**
     * Null until onCreateView, which the dialogs, intents and callbacks in this class all rely on.
     */
    Activity activity = null;
    SliderLayout imageSlider;
    Button checkStatusButton;

    RelativeLayout rechargeLayout;
    RelativeLayout newTaltazoLayout;
    RelativeLayout helpLayout;
    RelativeLayout tollCalculatorLayout;
    RelativeLayout payoutLayout;
    /**
     * Replaced by each checkTagStatus call before the request is queued, so TagStatusCallback
     * always dismisses the dialog of the latest call.
     */
    ProgressDialog progressDialog;
    /**
     * Filled only by a successful banner reply: it is cleared first and then handed to
     * setupImageSlider.
     */
    ArrayList<String> bannerUrls = new ArrayList<>();
    /**
     * TagStatusCallback clears this field after a status 0 or 1 reply.
     */
    MaterialEditText vehicleNumberField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // The cast assumes the host is a FragmentActivity. Any other host throws
        // ClassCastException here.
        final androidx.fragment.app.FragmentActivity fragmentActivity = (androidx.fragment.app.FragmentActivity) activity;
        final SessionManager session = new SessionManager(fragmentActivity);
        // The session is initialized before the recharge and payout flags are read further down.
        session.initialize();
        rootView = inflater.inflate(R.layout.sections_taltazo_vendor, container, false);
        activity.setTitle(getString(R.string.app_name));
        checkStatusButton = (Button) rootView.findViewById(R.id.check_tag_status);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        imageSlider = rootView.findViewById(R.id.imageSlider);
        imageSlider.setIndicatorAnimation(com.smarteist.autoimageslider.IndicatorAnimations.SWAP);
        imageSlider.setSliderTransformAnimation(com.smarteist.autoimageslider.SliderAnimations.FADETRANSFORMATION);
        // Banners advance every three seconds.
        imageSlider.setScrollTimeInSec(3);

        // Banners are requested only if the network is up when the view is created. Otherwise the
        // dialog below can only be left through OK, which starts the activity again and then
        // finishes this instance.
        if (Config.isNetworkAvailable(activity)) {
            // The offline dialog's only button restarts the activity with its own intent and
            // finishes this instance, so a new view creation retries the banner load.
            loadBanners();
        } else {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_demo);
            TextView content = (TextView) dialog.findViewById(R.id.dialog_info);
            TextView title = (TextView) dialog.findViewById(R.id.header);
            title.setText("Internet Error!");
            content.setText("No internet connection available. Please make sure your device is connected to internet.");
            Button dialog_btn_ok = (Button) dialog.findViewById(R.id.dialog_ok);
            dialog_btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    activity.startActivity(activity.getIntent());
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    activity.finish();
                }
            });
            Button dialog_btn_cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
            dialog_btn_cancel.setVisibility(View.GONE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        final boolean isRechargeAllowed = session.isRechargeAllowed();
        final boolean isPayoutAllowed = session.isPayoutAllowed();

        rechargeLayout = (RelativeLayout) rootView.findViewById(R.id.rlRecharge);
        newTaltazoLayout = (RelativeLayout) rootView.findViewById(R.id.rlNewTaltazo);
        helpLayout = (RelativeLayout) rootView.findViewById(R.id.rlHelpAndSupport);
        payoutLayout = (RelativeLayout) rootView.findViewById(R.id.rlReceivedPayout);

        // One permission flag governs both the recharge tile and the new-tag tile.
        if (isRechargeAllowed) {
            rechargeLayout.setVisibility(View.VISIBLE);
            newTaltazoLayout.setVisibility(View.VISIBLE);
        } else {
            rechargeLayout.setVisibility(View.GONE);
            newTaltazoLayout.setVisibility(View.GONE);
        }

        if (isPayoutAllowed) {
            payoutLayout.setVisibility(View.VISIBLE);
        } else {
            payoutLayout.setVisibility(View.GONE);
        }

        helpLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(activity, ManageComplaintSystem.class);
                startActivity(intent);
            }
        });

        tollCalculatorLayout = (RelativeLayout) rootView.findViewById(R.id.rlTollCalculator);
        rechargeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(activity, VendorTaltazoRechage.class);
                startActivity(intent);
            }
        });

        newTaltazoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(activity, ManageVendorTaltazoRequest.class);
                startActivity(intent);
            }
        });

        tollCalculatorLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean isAppInstalled = isPackageInstalled("com.trucksuvidha.om.mytollcalculator");
                if (isAppInstalled) {
                    Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.trucksuvidha.om.mytollcalculator");
                    startActivity(launchIntent);
                } else {
                    Uri uri = Uri.parse("market://details?id=com.trucksuvidha.om.mytollcalculator");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(getActivity(), "Unable to find Toll Calculator", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        vehicleNumberField = (MaterialEditText) rootView.findViewById(R.id.vehicle_number);

        // Every tap on the button goes through checkVehicleNumber, which validates the input
        // before any request is made.
        checkStatusButton.setOnClickListener(view -> this.checkVehicleNumber(view));

        payoutLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The payout screen replaces the activity's content_frame container and is added
                // to the back stack, so back returns to this fragment.
                ReceivedPayoutFragment fragment = new ReceivedPayoutFragment();
                FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        return rootView;
    }

    /**
     * A NameNotFoundException means the package is absent and gives false. Any package info found
     * gives true.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void checkVehicleNumber(View view) {
        // Accepts two letters, one or two digits, zero to three letters and then four digits.
        // "KA01AB1234" matches as KA, 01, AB, 1234. "KA01AB123" fails because only three digits
        // end it.
        String regexStr = "^[A-Za-z]{2}[0-9]{1,2}[A-Za-z]{0,3}[0-9]{4}$";
        // Only leading and trailing whitespace is trimmed, so an inner space as in "KA 01AB1234"
        // fails the pattern and gives the invalid-number error.
        if (TextUtils.isEmpty(vehicleNumberField.getText().toString().trim())) {
            vehicleNumberField.setError("Please Enter Vehicle Number");
        } else if (!TextUtils.isEmpty(vehicleNumberField.getText().toString().trim()) && vehicleNumberField.getText().toString().trim().matches(regexStr)) {
            JSONObject j = new JSONObject();
            try {
                j.put("vehicleNumber", vehicleNumberField.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String key = "YOUR_ENCRYPTION_KEY";
            // The body is encrypted with CryptoUtil here, and TagStatusCallback decrypts the
            // reply with the same key string.
            String encrypted = CryptoUtil.encrypt(j.toString(), key);
            // Offline, a non-cancelable dialog appears. Its OK button sends the request anyway
            // without checking the network again, so a still-missing connection ends in
            // TagStatusCallback.onFailure.
            if (Config.isNetworkAvailable(activity)) {
                checkTagStatus(encrypted, vehicleNumberField.getText().toString().trim());
            } else {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView content = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView title = (TextView) dialog.findViewById(R.id.header);
                title.setText("Internet Error!");
                content.setText("No internet connection available. Please make sure your device is connected to internet.");
                Button dialog_btn_ok = (Button) dialog.findViewById(R.id.dialog_ok);
                dialog_btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        checkTagStatus(encrypted, vehicleNumberField.getText().toString().trim());
                    }
                });
                Button dialog_btn_cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                dialog_btn_cancel.setVisibility(View.GONE);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        } else {
            vehicleNumberField.setError("Please Enter Valid Vehicle Number");
        }
    }

    /**
     * Every banner view built in setupImageSlider routes its taps here, so banner taps have no
     * effect.
     */
    private static void onSliderItemClick(SliderView slider) {
        // empty
    }

    private void loadBanners() {
        // Banners use ApiClient, while the tag-status call uses SecureApiClient.
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        apiService.get(ConfigForAPIURL.homeBannerRandomImagesUrl).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView content = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView title = (TextView) dialog.findViewById(R.id.header);
                title.setText(activity.getString(R.string.error));
                content.setText(activity.getString(R.string.error_msg));
                Button dialog_btn_ok = (Button) dialog.findViewById(R.id.dialog_ok);
                dialog_btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry starts a completely new banner request with a new callback before
                        // the dialog closes.
                        loadBanners();
                        dialog.dismiss();
                    }
                });
                Button dialog_btn_cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finishAffinity();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The body is null for non-2xx replies, and it is only read in the 200 branch.
                JsonObject jsonObject = response.body();
                if (response.code() == 200) {
                    try {
                        RequestBuilder builder = new RequestBuilder();
                        JSONObject j = builder.parseResponse(jsonObject);
                        // The "LoginBanner" value is a string that itself holds a JSON array, so
                        // it is read with getString and parsed a second time.
                        JSONArray jsonArrayOfBanners = new JSONArray(j.getString("LoginBanner"));
                        bannerUrls.clear();

                        if (jsonArrayOfBanners.length() != 0) {
                            for (int i = 0; i < jsonArrayOfBanners.length(); i++) {
                                JSONObject singleObject = jsonArrayOfBanners.getJSONObject(i);
                                // Keeps the text that starts two characters after the last "~".
                                // For example, "~/Uploads/a.png" has "~" at index 0, so
                                // "Uploads/a.png" is appended to serverPathUrl. A path with no "~"
                                // gives index -1, so only its first character is dropped.
                                String imgUrl = singleObject.getString("Path").substring(singleObject.getString("Path").lastIndexOf("~") + 2);
                                bannerUrls.add(ConfigForAPIURL.serverPathUrl + imgUrl);
                            }
                        } else {
                            // An empty array falls back to a fixed list of eight banner addresses,
                            // so the slider is never left empty after a 200 reply.
                            bannerUrls.add("http://test.vendorportal.example/Uploads/CMS/LoginPage/CarouselImages/IMG_102313_636981670642446062.png");
                            bannerUrls.add("http://test.vendorportal.example/Uploads/CMS/LoginPage/CarouselImages/IMG_29349_26.12.2016_13.36.39.jpg");
                            bannerUrls.add("http://test.vendorportal.example/Uploads/CMS/LoginPage/CarouselImages/IMG_28626_636965218231789788.png");
                            bannerUrls.add("http://test.vendorportal.example/Uploads/CMS/LoginPage/CarouselImages/IMG_28626_636965218812874927.png");
                            bannerUrls.add("http://test.vendorportal.example/Uploads/CMS/LoginPage/CarouselImages/IMG_28626_636965219188186147.png");
                            bannerUrls.add("http://test.vendorportal.example/Uploads/CMS/LoginPage/CarouselImages/IMG_28626_636965219395570496.png");
                            bannerUrls.add("http://test.vendorportal.example/Uploads/CMS/LoginPage/CarouselImages/IMG_28626_636965219942090684.png");
                            bannerUrls.add("http://test.vendorportal.example/Uploads/CMS/LoginPage/CarouselImages/IMG_28626_636965220215050797.png");
                        }
                        setupImageSlider();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // JSON errors, including a missing "LoginBanner" or "Path" key, show the
                        // same retry/exit dialog as a transport failure.
                        onFailure(call, e);
                    }
                } else {
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView content = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView title = (TextView) dialog.findViewById(R.id.header);
                    // The title joins response.message() and the numeric status code with " - ".
                    title.setText(response.message() + " - " + response.code());
                    content.setText(activity.getString(R.string.error_msg));
                    Button dialog_btn_ok = (Button) dialog.findViewById(R.id.dialog_ok);
                    dialog_btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadBanners();
                            dialog.dismiss();
                        }
                    });
                    Button dialog_btn_cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                    dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finishAffinity();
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
     * Adds one slider view per URL in list order and does not remove views that are already in the
     * slider.
     */
    private void setupImageSlider() {
        for (int x = 0; x < bannerUrls.size(); x++) {
            SliderView sliderView = new DefaultSliderView(getActivity());
            sliderView.setImageUrl(bannerUrls.get(x));
            // FIT_XY stretches each image to the slider bounds without keeping its aspect ratio.
            sliderView.setScaleType(ImageView.ScaleType.FIT_XY);
            sliderView.setOnSliderClickListener(slider -> TaltazoVendorFragment.this.onSliderItemClick(slider));
            imageSlider.addSliderView(sliderView);
        }
    }

    /**
     * Called by checkVehicleNumber, by its offline dialog and by both retry listeners. The body
     * sent is {"request": encryptedText}.
     */
    void checkTagStatus(String encryptedText, String vehicleNumber) {
        // The progress dialog is created and shown before the call is queued, because
        // TagStatusCallback reads it on every outcome.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("request", encryptedText);
        ApiService apiService = SecureApiClient.getInstance().create(ApiService.class);
        // The callback receives the plain vehicle number and the encrypted text, so its dialogs
        // and retries do not depend on the current field contents.
        apiService.post(ConfigForAPIURL.vehicleStatusUrl, jsonObj).enqueue(new TagStatusCallback(this, vehicleNumber, encryptedText));
    }
}
