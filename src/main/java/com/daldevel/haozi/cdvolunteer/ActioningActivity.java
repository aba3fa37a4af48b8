/*
 * Shows one news category as a pull-to-load list, using the category id passed in the "classid"
 * extra. initViews reads that id and returns to NewMainActivity when it parses to 0; otherwise it
 * requests rows 1 to 15 through loadNewsList. NewsListHandler then builds the adapter and attaches
 * a RefreshListener. Pulling from the end calls loadMoreNews, which asks for the next 15 rows
 * based on how many rows the adapter already holds. The back button and back key open
 * MhomeActivity for category 72 and NewMainActivity for every other category.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.ActioningListAdapter;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.untils.ParseUtils;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Map;

/**
 * 正在进行中的活动动态
 */
public class ActioningActivity extends Activity {

    /**
     * Assigned by NewsListHandler once the first page arrives, so it is null until then.
     */
    PullToRefreshListView newsList ; //listview控件
    /**
     * Replaced by NewsListHandler on each first-page success; loadMoreNews reads its count.
     */
    ActioningListAdapter adapter=null;
    Intent intent; //页面跳转组件
    private String classId ;//类别ID
    private TextView pageTitle; //页面标题

    /**
     * 加载当前类别的下一页新闻
     * @param itemId 类别编码
     */
    final void loadMoreNews(final String itemId){

        // The next window starts after the rows already shown. With 15 rows it asks for beginid 16
        // and endid 30.
        int currentSize=adapter.getCount();
        Log.v("size", Integer.toString(currentSize));
        RequestParams params=new RequestParams();
        params.put("ClassId",itemId);
        params.put("beginid",currentSize+1);
        params.put("endid",currentSize+15);
        BaseAsyncHttpClient.get(true,"/webapi/news.asmx/GetNewslist?",params,new TextHttpResponseHandler(){
            @Override
            public void onFailure(int httpStatusCode, Header[] headers, String response, Throwable throwable) {
                newsList.onRefreshComplete();
            }
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String strJson) {
                // Only the exact text "[]" counts as the end of the list; any other reply is
                // parsed and appended.
                if(strJson.equals("[]")){
                    Toast.makeText(getBaseContext(), R.string.msg_newslistaddover, Toast.LENGTH_LONG).show();
                }else{
                    List<Map<String,Object>> items = JSON.parseObject(strJson, new TypeReference<List<Map<String,Object>>>(){});
                    adapter.addItems(items);
                    adapter.notifyDataSetChanged();
                }
                // Runs on both branches so the pull-to-refresh spinner always stops after a
                // successful reply; onFailure stops it too.
                newsList.onRefreshComplete();
            }
        });
    }
    /**
     * 获取类别的第一页新闻列表
     * @param typeId 类别编码
     */
    private void loadNewsList(String typeId){
        RequestParams params=new RequestParams();
        params.put("ClassId",typeId);
        params.put("beginid",1);
        params.put("endid",15);
        BaseAsyncHttpClient.get(true,"/webapi/news.asmx/GetNewslist?",params,new NewsListHandler(this,typeId));
    }



    //初始化页面VIEW
    protected void initViews() {

       intent = this.getIntent();
       classId =intent.getStringExtra("classid");

        ImageButton mainback_button = (ImageButton) findViewById(R.id.Actioning_Backmain);
        mainback_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //返回上级页面
                intent = new Intent();
                // Category 72 returns to MhomeActivity; every other id returns to NewMainActivity.
                if(ParseUtils.toInt(classId, 0)==72){
                    intent.setClass(ActioningActivity.this,MhomeActivity.class);
                }else{
                    intent.setClass(ActioningActivity.this,NewMainActivity.class);
                }

                ActioningActivity.this.finish();
                ActioningActivity.this.onDestroy();
                startActivity(intent);
            }

        });
        //没有ID参数使用返回首页
        if(ParseUtils.toInt(classId, 0)==0){
            // An id that parses to 0 leaves the page before any title lookup or request is made.
            intent=new Intent();
            intent.setClass(ActioningActivity.this,NewMainActivity.class);
            this.finish();
            this.onDestroy();
            startActivity(intent);
            // Returning here skips the title lookup and loadNewsList.
            return;
        }
        //页面标题
        pageTitle=(TextView)findViewById(R.id.actioning_PageTitle);

        //公告数据
        if(ParseUtils.toInt(classId, 0)==72){
            // Only category 72 gets a title from code; other categories keep the title set in the
            // layout.
            pageTitle.setText("通知公告");
            //获取公告项目列表
            loadNewsList(classId);
        }else{
            loadNewsList(classId);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actioning);
        StatusBarUtils.setStatusBarColor(this.getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));
        initViews();

    }

    //注册返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回上级页面
            intent = new Intent();
            if(ParseUtils.toInt(classId, 0)==72){
                intent.setClass(ActioningActivity.this,MhomeActivity.class);
            }else{
                intent.setClass(ActioningActivity.this,NewMainActivity.class);
            }
            this.finish();
            this.onDestroy();
            startActivity(intent);

            // Returning false after finishing keeps the back key from also reaching
            // super.onKeyDown.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
