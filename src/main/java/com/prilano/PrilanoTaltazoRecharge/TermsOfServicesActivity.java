/*
 * Shows the terms of service in a WebView. onCreate joins numbered string resources into one HTML
 * page and loads it directly. Each resource becomes a justified paragraph. Entries used as
 * headings are wrapped in bold, and the last entry is also an h3 heading. Adding, removing or
 * reordering a section means editing the concatenation in onCreate.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.prilano.prilano_fastagrecharge.R;

/**
 * Plain Activity with no state beyond its WebView. The page is rebuilt on every onCreate.
 */
public class TermsOfServicesActivity  extends Activity {

    /**
     * Found by id tos1 in terms_of_services_activity. It must be a WebView, or the cast fails.
     */
    WebView termsWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_of_services_activity);
        termsWebView=(WebView)findViewById(R.id.tos1);
        // Each resource text is inserted unescaped, so any HTML inside a string resource is
        // rendered as markup. For example, text4 becomes <p align="justify"><b>…</b></p>, and
        // text5 becomes a plain justified paragraph. Resources 1 to 54 appear in numeric order,
        // and a missing id fails at build time through the generated R class.
        String termsText=  "<html><body><p align=\"justify\">"+getString(R.string.terms_of_service_text1)+"</p>" +
                " <p align=\"justify\">"+getString(R.string.terms_of_service_text2)+"</p><p align=\"justify\">"+getString(R.string.terms_of_service_text3)+"</p>" +
                "<p align=\"justify\"><b>"+getString(R.string.terms_of_service_text4)+"</b></p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text5)+"</p>" +
                "<p align=\"justify\"><b>"+getString(R.string.terms_of_service_text6)+"</b></p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text7)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text8)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text9)+"</p>" +
                "<p align=\"justify\"><b>"+getString(R.string.terms_of_service_text10)+"</b></p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text11)+"</p>" +
                "<p align=\"justify\"><b>"+getString(R.string.terms_of_service_text12)+"</b></p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text13)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text14)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text15)+"</p>" +
                "<p align=\"justify\"><b>"+getString(R.string.terms_of_service_text16)+"</b></p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text17)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text18)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text19)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text20)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text21)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text22)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text23)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text24)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text25)+"</p>" +
                "<p align=\"justify\"><b>"+getString(R.string.terms_of_service_text26)+"</b></p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text27)+"</p>" +
                "<p align=\"justify\"><b>"+getString(R.string.terms_of_service_text28)+"</b></p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text29)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text30)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text31)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text32)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text33)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text34)+"</p>" +
                "<p align=\"justify\"><b>"+getString(R.string.terms_of_service_text35)+"</b></p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text36)+"</p>" +
                "<p align=\"justify\"><b>"+getString(R.string.terms_of_service_text37)+"</b></p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text38)+"</p>" +
                "<p align=\"justify\"><b>"+getString(R.string.terms_of_service_text39)+"</b></p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text40)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text41)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text42)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text43)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text44)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text45)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text46)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text47)+"</p>" +
                "<p align=\"justify\"><b>"+getString(R.string.terms_of_service_text48)+"</b></p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text49)+"</p>" +
                "<p align=\"justify\"><b>"+getString(R.string.terms_of_service_text50)+"</b></p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text51)+"</p>" +
                "<p align=\"justify\"><b>"+getString(R.string.terms_of_service_text52)+"</b></p>" +
                "<p align=\"justify\">"+getString(R.string.terms_of_service_text53)+"</p>" +
                "<p align=\"justify\"><b><h3>"+getString(R.string.terms_of_service_text54)+"</h3></b></p></body></html>";
        // Loads the string as the page content with the HTML MIME type and UTF-8 encoding, with no
        // base URL and no network request.
        termsWebView.loadData(termsText, "text/html", "utf-8");



    }
}
