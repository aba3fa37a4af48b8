/*
 * Builds a guide screen in code from five hooks that subclasses implement. It adds a full-screen
 * FrameLayout holding a ViewPager of page fragments, then stacks a GuideView on top that listens
 * to the pager's scrolling to draw sprites and indicator dots. If getGuidePages returns null, no
 * content view is set at all.
 */
package com.torrivel.ui.guide;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public abstract class AbsGuideActivity extends FragmentActivity{
    
    public abstract List<GuidePage> getGuidePages();
    
    public abstract boolean isIndicatorEnabled();
    
    public abstract Bitmap getNormalDotBitmap();
    
    public abstract Bitmap getSelectedDotBitmap();
    
    public abstract int getPagerId();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<GuidePage> pages = getGuidePages();
        if(pages!=null){
            FrameLayout root = new FrameLayout(this);
            ViewPager pager = new ViewPager(this);
            // FragmentPagerAdapter needs a container with a real id to tag and find its fragments.
            pager.setId(getPagerId());
            root.addView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(root);
            pager.setAdapter(new FragmentTabAdapter(this, pages));
            GuideView gView = new GuideView(this, pages, isIndicatorEnabled(), 
                    getNormalDotBitmap(), getSelectedDotBitmap());
            // GuideView repaints from the scroll position, so it must listen to this pager.
            pager.setOnPageChangeListener(gView);
            // Added after the pager, so it draws on top; a plain non-clickable View does not
            // consume touches, so swipes still reach the pager.
            root.addView(gView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
