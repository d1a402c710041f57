/*
 * Shows a title-less confirm dialog from dialog_exit_confirm, widened to 80% of the device width.
 * Its two text views act as buttons and both feed the single onClick below, which tells them apart
 * by view id.
 */
package com.velvivia.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvivia.AppController;
import com.velvivia.R;

/**
 * Asks whether to leave the app. Yes finishes the activity, No only closes the dialog.
 */
public class ExitConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so that Yes can finish the activity that opened the dialog, not only the dialog itself.
     */
    Activity activity;

    TextView txtYes;
    TextView txtNo;


    public ExitConfirmDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit_confirm);
        // Makes the window background transparent, so only the layout's own drawing is visible.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        int deviceWidth = AppController.getInstance().getDeviceWidth();
        // 80% of the device width, like the other dialogs.
        getWindow().setLayout((int) (0.8 * deviceWidth), WindowManager.LayoutParams.WRAP_CONTENT);
        // A tap outside cancels the dialog, which has the same effect as No.
        setCanceledOnTouchOutside(true);


        txtYes = findViewById(R.id.txtYes);
        txtNo = findViewById(R.id.txtNo);

        txtYes.setOnClickListener(this);
        txtNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.txtNo) {
            dismiss();

        } else if (id == R.id.txtYes) {
            // The dialog is closed first, so its window is gone before the activity that owns it
            // finishes.
            dismiss();
            activity.finish();
        }
    }


}
