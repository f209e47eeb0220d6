package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.prilano.PrilanoTaltazoRecharge.TagStatus.CheckTagVehicleStatus;
import com.prilano.prilano_fastagrecharge.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.ApiStandIn;

/** A vehicle's tag status, looked up encrypted against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckTagVehicleStatusTest {

    /**
     * Rebuilt in setUp for every test, so no field text or card state carries over between tests.
     */
    private CheckTagVehicleStatus screen;
    private MaterialEditText number;

    @Before
    public void setUp() throws Exception {
        Host.startApp(RuntimeEnvironment.getApplication());
        ApiStandIn.start();
        screen = Robolectric.buildActivity(CheckTagVehicleStatus.class).setup().get();
        number = screen.findViewById(R.id.vehicle_number);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void check(String vehicle) {
        number.setText(vehicle);
        screen.findViewById(R.id.btn).performClick();
    }

    @Test
    public void knownVehicleShowsItsTagStatusAndBank() throws Exception {
        check("mh12ab1234");
        Host.runUntil(() -> screen.findViewById(R.id.card).getVisibility() == View.VISIBLE);
        // Typed in lower case, the number is shown upper-cased.
        assertEquals("MH12AB1234", text(R.id.vehicle_no));
        assertEquals("IndusInd Bank", text(R.id.bank_issuer_name));
        assertEquals("Tag is active", text(R.id.tag_status));
        assertEquals(View.GONE, screen.findViewById(R.id.card_new).getVisibility());
    }

    @Test
    public void unknownVehicleSaysNoRecord() throws Exception {
        check("DL3C9999");
        Host.runUntil(() -> screen.findViewById(R.id.card_new).getVisibility() == View.VISIBLE);
        // The message repeats the number as typed.
        assertEquals("No record found for vehicle number DL3C9999", text(R.id.data_not_available));
    }

    @Test
    public void emptyAndMalformedNumbersShowTheFieldError() {
        // A lone space counts as empty, and the four-character number fails the format check; both
        // errors are read right after the click, with no wait for the server.
        check(" ");
        assertEquals("Please Enter Vehicle Number", number.getError().toString());
        check("12AB");
        assertEquals("Please Enter Valid Vehicle Number", number.getError().toString());
    }

    @Test
    public void serverErrorOffersRetry() throws Exception {
        String url = ConfigForAPIURL.vehicleStatusUrl;
        try {
            ConfigForAPIURL.vehicleStatusUrl = "api/NoSuchEndpoint";
            check("MH12AB1234");
            Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.header) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Not Found - 404", ((TextView) dialog.findViewById(R.id.header)).getText().toString());
            // The real URL goes back before OK is clicked, so the retry it starts reaches the real
            // endpoint and shows the card.
            ConfigForAPIURL.vehicleStatusUrl = url;
            dialog.findViewById(R.id.dialog_ok).performClick();
            Host.runUntil(() -> screen.findViewById(R.id.card).getVisibility() == View.VISIBLE);
        } finally {
            // Restored again in case an assertion failed, since the static URL is shared by every
            // later test.
            ConfigForAPIURL.vehicleStatusUrl = url;
        }
    }
}
