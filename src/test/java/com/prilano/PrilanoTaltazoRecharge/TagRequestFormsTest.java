/*
 * Drives the vendor's tag request screens under Robolectric against the ApiStandIn server, after
 * storing a login. The tests cover creating a request, editing and canceling a submitted one,
 * adding a payment with a proof image to an accepted one, and the notification screen that shows
 * one request by id. A test confirms a change by opening another screen for the same id and
 * waiting for the new values, since loads answer later. Helpers type into fields, read field
 * errors, select spinner items once their options have loaded, and wait for a toast text.
 */
package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.AddPaymentOnTaltazoRequest;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.EditVendorTaltazoRequest;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.TaltazoRequestNotification;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.VendorTaltazoRequest;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.ViewAcceptedTagDetails;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.ViewCanceledTagDetails;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.ViewSubmittedTagDetails;
import com.prilano.prilano_fastagrecharge.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.ApiStandIn;

/** A new tag request, editing and canceling a submitted one, paying an accepted one, the request notification. */
@RunWith(RobolectricTestRunner.class)
public class TagRequestFormsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApiStandIn.start();
        // The server is started and a login stored before each test, so forms and lists load as
        // that user.
        Host.logIn(app, "9876543210", "secret123");
    }

    private static <T extends Activity> T show(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent id(String id) {
        // Detail and form screens take the request id as a String extra; the notification screen
        // is given an int Id, as the tests below pass it.
        return new Intent().putExtra("Id", id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        // Returns null when the field shows no error, so tests can compare it directly with an
        // expected text or null.
        return error == null ? null : error.toString();
    }

    private static void choose(Spinner spinner, int position) throws InterruptedException {
        // Waits until the options reach the wanted position, since they are filled after the
        // screen opens.
        Host.runUntil(() -> spinner.getCount() > position);
        spinner.setSelection(position, false);
        // setSelection posts its onItemSelected call; idling the main looper delivers it, so the
        // screen reacts before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A toast with this text, once the server has answered. */
    private static void toast(String text) throws InterruptedException {
        try {
            Host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // Rethrows with the latest toast's text, so a failed wait shows what the screen said
            // instead.
            throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast(), e);
        }
    }

    @Test
    public void newRequestIsSubmittedAndListed() throws Exception {
        VendorTaltazoRequest form = show(VendorTaltazoRequest.class, new Intent());
        // Position 2 is the partner that the notification later lists for this request.
        choose(form.findViewById(R.id.channelPartner), 2);
        type(form, R.id.tagRequestId, "TRQ2026040100000Z");
        // Only this class gets a quantity, so the request total is 4, as the notification row
        // later shows.
        type(form, R.id.tagClass7, "4");
        type(form, R.id.remark, "For the new counter");
        ((CheckBox) form.findViewById(R.id.chkAcceptReject)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.chkAmount)).setChecked(true);
        form.findViewById(R.id.submit).performClick();
        toast("Tag request submitted.");
        assertTrue(form.isFinishing());

        // Opens the notification for id 25, the id this test expects the new request to receive.
        TaltazoRequestNotification list = show(TaltazoRequestNotification.class, new Intent().putExtra("Id", 25));
        RecyclerView rows = list.findViewById(R.id.loadboardListView);
        Host.runUntil(() -> rows.getChildCount() == 1);
        assertEquals("TRQ2026040100000Z", text(rows.getChildAt(0), R.id.tag_request_id));
        assertEquals("ICICI Bank", text(rows.getChildAt(0), R.id.channelPartner));
        assertEquals("Requested Qty. : 4", text(rows.getChildAt(0), R.id.totalQuantity));
    }

    @Test
    public void newRequestFormRefusesWhatIsMissingOrInvalid() throws Exception {
        VendorTaltazoRequest form = show(VendorTaltazoRequest.class, new Intent());
        // Waits for all four partner options, so the submit runs against a loaded spinner.
        Host.runUntil(() -> ((Spinner) form.findViewById(R.id.channelPartner)).getCount() == 4);
        // An empty submit reports every failure at once: a toast for no quantities, an error on
        // the id field, and the messages for both terms boxes and the partner.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please Request at least one tag.", ShadowToast.getTextOfLatestToast());
        assertEquals("Please provide Tag Request Id.", error(form, R.id.tagRequestId));
        assertEquals("Please agree to select Reject or Accept Terms in order to proceed.", text(form.getWindow().getDecorView(), R.id.chkAcceptRejectError));
        assertEquals("Please agree to select Deposit Amount Terms in order to proceed.", text(form.getWindow().getDecorView(), R.id.chkAmountError));
        assertEquals(View.VISIBLE, form.findViewById(R.id.channelPartnerError).getVisibility());

        type(form, R.id.tagRequestId, "TRQ-1");
        // Both "0" and "00" are refused as invalid quantities, along with an id in the wrong form.
        type(form, R.id.tagClass6, "0");
        type(form, R.id.tagClass4, "00");
        ((CheckBox) form.findViewById(R.id.chkAcceptReject)).setChecked(true);
        // Checking the box hides its error at once, before any submit.
        assertEquals(View.GONE, form.findViewById(R.id.chkAcceptRejectError).getVisibility());
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please enter valid Tag Request Id.", error(form, R.id.tagRequestId));
        assertEquals("Invalid Quantity", error(form, R.id.tagClass6));
        assertEquals("Invalid Quantity", error(form, R.id.tagClass4));
        // With errors left, the form stays open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void submittedRequestIsEditedFromItsDetails() throws Exception {
        ViewSubmittedTagDetails detail = show(ViewSubmittedTagDetails.class, id("1"));
        Host.runUntil(() -> text(detail.getWindow().getDecorView(), R.id.requestId).equals("#1"));
        detail.findViewById(R.id.btnEdit).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals("1", edit.getStringExtra("Id"));

        EditVendorTaltazoRequest form = show(EditVendorTaltazoRequest.class, edit);
        // Waits until the form has been filled from request 1 before reading or changing any
        // field.
        Host.runUntil(() -> text(form.getWindow().getDecorView(), R.id.tagRequestId).equals("TRQ2026030100000A"));
        assertEquals("10", text(form.getWindow().getDecorView(), R.id.tagClass4));
        // A class with no quantity shows an empty field, not 0.
        assertEquals("", text(form.getWindow().getDecorView(), R.id.tagClass5));
        assertEquals("Stock for March", text(form.getWindow().getDecorView(), R.id.remark));
        assertEquals("HDFC Bank", ((Spinner) form.findViewById(R.id.channelPartner)).getSelectedItem());
        // The reopened details later show a total of 17, so with 2 added here the quantities
        // already on the request add up to 15.
        type(form, R.id.tagClass5, "2");
        ((CheckBox) form.findViewById(R.id.chkAcceptReject)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.chkAmount)).setChecked(true);
        form.findViewById(R.id.submit).performClick();
        toast("Tag request updated.");
        assertTrue(form.isFinishing());

        ViewSubmittedTagDetails again = show(ViewSubmittedTagDetails.class, id("1"));
        Host.runUntil(() -> text(again.getWindow().getDecorView(), R.id.totalQuantity).equals("Requested Qty. : 17"));
    }

    /** Cancels through a reject dialog: a blank remark is refused, a remark cancels the request. */
    private static void cancelWithRemark(String remark) throws InterruptedException {
        // Clears older toasts; otherwise the second cancel in a test would match the first
        // cancel's identical toast straight away.
        ShadowToast.reset();
        // Takes the latest dialog, so it must be called right after the tap that opened the reject
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSubmit).performClick();
        // Submitting a blank remark sets an error on the field and leaves the request as it was.
        assertEquals("Please provide remark.", ((MaterialEditText) dialog.findViewById(R.id.remark)).getError().toString());
        ((MaterialEditText) dialog.findViewById(R.id.remark)).setText(remark);
        dialog.findViewById(R.id.btnSubmit).performClick();
        toast("Tag request canceled.");
        // A successful cancel closes the dialog.
        assertFalse(dialog.isShowing());
    }

    private static void canceled(String id, String remark) throws InterruptedException {
        ViewCanceledTagDetails canceled = show(ViewCanceledTagDetails.class, id(id));
        // Waits until the stored remark shows, then checks who canceled the request.
        Host.runUntil(() -> text(canceled.getWindow().getDecorView(), R.id.canceledRemark).equals(remark));
        assertEquals("Asha Traders", text(canceled.getWindow().getDecorView(), R.id.canceledBy));
    }

    @Test
    public void submittedRequestsAreCanceledWithARemark() throws Exception {
        ViewSubmittedTagDetails detail = show(ViewSubmittedTagDetails.class, id("24"));
        Host.runUntil(() -> text(detail.getWindow().getDecorView(), R.id.requestId).equals("#24"));
        detail.findViewById(R.id.btnCancel).performClick();
        cancelWithRemark("Not needed any more");
        canceled("24", "Not needed any more");

        // The notification row for id 23 offers the same cancel through its own button.
        TaltazoRequestNotification notification = show(TaltazoRequestNotification.class, new Intent().putExtra("Id", 23));
        RecyclerView rows = notification.findViewById(R.id.loadboardListView);
        Host.runUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.btnCancel).performClick();
        cancelWithRemark("Partner changed");
        canceled("23", "Partner changed");
    }

    @Test
    public void notificationShowsTheRequestsCardWithItsActions() throws Exception {
        TaltazoRequestNotification submitted = show(TaltazoRequestNotification.class, new Intent().putExtra("Id", 3));
        RecyclerView rows = submitted.findViewById(R.id.loadboardListView);
        Host.runUntil(() -> rows.getChildCount() == 1);
        // Id 3 is a submitted request, so its row offers edit, which opens
        // EditVendorTaltazoRequest.
        assertEquals("#3", text(rows.getChildAt(0), R.id.requestId));
        assertEquals("AP/AG7001", text(rows.getChildAt(0), R.id.agentId));
        rows.getChildAt(0).findViewById(R.id.btnEdit).performClick();
        assertEquals(EditVendorTaltazoRequest.class.getName(), shadowOf(submitted).getNextStartedActivity().getComponent().getClassName());

        TaltazoRequestNotification accepted = show(TaltazoRequestNotification.class, new Intent().putExtra("Id", 5));
        RecyclerView acceptedRows = accepted.findViewById(R.id.loadboardListView);
        Host.runUntil(() -> acceptedRows.getChildCount() == 1);
        // Request 5's payment was rejected, yet its row still offers adding a payment; that opens
        // the payment form with the id as a String extra.
        assertEquals("Reject", text(acceptedRows.getChildAt(0), R.id.status));
        assertEquals("Rs.2400 (NEFT/RTGS/IMPS)", text(acceptedRows.getChildAt(0), R.id.amount));
        acceptedRows.getChildAt(0).findViewById(R.id.btnAddPayment).performClick();
        Intent pay = shadowOf(accepted).getNextStartedActivity();
        assertEquals(AddPaymentOnTaltazoRequest.class.getName(), pay.getComponent().getClassName());
        assertEquals("5", pay.getStringExtra("Id"));
        // Tapping the card of an accepted request opens its accepted details.
        acceptedRows.getChildAt(0).findViewById(R.id.card).performClick();
        assertEquals(ViewAcceptedTagDetails.class.getName(), shadowOf(accepted).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paymentIsAddedToAnAcceptedRequestWithItsProof() throws Exception {
        // Reading external storage is granted before the form opens, so the gallery pick can go
        // ahead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AddPaymentOnTaltazoRequest form = show(AddPaymentOnTaltazoRequest.class, id("14"));
        // The payment mode at position 7 shows the account details block, whose spinner then loads
        // identifiers for that mode.
        choose(form.findViewById(R.id.paymentType), 7);
        assertEquals(View.VISIBLE, form.findViewById(R.id.accountDetailsLL).getVisibility());
        Spinner accounts = form.findViewById(R.id.accountDetails);
        // The identifiers arrive once per selection of the mode; one is chosen when the last list has come.
        Host.runUntil(() -> {
            // The choice is set only once three entries are present, and is set again if a later
            // list resets the selection.
            if (accounts.getCount() == 3 && accounts.getSelectedItemPosition() != 1) {
                accounts.setSelection(1);
            }
            // The wait ends only when the choice holds and the latest dialog is no longer showing.
            return accounts.getSelectedItemPosition() == 1 && !ShadowDialog.getLatestDialog().isShowing();
        });
        // Delivers the posted selection callback before the selected item is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("taltazo@upi", accounts.getSelectedItem());
        type(form, R.id.amount, "1600");
        type(form, R.id.utrNo, "UTR200000000001");
        type(form, R.id.remark, "Paid by UPI");

        form.findViewById(R.id.selectFile).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the picker starts a gallery pick for a result.
        shadowOf(picker).clickOnItem(1);
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Registers the bytes of a file under the picked URI, so the form can read an image from
        // the content resolver.
        shadowOf(app.getContentResolver()).registerInputStream(image,
                new ByteArrayInputStream(Files.readAllBytes(Paths.get("stubs/files/Uploads/proof.png"))));
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image));
        // Once it has read the picked image, the form shows a fixed proof file name, whatever the
        // source was called.
        Host.runUntil(() -> text(form.getWindow().getDecorView(), R.id.showFile).equals("PaymentProof.JPEG"));

        form.findViewById(R.id.submit).performClick();
        toast("Payment details saved.");
        assertTrue(form.isFinishing());
        // The reopened details show the saved amount and mode, with the payment still pending
        // review.
        ViewAcceptedTagDetails detail = show(ViewAcceptedTagDetails.class, id("14"));
        Host.runUntil(() -> text(detail.getWindow().getDecorView(), R.id.amount).equals("Rs.1600 (UPI)"));
        assertEquals("Pending", text(detail.getWindow().getDecorView(), R.id.status));
    }

    @Test
    public void paymentFormRefusesWhatIsMissingAndAUsedUtrNumber() throws Exception {
        AddPaymentOnTaltazoRequest form = show(AddPaymentOnTaltazoRequest.class, id("13"));
        // An empty submit reports every missing item at once: a toast for the proof, errors on
        // three fields, and the payment mode message.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please select payment proof.", ShadowToast.getTextOfLatestToast());
        assertEquals("Please provide Remark.", error(form, R.id.remark));
        assertEquals("Please provide UTR Number.", error(form, R.id.utrNo));
        assertEquals("Please provide Tag Amount.", error(form, R.id.amount));
        assertEquals("Please provide mode of payment.", text(form.getWindow().getDecorView(), R.id.paymentError));
        // An amount of 99 is refused as invalid, not as missing.
        type(form, R.id.amount, "99");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Invalid Tag Amount.", error(form, R.id.amount));

        EditText utr = form.findViewById(R.id.utrNo);
        utr.setText("");
        // Calls the focus listener by hand, as leaving the field would; an empty value is refused
        // without waiting for the server.
        utr.getOnFocusChangeListener().onFocusChange(utr, false);
        assertEquals("Please provide UTR Number.", error(form, R.id.utrNo));
        utr.setText("UTR100000000001");
        utr.getOnFocusChangeListener().onFocusChange(utr, false);
        // A filled-in UTR is checked with the server, so the error appears later. This number is
        // one the server already holds.
        Host.runUntil(() -> "UTR Number already exist, please try another.".equals(error(form, R.id.utrNo)));
    }
}
