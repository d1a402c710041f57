package com.velvivia.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView with a fixed height set from code, so all rows show inside an ExpandableListView
 * child instead of a single scrolling row.
 */
public class CustomGridView extends GridView {
    private int fixedHeight = 0;

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Height in pixels; 0 or less measures the grid normally.
     */
    public void SetHeight(int height) {
        fixedHeight = height;
        // Takes effect on the next layout pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY fixes the grid's height regardless of what the parent offers, so every row is
        // laid out instead of a single scrolling row.
        if (fixedHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
