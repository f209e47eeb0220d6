/*
 * Opens the reject dialog from the details screen's cancel button. It builds a modal, untitled
 * dialog with a remark field, a close button that only dismisses it, and a submit button. The
 * submit button's SubmitRemarkListener keeps this listener, the field and the dialog, so the later
 * network callback can reach the activity and close the dialog.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorTagRequest;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.prilano_fastagrecharge.R;

class OpenRejectDialogListener implements View.OnClickListener {

    final ViewSubmittedTagDetails activity;

    OpenRejectDialogListener(ViewSubmittedTagDetails viewSubmittedTagDetails) {
        this.activity = viewSubmittedTagDetails;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_reject_tag_request);

        // Replaces the default window background with a transparent one, so only the layout's own
        // views are drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final MaterialEditText remarkInput = (MaterialEditText) dialog.findViewById(R.id.remark);

        Button submit_ok = (Button) dialog.findViewById(R.id.btnSubmit);
        submit_ok.setOnClickListener(new SubmitRemarkListener(this, remarkInput, dialog));
        dialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside tap closes it: only the close button or a saved rejection
        // does.
        dialog.setCancelable(false);
        dialog.show();
    }
}
