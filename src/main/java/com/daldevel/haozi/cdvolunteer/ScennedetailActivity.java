/*
 * Displays one news detail, whose id arrives as the intent extra "detailid". It loads the item
 * from the detail endpoint, fills in the title and body, and lets the user swipe through its
 * comma-separated image paths in an ImageSwitcher. onCreate calls initViews, which checks the id,
 * wires the back button and calls loadDetail. The response handler sets up the switcher before
 * binding any fields. The response handler and the touch listener share the swipe state:
 * imagePaths, the 1-based currentImageIndex, imageCount and touchDownX.
 */
package com.daldevel.haozi.cdvolunteer;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.model.NewsItem;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import cz.msebera.android.httpclient.Header;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;

public class ScennedetailActivity extends Activity {
    /**
     * Read from the "detailid" extra and sent to the server as the "Id" parameter.
     */
    String detailId;
    private TextView titleView;
    private TextView contentView;
    private TextView imageCountView;
    private ImageSwitcher imageSwitcher;
    /**
     * Stays null unless a detail with a non-empty image path has loaded.
     */
    private String[] imagePaths;
    /**
     * This 1-based position is what the counter shows. The matching array slot is
     * currentImageIndex - 1.
     */
    private int currentImageIndex=1;
    /**
     * The total number of images, used as the upper bound for forward swipes. It starts at 1, so
     * with no images both swipe guards fail before imagePaths is ever read.
     */
    private int imageCount=1;
    /**
     * The finger's x position at ACTION_DOWN, compared with the x position at ACTION_UP to decide
     * the swipe direction.
     */
    private float touchDownX;

    private void loadDetail(){
        LinearLayout ly = (LinearLayout)findViewById(R.id.Scenedetailly);
        ly.setBackgroundColor(Color.BLACK);
        titleView = (TextView)findViewById(R.id.Scenedetail_title);
        contentView=(TextView)findViewById(R.id.Scenedetail_context);
        imageCountView = (TextView)findViewById(R.id.Scenedetail_imgtotaltext);

        RequestParams params = new RequestParams();
        params.add("Id", detailId);

        BaseAsyncHttpClient.get(Boolean.TRUE, "/webapi/news.asmx/GetNewsDetail?", params, new TextHttpResponseHandler() {
            // A failed request is ignored, and the page keeps its empty views.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            /**
             * 当HTTP响应为成功时调用
             * @param statusCode
             * @param headers
             * @param responseString
             */
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A body of exactly "[]" leaves the page unfilled.
                if(responseString.equals("[]")){

                }else{
                    // The switcher's factory and touch listener are installed before the first
                    // image is loaded into it.
                    setupImageSwitcher();
                    NewsItem entity = JsonUtil.parseObject(responseString, NewsItem.class);
                    titleView.setText(entity.getTitle().toString());
                    contentView.setText(entity.getContext().toString());
                    if (!TextUtils.isEmpty(entity.getImgespath())) {
                        // The paths are split on commas. For example, "a.jpg,b.jpg,c.jpg" gives 3
                        // paths, the counter shows "1/3", and a.jpg is loaded first.
                        imagePaths = entity.getImgespath().split(",");
                        if(imagePaths.length>0){
                            imageCount = imagePaths.length;
                            currentImageIndex = 1;
                            imageCountView.setText(Integer.toString(currentImageIndex) + "/" + Integer.toString(imageCount));
                            FormOptionLoader.loadSwitcherImage(imageSwitcher, imagePaths[0]);
                        }else{
                            // This branch is reached only when split returns no elements. That
                            // happens when the path contains nothing but commas, because
                            // String.split drops trailing empty strings. A non-empty string
                            // without commas gives one element and takes the first branch.
                            imageCount = 1;
                            currentImageIndex = 1;
                            imageCountView.setText("1/1");
                            FormOptionLoader.loadSwitcherImage(imageSwitcher, entity.getImgespath());
                        }

                    }
                }

            }
        });
    }

    public void setupImageSwitcher() {
        imageSwitcher = (ImageSwitcher) findViewById(R.id.Scenedetail_imageSwitcher);
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                // ViewSwitcher calls makeView for each of the two child views it alternates
                // between. Each view is black, centres its image with FIT_CENTER, and fills the
                // frame.
                final ImageView imageView=new ImageView(ScennedetailActivity.this);
                imageView.setBackgroundColor(Color.BLACK);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return imageView;
            }
        });
        imageSwitcher.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only DOWN and UP are handled. Move events fall through the switch and leave the
                // state unchanged.
                switch (event.getAction()) {
                    case  MotionEvent.ACTION_DOWN :
                        touchDownX = event.getX();
                        break;
                    case  MotionEvent.ACTION_UP :
                        float x=event.getX();
                        // If the finger moved right, the previous image is shown. If the up and
                        // down x positions are equal, as in a tap, neither branch runs.
                        if(x>touchDownX)
                        {
                            // The guard allows going back only when the position is above 1. For
                            // example, at "2/3" a right swipe moves to 1, loads imagePaths[0], and
                            // shows "1/3".
                            if(currentImageIndex-1>0) {
                                // The new image slides in from the left while the old one leaves
                                // to the right, which matches the backward direction.
                                imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(),
                                        R.anim.imgleft_in));
                                imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(),
                                        R.anim.imgright_out));
                                currentImageIndex -= 1;
                                FormOptionLoader.loadSwitcherImage(imageSwitcher, imagePaths[currentImageIndex - 1]);
                                imageCountView.setText(Integer.toString(currentImageIndex) + "/" + Integer.toString(imageCount));
                            }else {
                                Toast.makeText(getApplication(),"已是第一张",Toast.LENGTH_SHORT).show();
                            }
                        }
                        if(x<touchDownX)
                        {
                            // For example, at "2/3" a left swipe moves to 3, loads imagePaths[2],
                            // and shows "3/3". A further left swipe only shows the last-image
                            // toast.
                            if(currentImageIndex<imageCount) {
                                imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(),
                                        R.anim.imgright_in));
                                imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(),
                                        R.anim.imgleft_out));

                                currentImageIndex+=1;
                                FormOptionLoader.loadSwitcherImage(imageSwitcher, imagePaths[currentImageIndex - 1]);
                                imageCountView.setText(Integer.toString(currentImageIndex) + "/" + Integer.toString(imageCount));
                            }else {
                                Toast.makeText(getApplication(),"已是最后一张",Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
                // The listener returns true so that ACTION_DOWN is consumed. Android then keeps
                // delivering this gesture's events, including ACTION_UP, to the listener.
                return true;
            }
        });
    }

    /**
     * 覆写Activity类的onCreate(Bundle savedInstanceState)方法。
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scennedetail);
        StatusBarUtils.setStatusBarColor(getWindow(),this,getResources().getColor(R.color.ActivityTopColumnname));
        // initViews must run after setContentView, because it looks up views from this layout.
        initViews();
    }
    protected void initViews(){
        Intent it = getIntent();
        detailId = it.getStringExtra("detailid");
        // If the extra is missing or empty, the activity returns RESULT_OK with an empty intent
        // and closes. The return stops loadDetail from running on a finishing activity.
        if (TextUtils.isEmpty(detailId)){
            Intent intent = new Intent( );
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        ImageButton backButton = (ImageButton) findViewById(R.id.Scenedetail_Backmain);
        // Unlike the list screens, the back button starts no activity. It only sets RESULT_OK for
        // the caller and finishes.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                ScennedetailActivity.this.finish();
            }
        });
        // 加载详情并绑定到页面控件
        loadDetail();

    }
}
