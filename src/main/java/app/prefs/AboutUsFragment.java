/*
 * Builds the About Us screen: it inflates the layout, sets the host activity's title when one is
 * attached, and renders two string resources as a single justified HTML paragraph in a WebView.
 */
package app.prefs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.prilano.prilano_fastagrecharge.R;

public class AboutUsFragment extends Fragment {
    Activity activity = null;

    View rootView;
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.about_us, container, false);
        activity=getActivity();
        if(activity!=null)
            activity.setTitle("About Us");

        ImageView img = rootView.findViewById(R.id.image);
        webView=rootView.findViewById(R.id.home);
        String htmlContent;
        // The markup is built by string concatenation; HTML rendering collapses the two newlines
        // appended below into ordinary whitespace, so both resource texts flow inside the same
        // justified paragraph.
        htmlContent="<html><body>" +
                "<p align=\"justify\">";

        htmlContent+=   getString(R.string.homeintro)+"\n\n";
        htmlContent+=   getString(R.string.taltazo_content)+"</p>"
                + " </body></html>";
        // loadData takes the markup itself rather than a URL, declared as text/html with utf-8 as
        // its encoding.
        webView.loadData(htmlContent,"text/html","utf-8");

        return rootView;
    }


}
