/*
 * Registers new vendors through TaltazoVendorRegister under Robolectric, with ApiStandIn answering
 * and recording each vendor in its vendors map. setUp clears Config.prefs and grants location and
 * phone permissions. open builds the form and waits until its states and partner dialog are ready.
 * Helpers type text, pick spinner entries and read errors as the user would see them, and the
 * tests read back what the server received through server.vendors. An @After step waits for OkHttp
 * calls and the main looper to go quiet so no reply lands in a later test. Tests that repoint the
 * static ConfigForAPIURL.statesUrl restore it in finally.
 */
package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prilano.PrilanoTaltazoRecharge.PlacePicker.PlacesPickerRequest;
import com.prilano.prilano_fastagrecharge.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.ApiClient;
import app.prefs.AppPreferences;
import okhttp3.OkHttpClient;
import stubs.ApiStandIn;

/** An unknown mobile number registers as a vendor through the registration form, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VendorRegistrationTest {

    private Application app;
    private ApiStandIn server;
    /**
     * Built by open, or directly in the tests that break the states URL.
     */
    private TaltazoVendorRegister form;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.startApp(app);
        server = ApiStandIn.start();
        // Cleared before each test so the form does not start from a value an earlier test left in
        // this static field.
        Config.prefs = null;
        // Granted up front so no test depends on answering a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
    }

    /** Lets the form's requests still under way finish here, so that none of their replies lands in a later test. */
    @After
    public void settle() throws InterruptedException {
        // The Retrofit client's call factory is cast to OkHttpClient so its dispatcher can count
        // calls still in flight.
        OkHttpClient client = (OkHttpClient) ApiClient.getClient().callFactory();
        // Both conditions are needed: a call can end while its callback is still waiting on the
        // main looper.
        Host.runUntil(() -> client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The form opened by the join screen, once its states and channel partners have loaded. */
    private void open(Intent intent) throws InterruptedException {
        form = Robolectric.buildActivity(TaltazoVendorRegister.class, intent).setup().get();
        // stateSpinner is a static of the form. A count of 3 is the loaded state list, and
        // multiSelectDialog is set once the channel partners have loaded.
        Host.runUntil(() -> TaltazoVendorRegister.stateSpinner.getCount() == 3 && form.multiSelectDialog != null);
    }

    /** The form for a number the login screen found unregistered. */
    private void openFor(String mobile) throws InterruptedException {
        // Stores what the login screen leaves behind: the new mobile number and the register flag.
        // The form then shows that number in CmobileNo.
        AppPreferences prefs = new AppPreferences(app);
        prefs.setNewMobileNo(mobile);
        prefs.setRegister(true);
        open(new Intent(app, TaltazoVendorRegister.class));
    }

    /** Picks an entry as the user would: the spinner tells its listener once it is laid out (Robolectric's setSelection(int) would tell it twice). */
    private void pick(Spinner spinner, int position) {
        // Passing false makes the selection without animation. Idling the looper delivers the
        // listener call before the next step.
        spinner.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a spinner's entry once the server's list for it has come (more than the "Select" placeholder). */
    private void pickLoaded(Spinner spinner, int position) throws InterruptedException {
        // Entry 0 is the placeholder, so a count above position means the entry from the server
        // has arrived.
        Host.runUntil(() -> spinner.getCount() > position);
        pick(spinner, position);
    }

    private void type(int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private String error(int id) {
        // getError is null when the field has no error, and the null is passed through.
        CharSequence error = ((TextView) form.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private String shown(int id) {
        View view = form.findViewById(id);
        // Returns null for a view that is not VISIBLE, so assertNull on it means the error label
        // is hidden.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    /** Ticks the named partners in the channel partner dialog, once the partners have loaded, and presses Done. */
    private void choosePartners(int... positions) throws InterruptedException {
        // The partner dialog can only be opened once channelPartners is filled.
        Host.runUntil(() -> !form.channelPartners.isEmpty());
        form.findViewById(R.id.taltazo_channel_spinner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int position : positions) {
            // Each click ticks the item at that position; no item view is needed for the click.
            dialog.getListView().performItemClick(null, position, position);
        }
        // Done commits the ticked partners to the form.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fillNamesAndBillingAddress(String mobile) throws InterruptedException {
        type(R.id.CfirstName, "Kiran");
        type(R.id.ClastName, "Shah");
        type(R.id.company_name, "Kiran Tags");
        assertEquals(mobile, ((TextView) form.findViewById(R.id.CmobileNo)).getText().toString());
        type(R.id.Caddress1, "12 Main Road");
        type(R.id.Caddress2, "Near the toll plaza");
        // Each of district, city and area loads only after the level above is picked, which is why
        // the later picks use pickLoaded.
        pick(TaltazoVendorRegister.stateSpinner, 1);
        pickLoaded(TaltazoVendorRegister.districtSpinner, 1);
        pickLoaded(TaltazoVendorRegister.citySpinner, 1);
        pickLoaded(TaltazoVendorRegister.areaSpinner, 2);
    }

    private JsonObject submitted(String mobile) throws InterruptedException {
        ((CheckBox) form.findViewById(R.id.CcheckBox)).setChecked(true);
        form.findViewById(R.id.createAccount).performClick();
        // A finishing form marks success. The Registration object is then read from what the
        // server stored under that mobile number.
        Host.runUntil(() -> form.isFinishing());
        return server.vendors.get(mobile).getAsJsonObject("Registration");
    }

    @Test
    public void unknownNumberRegistersAsVendorAndThenLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobileNo)).setText("8123456701");
        // Typing an unknown number is enough for the login screen to start the join screen; no
        // button is pressed.
        Host.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent join = shadowOf(login).getNextStartedActivity();
        // The intent is resolved through the package manager because it need not name its
        // component.
        assertEquals(RegisterFormActivity.class.getName(), app.getPackageManager().resolveActivity(join, 0).activityInfo.name);
        RegisterFormActivity joinScreen = Robolectric.buildActivity(RegisterFormActivity.class, join).setup().get();
        assertEquals("Join Taltazo Partner", ((TextView) joinScreen.findViewById(R.id.tvapp_barforregistertitle)).getText().toString());
        joinScreen.findViewById(R.id.reg).performClick();
        open(shadowOf(joinScreen).getNextStartedActivity());

        fillNamesAndBillingAddress("8123456701");
        // Same address copies billing into shipping. The shipping area spinner reaches position 2
        // only after its lists reload, hence the wait.
        form.findViewById(R.id.chkSameAddress).performClick();
        assertEquals("12 Main Road", ((TextView) form.findViewById(R.id.shippingAddressLine1)).getText().toString());
        Host.runUntil(() -> TaltazoVendorRegister.shippingAreaSpinner.getSelectedItemPosition() == 2);
        assertEquals("Hadapsar", TaltazoVendorRegister.shippingAreaSpinner.getSelectedItem());

        // Agent type 1 shows the channel partner id field; agent type 2 hides it, as the next test
        // shows.
        pick(form.agentTypeSpinner, 1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.channelPartnerId).getVisibility());
        type(R.id.channelPartnerId, "CP77");
        choosePartners(0, 2);
        // The chosen partners are joined with a comma and a space, in list order.
        assertEquals("HDFC Bank, Axis Bank", ((TextView) form.findViewById(R.id.taltazo_channel_spinner)).getText().toString());
        // With agent type 1 and two partners the layout holds 12 children. The agent-type-2 test
        // with one partner has 1.
        assertEquals(12, form.parentLayout.getChildCount());
        for (int row = 0; row < 2; row++) {
            // Each bank row's views use id row * 10 + field. Row 1, field 2 is view 12, typed
            // "R1F2", which comes back as that account's AccountNumber. Field 3 is a spinner and
            // is picked instead.
            for (int field : new int[]{0, 1, 2, 4, 5}) {
                ((TextView) form.findViewById(row * 10 + field)).setText("R" + row + "F" + field);
            }
            // Row 1 picks account type 2, which the server later records as AccountType 2.
            pick(form.findViewById(row * 10 + 3), row + 1);
        }

        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        // The GPS provider is enabled and given a last known location before the farm location
        // field is touched.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        form.findViewById(R.id.setFarmLocation).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent pickPlace = shadowOf(form).getNextStartedActivity();
        assertEquals(PlacesPickerRequest.class.getName(), pickPlace.getComponent().getClassName());
        PlacesPickerRequest picker = Robolectric.buildActivity(PlacesPickerRequest.class, pickPlace).setup().get();
        ((EditText) picker.findViewById(R.id.pickedAddress)).setText("Farm 4, Hadapsar");
        picker.findViewById(R.id.selectPlace).performClick();
        // Robolectric does not route results between activities built separately, so the picker's
        // result is handed to the form by hand.
        shadowOf(form).receiveResult(pickPlace, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Farm 4, Hadapsar", ((TextView) form.findViewById(R.id.setFarmLocation)).getText().toString());

        type(R.id.referralCode, "ASHA1001");
        form.findViewById(R.id.btnApplyReferral).performClick();
        // A valid code turns the button into "Applied" and disables the code field.
        Host.runUntil(() -> "Applied".contentEquals(((TextView) form.findViewById(R.id.btnApplyReferral)).getText()));
        assertFalse(form.findViewById(R.id.referralCode).isEnabled());

        JsonObject registration = submitted("8123456701");
        assertEquals("Registration successful. Your password has been sent to your mobile number.", ShadowToast.getTextOfLatestToast());
        assertEquals("27010102", registration.get("AreaId").getAsString());
        // The shipping area equals the billing one because the same-address box was ticked.
        assertEquals("27010102", registration.get("ShippingAreaId").getAsString());
        assertEquals("CP77", registration.get("ChannelPartnerId").getAsString());
        assertEquals("1001", registration.get("ReferId").getAsString());
        assertEquals("18.52", registration.get("FarmLatitude").getAsString());
        JsonArray banks = registration.getAsJsonArray("BankAccounts");
        // Index 1 is the second bank row. Its account number and account type come from the views
        // filled above.
        assertEquals(3, banks.get(1).getAsJsonObject().get("BankId").getAsInt());
        assertEquals("R1F2", banks.get(1).getAsJsonObject().get("AccountNumber").getAsString());
        assertEquals(2, banks.get(1).getAsJsonObject().get("AccountType").getAsInt());

        // The password is read from what the server stored for the new vendor, then used for an
        // ordinary login.
        String password = server.vendors.get("8123456701").get("Password").getAsString();
        Intent home = Host.logIn(app, "8123456701", password);
        assertEquals(NavigationDrawer.class.getName(), home.getComponent().getClassName());
        assertEquals("Kiran Shah", new AppPreferences(app).getFullName());
    }

    @Test
    public void agentOfMasterPartnerGivesAnAgentIdPerPartner() throws Exception {
        openFor("8123456702");
        fillNamesAndBillingAddress("8123456702");
        // A different shipping state, so the shipping area id comes back as 29010101 instead of
        // the billing 27010102.
        pick(TaltazoVendorRegister.shippingStateSpinner, 2);
        pickLoaded(TaltazoVendorRegister.shippingDistrictSpinner, 1);
        pickLoaded(TaltazoVendorRegister.shippingCitySpinner, 1);
        pickLoaded(TaltazoVendorRegister.shippingAreaSpinner, 1);

        // Agent type 2 asks for a master channel partner and agent, and for an agent id per chosen
        // partner in view 6, with the partner's name in its hint.
        pick(form.agentTypeSpinner, 2);
        assertEquals(View.GONE, form.findViewById(R.id.channelPartnerId).getVisibility());
        pickLoaded(form.masterChannelPartnerSpinner, 2);
        pickLoaded(form.masterAgentNameSpinner, 1);
        assertEquals("Suresh Rao", form.masterAgentNameSpinner.getSelectedItem());
        choosePartners(1);
        assertEquals(1, form.parentLayout.getChildCount());
        assertEquals("ICICI Bank Agent Id *", ((TextView) form.findViewById(6)).getHint().toString());

        ((CheckBox) form.findViewById(R.id.CcheckBox)).setChecked(true);
        // The first submit without an agent id must stop at view 6's error, and the form keeps
        // running.
        form.findViewById(R.id.createAccount).performClick();
        assertEquals("Please Provide Agent Id.", error(6));
        type(6, "AG-9");
        JsonObject registration = submitted("8123456702");
        assertEquals("V1002", registration.get("MasterChannelPartnerId").getAsString());
        assertEquals("A201", registration.get("MasterAgentId").getAsString());
        assertEquals("29010101", registration.get("ShippingAreaId").getAsString());
        assertEquals("AG-9", registration.getAsJsonArray("BankAccounts").get(0).getAsJsonObject().get("AgentId").getAsString());
    }

    @Test
    public void createAccountShowsEachEmptyOrMalformedFieldsError() throws Exception {
        // An empty mobile number. The vendor count is kept to prove at the end that nothing was
        // registered.
        openFor("");
        int vendors = server.vendors.size();
        form.findViewById(R.id.createAccount).performClick();
        assertEquals(app.getString(R.string.agree_to_condition), shown(R.id.cCheckBoxError));
        assertEquals("Please Select Agent Type", shown(R.id.agent_type_spinner_error));
        assertEquals(app.getString(R.string.select_state), shown(R.id.cStateError));
        assertEquals(app.getString(R.string.select_state), shown(R.id.shippingStateError));
        assertEquals(app.getString(R.string.provide_address), error(R.id.Caddress1));
        assertEquals(app.getString(R.string.provide_company_name), error(R.id.company_name));
        assertEquals(app.getString(R.string.provide_mobile_no), error(R.id.CmobileNo));
        assertEquals(app.getString(R.string.provide_first_name), error(R.id.CfirstName));
        // No error on the last name, so an empty last name is accepted.
        assertNull(error(R.id.ClastName));
        assertEquals("Please select Taltazo Channel Partner", shown(R.id.taltazo_channel_spinner_error));

        // Each value breaks a different rule: a digit, a symbol, and a single character in fields
        // that need two or more.
        type(R.id.CfirstName, "K1ran");
        type(R.id.ClastName, "Sh@h");
        type(R.id.company_name, "K");
        type(R.id.Caddress1, "1");
        type(R.id.CmobileNo, "5123456789");
        pick(form.agentTypeSpinner, 1);
        choosePartners(0);
        form.findViewById(R.id.createAccount).performClick();
        assertEquals(app.getString(R.string.first_name_alphabet), error(R.id.CfirstName));
        assertEquals(app.getString(R.string.last_name_alphabet), error(R.id.ClastName));
        assertEquals("Comapany name must have 2 to 50 alphabet characters.", error(R.id.company_name));
        assertEquals("Address line 1 must have 2 to 20 alphabet characters.", error(R.id.Caddress1));
        assertEquals(app.getString(R.string.mobile_no_characters), error(R.id.CmobileNo));
        assertEquals("Please Provide Channel Partner Id.", error(R.id.channelPartnerId));
        assertEquals("Please Provide Bank Name.", error(0));
        // The account type error sits on the spinner's selected view, not on the spinner itself.
        assertEquals("Please Select Account Type.", ((TextView) ((Spinner) form.findViewById(3)).getSelectedView()).getError().toString());
        // Choosing a partner hides the partner error label.
        assertNull(shown(R.id.taltazo_channel_spinner_error));
        assertFalse(form.isFinishing());
        assertEquals(vendors, server.vendors.size());
    }

    @Test
    public void fieldsAreCheckedWhenTheyLoseFocus() throws Exception {
        openFor("");
        // Calling the listener with false acts as the field losing focus, without moving focus in
        // the window.
        View.OnFocusChangeListener firstName = form.findViewById(R.id.CfirstName).getOnFocusChangeListener();
        firstName.onFocusChange(form.findViewById(R.id.CfirstName), false);
        assertEquals(app.getString(R.string.provide_first_name), error(R.id.CfirstName));
        type(R.id.CfirstName, "K");
        firstName.onFocusChange(form.findViewById(R.id.CfirstName), false);
        assertEquals(app.getString(R.string.first_name_alphabet), error(R.id.CfirstName));
        form.findViewById(R.id.company_name).getOnFocusChangeListener().onFocusChange(form.findViewById(R.id.company_name), false);
        assertEquals(app.getString(R.string.provide_company_name), error(R.id.company_name));
        type(R.id.ClastName, "S");
        form.findViewById(R.id.ClastName).getOnFocusChangeListener().onFocusChange(form.findViewById(R.id.ClastName), false);
        assertEquals(app.getString(R.string.last_name_alphabet), error(R.id.ClastName));
        // Five digits give invalid_mobile_no, while an empty field on submit gives
        // provide_mobile_no.
        type(R.id.CmobileNo, "51234");
        form.findViewById(R.id.CmobileNo).getOnFocusChangeListener().onFocusChange(form.findViewById(R.id.CmobileNo), false);
        assertEquals(app.getString(R.string.invalid_mobile_no), error(R.id.CmobileNo));
    }

    @Test
    public void registeredNumberIsClearedAndNewOneKept() throws Exception {
        openFor("8123456703");
        type(R.id.CmobileNo, "9876543210");
        // A number that is already registered is rejected with a toast and the field is emptied.
        Host.runUntil(() -> "Mobile Number already exist, please try another.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) form.findViewById(R.id.CmobileNo)).getText().toString());
        // Reset so the final null check sees only what the second number causes.
        ShadowToast.reset();
        type(R.id.CmobileNo, "8123456704");
        // The wait ends when the number check's progress dialog closes.
        Host.runUntil(() -> !form.progressDialog.isShowing());
        assertEquals("8123456704", ((TextView) form.findViewById(R.id.CmobileNo)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void referralCodeIsCheckedBeforeItIsApplied() throws Exception {
        openFor("8123456705");
        // The checks run in order: an empty code gives a toast, six characters give a field error,
        // and an unknown eight-character code is cleared with referId left at 0.
        form.findViewById(R.id.btnApplyReferral).performClick();
        assertEquals("Please insert Referral Code.", ShadowToast.getTextOfLatestToast());
        type(R.id.referralCode, "ASHA10");
        form.findViewById(R.id.btnApplyReferral).performClick();
        assertEquals("Please enter 8 characters.", error(R.id.referralCode));
        type(R.id.referralCode, "NOPE1234");
        form.findViewById(R.id.btnApplyReferral).performClick();
        Host.runUntil(() -> "Invalid referral code.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) form.findViewById(R.id.referralCode)).getText().toString());
        assertEquals(0, form.referId);
    }

    @Test
    public void termsAndPrivacyOpenFromTheForm() throws Exception {
        openFor("8123456706");
        TextView terms = form.findViewById(R.id.chkTxt);
        // The first span opens the terms and the second the privacy policy.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        links[0].onClick(terms);
        assertEquals(TermsOfServicesActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        links[1].onClick(terms);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledPickerAndEarlyPartnerTapLeaveTheFormAsItIs() throws Exception {
        String states = ConfigForAPIURL.statesUrl;
        try {
            // The states load cannot connect, so the form never finishes loading. A partner tap
            // then opens no multiSelectDialog fragment.
            ConfigForAPIURL.statesUrl = "http://127.0.0.1:9/States";
            form = Robolectric.buildActivity(TaltazoVendorRegister.class).setup().get();
            Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.header) != null);
        } finally {
            ConfigForAPIURL.statesUrl = states;
        }
        form.findViewById(R.id.taltazo_channel_spinner).performClick();
        assertNull(form.getSupportFragmentManager().findFragmentByTag("multiSelectDialog"));
        form.findViewById(R.id.setFarmLocation).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent pickPlace = shadowOf(form).getNextStartedActivity();
        PlacesPickerRequest picker = Robolectric.buildActivity(PlacesPickerRequest.class, pickPlace).setup().get();
        // Going back from the picker returns a result that leaves the farm location empty.
        picker.onBackPressed();
        shadowOf(form).receiveResult(pickPlace, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("", ((TextView) form.findViewById(R.id.setFarmLocation)).getText().toString());
    }

    @Test
    public void serverErrorsOfferRetryAndStaleSessionIsLoggedOut() throws Exception {
        String states = ConfigForAPIURL.statesUrl;
        try {
            // A path the server does not serve gives 404. The retry then hits an address expected
            // to refuse the connection, and the header becomes the generic error string.
            ConfigForAPIURL.statesUrl = "api/NoSuchEndpoint";
            form = Robolectric.buildActivity(TaltazoVendorRegister.class).setup().get();
            Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.header) != null);
            Dialog notFound = ShadowDialog.getLatestDialog();
            assertEquals("Not Found - 404", ((TextView) notFound.findViewById(R.id.header)).getText().toString());
            ConfigForAPIURL.statesUrl = "http://127.0.0.1:9/States";
            notFound.findViewById(R.id.dialog_ok).performClick();
            Host.runUntil(() -> ShadowDialog.getLatestDialog() != notFound && ShadowDialog.getLatestDialog().findViewById(R.id.header) != null);
            Dialog down = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.error), ((TextView) down.findViewById(R.id.header)).getText().toString());
            ConfigForAPIURL.statesUrl = states;
            // The URL is restored and the stored login value changed before OK is pressed. The
            // retry then comes back as an expired session, which finishes the form and starts
            // Splash.
            new AppPreferences(app).setLastLoginTime("stale-secret");
            down.findViewById(R.id.dialog_ok).performClick();
            Host.runUntil(() -> form.isFinishing());
            assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
            assertEquals(Splash.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Runs even when an assertion fails, so later tests keep the real states URL.
            ConfigForAPIURL.statesUrl = states;
        }
    }
}
