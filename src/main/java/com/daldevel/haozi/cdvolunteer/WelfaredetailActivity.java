/*
 * Shows one news item chosen by the "detailid" extra: its title, its text and a swipeable image
 * gallery. initViews closes the screen at once when the id is empty; otherwise loadDetail fetches
 * the item, sets up the ImageSwitcher and shows the first image. currentIndex is 1-based and,
 * together with imageCount, drives the "n/total" label. The touch listener moves currentIndex by
 * one per horizontal swipe and loads imageUrls[currentIndex-1].
 */
package com.daldevel.haozi.cdvolunteer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.model.NewsItem;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import cz.msebera.android.httpclient.Header;

import com.daldevel.haozi.Http.BaseAsyncHttpClient;

public class WelfaredetailActivity extends Activity {
    String detailId;
    private float touchStartX;
    private ImageSwitcher imageSwitcher;
    /**
     * Stays null until a detail with image paths arrives. Swipes read it with currentIndex-1 as
     * the index.
     */
    private String[] imageUrls;
    /**
     * 1-based position in imageUrls, kept between 1 and imageCount by the swipe checks.
     */
    private int currentIndex=1;
    private int imageCount=1;
    private TextView titleView;
    private TextView contentView;
    private TextView imageCountView;

    private void loadDetail(){
        titleView = (TextView) findViewById(R.id.Welfaredetail_title);
        contentView = (TextView) findViewById(R.id.Welfaredetail_context);
        imageCountView=(TextView) findViewById(R.id.Welfaredetail_imgtotaltext);
        com.loopj.android.http.RequestParams requestParams=new com.loopj.android.http.RequestParams();
        requestParams.add("Id",detailId);
        BaseAsyncHttpClient.get(true,"/webapi/news.asmx/GetNewsDetail?",requestParams,new TextHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                 // An empty JSON array means no item was found, and the page stays blank.
                 if (responseString.equals("[]")){
                     return;
                 }
                 // The factory and touch listener must be in place before the first image is
                 // loaded into the switcher.
                 initImageSwitcher();
                 NewsItem newsItem = JsonUtil.parseObject(responseString, NewsItem.class);
                 titleView.setText(newsItem.getTitle().toString());
                 contentView.setText(newsItem.getContext().toString());
                 // With no image paths, the gallery stays empty and the counter keeps its layout
                 // text.
                 if (TextUtils.isEmpty(newsItem.getImgespath())){
                     return;
                 }
                 // Image paths are comma-separated. For example, "a.jpg,b.jpg" gives two URLs, the
                 // counter "1/2", and a.jpg shown first.
                 imageUrls=newsItem.getImgespath().split(",");
                 if (imageUrls.length>0){
                     imageCount = imageUrls.length;
                     currentIndex=1;
                     imageCountView.setText(Integer.toString(currentIndex)+"/"+Integer.toString(imageCount));
                     FormOptionLoader.loadSwitcherImage(imageSwitcher,imageUrls[0]);
                 }else{
                     imageCount=1;
                     currentIndex=1;
                     imageCountView.setText("1/1");
                     FormOptionLoader.loadSwitcherImage(imageSwitcher,newsItem.getImgespath());
                 }

            }

            @Override
            public  void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                Toast.makeText(WelfaredetailActivity.this, R.string.error_getdata_failed, Toast.LENGTH_LONG).show();
                return;
            }

        });

    }
    public void  initImageSwitcher()
    {
        imageSwitcher = (ImageSwitcher) findViewById(R.id.Welfaredetail_imageSwitcher);
        // 创建图片实例
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                // Each view the switcher creates fills it entirely on a light grey background,
                // with the image stretched by FIT_XY.
                ImageView iv = new ImageView(WelfaredetailActivity.this);
                iv.setBackgroundColor(Color.rgb(245, 245, 245));
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setLayoutParams(new ImageSwitcher.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                return iv;
            }
        });
        imageSwitcher.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // ACTION_DOWN records the start x and ACTION_UP compares it with the end x. A
                // rightward swipe shows the previous image, a leftward one the next, and an equal
                // x does nothing.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        touchStartX = event.getX();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        float touchEndX = event.getX();
                        if (touchEndX > touchStartX) {
                            // For example, at 2/3 a right swipe makes currentIndex 1 and loads
                            // imageUrls[0]. At 1/3 a toast says this is the first image.
                            if ((currentIndex-1)>0){
                                imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.imgleft_in));// 动画效果
                                imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.imgright_out));
                                --currentIndex;
                                FormOptionLoader.loadSwitcherImage(imageSwitcher,imageUrls[currentIndex-1]);
                                imageCountView.setText(Integer.toString(currentIndex)+"/"+Integer.toString(imageCount));
                            }else{
                                Toast.makeText(getApplication(),"已是第一张",Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (touchEndX < touchStartX) {
                            // For example, at 2/3 a left swipe makes currentIndex 3 and loads
                            // imageUrls[2]. At 3/3 a toast says this is the last image.
                            if (currentIndex<imageCount){
                                imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.imgright_in));// 动画效果
                                imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.imgleft_out));
                                ++currentIndex;
                                FormOptionLoader.loadSwitcherImage(imageSwitcher,imageUrls[currentIndex-1]);
                                imageCountView.setText(Integer.toString(currentIndex)+"/"+Integer.toString(imageCount));
                            }else{
                                Toast.makeText(getApplication(),"已是最后一张",Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    }
                }
                // Returning true consumes ACTION_DOWN, which is needed for the matching ACTION_UP
                // to reach this listener.
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfaredetail);
        StatusBarUtils.setStatusBarColor(getWindow(),this,getResources().getColor(R.color.ActivityTopColumnname));
        initViews();
    }

    protected void initViews() {
        detailId = getIntent().getStringExtra("detailid");
        // Without an id, the screen returns RESULT_OK with an empty intent and closes before
        // touching any view.
        if (TextUtils.isEmpty(detailId)){
            Intent it = new Intent();
            setResult(RESULT_OK, it);
            finish();
            return;
        }
        ImageButton btbacktomain = (ImageButton) findViewById(R.id.Welfaredetail_Backmain);
        btbacktomain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(WelfaredetailActivity.this,NewMainActivity.class);
                // The back button opens NewMainActivity and closes this screen rather than
                // returning to the caller.
                finish();
                onDestroy();
                startActivity(it);
            }
        });
        loadDetail();


    }

}
