/*
 * Drives the home screen of a logged-in vendor under Robolectric. Each test logs in through
 * Host.logIn against ApiStandIn, builds NavigationDrawer from the returned Intent, then clicks
 * views and pumps the main looper with Host.runUntil until the asynchronous server replies have
 * been applied. The helpers started and checkVehicle read the home field that open sets, so open
 * must run first. Assertions cover the banner pager, where each tile leads, tile visibility per
 * account, and the vehicle tag lookup with its input checks and its error dialog and retry.
 */
package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prilano.PrilanoTaltazoRecharge.ComplaintManagement.ManageComplaintSystem;
import com.prilano.PrilanoTaltazoRecharge.TaltazoVendorRecharge.VendorTaltazoRechage;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.ManageVendorTaltazoRequest;
import com.prilano.prilano_fastagrecharge.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.payout.ReceivedPayoutFragment;
import stubs.ApiStandIn;

/** The home screen after a login: banners, tiles and the tag status by vehicle number, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Set by open and null until then, so every helper that reads it depends on open having run
     * first.
     */
    private NavigationDrawer home;

    @Before
    public void setUp() throws Exception {
        ApiStandIn.start();
    }

    private void open(String mobile, String password) throws Exception {
        // logIn goes through the real login screen and returns the Intent it started, which
        // carries the extras NavigationDrawer reads.
        Intent intent = Host.logIn(RuntimeEnvironment.getApplication(), mobile, password);
        home = Robolectric.buildActivity(NavigationDrawer.class, intent).setup().get();
    }

    private String started(int tile) {
        home.findViewById(tile).performClick();
        // getNextStartedActivity removes the intent it returns, so consecutive calls each see the
        // activity started by their own click rather than an earlier one.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    private Dialog checkVehicle(String number) throws InterruptedException {
        ((MaterialEditText) home.findViewById(R.id.vehicle_number)).setText(number);
        home.findViewById(R.id.check_tag_status).performClick();
        // A progress dialog is shown while the request runs, so waiting until the latest dialog is
        // something else means the reply has been handled and its result or error dialog is up.
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void bannersLoadAndTheTilesOpenTheirScreens() throws Exception {
        open("9876543210", "secret123");
        assertEquals("Taltazo Partner", home.getTitle().toString());
        // The slider's first child is its ViewPager. Its adapter count reaches 2 only after the
        // banner reply arrives, and the second wait covers the image being set on the first page.
        ViewPager pages = (ViewPager) ((ViewGroup) home.findViewById(R.id.imageSlider)).getChildAt(0);
        Host.runUntil(() -> pages.getAdapter().getCount() == 2);
        Host.runUntil(() -> pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() != null);

        assertEquals(VendorTaltazoRechage.class.getName(), started(R.id.rlRecharge));
        assertEquals(ManageVendorTaltazoRequest.class.getName(), started(R.id.rlNewTaltazo));
        assertEquals(ManageComplaintSystem.class.getName(), started(R.id.rlHelpAndSupport));
        home.findViewById(R.id.rlTollCalculator).performClick();
        // Unlike the other tiles, this one opens an external store link, so the intent's data is
        // checked instead of a component.
        assertEquals("market://details?id=com.trucksuvidha.om.mytollcalculator", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.rlReceivedPayout).performClick();
        // Fragment transactions commit on the main looper, so it is idled before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ReceivedPayoutFragment);
    }

    @Test
    public void bannersShowOnceAfterComingBackToTheHomeScreen() throws Exception {
        open("9876543210", "secret123");
        ViewPager first = (ViewPager) ((ViewGroup) home.findViewById(R.id.imageSlider)).getChildAt(0);
        Host.runUntil(() -> first.getAdapter().getCount() == 2);
        home.findViewById(R.id.rlReceivedPayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Coming back recreates the home views, so the pager is looked up again instead of reusing
        // first. A count of exactly 2 shows the banner list was not filled twice.
        ViewPager pages = (ViewPager) ((ViewGroup) home.findViewById(R.id.imageSlider)).getChildAt(0);
        Host.runUntil(() -> pages.getAdapter().getCount() > 0);
        assertEquals(2, pages.getAdapter().getCount());
    }

    @Test
    public void tilesFollowTheVendorsSession() throws Exception {
        open("9123456780", "pass4567");
        // This second account's session hides the three tiles while help and support stays
        // visible.
        assertEquals(View.GONE, home.findViewById(R.id.rlRecharge).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rlNewTaltazo).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rlReceivedPayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlHelpAndSupport).getVisibility());
    }

    @Test
    public void vehicleTagStatusIsLookedUpEncrypted() throws Exception {
        open("9876543210", "secret123");
        Dialog found = checkVehicle("mh12ab1234");
        // The number was typed in lower case, so the dialog is expected to show it upper-cased and
        // the input box to be emptied.
        assertEquals("MH12AB1234", ((TextView) found.findViewById(R.id.vehicle_no)).getText().toString());
        assertEquals("Tag is active", ((TextView) found.findViewById(R.id.tag_status)).getText().toString());
        assertEquals("IndusInd Bank", ((TextView) found.findViewById(R.id.bank_issuer_name)).getText().toString());
        assertEquals("", ((MaterialEditText) home.findViewById(R.id.vehicle_number)).getText().toString());
        found.findViewById(R.id.dialog_cancel).performClick();

        Dialog none = checkVehicle("dl3c9999");
        // An unknown number yields a message dialog instead of the result layout, again with the
        // number upper-cased.
        assertEquals("No record found for vehicle number DL3C9999", ((TextView) none.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void emptyOrMalformedNumbersAndServerErrors() throws Exception {
        open("9876543210", "secret123");
        MaterialEditText number = home.findViewById(R.id.vehicle_number);
        home.findViewById(R.id.check_tag_status).performClick();
        // An empty field gets an error and no request is sent. A four-character value fails the
        // format check the same way.
        assertEquals("Please Enter Vehicle Number", number.getError().toString());
        number.setText("12AB");
        home.findViewById(R.id.check_tag_status).performClick();
        assertEquals("Please Enter Valid Vehicle Number", number.getError().toString());

        // vehicleStatusUrl is static, so it is saved here and restored in finally. Otherwise a
        // failing assertion would leave later tests calling the missing endpoint.
        String url = ConfigForAPIURL.vehicleStatusUrl;
        try {
            ConfigForAPIURL.vehicleStatusUrl = "api/NoSuchEndpoint";
            Dialog error = checkVehicle("MH12AB1234");
            assertEquals("Not Found - 404", ((TextView) error.findViewById(R.id.header)).getText().toString());
            // Restored before pressing OK so that the retry reaches the working endpoint. The wait
            // below finds the bank field only if that retry produced the result dialog.
            ConfigForAPIURL.vehicleStatusUrl = url;
            error.findViewById(R.id.dialog_ok).performClick();
            Host.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bank_issuer_name) != null);
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.vehicle_no));
        } finally {
            ConfigForAPIURL.vehicleStatusUrl = url;
        }
    }
}
