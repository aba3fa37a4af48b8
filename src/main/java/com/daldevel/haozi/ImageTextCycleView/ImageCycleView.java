package com.daldevel.haozi.ImageTextCycleView;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 首页轮播图: pages through the banner images on its own, with the current image's title over its
 * bottom edge. The caller loads each image and handles taps through ImageCycleViewListener.
 */
public class ImageCycleView extends FrameLayout
{
    /**
     * Time each image stays before the next one slides in.
     */
    private static final long CYCLE_DELAY = 3000;

    private ViewPager viewPager;

    private TextView titleView;

    private ArrayList<String> titles = new ArrayList<String>();

    private ArrayList<String> imageUrls = new ArrayList<String>();

    private ImageCycleViewListener listener;

    private Handler handler = new Handler();

    private Runnable cycleTask = new Runnable()
    {
        @Override
        public void run()
        {
            // After the last image the cycle starts again at the first.
            if (imageUrls.size() > 1)
            {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.size());
            }
            handler.postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context)
    {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x66000000);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                titleView.setText(titles.get(position));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
    }

    /**
     * Shows the images of imageUrls, titled by the same positions of titles.
     */
    public void setImageResources(ArrayList<String> titles, ArrayList<String> imageUrls, ImageCycleViewListener listener)
    {
        this.titles = titles;
        this.imageUrls = imageUrls;
        this.listener = listener;
        viewPager.setAdapter(new ImageCycleAdapter());
        titleView.setText(titles.isEmpty() ? "" : titles.get(0));
    }

    /**
     * Starts paging; calling it again restarts the wait for the next image.
     */
    public void startImageCycle()
    {
        handler.removeCallbacks(cycleTask);
        handler.postDelayed(cycleTask, CYCLE_DELAY);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // The screen is gone: no more paging.
        handler.removeCallbacks(cycleTask);
        super.onDetachedFromWindow();
    }

    /**
     * One ImageView per image, made when the pager needs it.
     */
    private class ImageCycleAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onImageClick(position, v);
                }
            });
            container.addView(imageView);
            listener.displayImage(imageUrls.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }
    }

    /**
     * 轮播图的图片加载与点击
     */
    public interface ImageCycleViewListener
    {
        /**
         * Loads imageURL into imageView.
         */
        void displayImage(String imageURL, ImageView imageView);

        /**
         * The image at position was tapped.
         */
        void onImageClick(int position, View imageView);
    }
}
