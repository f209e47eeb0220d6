/*
 * Robolectric tests that log in through Host, open NavigationDrawer and swap its wallet, tag,
 * transaction and customer fragments into content_frame, with ApiStandIn answering the requests.
 * Each test types or picks input as a user would, waits through Host.runUntil for rows,
 * visibility, toasts or dialogs, then reads the RecyclerView rows and the screen's fields. Some
 * state outlives a single screen: ManageTagFragment.refreshPending,
 * TransactionHistoryFragment.fromDate and toDate, and ConfigForAPIURL.walletInfoByMobileNoUrl are
 * static. The tests therefore set these before they rely on them, and restore the URL when they
 * are done.
 */
package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilano.PrilanoTaltazoRecharge.IndusIndCustomerRegistration.AddTagRegistration;
import com.prilano.PrilanoTaltazoRecharge.IndusIndCustomerRegistration.IndusIndCustomerRegistration;
import com.prilano.prilano_fastagrecharge.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.midemex.CheckTagStatusFragment;
import app.midemex.ManageCustomerFragment;
import app.midemex.ManageTagFragment;
import app.midemex.MideMexFragment;
import app.midemex.TransactionHistoryFragment;
import stubs.ApiStandIn;

/** Wallet and tag look-ups, encrypted with the app signature key, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletAndTagLookupsTest {

    private Application app;
    /**
     * The controller is kept so the tests can pause, resume and recreate the activity.
     */
    private ActivityController<NavigationDrawer> controller;
    private NavigationDrawer home;

    /** The host's part: Android gives the app's package its signing certificate, the key of these calls. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApiStandIn.start();
        Intent intent = Host.logIn(app, "9876543210", "secret123");
        // Resetting here means a toast can only come from the test's own steps, so waitForToast
        // and the assertNull checks see nothing left over from earlier tests or setup.
        ShadowToast.reset();
        controller = Robolectric.buildActivity(NavigationDrawer.class, intent).setup();
        home = controller.get();
    }

    private void show(Fragment fragment) {
        // commitNow applies the replacement synchronously, so the fragment's views can be found as
        // soon as this returns.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    private RecyclerView list() {
        return home.findViewById(R.id.loadboardListView);
    }

    private int rows() {
        // Before the first successful lookup the list has no adapter, and that counts as zero
        // rows.
        return list().getAdapter() == null ? 0 : list().getAdapter().getItemCount();
    }

    private View row(int position) {
        // The list is measured with unspecified specs and laid out 4000 pixels tall, so it binds
        // view holders for the rows under test; findViewHolderForAdapterPosition finds only bound
        // rows.
        list().measure(0, 0);
        list().layout(0, 0, 1080, 4000);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clears the field and types the value into it key by key, as the user would. */
    private void type(int field, String value) {
        EditText input = home.findViewById(field);
        input.requestFocus();
        shadowOf(home).setCurrentFocus(input);
        input.setText("");
        // Appending one character at a time fires the field's text-change listeners once per key,
        // so the screen sees every intermediate length the tests depend on, such as the tenth
        // digit arriving.
        for (char key : value.toCharArray()) {
            input.append(String.valueOf(key));
        }
    }

    private void waitForToast() throws InterruptedException {
        // The wait ends once any toast has been shown since the reset in setUp.
        Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void tagReplacementLooksTheWalletUpAndListsItsTags() throws Exception {
        show(new MideMexFragment());
        assertEquals("Tag Replacement", home.getTitle().toString());
        // No submit is clicked; typing the tenth digit alone starts the wallet lookup.
        type(R.id.mobileNo, "9811122233");
        Host.runUntil(() -> rows() == 2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.card).getVisibility());
        assertEquals("Ravi Kumar", text(R.id.customer_name));
        assertEquals("C5001", text(R.id.customer_id));
        View tag = row(0);
        assertEquals("TA10001", text(tag, R.id.tag_account_number));
        assertEquals("34161FA820328E4000001001", text(tag, R.id.tag_id));
        assertEquals("750.00", text(tag, R.id.current_balance));
        assertEquals("100", text(tag, R.id.card_cost));
        assertEquals("Active", text(tag, R.id.tag_status));
        assertEquals("607451-001-0101358", text(tag, R.id.serial_number));
    }

    @Test
    public void tagReplacementHidesTheWalletForAShortNumberAndShowsTheStatusOfAnUnknownOne() throws Exception {
        show(new MideMexFragment());
        type(R.id.mobileNo, "9811122233");
        Host.runUntil(() -> rows() == 2);
        // Removing a digit (9 digits) empties the list and hides both the customer card and the
        // list.
        type(R.id.mobileNo, "981112223");
        assertEquals(0, rows());
        assertEquals(View.GONE, home.findViewById(R.id.card).getVisibility());
        assertEquals(View.GONE, list().getVisibility());

        type(R.id.mobileNo, "9000011111");
        // A ten-digit number with no wallet shows the server's status text as a toast, and the
        // card stays hidden.
        waitForToast();
        assertEquals("No wallet is registered with mobile number 9000011111.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.card).getVisibility());
    }

    @Test
    public void unreadableReplyLeavesTheScreenAsItWas() throws Exception {
        String url = ConfigForAPIURL.walletInfoByMobileNoUrl;
        try {
            // Pointing the lookup at an endpoint that doesn't exist yields a reply the screen
            // can't read; the finally block restores the static URL so later tests get the real
            // one.
            ConfigForAPIURL.walletInfoByMobileNoUrl = "api/NoSuchEndpoint";
            show(new MideMexFragment());
            type(R.id.mobileNo, "9811122233");
            // Typing the number shows the lookup's progress dialog synchronously, so the latest
            // dialog is that one.
            ProgressDialog lookup = (ProgressDialog) ShadowDialog.getLatestDialog();
            Host.runUntil(() -> !lookup.isShowing());
            assertEquals(View.GONE, home.findViewById(R.id.card).getVisibility());
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            ConfigForAPIURL.walletInfoByMobileNoUrl = url;
        }
    }

    @Test
    public void manageTagOpensAddTagForTheNumberAndRefreshesOnceOnReturn() throws Exception {
        show(new ManageTagFragment());
        assertEquals("Manage Tag Registration", home.getTitle().toString());
        type(R.id.mobileNo, "9811122233");
        Host.runUntil(() -> rows() == 2);
        assertEquals("TA10001", text(row(0), R.id.tag_account_number));
        assertEquals("34161FA820328E4000001001", text(row(0), R.id.tag_id));
        assertEquals("750.00", text(row(0), R.id.current_balance));
        assertEquals("100", text(row(0), R.id.card_cost));

        home.findViewById(R.id.add_tag).performClick();
        Intent addTag = shadowOf(home).getNextStartedActivity();
        assertEquals(AddTagRegistration.class.getName(), addTag.getComponent().getClassName());
        assertEquals("9811122233", addTag.getStringExtra("MobileNumber"));

        // Back from a registration that succeeded, which sets refreshPending.
        ProgressDialog lookup = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The pending flag alone, set before a pause and resume, makes the fragment run a fresh
        // lookup in a new dialog and clear the flag. A second resume with the flag cleared shows
        // no new dialog.
        ManageTagFragment.refreshPending = true;
        controller.pause().resume();
        ProgressDialog refresh = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertNotSame(lookup, refresh);
        Host.runUntil(() -> !refresh.isShowing());
        assertEquals(2, rows());
        assertFalse(ManageTagFragment.refreshPending);
        controller.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog() == refresh);

        // Back from a registration begun without a whole number: nothing is looked up.
        type(R.id.mobileNo, "98111");
        // With only five digits in the field, a pending refresh makes no request and shows no
        // dialog.
        ManageTagFragment.refreshPending = true;
        controller.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog() == refresh);

        // Back after the phone was turned on Add Tag: the restored number and the refresh both look up,
        // and neither leaves its dialog up.
        type(R.id.mobileNo, "9811122233");
        Host.runUntil(() -> rows() == 2);
        int shown = ShadowDialog.getShownDialogs().size();
        ManageTagFragment.refreshPending = true;
        // Recreating with a full number and a pending refresh starts two lookups, one for the
        // restored number and one for the refresh. The wait passes only once both dialogs have
        // been shown and all shown dialogs are dismissed.
        controller.recreate();
        Host.runUntil(() -> ShadowDialog.getShownDialogs().size() == shown + 2
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void checkTagStatusByTagIdOrSerialNumberShowsTheResultAndClearResets() throws Exception {
        show(new CheckTagStatusFragment());
        MaterialEditText input = home.findViewById(R.id.tagIdOrSerialNumber);
        // The tag id is typed in lower case and still found; while the result card is visible the
        // submit button is hidden.
        type(R.id.tagIdOrSerialNumber, "34161fa820328e4000001002");
        home.findViewById(R.id.submit_button).performClick();
        Host.runUntil(() -> home.findViewById(R.id.card).getVisibility() == View.VISIBLE);
        assertEquals("Blacklisted", text(R.id.tag_status));
        assertEquals("KA05MN4321", text(R.id.vehicle_number));
        assertEquals("E2003411B802011803411002", text(R.id.tid));
        assertEquals("5", text(R.id.vehicle_class_id));
        assertEquals(View.GONE, home.findViewById(R.id.submit_button).getVisibility());

        // Clear hides the card, shows submit again and empties the field.
        home.findViewById(R.id.clear_button).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.card).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.submit_button).getVisibility());
        assertEquals("", input.getText().toString());

        ((Spinner) home.findViewById(R.id.check_type_spinner)).setSelection(1);
        // The spinner's selection callback is delivered through the main looper, so the looper is
        // idled before the hint is checked; item 1 switches the lookup to serial numbers.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Serial Number(Ex:-607451-001-0101358)", input.getHint().toString());
        type(R.id.tagIdOrSerialNumber, "607451-001-0101358");
        home.findViewById(R.id.submit_button).performClick();
        Host.runUntil(() -> home.findViewById(R.id.card).getVisibility() == View.VISIBLE);
        assertEquals("34161FA820328E4000001001", text(R.id.tag_id));
    }

    @Test
    public void checkTagStatusAsksForInputAndShowsTheStatusOfAnUnknownTag() throws Exception {
        show(new CheckTagStatusFragment());
        MaterialEditText input = home.findViewById(R.id.tagIdOrSerialNumber);
        // An empty field sets an error on the input and doesn't send a request.
        type(R.id.tagIdOrSerialNumber, "");
        home.findViewById(R.id.submit_button).performClick();
        assertEquals("Please Enter Tag Id or Serial Number", input.getError().toString());

        // An unknown tag id yields the server's status text as a toast, and the card stays hidden.
        type(R.id.tagIdOrSerialNumber, "NOSUCHTAG");
        home.findViewById(R.id.submit_button).performClick();
        waitForToast();
        assertEquals("No tag found with Tag Id NOSUCHTAG.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.card).getVisibility());
    }

    /** What the user's pick in the date picker that the field opens hands on. */
    private void pickDate(int field, int year, int month, int day) {
        // An ACTION_UP touch opens the picker, which lives in the framework FragmentManager, not
        // the support one. After pending transactions run, the "Date Picker" fragment is found and
        // its onDateSet is called directly with a null view.
        home.findViewById(field).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        home.getFragmentManager().executePendingTransactions();
        ((DatePickerDialog.OnDateSetListener) home.getFragmentManager().findFragmentByTag("Date Picker")).onDateSet(null, year, month, day);
    }

    @Test
    public void transactionHistoryListsTheWalletsTransactionsBetweenTheDatesAndClearResets() throws Exception {
        show(new TransactionHistoryFragment());
        type(R.id.mobile_number, "9811122233");
        // Months are zero-based, so (2025, 0, 1) is 1 January 2025 and shows as "1/1/2025", and
        // (2025, 1, 5) is 5 February.
        pickDate(R.id.from_date, 2025, 0, 1);
        pickDate(R.id.to_date, 2025, 1, 5);
        assertEquals("1/1/2025", text(R.id.from_date));
        home.findViewById(R.id.search_button).performClick();
        Host.runUntil(() -> rows() == 2);
        View first = row(0);
        assertEquals("TX9001", text(first, R.id.transaction_id));
        assertEquals("500.00", text(first, R.id.amount));
        assertEquals("Recharge", text(first, R.id.transaction_type));
        assertEquals("MH12AB1234", text(first, R.id.vehicle_number));

        // Adding a tag id and moving the end date to 28 February narrows the result to that tag's
        // single transaction.
        type(R.id.tag_id, "34161FA820328E4000001002");
        pickDate(R.id.to_date, 2025, 1, 28);
        home.findViewById(R.id.search_button).performClick();
        Host.runUntil(() -> rows() == 1);
        assertEquals("TX9003", text(row(0), R.id.transaction_id));

        // Clear also empties the static fromDate, not only the field on screen.
        home.findViewById(R.id.clear_button).performClick();
        assertEquals(View.GONE, list().getVisibility());
        assertEquals("", text(R.id.mobile_number));
        assertEquals("", text(R.id.from_date));
        assertEquals("", TransactionHistoryFragment.fromDate);
    }

    @Test
    public void transactionHistoryShowsEachMissingFieldsErrorAndTheStatusWhenNothingMatches() throws Exception {
        TransactionHistoryFragment.fromDate = TransactionHistoryFragment.toDate = "";  // as in a new process: the screen keeps the dates across instances
        show(new TransactionHistoryFragment());
        MaterialEditText mobile = home.findViewById(R.id.mobile_number);
        // With every field empty, one search reports all three errors at once: the mobile field's
        // error plus the two date error texts.
        type(R.id.mobile_number, "");
        home.findViewById(R.id.search_button).performClick();
        assertEquals("Please Provide Your Mobile Number.", mobile.getError().toString());
        assertEquals("Please Select Transaction From Date.", text(R.id.from_date_error));
        assertEquals("Please Select Transaction To Date.", text(R.id.to_date_error));

        // A five-digit number fails the ten-digit check, and once dates are picked their error
        // texts are empty.
        type(R.id.mobile_number, "12345");
        pickDate(R.id.from_date, 2024, 5, 1);
        pickDate(R.id.to_date, 2024, 5, 30);
        home.findViewById(R.id.search_button).performClick();
        assertEquals("Please Enter Only 0-9 and Should be of Ten Digits", mobile.getError().toString());
        assertEquals("", text(R.id.from_date_error));

        // A valid number with June 2024 dates matches nothing and shows the server's status as a
        // toast.
        type(R.id.mobile_number, "9811122233");
        home.findViewById(R.id.search_button).performClick();
        waitForToast();
        assertEquals("No transactions found for these dates.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manageCustomersListsThemRefreshesOnAPullAndTheButtonOpensRegistration() {
        show(new ManageCustomerFragment());
        // The customer list loads without any input; idling the looper lets that load fill the
        // list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Manage IndusInd Customer", home.getTitle().toString());
        assertEquals(3, rows());
        assertEquals("Rohan Mehta", text(row(0), R.id.customer_name));

        SwipeRefreshLayout refresh = home.findViewById(R.id.swipe_refresh_layout);
        // Refreshing is switched on first so the test can see the fragment turn it off. onRefresh
        // is called directly because no swipe gesture is made.
        refresh.setRefreshing(true);
        ((ManageCustomerFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame)).onRefresh();
        assertEquals(3, rows());
        assertFalse(refresh.isRefreshing());

        // The floating add button starts IndusIndCustomerRegistration.
        home.findViewById(R.id.fab_add).performClick();
        assertEquals(IndusIndCustomerRegistration.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
