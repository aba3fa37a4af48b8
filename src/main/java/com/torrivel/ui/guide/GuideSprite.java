package com.torrivel.ui.guide;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A bitmap that GuideView moves from its start to its end position, and fades from its start to
 * its end alpha, as the pager scrolls.
 */
public class GuideSprite {
    
    public float startX;
    
    public float startY;
    
    public float endX;
    
    public float endY;
    
    public float startAlpha;
    
    public float endAlpha;
    
    public Bitmap bitmap;
    
    public Matrix matrix = new Matrix();
    
    public Paint paint = new Paint();
    
    public GuideSprite(float startX, float startY, float endX, float endY,
            float startAlpha, float endAlpha, Bitmap bitmap){
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        this.bitmap = bitmap;
    }
}
