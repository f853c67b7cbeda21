/*
 * Shows a modal upload progress dialog that ignores the back key and swallows any exception raised
 * while showing.
 */
package com.bralefen.voicesign.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.bralefen.baseui.R;

public class RecordUploadProgressDialog extends Dialog {

    private Context context;

    public RecordUploadProgressDialog(Context context){
        super(context, R.style.a);
        this.context = context;
        setContentView(R.layout.C0);
        ProgressBar pb = findViewById(R.id.W1);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void show() {
        // Any exception from super.show() is printed and swallowed, so callers never see a failure
        // to show.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty body stops the back key from closing the dialog.
     */
    @Override
    public void onBackPressed() {

    }
}
