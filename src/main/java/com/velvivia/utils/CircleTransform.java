package com.velvivia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image to its centred square and draws it as a circle.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // The largest centred square: a 300 by 200 image gives size 200, x 50, y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        // Some bitmaps report no config; ARGB_8888 keeps the alpha needed for the clear corners
        // around the circle.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;

        // Returns source itself when the square covers the whole image, as for a square input.
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // Picasso expects the source to be recycled when a different bitmap is returned.
        if (squared != source) {
            source.recycle();
        }

        Bitmap result = Bitmap.createBitmap(size, size, config);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        // Once the shader has drawn squared into result, squared is freed.
        squared.recycle();
        return result;
    }

    @Override
    public String key() {
        // Picasso includes this key in its cache key, so a change to the drawing needs a new key.
        return "circle";
    }
}
