/*
 * Makes a text view square by growing its measured size to the larger of its width and height.
 * onMeasure records how much the shorter side was stretched, and draw shifts the canvas by half of
 * that amount. The shared offsetX and offsetY fields link the two methods, so draw relies on a
 * prior measure pass.
 */
package com.daldevel.haozi.cdvolunteer.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class SquareTextView extends TextView {

    private int offsetY = 0;
    private int offsetX = 0;

    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SquareTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void draw(Canvas canvas) {

        // Centre the content inside the squared bounds.
        canvas.translate(offsetX / 2, offsetY / 2);

        // Integer halving drops the odd pixel. An offset of 61 shifts the content by 30.
        super.draw(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Example: a measured size of 100x40 becomes 100x100 with offsetY set to 60, so draw
        // shifts the content down by 30.
        int max = Math.max(measuredWidth, measuredHeight);


        if (measuredWidth > measuredHeight) {
            offsetX = 0;
            offsetY = measuredWidth - measuredHeight;

        } else {
            offsetX = measuredHeight - measuredWidth;
            offsetY = 0;
        }

        setMeasuredDimension(max, max);

    }
}
