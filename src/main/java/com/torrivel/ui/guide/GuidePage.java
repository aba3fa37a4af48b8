package com.torrivel.ui.guide;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One guide page: its background, the sprites GuideView draws over it, and optionally a fragment
 * that FragmentTabAdapter shows instead of the background.
 */
public class GuidePage {
    
    public Drawable background;
    
    public List<GuideSprite> sprites = new ArrayList<GuideSprite>();
    
    public Fragment fragment;
}
