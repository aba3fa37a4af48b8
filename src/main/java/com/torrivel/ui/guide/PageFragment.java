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
     * Applied when the view is created, or at once to a view that already exists (a fragment
     * restored with its activity).
     */
    public void setBackground(Drawable drawable){
        this.background = drawable;
        if(getView()!=null){
            getView().setBackgroundDrawable(drawable);
        }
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
