/*
 * Opens the forgot-password dialog when the login screen's forgot-password link is tapped.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.prilano_fastagrecharge.R;

class ForgotPasswordClickListener implements View.OnClickListener {
    final LoginActivity activity;

    ForgotPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A new dialog is built on every tap. Its submit listener keeps a reference to it so that
        // ForgotPasswordCallback can dismiss it once the server reports the message as sent.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.forgot_password);

        MaterialEditText mobile = dialog.findViewById(R.id.forget);

        Button dialogOkBtn = dialog.findViewById(R.id.dialog_ok);
        dialogOkBtn.setOnClickListener(new ForgotPasswordSubmitListener(this, mobile, dialog));

        Button dialogNoBtn = dialog.findViewById(R.id.dialog_cancel);
        dialogNoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Outside touches are ignored, but setCancelable is left at its default, so the back key
        // can still close this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
