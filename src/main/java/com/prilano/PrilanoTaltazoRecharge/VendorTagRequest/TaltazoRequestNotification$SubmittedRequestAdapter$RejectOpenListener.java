package com.prilano.PrilanoTaltazoRecharge.VendorTagRequest;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.prilano_fastagrecharge.R;

/**
 * Opens the reject dialog for the row at the given position.
 */
class TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener implements View.OnClickListener{
        final TaltazoRequestNotification.SubmittedRequestAdapter adapter;
        final int position;

    TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener(TaltazoRequestNotification.SubmittedRequestAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
                    public void onClick(View view) {
                        Dialog rejectRequestDialog = new Dialog(adapter.notification.context);
                        rejectRequestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        rejectRequestDialog.setContentView(R.layout.dialog_reject_tag_request);
                        // The transparent window background lets the layout's own shape show at
                        // the edges.
                        rejectRequestDialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
                        Button btnClose =  rejectRequestDialog.findViewById(R.id.btnClose);
                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Close discards the remark and sends nothing.
                                rejectRequestDialog.dismiss();
                            }
                        });
                        final MaterialEditText editText =  rejectRequestDialog.findViewById(R.id.remark);


                        Button btnKannel =  rejectRequestDialog.findViewById(R.id.btnSubmit);
                        // The submit listener receives this dialog so that the dialog is closed
                        // only when the server reports the remark as saved.
                        btnKannel.setOnClickListener(new TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener(this, editText, rejectRequestDialog));
                        // Not cancelable. Only Close or a successful save dismisses the dialog.
                        rejectRequestDialog.setCanceledOnTouchOutside(false);
                        rejectRequestDialog.setCancelable(false);
                        rejectRequestDialog.show();
                    }
                }
