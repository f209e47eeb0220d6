/*
 * These tests cover the About Us page and the Contact Us enquiry dialog, each shown inside a
 * freshly built NavigationDrawer, with Host starting the app and ApiStandIn.start returning a
 * server whose inquiries list records every saved enquiry. The show helper swaps a fragment into
 * content_frame. The openEnquiry helper clicks the enquiry button and returns the newest dialog.
 * The tests check prefilled fields for a logged-in user, survival of the dialog across recreation,
 * category loading, saving, field validation, and a retry after the categories request returns
 * 404.
 */
package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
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

import app.prefs.AboutUsFragment;
import app.prefs.ContactUsFragment;
import stubs.ApiStandIn;

/** About Us, and Contact Us with its enquiry form, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndContactUsTest {

    private Application app;
    private ApiStandIn server;
    /**
     * Set by show, so a test can recreate the same activity later.
     */
    private ActivityController<NavigationDrawer> home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.startApp(app);
        server = ApiStandIn.start();
    }

    private NavigationDrawer show(Fragment fragment) {
        home = Robolectric.buildActivity(NavigationDrawer.class).setup();
        // commitNow, not commit, so the fragment's views exist before the caller looks them up.
        home.get().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
        return home.get();
    }

    private Dialog openEnquiry() {
        show(new ContactUsFragment()).findViewById(R.id.enquirybutton).performClick();
        // Relies on the click showing the dialog synchronously, so the newest dialog is the
        // enquiry form.
        return ShadowDialog.getLatestDialog();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String error(Dialog dialog, int id) {
        return ((MaterialEditText) dialog.findViewById(id)).getError().toString();
    }

    private Spinner loadedCategories(Dialog dialog) throws InterruptedException {
        Spinner categories = dialog.findViewById(R.id.messageCategory);
        // Categories arrive asynchronously; this waits until the spinner holds five entries, the
        // first being the Select placeholder.
        Host.runUntil(() -> categories.getCount() == 5);
        return categories;
    }

    @Test
    public void aboutUsShowsTheAppsText() {
        NavigationDrawer screen = show(new AboutUsFragment());
        assertEquals("About Us", screen.getTitle().toString());
        // The page is given to the WebView as data, so both resource strings are looked for in the
        // last loaded HTML.
        String page = shadowOf((WebView) screen.findViewById(R.id.home)).getLastLoadData().data;
        assertTrue(page.contains(app.getString(R.string.homeintro)));
        assertTrue(page.contains(app.getString(R.string.taltazo_content)));
    }

    @Test
    public void enquiryIsSavedAfterCategoriesLoadAndSurvivesRecreation() throws Exception {
        // Logging in first lets the dialog prefill name, phone and email from the account.
        Host.logIn(app, "9876543210", "secret123");
        Dialog first = openEnquiry();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, first.getWindow().getAttributes().width);
        // Recreation destroys the dialog; the assertions below expect a new instance that is
        // showing with the same prefilled values.
        home.recreate();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(first, dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Asha Traders", text(dialog, R.id.nameEnquiry));
        assertEquals("9876543210", text(dialog, R.id.phoneEnquiry));
        assertEquals("asha@example.com", text(dialog, R.id.emailEnquiry));
        // For a logged-in user the email field is shown but locked.
        assertFalse(dialog.findViewById(R.id.emailEnquiry).isEnabled());

        Spinner categories = loadedCategories(dialog);
        assertEquals("Select", categories.getItemAtPosition(0));
        // Position 2 is the category saved as Tag recharge.
        categories.setSelection(2);
        ((TextView) dialog.findViewById(R.id.messageEnquiry)).setText("Please recharge tag 1234 again.");
        dialog.findViewById(R.id.buttonEnquiry).performClick();
        // The dialog closes only after the save, so waiting for it orders the toast and record
        // checks after the request.
        Host.runUntil(() -> !dialog.isShowing());
        assertEquals("Thank you, your enquiry has been sent. We will get back to you soon.", ShadowToast.getTextOfLatestToast());
        JsonObject saved = server.inquiries.get(server.inquiries.size() - 1);
        assertEquals("V1001", saved.get("UId").getAsString());
        assertEquals("Tag recharge", saved.get("MessageCategoryName").getAsString());
        assertEquals("Please recharge tag 1234 again.", saved.get("Message").getAsString());
    }

    @Test
    public void emptyAndInvalidFieldsShowTheirErrors() throws Exception {
        Dialog dialog = openEnquiry();
        // Counting first lets the end of the test show that no invalid form was posted.
        int saved = server.inquiries.size();
        dialog.findViewById(R.id.buttonEnquiry).performClick();
        assertEquals(app.getString(R.string.provide_first_name), error(dialog, R.id.nameEnquiry));
        // The category error is a separate TextView made visible, not an error on a field.
        assertEquals(app.getString(R.string.select_messge_category), text(dialog, R.id.messageCategoryError));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.messageCategoryError).getVisibility());
        assertEquals(app.getString(R.string.provide_mobile_no), error(dialog, R.id.phoneEnquiry));
        assertEquals(app.getString(R.string.provide_email), error(dialog, R.id.emailEnquiry));
        assertEquals(app.getString(R.string.write_your_messge), error(dialog, R.id.messageEnquiry));

        ((TextView) dialog.findViewById(R.id.phoneEnquiry)).setText("5123456789");
        ((TextView) dialog.findViewById(R.id.emailEnquiry)).setText("asha@example");
        // Once filled, phone and email get format errors in place of the empty-field errors.
        dialog.findViewById(R.id.buttonEnquiry).performClick();
        assertEquals(app.getString(R.string.mobile_no_characters), error(dialog, R.id.phoneEnquiry));
        assertEquals(app.getString(R.string.invalid_email), error(dialog, R.id.emailEnquiry));
        assertTrue(dialog.isShowing());
        assertEquals(saved, server.inquiries.size());
    }

    @Test
    public void categoriesServerErrorOffersRetry() throws Exception {
        // The URL is a static field, so it is saved here and restored in finally to keep other
        // tests unaffected.
        String url = ConfigForAPIURL.inquiryMessageCategoriesUrl;
        try {
            Host.logIn(app, "9876543210", "secret123");
            // A path the server does not serve, so the categories request gets a 404.
            ConfigForAPIURL.inquiryMessageCategoriesUrl = "api/NoSuchEndpoint";
            Dialog enquiry = openEnquiry();
            // Waits for a newer dialog than the enquiry form, which is the error dialog.
            Host.runUntil(() -> ShadowDialog.getLatestDialog() != enquiry);
            Dialog error = ShadowDialog.getLatestDialog();
            assertEquals("Not Found - 404", text(error, R.id.header));
            // Restored before OK is clicked so the retry goes to the working endpoint and fills
            // the original enquiry dialog.
            ConfigForAPIURL.inquiryMessageCategoriesUrl = url;
            error.findViewById(R.id.dialog_ok).performClick();
            loadedCategories(enquiry);
            assertFalse(error.isShowing());
        } finally {
            ConfigForAPIURL.inquiryMessageCategoriesUrl = url;
        }
    }
}
