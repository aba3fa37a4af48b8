/*
 * Overlay drawn above the guide pager and driven by onPageScrolled, which stores the current page
 * and its scroll fraction and then invalidates. onDraw paints the indicator dots, present only
 * when enabled and there is more than one page, then the current page's sprites. Each sprite is
 * placed by linear interpolation of its start and end position and alpha by that fraction, so page
 * i's sprites animate while the user swipes from page i toward page i+1 and sit at their start
 * values once the pager settles. The selected dot jumps between slots rather than sliding.
 */
package com.torrivel.ui.guide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

public class GuideView extends View implements ViewPager.OnPageChangeListener{
    
    private List<GuidePage> pages;
    
    private boolean showIndicator;
    
    private List<GuideSprite> dots;
    
    private GuideSprite currentDot;
    
    private int currentPage;
    
    private float positionOffset;
    
    private static final int SCREEN_DIVISIONS = 3;
    
    private static final float HEIGHT_RATIO = 0.8f;
    
    private int dotStartX;
    
    private int dotSpacing;
    
    private int dotY;
    
    public GuideView(Activity activity,
            List<GuidePage> pages, 
            boolean isShowIndicator,
            Bitmap normalDot,
            Bitmap selectDot){
        super(activity);
        this.pages = pages;
        this.showIndicator = isShowIndicator;
        
        // Requiring more than one page keeps pages.size()-1 above zero in the spacing division.
        if(pages!=null && pages.size() > 1 && showIndicator){
            dots = new ArrayList<GuideSprite>();
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            
            Rect rectangle= new Rect();
            Window window= activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);// get status height
            int statusBarHeight= rectangle.top;
            
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels - statusBarHeight;
            // Example: width 1080, dot 20 wide, three pages gives start 360-10=350 and spacing
            // 360/2=180, so dots at 350, 530 and 710, spanning from one third to two thirds of the
            // width.
            dotStartX = screenWidth/SCREEN_DIVISIONS - normalDot.getWidth()/2;
            dotSpacing = screenWidth/SCREEN_DIVISIONS/(pages.size()-1);
            // Example: height 1920 minus a 60 px status bar is 1860, so dots sit at y 1488.
            dotY = (int)(screenHeight * HEIGHT_RATIO);
            for(int i=0;i<pages.size();i++){
                dots.add(new GuideSprite(dotStartX+dotSpacing*i, dotY, dotStartX+dotSpacing*i, dotY, 1,1, normalDot));
            }
            
            // currentPage is still 0 here, so the selected dot starts on the first slot.
            currentDot = new GuideSprite(
                    dotStartX+dotSpacing*currentPage,dotY,
                    dotStartX+dotSpacing*currentPage,dotY, 1,1,selectDot);
        }
    }
    
    // interpolates position and alpha between start and end by the scroll offset
    private void drawSprite(Canvas canvas, GuideSprite sprite){
        Bitmap bitmap = sprite.bitmap;
        Matrix matrix = sprite.matrix;
        Paint paint = sprite.paint;
        
        // Example: start 200, end 400, offset 0.5 gives x 300.
        float x = sprite.startX + (sprite.endX-sprite.startX)*positionOffset;
        float y = sprite.startY + (sprite.endY-sprite.startY)*positionOffset;
        float alpha = sprite.startAlpha + (sprite.endAlpha-sprite.startAlpha)*positionOffset;
        
        matrix.setTranslate(x, y);
        // Alpha runs 0 to 1 and is scaled to 0..255; 0.5 gives 127.
        paint.setAlpha((int)(255 * alpha));
        
        canvas.drawBitmap(bitmap, matrix, paint);
        
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // dots stays null when the constructor skipped the indicator, so this also guards
        // single-page guides.
        if(showIndicator && dots != null){
            for(int i=0;i<dots.size();i++){
                GuideSprite dot = dots.get(i);
                drawSprite(canvas, dot);
            }
            
            // startX and endX are set equal, so the offset never moves the selected dot; it only
            // changes slot when currentPage changes.
            int x = dotStartX+dotSpacing*currentPage;
            currentDot.startX = x;
            currentDot.endX = x;
            drawSprite(canvas, currentDot);
        }
        
        // pages must be non-empty, since currentPage starts at 0.
        GuidePage gp = pages.get(currentPage);
        if(gp.sprites!=null){
            for(int x=0;x<gp.sprites.size();x++){
                GuideSprite sprite = gp.sprites.get(x);
                drawSprite(canvas, sprite);
            }
            super.onDraw(canvas);
        }else{
            super.onDraw(canvas);
        }
        
    }

    @Override
    public void onPageScrollStateChanged(int index) {
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        // position is the left page of the visible pair and positionOffset runs from 0 up to 1
        // toward the next page.
        this.currentPage = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int index) {
    }
}
