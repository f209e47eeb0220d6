/*
 * Drives the vendor's recharge screens end to end: the tabbed VendorTaltazoRechage list, its
 * filter and cancel dialogs, the add and edit forms, and the notification screen. openTabs logs in
 * and builds the tab host; after that, fragment, tab and row reach each page's fragment, list and
 * rows. bound creates and binds a row through the adapter, so rows beyond the visible ones can be
 * read. dialogWith finds the newest open dialog holding a given view. ConfigForAPIURL endpoints
 * are static, so tests that point one elsewhere restore it in finally.
 */
package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prilano.PrilanoTaltazoRecharge.TaltazoVendorRecharge.EditVendorTaltazoRechargeRequest;
import com.prilano.PrilanoTaltazoRecharge.TaltazoVendorRecharge.TaltazoRechargeNotification;
import com.prilano.PrilanoTaltazoRecharge.TaltazoVendorRecharge.VendorTaltazoRechage;
import com.prilano.PrilanoTaltazoRecharge.TaltazoVendorRecharge.VendorTaltazoRechargeRequest;
import com.prilano.prilano_fastagrecharge.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import app.prefs.AppPreferences;
import app.taltazo.recharge.VendorRechargeFragment;
import stubs.ApiStandIn;

/**
 * The vendor's recharge requests against the server stand-in. The stand-in's data lives as
 * long as the JVM, so tests that change requests use vendor 9123456780's own ones (94, 95, 96).
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private Application app;
    /**
     * host and pager are set only by openTabs, so every helper that uses them needs openTabs
     * first.
     */
    private VendorTaltazoRechage host;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.startApp(app);
        ApiStandIn.start();
    }

    private void openTabs(String mobile, String secret) throws Exception {
        Host.logIn(app, mobile, secret);
        host = Robolectric.buildActivity(VendorTaltazoRechage.class).setup().get();
        pager = host.findViewById(R.id.viewpager);
    }

    private Fragment fragment(int position) {
        // Selecting the page first makes the pager attach that fragment. The tests then call
        // getView on what getItem returns, so they rely on the adapter handing back the attached
        // instance.
        pager.setCurrentItem(position);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    private RecyclerView tab(int position) {
        return fragment(position).getView().findViewById(R.id.loadboardListView);
    }

    private static int rows(RecyclerView list) {
        // An unset adapter, before the first page arrives, counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        // Dialog and Activity lookups go through the window's decor view into the same TextView
        // reader.
        return text(dialog.getWindow().getDecorView(), id);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The row at that position, made and bound by the list's own adapter (the screen shows only the first few). */
    private static View bound(RecyclerView list, int position) {
        // createViewHolder and bindViewHolder run the adapter's own inflation and binding on a new
        // holder that is never attached to the list. The row exists even when it is off screen,
        // and getItemViewType picks the layout used at that position.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The row showing that recharge id. */
    private static View row(RecyclerView list, String rechargeId) {
        // A matching row is bound twice, once to read its id and once to return. The returned
        // holder is fresh, yet clicks on its buttons still act on that position, as the cancel and
        // edit tests show.
        for (int i = 0; i < rows(list); i++) {
            if (text(bound(list, i), R.id.rechargeId).equals(rechargeId)) {
                return bound(list, i);
            }
        }
        // Null when no row has that id; the tests use this to show that a cancelled request is
        // gone.
        return null;
    }

    /** The latest dialog on screen that holds a view with that id. */
    private static Dialog dialogWith(int id) {
        // Walks from the newest shown dialog backwards, skipping dismissed ones, so after a retry
        // the newer dialog wins over the one just closed.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Waits until the latest toast has exactly this text, so an earlier toast with other text
        // does not end the wait.
        Host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens a real HTTP connection and returns its status code, 200 when the uploaded image can be
     * fetched. The URL must be absolute.
     */
    private static int status(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            // Disconnects even when getResponseCode throws.
            connection.disconnect();
        }
    }

    /** Takes the proof photo through the form's photo dialog; the camera hands back a small Bitmap. */
    private static void takeProofPhoto(Activity form) {
        // The first choice in the photo dialog starts an activity for result, which the test
        // answers itself instead of a camera.
        form.findViewById(R.id.selectFile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        // The Bitmap travels in the "data" extra, where a camera returns its thumbnail; 40 by 30
        // pixels keeps it small.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void tabsListTheVendorsRequestsByStatusAPageAtATimeWithTheirProof() throws Exception {
        openTabs("9876543210", "secret123");
        // Tab 0 holds the submitted requests, newest first.
        RecyclerView submitted = tab(0);
        Host.runUntil(() -> rows(submitted) == 10);
        View first = submitted.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("111", text(first, R.id.rechargeId));
        assertEquals("6000.00", text(first, R.id.rechargeAmount));
        assertEquals("HDFC Bank", text(first, R.id.channelPartner));
        assertEquals("IMPS", text(first, R.id.paymentType));
        assertEquals("Requested", text(first, R.id.status));
        assertEquals("Wallet top-up 11", text(first, R.id.remark));
        assertEquals("TXN20241101100", text(first, R.id.rechargeRequestId));
        assertEquals("11 Nov, 2024", text(first, R.id.addedDate));
        // The proof button opens ViewImage with the full image address built from serverPathUrl.
        first.findViewById(R.id.btnViewImage).performClick();
        Intent proof = shadowOf(host).getNextStartedActivity();
        assertEquals(ViewImage.class.getName(), proof.getComponent().getClassName());
        assertEquals(ConfigForAPIURL.serverPathUrl + "Uploads/proof.png", proof.getStringExtra("ImageURL"));

        // This vendor has eleven submitted requests, so the page after the first ten brings one
        // more.
        submitted.scrollToPosition(9);
        Host.runUntil(() -> rows(submitted) == 11);
        // What the SwipeRefreshLayout calls on a pull: the list starts again from the first page.
        ((VendorRechargeFragment) fragment(0)).onRefresh();
        // The list is empty straight after the call, before the reload finishes.
        assertEquals(0, rows(submitted));
        Host.runUntil(() -> rows(submitted) == 10);

        // The other three tabs hold one request each. For these, the status field shows a name
        // rather than a status word.
        String[][] others = {{"90", "Ravi Kumar", "Payment received."}, {"91", "Ravi Kumar", "Proof not readable."},
                {"92", "Meena Shah", "Wallet recharged."}};
        for (int position = 1; position <= 3; position++) {
            RecyclerView list = tab(position);
            // Waits for the holder as well as the count, because findViewHolderForAdapterPosition
            // returns null until layout has run.
            Host.runUntil(() -> rows(list) == 1 && list.findViewHolderForAdapterPosition(0) != null);
            View only = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals(others[position - 1][0], text(only, R.id.rechargeId));
            assertEquals(others[position - 1][1], text(only, R.id.status));
            assertEquals(others[position - 1][2], text(only, R.id.remark));
        }
    }

    @Test
    public void filterNarrowsTheTabAndClearShowsAllAgain() throws Exception {
        openTabs("9876543210", "secret123");
        RecyclerView submitted = tab(0);
        Host.runUntil(() -> rows(submitted) == 10);
        View filterButton = fragment(0).getView().findViewById(R.id.fab_filter);

        filterButton.performClick();
        Dialog filter = dialogWith(R.id.btnSearch);
        Spinner partners = filter.findViewById(R.id.channelPartner);
        // The partner list fills asynchronously after the dialog opens; four entries are expected
        // before a partner is chosen.
        Host.runUntil(() -> partners.getAdapter() != null && partners.getAdapter().getCount() == 4);
        ((Spinner) filter.findViewById(R.id.paymentType)).setSelection(2);
        partners.setSelection(2);
        MaterialEditText amount = filter.findViewById(R.id.amount);
        // 99 is below the minimum of 100.
        amount.setText("99");
        filter.findViewById(R.id.btnSearch).performClick();
        assertEquals("Recharge Amount can not be less then 100.", amount.getError().toString());
        // An eleven-digit amount is rejected as invalid, and the dialog stays open.
        amount.setText("10000000000");
        filter.findViewById(R.id.btnSearch).performClick();
        assertEquals("Invalid Recharge Amount.", amount.getError().toString());
        assertTrue(filter.isShowing());
        // 100 passes, so the search closes the dialog. No request matches that amount with the
        // chosen partner and type, so the empty view shows.
        amount.setText("100");
        filter.findViewById(R.id.btnSearch).performClick();
        assertFalse(filter.isShowing());
        Host.runUntil(() -> fragment(0).getView().findViewById(R.id.noCount).getVisibility() == View.VISIBLE);

        // NEFT to ICICI Bank, of any amount: request 108 alone.
        filterButton.performClick();
        Dialog again = dialogWith(R.id.btnSearch);
        // The reopened dialog keeps the previous partner and payment type. The partner is checked
        // inside a wait because its list fills asynchronously.
        Host.runUntil(() -> ((Spinner) again.findViewById(R.id.channelPartner)).getSelectedItemPosition() == 2);
        assertEquals(2, ((Spinner) again.findViewById(R.id.paymentType)).getSelectedItemPosition());
        ((MaterialEditText) again.findViewById(R.id.amount)).setText("");
        // With the amount emptied, only partner and payment type filter the tab.
        again.findViewById(R.id.btnSearch).performClick();
        Host.runUntil(() -> rows(submitted) == 1 && submitted.findViewHolderForAdapterPosition(0) != null);
        assertEquals("108", text(submitted.findViewHolderForAdapterPosition(0).itemView, R.id.rechargeId));

        filterButton.performClick();
        Dialog dates = dialogWith(R.id.btnSearch);
        // Clear drops every filter, and the first page of ten returns.
        dates.findViewById(R.id.btnClear).performClick();
        Host.runUntil(() -> rows(submitted) == 10);
        filterButton.performClick();
        dates = dialogWith(R.id.btnSearch);
        // The pickers are never shown: onDateSet is called on new instances, yet the open dialog's
        // fields change, so the dates reach it through state outside the instance. Months count
        // from zero, so 10 is November, shown as 3/11/2024.
        new VendorRechargeFragment.FromDatePickerFragment().onDateSet(null, 2024, 10, 3);
        new VendorRechargeFragment.ToDatePickerFragment().onDateSet(null, 2024, 10, 5);
        assertEquals("3/11/2024", text(dates, R.id.fromDate));
        dates.findViewById(R.id.btnSearch).performClick();
        // 3 to 5 November matches three requests.
        Host.runUntil(() -> rows(submitted) == 3);
        filterButton.performClick();
        dialogWith(R.id.btnSearch).findViewById(R.id.btnClear).performClick();
        Host.runUntil(() -> rows(submitted) == 10);
    }

    @Test
    public void vendorCancelsASubmittedRequestWithARemarkRetryingAfterServerErrors() throws Exception {
        // Request 95 belongs to this vendor and is removed from the tab by the end.
        openTabs("9123456780", "pass4567");
        RecyclerView submitted = tab(0);
        Host.runUntil(() -> row(submitted, "95") != null);
        // Counted before cancelling, so the test can expect exactly one row fewer.
        int before = rows(submitted);
        row(submitted, "95").findViewById(R.id.btnCancel).performClick();
        Dialog cancel = dialogWith(R.id.btnSubmit);
        MaterialEditText remark = cancel.findViewById(R.id.remark);
        // A remark of spaces only counts as no remark.
        remark.setText("  ");
        cancel.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please provide Remark.", remark.getError().toString());

        String url = ConfigForAPIURL.rechargeStatusUpdateUrl;
        try {
            remark.setText("Paid twice");
            // Port 9 on the loopback address, where the connection is expected to fail, bringing
            // up the generic error dialog.
            ConfigForAPIURL.rechargeStatusUpdateUrl = "http://127.0.0.1:9/RechargeStatusUpdate";
            cancel.findViewById(R.id.btnSubmit).performClick();
            Host.runUntil(() -> dialogWith(R.id.dialog_ok) != null);
            Dialog failed = dialogWith(R.id.dialog_ok);
            assertEquals(app.getString(R.string.error), text(failed, R.id.header));
            // Each OK retries against the endpoint set at that moment. This retry gets the 404
            // dialog, and the next one reaches the real endpoint and cancels the request.
            ConfigForAPIURL.rechargeStatusUpdateUrl = "api/NoSuchEndpoint";
            failed.findViewById(R.id.dialog_ok).performClick();
            Host.runUntil(() -> dialogWith(R.id.dialog_ok) != null);
            Dialog notFound = dialogWith(R.id.dialog_ok);
            assertEquals("Not Found - 404", text(notFound, R.id.header));
            ConfigForAPIURL.rechargeStatusUpdateUrl = url;
            notFound.findViewById(R.id.dialog_ok).performClick();
            awaitToast("Recharge request cancelled.");
        } finally {
            ConfigForAPIURL.rechargeStatusUpdateUrl = url;
        }
        // Success closes the cancel dialog as well as showing the toast.
        assertFalse(cancel.isShowing());
        Host.runUntil(() -> rows(submitted) == before - 1);
        assertNull(row(submitted, "95"));
    }

    @Test
    public void newRequestIsCheckedFieldByFieldSubmittedAndThenListed() throws Exception {
        openTabs("9123456780", "pass4567");
        // Granted before the photo dialog is used, since the form's first photo choice is taken
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        fragment(0).getView().findViewById(R.id.fabAddRecharge).performClick();
        Intent add = shadowOf(host).getNextStartedActivity();
        assertEquals(VendorTaltazoRechargeRequest.class.getName(), add.getComponent().getClassName());
        VendorTaltazoRechargeRequest form = Robolectric.buildActivity(VendorTaltazoRechargeRequest.class, add).setup().get();
        Spinner partners = form.findViewById(R.id.channelPartner);
        Host.runUntil(() -> partners.getAdapter() != null);
        MaterialEditText amount = form.findViewById(R.id.amount);
        MaterialEditText requestId = form.findViewById(R.id.rechargeRequestId);
        MaterialEditText remark = form.findViewById(R.id.remark);
        form.findViewById(R.id.selectFile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The camera result is cancelled, so no proof image is set and its error appears on
        // submit.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());

        // A single submit reports every missing field at once.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please provide Remark.", remark.getError().toString());
        assertEquals("Select payment option.", text(form, R.id.paymentError));
        assertEquals("Select Channel Partner.", text(form, R.id.channelPartnerError));
        assertEquals("Select Payment Proof Image.", text(form, R.id.imageError));
        assertEquals("Please provide recharge request Id.", requestId.getError().toString());
        assertEquals("Please provide recharge amount.", amount.getError().toString());
        // 99 fails the amount check and "UPI2024" fails the request-id check; the form stays open.
        amount.setText("99");
        requestId.setText("UPI2024");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please enter valid Recharge Request Id.", requestId.getError().toString());
        assertEquals("Invalid Recharge Amount.", amount.getError().toString());
        assertFalse(form.isFinishing());

        // Partner position 3 and payment type position 7 are the partner and type that the listed
        // row shows afterwards.
        partners.setSelection(3);
        ((Spinner) form.findViewById(R.id.paymentType)).setSelection(7);
        amount.setText("750");
        requestId.setText("UPI20241201000001");
        remark.setText("December top-up");
        takeProofPhoto(form);
        // A photo taken on the form is named PaymentProof.JPEG.
        assertEquals("PaymentProof.JPEG", text(form, R.id.showFile));
        // The partner position is confirmed inside a wait before submitting, because the spinner
        // fills asynchronously.
        Host.runUntil(() -> partners.getSelectedItemPosition() == 3);
        form.findViewById(R.id.submit).performClick();
        awaitToast("Recharge request submitted.");
        // A successful submit shows a toast and finishes the form.
        assertTrue(form.isFinishing());

        // After a refresh reloads the tab, the new request comes first.
        RecyclerView submitted = tab(0);
        ((VendorRechargeFragment) fragment(0)).onRefresh();
        Host.runUntil(() -> rows(submitted) > 0 && submitted.findViewHolderForAdapterPosition(0) != null);
        View added = submitted.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("UPI20241201000001", text(added, R.id.rechargeRequestId));
        assertEquals("750.00", text(added, R.id.rechargeAmount));
        assertEquals("Axis Bank", text(added, R.id.channelPartner));
        assertEquals("UPI", text(added, R.id.paymentType));
        added.findViewById(R.id.btnViewImage).performClick();
        // The stored proof can be fetched at the address that the list hands to ViewImage.
        assertEquals(200, status(shadowOf(host).getNextStartedActivity().getStringExtra("ImageURL")));
    }

    @Test
    public void editIsFilledFromTheStoredRequestAndSavesTheChangesAndANewProof() throws Exception {
        openTabs("9123456780", "pass4567");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RecyclerView submitted = tab(0);
        Host.runUntil(() -> row(submitted, "94") != null);
        row(submitted, "94").findViewById(R.id.btnEdit).performClick();
        Intent edit = shadowOf(host).getNextStartedActivity();
        // The edit screen receives the id as a String extra.
        assertEquals("94", edit.getStringExtra("Id"));
        EditVendorTaltazoRechargeRequest form = Robolectric.buildActivity(EditVendorTaltazoRechargeRequest.class, edit).setup().get();
        MaterialEditText amount = form.findViewById(R.id.amount);
        // The form fills from the stored request only after a server round trip, so the test waits
        // for the amount.
        Host.runUntil(() -> amount.getText().length() > 0);
        Spinner partners = form.findViewById(R.id.channelPartner);
        // Partner, payment type position 2, request id, remark and the stored proof's file name
        // all come from request 94.
        assertEquals("ICICI Bank", partners.getSelectedItem());
        assertEquals(2, ((Spinner) form.findViewById(R.id.paymentType)).getSelectedItemPosition());
        assertEquals("NEFT20241105002", ((MaterialEditText) form.findViewById(R.id.rechargeRequestId)).getText().toString());
        assertEquals("Bharat top-up", ((MaterialEditText) form.findViewById(R.id.remark)).getText().toString());
        assertEquals("PaymentProof.jpg", text(form, R.id.showFile));

        // An emptied amount blocks the update.
        amount.setText("");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please provide recharge amount.", amount.getError().toString());
        amount.setText("4500");
        // A new photo replaces the stored proof, as the changed file name shows.
        takeProofPhoto(form);
        assertEquals("PaymentProof.JPEG", text(form, R.id.showFile));
        form.findViewById(R.id.submit).performClick();
        awaitToast("Recharge request updated.");
        assertTrue(form.isFinishing());

        ((VendorRechargeFragment) fragment(0)).onRefresh();
        Host.runUntil(() -> row(submitted, "94") != null);
        View edited = row(submitted, "94");
        assertEquals("4500.00", text(edited, R.id.rechargeAmount));
        edited.findViewById(R.id.btnViewImage).performClick();
        String image = shadowOf(host).getNextStartedActivity().getStringExtra("ImageURL");
        // The new proof is stored under the request's own id and is served at that address.
        assertEquals(ConfigForAPIURL.serverPathUrl + "Uploads/Recharge/94.jpg", image);
        assertEquals(200, status(image));
    }

    @Test
    public void notificationShowsTheRequestWithItsActions() throws Exception {
        Host.logIn(app, "9123456780", "pass4567");
        // Here the id is passed as an int extra, unlike the String the edit screen receives.
        Intent open = new Intent(app, TaltazoRechargeNotification.class).putExtra("Id", 96);
        TaltazoRechargeNotification screen = Robolectric.buildActivity(TaltazoRechargeNotification.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.loadboardListView);
        Host.runUntil(() -> rows(list) == 1 && list.findViewHolderForAdapterPosition(0) != null);
        View request = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("96", text(request, R.id.rechargeId));
        assertEquals("Requested", text(request, R.id.status));
        // The add button is hidden on this screen.
        assertEquals(View.GONE, screen.findViewById(R.id.fabAddRecharge).getVisibility());

        request.findViewById(R.id.btnViewImage).performClick();
        assertEquals(ConfigForAPIURL.serverPathUrl + "Uploads/proof.png", shadowOf(screen).getNextStartedActivity().getStringExtra("ImageURL"));
        request.findViewById(R.id.btnEdit).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditVendorTaltazoRechargeRequest.class.getName(), edit.getComponent().getClassName());
        // Edit from this screen passes the id on as the String "96".
        assertEquals("96", edit.getStringExtra("Id"));

        request.findViewById(R.id.btnCancel).performClick();
        Dialog cancel = dialogWith(R.id.btnSubmit);
        // Submitting with the remark untouched gives the same remark error as on the tabs.
        cancel.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please provide Remark.", ((MaterialEditText) cancel.findViewById(R.id.remark)).getError().toString());
        ((MaterialEditText) cancel.findViewById(R.id.remark)).setText("Paid in cash instead");
        cancel.findViewById(R.id.btnSubmit).performClick();
        awaitToast("Recharge request cancelled.");
        assertFalse(cancel.isShowing());
        // The request has left the submitted ones.
        openTabs("9123456780", "pass4567");
        // The tabs are rebuilt to read the server's state. Request 94 appearing shows the page has
        // loaded before the absence of 96 is checked.
        RecyclerView submitted = tab(0);
        Host.runUntil(() -> row(submitted, "94") != null);
        assertNull(row(submitted, "96"));
    }

    @Test
    public void notificationListShowsEachRowWithTheCardOfItsOwnStatus() throws Exception {
        Host.logIn(app, "9876543210", "secret123");
        // Without an Id extra, the screen lists the vendor's latest requests.
        TaltazoRechargeNotification screen = Robolectric.buildActivity(TaltazoRechargeNotification.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.loadboardListView);
        // The latest ten: approved 90, rejected 91, done 92, cancelled 93 (not shown) and submitted 111 to 106.
        Host.runUntil(() -> rows(list) == 9);
        // Rows are bound through the adapter because each status has its own card. The approved
        // card has no edit button, the done card has no proof button, and a submitted card offers
        // cancel.
        View approved = bound(list, 0);
        assertEquals("Ravi Kumar", text(approved, R.id.status));
        assertEquals(View.VISIBLE, approved.findViewById(R.id.btnViewImage).getVisibility());
        assertNull(approved.findViewById(R.id.btnEdit));
        View done = bound(list, 2);
        assertEquals("Meena Shah", text(done, R.id.status));
        assertNull(done.findViewById(R.id.btnViewImage));
        View submitted = bound(list, 3);
        assertEquals("111", text(submitted, R.id.rechargeId));
        assertEquals("Requested", text(submitted, R.id.status));
        assertEquals(View.VISIBLE, submitted.findViewById(R.id.btnCancel).getVisibility());
    }

    @Test
    public void expiredSessionOnTheTabsIsResetAndTheAppRestarts() throws Exception {
        Host.logIn(app, "9876543210", "secret123");
        AppPreferences prefs = new AppPreferences(app);
        // As in the payout test, a changed stored last-login value leads to the expired-session
        // path.
        prefs.setLastLoginTime("an-earlier-secret");
        host = Robolectric.buildActivity(VendorTaltazoRechage.class).setup().get();
        awaitToast("Your session has expired. Please log in again.");
        assertEquals("", prefs.getLoginId());
        assertEquals(Splash.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Expiry sends the user to Splash and finishes the tab host.
        assertTrue(host.isFinishing());
    }

    @Test
    public void listServerErrorsOfferRetryOrExit() throws Exception {
        String url = ConfigForAPIURL.allTaltazoRechargeUrl;
        try {
            // Set before the tabs open, so their first loads already get 404.
            ConfigForAPIURL.allTaltazoRechargeUrl = "api/NoSuchEndpoint";
            openTabs("9876543210", "secret123");
            RecyclerView submitted = tab(0);
            // The first two tabs load at once, and each offers its retry.
            Host.runUntil(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.dialog_ok) != null).count() == 2);
            // Both dialogs show the 404 header; the newest one is checked.
            assertEquals("Not Found - 404", text(dialogWith(R.id.dialog_ok), R.id.header));
            ConfigForAPIURL.allTaltazoRechargeUrl = url;
            // Each OK closes its dialog and retries against the restored endpoint. The loop ends
            // when no retry dialog is left.
            while (dialogWith(R.id.dialog_ok) != null) {
                dialogWith(R.id.dialog_ok).findViewById(R.id.dialog_ok).performClick();
            }
            Host.runUntil(() -> rows(submitted) == 10);

            ConfigForAPIURL.allTaltazoRechargeUrl = "http://127.0.0.1:9/AllTaltazoRecharge";
            ((VendorRechargeFragment) fragment(0)).onRefresh();
            // This time the connection fails, which brings up the generic error instead of an HTTP
            // status.
            Host.runUntil(() -> dialogWith(R.id.dialog_ok) != null);
            Dialog failed = dialogWith(R.id.dialog_ok);
            assertEquals(app.getString(R.string.error), text(failed, R.id.header));
            // Cancel exits by finishing the tab host.
            failed.findViewById(R.id.dialog_cancel).performClick();
            assertTrue(host.isFinishing());
        } finally {
            ConfigForAPIURL.allTaltazoRechargeUrl = url;
        }
    }
}
