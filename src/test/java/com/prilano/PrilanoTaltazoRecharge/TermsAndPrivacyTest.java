/*
 * Builds the terms of service and privacy policy activities under Robolectric and checks the HTML
 * each one loads into its WebView. That HTML is string resources wrapped in fixed markup.
 */
package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.prilano.prilano_fastagrecharge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The terms of service and the privacy policy screens show their text. */
@RunWith(RobolectricTestRunner.class)
public class TermsAndPrivacyTest {

    /**
     * getLastLoadData returns what the activity last passed to loadData, so only HTML given as
     * data is seen here.
     */
    private static String page(Class<? extends Activity> screen, int webView) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadData().data;
    }

    @Test
    public void eachScreenShowsItsText() {
        Context app = RuntimeEnvironment.getApplication();
        // Started through Host before either screen is built.
        Host.startApp(app);
        String terms = page(TermsOfServicesActivity.class, R.id.tos1);
        // Only the start, one bold piece and the end of each page are checked, not the whole text.
        assertTrue(terms.startsWith("<html><body><p align=\"justify\">" + app.getString(R.string.terms_of_service_text1)));
        assertTrue(terms.contains("<b>" + app.getString(R.string.terms_of_service_text26) + "</b>"));
        assertTrue(terms.endsWith("<h3>" + app.getString(R.string.terms_of_service_text54) + "</h3></b></p></body></html>"));

        String policy = page(PrivacyPolicyActivity.class, R.id.privacyPolicy);
        assertTrue(policy.contains("<b>In short: </b>" + app.getString(R.string.policy_answer1)));
        assertTrue(policy.contains("<h3>" + app.getString(R.string.policy_answer19) + "</h3>"));
        assertTrue(policy.endsWith(app.getString(R.string.policy_answer30) + "</p></body></html>"));
    }
}
