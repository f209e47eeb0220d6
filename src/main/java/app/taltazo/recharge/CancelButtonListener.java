/*
 * Opens a modal remark dialog when the cancel button on one row of the recharge list is tapped.
 * The listener keeps the adapter and row position it was bound with, and SubmitCancelListener
 * reads both later. SubmitCancelListener is attached to the dialog's submit button along with the
 * remark field and the dialog itself. The close button only dismisses the dialog. Back presses and
 * outside touches are turned off, so the dialog can be left only through its buttons.
 */
package app.taltazo.recharge;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import app.taltazo.recharge.VendorRechargeFragment.RechargeRequestAdapter;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.prilano_fastagrecharge.R;

class CancelButtonListener implements OnClickListener {
    final RechargeRequestAdapter adapter;
    /**
     * Row index captured when the row was bound. SubmitCancelListener uses it to find the item
     * whose id is sent in the cancellation.
     */
    final int position;

    CancelButtonListener(RechargeRequestAdapter rechargeRequestAdapter, int position) {
        this.adapter=rechargeRequestAdapter;
        this.position=position;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = new Dialog(adapter.fragment.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cancel_recharge_request);

        Window window = dialog.getWindow();
        // A transparent window background lets the layout's own shape show in place of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button closeButton = (Button) dialog.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        final MaterialEditText remarkEdit = (MaterialEditText) dialog.findViewById(R.id.remark);

        Button submitButton = (Button) dialog.findViewById(R.id.btnSubmit);
        // The submit listener gets this dialog so that CancelRequestCallback can dismiss it once
        // the server reports the cancellation saved.
        submitButton.setOnClickListener(new SubmitCancelListener(this, remarkEdit, dialog));

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
