/*
 * Shows the Contact Us screen and opens an EnquiryDialog from its button. Whether the dialog is
 * showing is saved in the instance state under "dialog". When the view is recreated with that flag
 * set, a new dialog is opened. onDestroyView dismisses any showing dialog so that its window does
 * not outlive the fragment's view. Loading the class also loads the native library "native-lib".
 */
package app.prefs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.prilano.prilano_fastagrecharge.R;

public class ContactUsFragment extends Fragment {
    Activity activity = null;

    View rootView;
    Button enquiryButton;
    EnquiryDialog enquiryDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_contact_us, container, false);
        activity=getActivity();
        if(activity!=null)
            activity.setTitle("Contact Us");

        // Only the shown flag is restored. The new dialog prefills itself from preferences and
        // reloads its categories, so text the user had typed is not carried over.
        if(savedInstanceState!=null){
            boolean isDialogOpen =savedInstanceState.getBoolean("dialog",false);
            if(isDialogOpen){
                enquiryDialog=new EnquiryDialog(activity);
                enquiryDialog.setTitle("Enquiry Form");
                enquiryDialog.show();
            }
        }

        enquiryButton=(Button) rootView.findViewById(R.id.enquirybutton);
        enquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enquiryDialog=new EnquiryDialog(activity);
                enquiryDialog.setTitle("Enquiry Form");
                enquiryDialog.show();
                // The size is changed after show so the shown window's attributes are copied and
                // then widened to the full width, with the height kept to its content.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(enquiryDialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                enquiryDialog.getWindow().setAttributes(layoutParams);
            }
        });
        return rootView;
    }
    @Override
    public void onResume(){
        super.onResume();
        // Sets the title again each time the fragment returns to the foreground, because
        // onCreateView does not run on a plain resume.
        activity.setTitle("Contact Us");
    }

    @Override
    public void onDestroyView(){
        // Dismissing here stops the dialog's window from leaking after the fragment's view is
        // gone.
        if(enquiryDialog!=null && enquiryDialog.isShowing())
            enquiryDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written when the dialog is closed, so getBoolean falls back to false on
        // restore.
        if(enquiryDialog !=null && enquiryDialog.isShowing()){
            outState.putBoolean("dialog",true);}
    }

    static {
        // Runs once when the class is first loaded; if the library cannot be found, the class
        // fails to load with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }


}
