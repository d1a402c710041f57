/*
 * Collects a text comment and a star rating for one product and passes them to the listener,
 * closing on submit or on the close icon.
 */
package com.velvivia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.velvivia.R;
import com.velvivia.interfaces.ReviewActionListener;

public class AddReviewDialog extends Dialog implements View.OnClickListener {

    EditText edtTxtComment;
    Button btnSubmit;
    RatingBar ratingBar;
    ImageView imgClose;

    Context activity;
    ReviewActionListener listener;
    /**
     * Passed back unchanged with each review, so the listener knows which product it belongs to.
     */
    int productId;

    public AddReviewDialog(Context context, ReviewActionListener reviewActionListener, int productId) {
        super(context);
        this.activity = context;
        this.listener = reviewActionListener;
        this.productId = productId;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_review);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // The width fills the screen and the height wraps the content; tapping outside closes the
        // dialog.
        getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);

        edtTxtComment = findViewById(R.id.edtTxtComment);
        ratingBar = findViewById(R.id.ratingBar);

        imgClose = findViewById(R.id.imgClose);
        btnSubmit = findViewById(R.id.btnSubmit);

        imgClose.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgClose:
                dismiss();
                break;
            case R.id.btnSubmit:
                // Whitespace-only comments are ignored and the dialog stays open without any
                // message.
                if(edtTxtComment.getText().toString()!=null && edtTxtComment.getText().toString().trim().length()>0) {
                    // The comment is sent untrimmed, and getRating() returns a float, so
                    // fractional ratings pass through as given.
                    listener.addReview(productId, edtTxtComment.getText().toString(), ratingBar.getRating());
                    dismiss();
                }
                break;
        }
    }


}
