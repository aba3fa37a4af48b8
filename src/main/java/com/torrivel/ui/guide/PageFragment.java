package com.torrivel.ui.guide;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class PageFragment extends Fragment{
    
    private Drawable background;
    
    /**
     * Must be called before onCreateView runs, since the drawable is only applied when the view is
     * created.
     */
    public void setBackground(Drawable drawable){
        this.background = drawable;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // A plain ImageView fills the page; without a background the page stays blank.
        ImageView img = new ImageView(getActivity());
        if(background!=null){
            img.setBackgroundDrawable(background);
        }
        return img;
    }
}
