/*
 * Shows the privacy policy by building a single HTML page from string resources in a fixed order
 * and loading it into a WebView. Most texts go into justified paragraphs. policy_answer2, 5, 12,
 * 17, 19, 22, 25 and 29 render as bold h3 section headings, policy_answer10 as a bold paragraph,
 * and policy_answer as a bold lead-in before policy_answer1.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.prilano.prilano_fastagrecharge.R;

public class PrivacyPolicyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy_activity);

		WebView privacyPolicy = (WebView) findViewById(R.id.privacyPolicy);
		// Resource texts are inserted without escaping, so a resource can carry its own inline
		// HTML tags. The "\n" has no visible effect, because HTML collapses whitespace. To add a
		// section, insert its getString call at the matching place in this chain.
		String myHtmlString ="<html><body>" + "<p align=\"justify\">"+ getString(R.string.privacy_policy_answer)+"</p>"
				+" <p align=\"justify\">"+"\n"
				+"<b>" +getString(R.string.policy_answer) +"</b>"+ getString(R.string.policy_answer1)+"</p>"
				+" <p align=\"justify\">"+"<b><h3>" + getString(R.string.policy_answer2) +  "</h3></b>"    +"</p>"
				+"<p align=\"justify\">"+ getString(R.string.policy_answer3)+"</p>"
				+"<p align=\"justify\">"+ getString(R.string.policy_answer4)+"</p>"
				+ " <p align=\"justify\">" + "<b><h3>"+  getString(R.string.policy_answer5) + "</h3></b>"  +  "</p>"
				+"<p align=\"justify\">"+ getString(R.string.policy_answer6)+"</p>"
				+"<p align=\"justify\">"+ getString(R.string.policy_answer7)+"</p>"
				+"<p align=\"justify\">"+ getString(R.string.policy_answer8)+"</p>"
				+"<p align=\"justify\">"+ getString(R.string.policy_answer9)+"</p>"
				+"<p align=\"justify\">"+ "<b>" + getString(R.string.policy_answer10) + "</b>" +"</p>"
				+"<p align=\"justify\">"+ getString(R.string.policy_answer11)+"</p>"
				+"<p align=\"justify\">"+ "<b><h3>"+  getString(R.string.policy_answer12) + "</h3></b>" + "</p>"
				+"<p align=\"justify\">"+ getString(R.string.policy_answer13)+"</p>"
				+"<p align=\"justify\">"+ getString(R.string.policy_answer14)+"</p>"
				+"<p align=\"justify\">"+ getString(R.string.policy_answer15)+"</p>"
				+"<p align=\"justify\">"+ getString(R.string.policy_answer16)+"</p>"
				+"<p align=\"justify\">"+ "<b><h3>"+  getString(R.string.policy_answer17) + "</h3></b>" + "</p>"
				+"<p align=\"justify\">"+ getString(R.string.policy_answer18)+"</p>"
				+"<p align=\"justify\">"+ "<b><h3>"+  getString(R.string.policy_answer19) + "</h3></b>" + "</p>"
				+"<p align=\"justify\">"+ getString(R.string.policy_answer20)+"</p>"
				+"<p align=\"justify\">"+ getString(R.string.policy_answer21)+"</p>"
				+"<p align=\"justify\">"+ "<b><h3>"+  getString(R.string.policy_answer22) + "</h3></b>" + "</p>"
				+"<p align=\"justify\">"+ getString(R.string.policy_answer23)+"</p>"
				+"<p align=\"justify\">"+ getString(R.string.policy_answer24)+"</p>"
				+"<p align=\"justify\">"+ "<b><h3>"+  getString(R.string.policy_answer25) + "</h3></b>" + "</p>"
				+"<p align=\"justify\">"+ getString(R.string.policy_answer26)+"</p>"
				+"<p align=\"justify\">"+ getString(R.string.policy_answer27)+"</p>"
				+"<p align=\"justify\">"+ getString(R.string.policy_answer28)+"</p>"
				+"<p align=\"justify\">"+ "<b><h3>"+  getString(R.string.policy_answer29) + "</h3></b>" + "</p>"
				+"<p align=\"justify\">"+ getString(R.string.policy_answer30)+"</p>"
				+"</body></html>";
		// The page is loaded from a string with no base URL, so relative links or image paths in
		// the texts have nothing to resolve against.
		privacyPolicy.loadData(myHtmlString, "text/html", "utf-8");
	}
}
