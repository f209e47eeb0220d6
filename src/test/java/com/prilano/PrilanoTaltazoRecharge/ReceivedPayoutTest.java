/*
 * Shows ReceivedPayoutFragment inside NavigationDrawer for a vendor, then waits through
 * Host.runUntil for the list loaded from ApiStandIn to reach the expected sizes. Each test logs in
 * before calling showPayouts, because loading begins from showPayouts with no further step. The
 * tests cover paging and pull-to-refresh, the empty view, an expired session, and the retry and
 * exit choices of the error dialog.
 */
package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilano.prilano_fastagrecharge.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.payout.ReceivedPayoutFragment;
import app.prefs.AppPreferences;
import stubs.ApiStandIn;

/** The vendor's received payouts, ten at a time, from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedPayoutTest {

    private Application app;
    private AppPreferences prefs;
    private NavigationDrawer home;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.startApp(app);
        ApiStandIn.start();
        // Config.prefs is static and outlives each test, so it is reset to null before every test.
        Config.prefs = null;
        prefs = new AppPreferences(app);
    }

    private void showPayouts() {
        home = Robolectric.buildActivity(NavigationDrawer.class).setup().get();
        // commitNow attaches the fragment synchronously, so its list view already exists for the
        // findViewById that follows.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new ReceivedPayoutFragment()).commitNow();
        list = home.findViewById(R.id.loadboardListView);
    }

    private int rows() {
        // Before the first page arrives the adapter can still be unset; that counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void vendorSeesPayoutsTenAtATimeTheNextPageOnScrollAndRefreshes() throws Exception {
        Host.logIn(app, "9876543210", "secret123");
        showPayouts();
        // The first page holds ten payouts.
        Host.runUntil(() -> rows() == 10);
        assertEquals("Received Payout", home.getTitle().toString());
        assertEquals(View.GONE, home.findViewById(R.id.noCount).getVisibility());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1500.00 /Rs.", text(first, R.id.paidAmount));
        assertEquals("05 Dec, 2024", text(first, R.id.paidDate));
        assertEquals("State Bank of India", text(first, R.id.bankName));
        assertEquals("30012345678", text(first, R.id.accountNumber));

        // Scrolling to the last of the ten rows asks for the next page. This vendor has twelve
        // payouts, so the second page adds two.
        list.scrollToPosition(9);
        Host.runUntil(() -> rows() == 12);

        // What the SwipeRefreshLayout calls on a pull: the list starts again from the first page.
        ((ReceivedPayoutFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame)).onRefresh();
        // The refresh empties the list at once, before the first page is fetched again.
        assertEquals(0, rows());
        Host.runUntil(() -> rows() == 10);
    }

    @Test
    public void vendorWithoutPayoutsSeesTheNoCountView() throws Exception {
        // The second vendor has no payouts, so the empty view shows and the view with id "and"
        // stays hidden.
        Host.logIn(app, "9123456780", "pass4567");
        showPayouts();
        Host.runUntil(() -> home.findViewById(R.id.noCount).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.and).getVisibility());
    }

    @Test
    public void expiredSessionIsResetAndTheAppRestarts() throws Exception {
        Host.logIn(app, "9876543210", "secret123");
        // Overwriting the stored last-login value after logging in is how this test reaches the
        // expired-session path.
        prefs.setLastLoginTime("an-earlier-secret");
        showPayouts();
        Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        // The reset clears the login id but keeps the user id, the mobile number used at login.
        assertEquals("", prefs.getLoginId());
        assertEquals("9876543210", prefs.getUserId());
        assertEquals(Splash.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void serverErrorsOfferRetryOrExit() throws Exception {
        // The endpoint is a static field shared by all tests, so the finally block restores it
        // whatever happens.
        String url = ConfigForAPIURL.userLastPayoutVoucherDetailsUrl;
        try {
            Host.logIn(app, "9876543210", "secret123");
            // ApiStandIn answers this path with 404, which the dialog shows as "Not Found - 404".
            ConfigForAPIURL.userLastPayoutVoucherDetailsUrl = "api/NoSuchEndpoint";
            showPayouts();
            Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.header) != null);
            Dialog notFound = ShadowDialog.getLatestDialog();
            assertEquals("Not Found - 404", ((TextView) notFound.findViewById(R.id.header)).getText().toString());
            // Restored before OK is clicked, because OK retries the request and the retry must
            // reach the real endpoint to load ten rows.
            ConfigForAPIURL.userLastPayoutVoucherDetailsUrl = url;
            notFound.findViewById(R.id.dialog_ok).performClick();
            Host.runUntil(() -> rows() == 10);

            // Port 9 on the loopback address, where the test expects the connection to fail. This
            // gives the generic error header rather than an HTTP status.
            ConfigForAPIURL.userLastPayoutVoucherDetailsUrl = "http://127.0.0.1:9/UserLastPayoutVoucherDetails";
            ((ReceivedPayoutFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame)).onRefresh();
            Host.runUntil(() -> ShadowDialog.getLatestDialog() != notFound && ShadowDialog.getLatestDialog().findViewById(R.id.header) != null);
            Dialog failed = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.error), ((TextView) failed.findViewById(R.id.header)).getText().toString());
            // Cancel on the error dialog exits by finishing the drawer activity.
            failed.findViewById(R.id.dialog_cancel).performClick();
            assertTrue(home.isFinishing());
        } finally {
            ConfigForAPIURL.userLastPayoutVoucherDetailsUrl = url;
        }
    }
}
