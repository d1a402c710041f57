/*
 * Full-screen image viewer: Picasso loads imageUrl into a PhotoView, which lets the user pinch to
 * zoom, and the close button or a touch outside dismisses the dialog. The view shows White while
 * the image loads and also when loading fails.
 */
package com.velvivia.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.velvivia.R;
import com.squareup.picasso.Picasso;

public class ZoomImageDialog extends Dialog implements View.OnClickListener {

    /**
     * This is typed as Activity, not Context, and is used only as Picasso's context.
     */
    Activity activity;
    String imageUrl;

    ImageView imgClose;
    PhotoView photoView;

    public ZoomImageDialog(Activity activity, String imageUrl) {
        super(activity);
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_zoom_image);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(true);

        imgClose = findViewById(R.id.imgClose);
        photoView = findViewById(R.id.photoView);


        // The load is asynchronous, so it finishes after onCreate returns, and photoView keeps the
        // White placeholder until then.
        Picasso.with(activity).load(imageUrl)
                .placeholder(R.color.White)
                .error(R.color.White)
                .into(photoView);

        imgClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.imgClose) {
            dismiss();

        }

    }

}
