/*
 * Shows a screen with one register button. The fragment is its own click listener and, for the
 * button with id reg, starts the vendor registration activity with an empty MobileNo extra.
 */
package app.prefs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.prilano.PrilanoTaltazoRecharge.TaltazoVendorRegister;
import com.prilano.prilano_fastagrecharge.R;

public class RegisterFragment extends Fragment implements View.OnClickListener {

    View rootView;
    /**
     * The framework needs this public no-argument constructor to recreate the fragment.
     */
    public RegisterFragment(){}

    @Override
    public void onClick(View view) {
        // Clicks are dispatched by view id, so other views can share this listener and are ignored
        // unless a branch matches.
        int id = view.getId();

        if(id==R.id.reg){
            Intent intent=new Intent(getActivity(),TaltazoVendorRegister.class);
            // The extra is present but empty, so the started activity receives "" rather than null
            // for MobileNo.
            intent.putExtra("MobileNo","");
            startActivity(intent);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_register, container, false);
        Button register=(Button)rootView.findViewById(R.id.reg);
        register.setOnClickListener(this);
        return rootView;
    }

}
