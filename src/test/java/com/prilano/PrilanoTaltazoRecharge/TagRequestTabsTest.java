/*
 * Drives the vendor's tag request screen under Robolectric, with ApiStandIn answering its
 * requests. Each test logs a vendor in through Host, builds ManageVendorTaltazoRequest and
 * switches its ViewPager to a tab by position. Helpers read row counts and row text from the tab
 * fragment's RecyclerView, and open the tab's filter dialog and date pickers through their real
 * views. Lists load asynchronously, so every check on them is a condition handed to Host.runUntil
 * rather than an immediate assertion. Tests that repoint the static
 * ConfigForAPIURL.allTaltazoRequestUrl restore it in a finally block so later tests see the
 * original.
 */
package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.ManageVendorTaltazoRequest;
import com.prilano.prilano_fastagrecharge.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppPreferences;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.ApiStandIn;
import vendortags.VendorDispatchedRequestFragment;
import vendor.taltazo.request.VendorTaltazoRequestFragment;

/** The vendor's tag requests in eight tabs by status, ten at a time, filtered, refreshed. */
@RunWith(RobolectricTestRunner.class)
public class TagRequestTabsTest {

    /**
     * Set again for each test; screen and pager are assigned by open or built directly in a test.
     */
    private Application app;
    private ManageVendorTaltazoRequest screen;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Started before every test so the screen's requests have something to answer them; the
        // returned object is not kept here.
        ApiStandIn.start();
    }

    /**
     * Login comes first: the expired-session tests show that the screen checks the stored session
     * as soon as it is set up.
     */
    private void open(String mobile, String secret) throws Exception {
        Host.logIn(app, mobile, secret);
        screen = Robolectric.buildActivity(ManageVendorTaltazoRequest.class).setup().get();
        pager = screen.findViewById(R.id.viewpager);
    }

    /**
     * The jump is not animated, and the looper is idled so the page is attached. The tests then
     * use the returned fragment's view, so they rely on getItem handing back the instance the
     * pager shows.
     */
    private Fragment tab(int position) {
        pager.setCurrentItem(position, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    private static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.loadboardListView);
    }

    /**
     * A list with no adapter yet counts as zero rows, so wait conditions can run before the first
     * page arrives instead of throwing.
     */
    private static int rows(Fragment tab) {
        RecyclerView list = list(tab);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * findViewHolderForAdapterPosition gives null for rows that are not laid out, so callers
     * scroll to the row first.
     */
    private static String text(Fragment tab, int row, int id) {
        View item = list(tab).findViewHolderForAdapterPosition(row).itemView;
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabListsTheRequestsOfItsStatus() throws Exception {
        open("9876543210", "secret123");
        // titles and ids pair up by index. For example, tab 1 must be titled "Accepted" and show a
        // row whose request id reads "#15" somewhere in its list.
        String[] titles = {"Submitted", "Accepted", "Approved", "Rejected", "Dispatched", "Canceled", "Delivered", "Mapped"};
        String[] ids = {"#3", "#15", "#16", "#18", "#19", "#20", "#21", "#22"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
            Fragment tab = tab(i);
            String id = ids[i];
            // Held in a one-element array so the lambda can advance the row index between checks.
            int[] row = {0};
            Host.runUntil(() -> {
                // Keep waiting while the list has no row at the current index yet, for example
                // before the first page has loaded.
                if (rows(tab) <= row[0]) {
                    return false;
                }
                // Scrolling makes the row's holder exist. A null holder right after the scroll
                // makes the condition false, and the same row is tried again on the next check.
                list(tab).scrollToPosition(row[0]);
                RecyclerView.ViewHolder holder = list(tab).findViewHolderForAdapterPosition(row[0]);
                // A laid-out row with a different id moves the search one row down. The condition
                // holds only once a laid-out row shows the tab's expected id.
                if (holder != null && !id.equals(text(tab, row[0], R.id.requestId))) {
                    row[0]++;
                    return false;
                }
                return holder != null;
            });
        }
    }

    /** Waits until every load that the open tabs started has been answered: no dialog is left showing. */
    private static void settle() throws InterruptedException {
        // getShownDialogs keeps every dialog shown so far, so the check passes only once each of
        // them, loading dialogs included, has been dismissed.
        Host.runUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** The tab's filter dialog, opened by its FAB as a user would. */
    private Dialog filter(Fragment tab) {
        // Counting first means only dialogs opened by this click are searched. Filter dialogs
        // opened earlier in the same test are skipped.
        int shown = ShadowDialog.getShownDialogs().size();
        tab.getView().findViewById(R.id.fab_filter).performClick();
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            // The filter dialog is told apart from other dialogs by its search button.
            if (dialog.findViewById(R.id.btnSearch) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no filter dialog");
    }

    /** Touches a date field and picks the day in the picker it opens (month from 1). */
    private static void pick(Dialog filter, int field, int year, int month, int day) {
        // The field opens its picker on a touch event. A single ACTION_UP stamped with the current
        // uptime is dispatched to it.
        long now = SystemClock.uptimeMillis();
        filter.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 becomes 1 (February).
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void acceptedTabPagesTenAtATimeAndRefreshes() throws Exception {
        open("9876543210", "secret123");
        Fragment accepted = tab(1);
        // The first page holds ten rows. Scrolling to its last row, index 9, loads the next page
        // and the count reaches 12.
        Host.runUntil(() -> rows(accepted) == 10);
        list(accepted).scrollToPosition(9);
        Host.runUntil(() -> rows(accepted) == 12);
        list(accepted).scrollToPosition(11);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Row 11 is the last row of the second page.
        assertEquals("#4", text(accepted, 11, R.id.requestId));

        ((VendorTaltazoRequestFragment) accepted).onRefresh();
        assertEquals(0, rows(accepted));
        Host.runUntil(() -> rows(accepted) == 10);
    }

    @Test
    public void filtersNarrowTheListAndClearRestoresIt() throws Exception {
        open("9876543210", "secret123");
        Fragment accepted = tab(1);
        Host.runUntil(() -> rows(accepted) == 10);

        Dialog dialog = filter(accepted);
        Spinner partners = dialog.findViewById(R.id.channel_partner_spinner);
        // Count 4 means the partner list has loaded into the spinner.
        Host.runUntil(() -> partners.getCount() == 4);
        partners.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pick(dialog, R.id.fromDate, 2026, 2, 1);
        pick(dialog, R.id.toDate, 2026, 2, 15);
        // The picked date is shown as day/month/year without padding, so 1 February 2026 reads
        // "1/2/2026".
        assertEquals("1/2/2026", ((EditText) dialog.findViewById(R.id.fromDate)).getText().toString());
        dialog.findViewById(R.id.btnSearch).performClick();
        // The partner and the date range together leave exactly one row.
        Host.runUntil(() -> rows(accepted) == 1);
        assertEquals("#11", text(accepted, 0, R.id.requestId));

        dialog = filter(accepted);
        ((EditText) dialog.findViewById(R.id.tag_request_id)).setText("TRQ202601050000006");
        // After Clear the full first page of ten comes back, so the typed request id is dropped
        // rather than applied.
        dialog.findViewById(R.id.btnClear).performClick();
        Host.runUntil(() -> rows(accepted) == 10);

        dialog = filter(accepted);
        ((EditText) dialog.findViewById(R.id.tag_request_id)).setText("TRQ202601050000006");
        dialog.findViewById(R.id.btnSearch).performClick();
        Host.runUntil(() -> rows(accepted) == 1);
        assertEquals("#9", text(accepted, 0, R.id.requestId));

        // The Dispatched tab sends the tag request id it is given, so an unknown one leaves the list empty.
        Fragment dispatched = tab(4);
        // Waiting for the unfiltered row first means the empty view below comes from the search,
        // not from a list that had not loaded.
        Host.runUntil(() -> rows(dispatched) == 1);
        dialog = filter(dispatched);
        ((EditText) dialog.findViewById(R.id.tag_request_id)).setText("TRQ000000000000000");
        dialog.findViewById(R.id.btnSearch).performClick();
        Host.runUntil(() -> dispatched.getView().findViewById(R.id.noCount).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(dispatched));
        dialog = filter(dispatched);
        ((EditText) dialog.findViewById(R.id.tag_request_id)).setText("TRQ2026031300000G");
        dialog.findViewById(R.id.btnSearch).performClick();
        Host.runUntil(() -> rows(dispatched) == 1);

        // The tabs whose filter has an amount send it too: no request there was paid Rs.100.
        for (int position = 4; position < 8; position++) {
            Fragment tab = tab(position);
            // Waiting for at least one row means the empty view afterwards is caused by the amount
            // filter.
            Host.runUntil(() -> rows(tab) >= 1);
            dialog = filter(tab);
            ((EditText) dialog.findViewById(R.id.amount)).setText("100");
            dialog.findViewById(R.id.btnSearch).performClick();
            Host.runUntil(() -> tab.getView().findViewById(R.id.noCount).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void vendorWithoutRequestsSeesTheEmptyViewAndTheFabOpensTheNewRequestForm() throws Exception {
        // A second vendor account, which the test expects to have no requests.
        open("9123456780", "pass4567");
        Fragment submitted = tab(0);
        Host.runUntil(() -> submitted.getView().findViewById(R.id.noCount).getVisibility() == View.VISIBLE);
        // The view with id and stays GONE while the list is empty.
        assertEquals(View.GONE, submitted.getView().findViewById(R.id.and).getVisibility());
        submitted.getView().findViewById(R.id.fabAddRecharge).performClick();
        // getNextStartedActivity takes the intent that the FAB's click recorded.
        assertEquals(com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.VendorTaltazoRequest.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredSessionIsResetWithTheServersMessage() throws Exception {
        Host.logIn(app, "9876543210", "secret123");
        // Overwriting the stored last-login value after logging in is what makes the screen's
        // first load come back as an expired session.
        new AppPreferences(app).setLastLoginTime("an-earlier-secret");
        screen = Robolectric.buildActivity(ManageVendorTaltazoRequest.class).setup().get();
        Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        // The stored login id is cleared to an empty string and the screen finishes.
        assertEquals("", new AppPreferences(app).getLoginId());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anExpiredSessionMetByTheDispatchedTabsOwnReloadClosesTheTask() throws Exception {
        open("9876543210", "secret123");
        Fragment dispatched = tab(4);
        Host.runUntil(() -> rows(dispatched) == 1);
        // Same change as in the test above, but made after the tab has loaded, so the expiry is
        // met by the tab's own reload.
        new AppPreferences(app).setLastLoginTime("an-earlier-secret");
        ((VendorDispatchedRequestFragment) dispatched).onRefresh();
        Host.runUntil(screen::isFinishing);
        assertEquals("", new AppPreferences(app).getLoginId());
    }

    @Test
    public void serverErrorsOfferRetryOrExit() throws Exception {
        // Saved so the finally block can put the static URL back for later tests.
        String url = ConfigForAPIURL.allTaltazoRequestUrl;
        try {
            open("9876543210", "secret123");
            Fragment rejected = tab(3);
            // The neighbouring tabs load too; the error dialog must be this tab's own. Opening the tab
            // may load it twice, so a late page can add its rows again below.
            Host.runUntil(() -> rows(rejected) >= 2);
            // Settling lets the neighbouring tabs' loads end, so the latest dialog below can only
            // come from this tab's refresh.
            settle();
            // A path the server does not serve, so the refresh is answered with 404.
            ConfigForAPIURL.allTaltazoRequestUrl = "api/NoSuchEndpoint";
            ((vendor.taltazo.request.VendorRejectedRequestFragment) rejected).onRefresh();
            Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.header) != null
                    && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.header)).getText().length() > 0);
            Dialog notFound = ShadowDialog.getLatestDialog();
            assertEquals("Not Found - 404", ((TextView) notFound.findViewById(R.id.header)).getText().toString());
            // Restored before OK is pressed because OK reloads the tab, and the rows come back
            // from the real URL.
            ConfigForAPIURL.allTaltazoRequestUrl = url;
            notFound.findViewById(R.id.dialog_ok).performClick();
            Host.runUntil(() -> rows(rejected) >= 2);

            // An address the test expects to refuse the connection. The dialog header is then the
            // generic error string rather than an HTTP status.
            ConfigForAPIURL.allTaltazoRequestUrl = "http://127.0.0.1:9/AllTaltazoRequest";
            ((vendor.taltazo.request.VendorRejectedRequestFragment) rejected).onRefresh();
            Host.runUntil(() -> ShadowDialog.getLatestDialog() != notFound && ShadowDialog.getLatestDialog().findViewById(R.id.header) != null);
            Dialog failed = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.error), ((TextView) failed.findViewById(R.id.header)).getText().toString());
            // Cancel is the exit choice: it finishes the screen.
            failed.findViewById(R.id.dialog_cancel).performClick();
            assertTrue(screen.isFinishing());

            // A failure that arrives after the tab has gone still shows its dialog, without a crash.
            ((vendor.taltazo.request.VendorRejectedRequestFragment) rejected).onRefresh();
            // The refresh is started first and the fragment removed at once, so the failure
            // arrives for a tab that is gone. The wait needs a dialog newer than failed.
            screen.getSupportFragmentManager().beginTransaction().remove(rejected).commitNow();
            Host.runUntil(() -> ShadowDialog.getLatestDialog() != failed && ShadowDialog.getLatestDialog().findViewById(R.id.header) != null);
        } finally {
            // Runs even when an assertion fails.
            ConfigForAPIURL.allTaltazoRequestUrl = url;
        }
    }
}
