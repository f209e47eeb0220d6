/*
 * Drives the customer registration, KYC upload, tag issuing and wallet recharge screens under
 * Robolectric by filling fields, picking spinner entries, tapping buttons and checking the toasts,
 * field errors and dialogs that result. setUp starts ApiStandIn, keeps its map of OTPs sent per
 * mobile number, and logs in through Host to get the home intent. Shared helpers find views by id,
 * select spinner entries and then idle the main looper, and feed a picked file back through a
 * screen's activity-result path. Waiting is done by polling a condition with Host.runUntil, and
 * waitForToast clears each toast after reading it so the next call waits for a new one.
 */
package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.prilano.PrilanoTaltazoRecharge.IndusIndCustomerRegistration.AddTagRegistration;
import com.prilano.PrilanoTaltazoRecharge.IndusIndCustomerRegistration.CustomerWalletRecharge;
import com.prilano.PrilanoTaltazoRecharge.IndusIndCustomerRegistration.IndividualCustomerKYC;
import com.prilano.PrilanoTaltazoRecharge.IndusIndCustomerRegistration.IndusIndCustomerRegistration;
import com.prilano.prilano_fastagrecharge.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import app.midemex.AppState;
import app.midemex.ManageTagFragment;
import stubs.ApiStandIn;

/** Customer registration with OTP, KYC upload, tag registration and wallet recharge against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomerRegistrationTest {

    /**
     * Resolved against the test run's working directory. attach returns this file's URI as the
     * gallery result, so a screen that shows the picked file is expected to show proof.png.
     */
    private static final File PROOF = new File("stubs/files/Uploads/proof.png").getAbsoluteFile();
    private Application app;
    /**
     * Login intent from Host.logIn, used to start NavigationDrawer as the logged-in home screen in
     * fromMenu and in the manage-tag test.
     */
    private Intent home;
    /**
     * Mobile number to the OTP ApiStandIn recorded for it; tests read it after a send or resend to
     * type the current code, or to check that a send happened at all.
     */
    private Map<String, String> otpSent;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        otpSent = ApiStandIn.start().wallet.otpSent;
        home = Host.logIn(app, "9876543210", "secret123");
        // Without this, a toast left from logging in or from an earlier test would satisfy the
        // first waitForToast at once.
        ShadowToast.reset();
    }

    /**
     * Works for any TextView subclass, so it also reads EditText contents and the separate error
     * labels under spinners.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Converts the setError message to a String, or returns null when no error is set, so results
     * compare directly with string literals.
     */
    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /**
     * Returns 0 while no adapter is attached, so waitForChoices can poll a list that is still
     * loading without a null check.
     */
    private static int choices(Activity screen, int spinner) {
        Adapter adapter = ((Spinner) screen.findViewById(spinner)).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Selection callbacks are posted to the main looper, so idling here makes the listener run
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the list and then a moment more: under the test's looper a pick can load the next list twice. */
    private static void waitForChoices(Activity screen, int spinner, int count) throws InterruptedException {
        Host.runUntil(() -> choices(screen, spinner) == count);
        // The pause gives a second load time to start; the second wait then confirms the list has
        // settled at the expected count again.
        Thread.sleep(300);
        Host.runUntil(() -> choices(screen, spinner) == count);
    }

    /** Zone, state and city, each list loaded from the stand-in after the one above is picked. */
    private static void pickPlace(Activity screen) throws InterruptedException {
        // Each wait comes before its pick so the selection lands on the loaded list rather than an
        // empty one or one a later load replaces. The state list only loads after a zone is
        // picked, and the city list after a state.
        waitForChoices(screen, R.id.zone_spinner, 3);
        select(screen, R.id.zone_spinner, 1);
        waitForChoices(screen, R.id.state_spinner, 3);
        select(screen, R.id.state_spinner, 1);
        waitForChoices(screen, R.id.city_spinner, 3);
        select(screen, R.id.city_spinner, 2);
    }

    /** Taps the button, then the source dialog's item: 1 picks PROOF from the gallery, 2 cancels. */
    private static void attach(Activity screen, int button, int item) {
        // The tap opens a source dialog; clickOnItem picks an entry from it by position.
        screen.findViewById(button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        if (item == 1) {
            // Only item 1 starts a pick for result, so only then is there an intent to answer.
            // receiveResult matches the request by this intent, so PROOF's URI reaches the
            // screen's onActivityResult with its own request code.
            Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PROOF)));
        }
    }

    private static String waitForToast() throws InterruptedException {
        // Any toast satisfies the wait; the reset afterwards stops a later call from returning
        // this same text again.
        Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return toast;
    }

    /** Opens a screen from the home screen's menu, as a user does after the login. */
    private <T extends Activity> T fromMenu(int item, Class<T> screen) {
        // A new drawer is built from the login intent on each call. The menu action must start a
        // separate activity, which the component check confirms before the screen is built from
        // that intent with whatever extras the drawer added.
        NavigationDrawer drawer = Robolectric.buildActivity(NavigationDrawer.class, home).setup().get();
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Intent opened = shadowOf(drawer).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    private IndusIndCustomerRegistration registration() {
        // Built directly without an intent; building it is enough to start its first list request,
        // as listServerErrorIsShown relies on.
        return Robolectric.buildActivity(IndusIndCustomerRegistration.class).setup().get();
    }

    private void fillIndividual(IndusIndCustomerRegistration screen, String mobile) throws InterruptedException {
        pickPlace(screen);
        select(screen, R.id.gender_spinner, 2);
        type(screen, R.id.first_name, "Anita");
        type(screen, R.id.last_name, "Desai");
        type(screen, R.id.mother_name, "Kavita Desai");
        type(screen, R.id.emailId, "anita." + mobile + "@example.com");
        type(screen, R.id.mobile_number, mobile);
        type(screen, R.id.pan_number, "ABCDE1234F");
        type(screen, R.id.address, "12 Marine Drive");
        type(screen, R.id.pincode_number, "400001");
        // A touch-up on the date field opens the picker as a fragment tagged Date Picker, and
        // executePendingTransactions adds it so findFragmentByTag can find it.
        screen.findViewById(R.id.date_of_birth).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The date is then set directly through the fragment's listener. Months count from 0, so 4
        // is May, and the field is expected to read 15/5/1990.
        screen.getFragmentManager().executePendingTransactions();
        ((DatePickerDialog.OnDateSetListener) screen.getFragmentManager().findFragmentByTag("Date Picker")).onDateSet(null, 1990, 4, 15);
    }

    @Test
    public void individualCustomerIsRegisteredOnceTheOtpIsVerified() throws Exception {
        IndusIndCustomerRegistration screen = registration();
        fillIndividual(screen, "9833344455");
        assertEquals("15/5/1990", text(screen, R.id.date_of_birth));
        // With every field valid, Next requests an OTP and opens a dialog that shows the mobile
        // number.
        screen.findViewById(R.id.next_button).performClick();
        assertEquals("An OTP has been sent to mobile number 9833344455.", waitForToast());
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        assertEquals("9833344455", ((TextView) otpDialog.findViewById(R.id.mobileNo)).getText().toString());

        // Types whichever of two codes differs from the one sent, so the first submit always
        // fails: if 111111 was sent, 222222 is typed.
        String sent = otpSent.get("9833344455");
        ((EditText) otpDialog.findViewById(R.id.otp)).setText(sent.equals("111111") ? "222222" : "111111");
        otpDialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Invalid OTP. Please try again.", waitForToast());
        // A resend can record a new code, so the map is read again for the second submit instead
        // of reusing sent.
        otpDialog.findViewById(R.id.btnResend).performClick();
        assertEquals("The OTP has been sent again to mobile number 9833344455.", waitForToast());

        ((EditText) otpDialog.findViewById(R.id.otp)).setText(otpSent.get("9833344455"));
        otpDialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Customer registered with Customer Id C5003.", waitForToast());
        // A valid code both finishes the screen and closes the OTP dialog.
        assertTrue(screen.isFinishing());
        assertFalse(otpDialog.isShowing());
    }

    @Test
    public void nonIndividualCustomerSendsItsEntityProofsAndGst() throws Exception {
        IndusIndCustomerRegistration screen = registration();
        ((RadioGroup) screen.findViewById(R.id.customer_type_radio_group)).check(R.id.non_individual);
        // Choosing non-individual hides the personal name fields, shows GST and relabels the
        // mobile hint, all before any place is picked.
        assertEquals(View.GONE, screen.findViewById(R.id.first_name).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gst_number).getVisibility());
        assertEquals("Contact Number *", ((EditText) screen.findViewById(R.id.mobile_number)).getHint().toString());
        pickPlace(screen);
        select(screen, R.id.entity_spinner, 2);
        select(screen, R.id.select_address_proof_spinner, 1);
        select(screen, R.id.select_kyc_document, 2);
        // Both document slots get the same file; only the KYC slot's shown name is checked.
        attach(screen, R.id.selectAddressProofDocument, 1);
        attach(screen, R.id.selectKYCDocumentProof, 1);
        assertEquals("proof.png", text(screen, R.id.showKYCDocumentProof));
        type(screen, R.id.name, "Desai Traders");
        type(screen, R.id.contact_person_name, "Anita Desai");
        type(screen, R.id.emailId, "accounts@desaitraders.example");
        type(screen, R.id.mobile_number, "9844455566");
        type(screen, R.id.pan_number, "ABCDE1234F");
        type(screen, R.id.gst_number, "27ABCDE1234F1Z5");
        type(screen, R.id.address, "4 Mill Road, Pune");
        type(screen, R.id.pincode_number, "411001");
        screen.findViewById(R.id.next_button).performClick();
        assertEquals("An OTP has been sent to mobile number 9844455566.", waitForToast());
        // This only shows that the send reached ApiStandIn; no code is submitted in this test.
        assertTrue(otpSent.containsKey("9844455566"));
    }

    @Test
    public void registrationShowsEachMissingAndMalformedFieldsError() throws Exception {
        IndusIndCustomerRegistration.dateOfBirth = "";  // as in a new process: the screen keeps the date across instances
        IndusIndCustomerRegistration screen = registration();
        // Waits for the zone list to load before submitting, so the load cannot arrive during or
        // after validation.
        Host.runUntil(() -> choices(screen, R.id.zone_spinner) == 3);
        screen.findViewById(R.id.next_button).performClick();
        assertEquals("Please Select Zone.", text(screen, R.id.zoneError));
        assertEquals("Please Select Gender.", text(screen, R.id.genderError));
        assertEquals("Please Select Date of Birth.", text(screen, R.id.date_of_birth_error));
        assertEquals(app.getString(R.string.provide_first_name), error(screen, R.id.first_name));
        assertEquals("Please Provide Last Name.", error(screen, R.id.last_name));
        assertEquals("Please Provide Your Mother Name.", error(screen, R.id.mother_name));
        assertEquals(app.getString(R.string.provide_email), error(screen, R.id.emailId));
        assertEquals("Please Provide Your Pan Number.", error(screen, R.id.pan_number));
        assertEquals("Please Provide Your Mobile Number.", error(screen, R.id.mobile_number));
        assertEquals("Please Provide Your Address.", error(screen, R.id.address));
        assertEquals("Please Provide Your Pincode Number", error(screen, R.id.pincode_number));

        // Second pass gives each field a wrongly shaped value: a 2-letter last name, an email with
        // nothing after @, a PAN ending in a digit where ABCDE1234F ends in a letter, a 5-digit
        // Aadhaar, a 10-digit mobile starting with 5, and a 4-digit pincode.
        type(screen, R.id.last_name, "De");
        type(screen, R.id.emailId, "anita@");
        type(screen, R.id.pan_number, "ABCDE12345");
        type(screen, R.id.aadhaar_number, "12345");
        type(screen, R.id.mobile_number, "5833344455");
        type(screen, R.id.pincode_number, "4000");
        screen.findViewById(R.id.next_button).performClick();
        assertEquals("Last Name Must Have 3 to 100 Alphabet Characters", error(screen, R.id.last_name));
        assertEquals(app.getString(R.string.invalid_email), error(screen, R.id.emailId));
        assertEquals("Please Enter Valid Pan Number", error(screen, R.id.pan_number));
        assertEquals("Please Enter a 12 digit Aadhar number", error(screen, R.id.aadhaar_number));
        assertEquals("Please Enter Only 0-9 and Should be of Ten Digits", error(screen, R.id.mobile_number));
        assertEquals("Please Enter a 6 digit Pincode number", error(screen, R.id.pincode_number));

        ((RadioGroup) screen.findViewById(R.id.customer_type_radio_group)).check(R.id.non_individual);
        // 14 characters, one short of the 15 the expected message asks for.
        type(screen, R.id.gst_number, "27ABCDE1234F1Z");
        screen.findViewById(R.id.next_button).performClick();
        // Only the non-individual checks are asserted here; the individual-field errors from the
        // earlier passes are not checked again.
        assertEquals("Please Select Entity.", text(screen, R.id.entityError));
        assertEquals("Please Upload Address Proof.", text(screen, R.id.addressProofDocumentError));
        assertEquals("Please Upload KYC Proof.", text(screen, R.id.kycDocumentProofError));
        assertEquals("Please Enter 15 digits GST Number", error(screen, R.id.gst_number));
    }

    @Test
    public void registrationRefusesAnAadhaarNumberOrEmailThatIsRegisteredAlready() throws Exception {
        IndusIndCustomerRegistration screen = registration();
        EditText aadhaar = screen.findViewById(R.id.aadhaar_number);
        // The Aadhaar check runs as the text changes: a number ApiStandIn already knows is cleared
        // from the field, with no focus change or submit needed.
        aadhaar.setText("432143214321");
        Host.runUntil(() -> aadhaar.getText().length() == 0);

        EditText email = screen.findViewById(R.id.emailId);
        email.setText("ravi.kumar@example.com");
        // The email check runs when focus leaves the field, so the listener is called directly
        // with hasFocus false instead of moving focus.
        email.getOnFocusChangeListener().onFocusChange(email, false);
        Host.runUntil(() -> email.getError() != null);
        assertEquals("This e-mail address is already registered.", email.getError().toString());
    }

    @Test
    public void aPickedDocumentLandsInTheSlotChosenLastAfterACancelledPick() throws Exception {
        IndusIndCustomerRegistration registration = registration();
        ((RadioGroup) registration.findViewById(R.id.customer_type_radio_group)).check(R.id.non_individual);
        // Cancel the address-proof pick, then pick for KYC: the file must land in the KYC slot and
        // the address slot must stay empty. The KYC screen below is checked the same way.
        attach(registration, R.id.selectAddressProofDocument, 2);
        attach(registration, R.id.selectKYCDocumentProof, 1);
        assertEquals("proof.png", text(registration, R.id.showKYCDocumentProof));
        assertEquals("", text(registration, R.id.showAddressProofDocument));

        IndividualCustomerKYC kyc = Robolectric.buildActivity(IndividualCustomerKYC.class).setup().get();
        attach(kyc, R.id.selectIdProof, 2);
        attach(kyc, R.id.selectCustomerPhoto, 1);
        assertEquals("proof.png", text(kyc, R.id.showCustomerPhoto));
        assertEquals("", text(kyc, R.id.showIdProof));
    }

    @Test
    public void listServerErrorIsShown() throws Exception {
        // The URL field is static, so it is saved and restored in finally; otherwise later tests
        // in the same JVM would use the bad endpoint.
        String url = ConfigForAPIURL.allRegionUrl;
        try {
            ConfigForAPIURL.allRegionUrl = "api/NoSuchEndpoint";
            registration();
            // The expected text is the message followed directly by the 404 status, with no space.
            assertEquals("Sorry for inconvince server is down404", waitForToast());
        } finally {
            ConfigForAPIURL.allRegionUrl = url;
        }
    }

    @Test
    public void kycDocumentsAreUploadedForTheCustomerFoundByMobileNumber() throws Exception {
        IndividualCustomerKYC screen = fromMenu(R.id.nav_customer_kyc, IndividualCustomerKYC.class);
        // Typing the number starts a customer lookup behind a dialog; waiting for that dialog to
        // close means the lookup is done before documents are chosen.
        type(screen, R.id.mobile_number, "9811122233");
        Dialog lookup = ShadowDialog.getLatestDialog();
        Host.runUntil(() -> !lookup.isShowing());
        select(screen, R.id.id_proof_spinner, 2);
        type(screen, R.id.idProofNumber, "ABCDE1234F");
        select(screen, R.id.address_proof_spinner, 1);
        type(screen, R.id.addressProofNumber, "EB-220011");
        attach(screen, R.id.selectIdProof, 1);
        attach(screen, R.id.selectAddressProof, 1);
        attach(screen, R.id.selectCustomerPhoto, 1);
        // A submit with every document attached is expected to upload to the customer found for
        // 9811122233 and finish the screen.
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals("KYC documents received for customer C5001.", waitForToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void kycShowsEachMissingDocumentsErrorAndTheStatusOfAnUnknownNumber() throws Exception {
        IndividualCustomerKYC screen = Robolectric.buildActivity(IndividualCustomerKYC.class).setup().get();
        // Submitting an empty form flags every spinner, the mobile field and all three files at
        // once.
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals("Please Select Id Proof.", text(screen, R.id.idProofError));
        assertEquals("Please Select Address Proof.", text(screen, R.id.addressProofError));
        assertEquals("Please Provide Your Mobile Number.", error(screen, R.id.mobile_number));
        assertEquals("Please Upload Id Proof.", text(screen, R.id.idProofFileError));
        assertEquals("Please Upload Address Proof.", text(screen, R.id.addressProofFileError));
        assertEquals("Please Upload Profile Image", text(screen, R.id.customerPhotoError));

        // A known number is looked up first, so the unknown one that follows replaces an earlier
        // result.
        type(screen, R.id.mobile_number, "9811122233");
        Dialog lookup = ShadowDialog.getLatestDialog();
        Host.runUntil(() -> !lookup.isShowing());
        // A number ApiStandIn has no wallet for only raises a toast; a later submit then flags the
        // mobile field instead of uploading.
        type(screen, R.id.mobile_number, "9000011111");
        assertEquals("No wallet is registered with mobile number 9000011111.", waitForToast());
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals("Customer Details Not Found For This Mobile Number.", error(screen, R.id.mobile_number));
    }

    @Test
    public void tagRegisteredFromManageTagShowsInTheCustomersWallet() throws Exception {
        ActivityController<NavigationDrawer> controller = Robolectric.buildActivity(NavigationDrawer.class, home).setup();
        NavigationDrawer drawer = controller.get();
        // The fragment is placed in the drawer by hand, and commitNow makes its views reachable
        // through findViewById right away.
        drawer.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new ManageTagFragment()).commitNow();
        EditText mobile = drawer.findViewById(R.id.mobileNo);
        mobile.setText("9822233344");
        // The card becomes visible once the wallet for this number has been found.
        Host.runUntil(() -> drawer.findViewById(R.id.card).getVisibility() == View.VISIBLE);
        drawer.findViewById(R.id.add_tag).performClick();
        // The drawer is paused now and resumed later, as if the tag screen covered it and then
        // closed, after which the test waits for the tag list to refresh.
        controller.pause();

        // The tag screen is built from the intent the add-tag tap started, which carries the
        // mobile number shown in its field.
        AddTagRegistration screen = Robolectric.buildActivity(AddTagRegistration.class, shadowOf(drawer).getNextStartedActivity()).setup().get();
        assertEquals("9822233344", text(screen, R.id.mobile_number));
        // Four vehicle classes load; picking class 1 fills deposit 200 and card cost 100 and
        // leaves minimum top-up disabled.
        waitForChoices(screen, R.id.vehicle_class_spinner, 4);
        select(screen, R.id.vehicle_class_spinner, 1);
        assertEquals("200", text(screen, R.id.security_deposit));
        assertEquals("100", text(screen, R.id.card_cost));
        assertFalse(screen.findViewById(R.id.minimum_topUp).isEnabled());
        // A lookup dialog opens for the passed-in mobile number; place lists are picked only after
        // it closes.
        Dialog lookup = ShadowDialog.getLatestDialog();
        Host.runUntil(() -> !lookup.isShowing());
        pickPlace(screen);
        select(screen, R.id.commercial_type_spinner, 2);
        type(screen, R.id.serial_number_editText, "0102001");
        type(screen, R.id.vehicle_number, "MH14XY9876");
        type(screen, R.id.shipping_address_name, "Meena Shah");
        type(screen, R.id.address, "8 Hill Road, Pune");
        type(screen, R.id.pincode_number, "411002");
        attach(screen, R.id.selectRCBookUpload, 1);
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals("Tag issued for vehicle MH14XY9876.", waitForToast());
        assertTrue(screen.isFinishing());

        controller.resume();
        RecyclerView list = drawer.findViewById(R.id.loadboardListView);
        Host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // RecyclerView binds item views only during measure and layout; the 1080 by 2000 size
        // gives the single row room, so its fields can be found and read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        // The row shows the typed serial 0102001 at the end of its number, and the new tag's
        // balance starts at 0.00.
        assertEquals("607451-001-0102001", text(drawer, R.id.serial_number));
        assertEquals("0.00", text(drawer, R.id.current_balance));
    }

    @Test
    public void addTagShowsEachMissingFieldsErrorAndCancelCloses() throws Exception {
        // Built without an intent, so the mobile field starts empty and must raise its own error.
        AddTagRegistration screen = Robolectric.buildActivity(AddTagRegistration.class).setup().get();
        Host.runUntil(() -> choices(screen, R.id.zone_spinner) == 3);
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals("Please Select Vehicle Type.", text(screen, R.id.vehicleClassError));
        assertEquals("Please Select Commercial Type.", text(screen, R.id.commercialTypeError));
        assertEquals("Please Provide Security Deposit.", error(screen, R.id.security_deposit));
        assertEquals("Please Provide Serial Number.", error(screen, R.id.serial_number_editText));
        assertEquals("Please Upload RC Image.", text(screen, R.id.rcBookUploadError));
        assertEquals("Please Provide Your Mobile Number.", error(screen, R.id.mobile_number));
        assertEquals("Please Provide Your Vehicle Number.", error(screen, R.id.vehicle_number));

        // MH14X9876 has one letter in the series where the accepted MH14XY9876 has two; 98222 is
        // five digits.
        type(screen, R.id.vehicle_number, "MH14X9876");
        type(screen, R.id.mobile_number, "98222");
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals("Please Enter Valid Vehicle Number", error(screen, R.id.vehicle_number));
        assertEquals("Please Enter Only 0-9 and Should be of Ten Digits", error(screen, R.id.mobile_number));

        // Cancel finishes the screen even with errors still showing.
        screen.findViewById(R.id.cancel_button).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Builds a fresh recharge screen each call, so errors from one round never carry into the
     * next.
     */
    private CustomerWalletRecharge recharge(String mobile, String amount) {
        return recharge(Robolectric.buildActivity(CustomerWalletRecharge.class).setup().get(), mobile, amount);
    }

    private static CustomerWalletRecharge recharge(CustomerWalletRecharge screen, String mobile, String amount) {
        type(screen, R.id.mobile_number, mobile);
        type(screen, R.id.amount, amount);
        // The amount field is made the current focus, as after typing into it, before the tap.
        shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.amount));
        screen.findViewById(R.id.submit_button).performClick();
        return screen;
    }

    @Test
    public void walletRechargeAddsTheAmountToTheCustomersWallet() throws Exception {
        // Cleared first so the final assert shows that this recharge is what set the flag.
        AppState.refreshRequired = false;
        CustomerWalletRecharge screen = recharge(fromMenu(R.id.nav_wallet_recharge, CustomerWalletRecharge.class), "9822233344", "500");
        // The amount and the balance are both formatted with two decimals.
        assertEquals("Wallet recharged with Rs. 500.00. Wallet balance Rs. 500.00.", waitForToast());
        assertTrue(screen.isFinishing());
        assertTrue(AppState.refreshRequired);
    }

    @Test
    public void walletRechargeValidatesTheNumberAndAmountAndShowsTheStatusOfAnUnknownNumber() throws Exception {
        CustomerWalletRecharge screen = recharge("", "");
        assertEquals("Please Enter Registered Mobile Number", error(screen, R.id.mobile_number));
        assertEquals("Please Enter Recharge Amount", error(screen, R.id.amount));
        // A 5-digit mobile and a zero amount each get their own message, different from the
        // empty-field ones above.
        screen = recharge("98222", "0");
        assertEquals("Please Enter Only 0-9 digit", error(screen, R.id.mobile_number));
        assertEquals("Please Enter Recharge Amount Greater than zero", error(screen, R.id.amount));
        // An 11-digit amount gets its own message rather than the zero-amount one.
        assertEquals("Invalid Recharge Amount.", error(recharge("98222", "10000000000"), R.id.amount));

        screen = recharge("9000011111", "100");
        assertEquals("No wallet is registered with mobile number 9000011111.", waitForToast());
        // An unknown number only raises a toast; the screen stays open for a new try.
        assertFalse(screen.isFinishing());
    }
}
