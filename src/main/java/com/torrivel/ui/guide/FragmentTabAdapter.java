/*
 * Maps each GuidePage to a pager fragment: the page's own fragment when set, otherwise a new
 * PageFragment given the page background. instantiateItem reapplies the background because
 * FragmentPagerAdapter reuses a fragment already in the manager without calling getItem.
 */
package com.torrivel.ui.guide;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter
{
    private List<GuidePage> pages;
    
    private Context context;

    public FragmentTabAdapter(FragmentActivity activity, List<GuidePage> pages)
    {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        this.pages = pages;
    }

    @Override
    public int getCount()
    {
        // pages must be non-null; AbsGuideActivity builds this adapter only when it is.
        return pages.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        GuidePage gp = pages.get(position);
        if (gp.fragment != null)
        {
            // The same instance comes back on every call; FragmentPagerAdapter calls getItem only
            // when no fragment with that position's tag exists.
            return gp.fragment;
        }
        else
        {
            // Fragment.instantiate creates the class by name, so PageFragment needs a public
            // no-argument constructor.
            PageFragment result = (PageFragment) Fragment.instantiate(context, PageFragment.class.getName());
            if (gp.background != null)
            {
                result.setBackground(gp.background);
            }
            return result;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        Object item = super.instantiateItem(container, position);
        // A PageFragment restored with a recreated activity is reused without getItem, so it gets
        // its page background here.
        if (item instanceof PageFragment && pages.get(position).background != null)
        {
            ((PageFragment) item).setBackground(pages.get(position).background);
        }
        return item;
    }

}
