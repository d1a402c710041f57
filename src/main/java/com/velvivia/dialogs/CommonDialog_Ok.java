/*
 * Simple alert with an optional title, a message and one OK button that closes it. The width is
 * 80% of the device width that AppController reports, and the height wraps the content. The title
 * row is shown only when the title has visible characters.
 */
package com.velvivia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvivia.AppController;
import com.velvivia.R;

public class CommonDialog_Ok extends Dialog implements View.OnClickListener {

    Context activity;

    /**
     * The empty string means no title; the two-argument constructor sets it again explicitly.
     */
    String title = "";
    String message;

    TextView txtTitle;
    TextView txtMessage;
    TextView txtOk;


    public CommonDialog_Ok(Context activity, String message) {
        super(activity);
        this.activity = activity;
        this.title = "";
        this.message = message;
    }


    public CommonDialog_Ok(Context activity, String title, String message) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_ok);

        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        int deviceWidth = AppController.getInstance().getDeviceWidth();
        // The width is truncated by the int cast; for example, a device width of 1081 gives 864.8,
        // which becomes 864 px.
        getWindow().setLayout((int) (0.8 * deviceWidth), WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);


        txtTitle = findViewById(R.id.txtTitle);
        txtMessage = findViewById(R.id.txtMessage);
        txtOk = findViewById(R.id.txtOk);


        // A null or whitespace-only title hides the row with GONE, so it takes no space and the
        // message moves up.
        if (title != null && title.trim().length() > 0) {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(title);

        } else {
            txtTitle.setVisibility(View.GONE);

        }


        txtMessage.setText(message);

        txtOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.txtOk) {
            dismiss();


        }

    }

}
