/*
 * Asks the user to confirm a language change. No only closes the dialog. Yes closes it, applies
 * the language through Helper.setLocale, starts ActivityHome with the FromMyAccount extra set to
 * true, and finishes the caller. The constructor takes a Context, but the Yes path casts it to
 * Activity, so it must be one.
 */
package com.velvivia.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvivia.ActivityHome;
import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.utils.Helper;

public class RestartApplicationDialog extends Dialog implements View.OnClickListener {

    Context activity;
    /**
     * Passed unchanged to Helper.setLocale when the user confirms.
     */
    String language;

    TextView txtYes;
    TextView txtNo;


    public RestartApplicationDialog(Context activity, String language) {
        super(activity);
        this.activity = activity;
        this.language = language;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_restart_application);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // Read as a double, so 0.8 × 720 gives 576.0, which the cast turns into 576 px.
        double deviceWidth = AppController.getInstance().getDeviceWidth();
        getWindow().setLayout((int) (0.8 * deviceWidth), WindowManager.LayoutParams.WRAP_CONTENT);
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
            // Dismissing before the caller is finished keeps the dialog window from staying
            // attached to an activity that is closing.
            dismiss();
            // The locale is set before ActivityHome is started, so the new activity is launched
            // after the change.
            Helper.setLocale(activity, language);

            Intent intent = new Intent(activity, ActivityHome.class);
            intent.putExtra("FromMyAccount", true);
            activity.startActivity(intent);

            ((Activity) activity).finish();
        }
    }


}
