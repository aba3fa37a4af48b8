/*
 * Binds news rows held as string-keyed maps (id, title, context, image) to a list view, and reuses
 * child views through a ViewHolder kept in each row's tag. Each bind sets the title and summary
 * text, then hands the image view and the row's image value to SystemUICommon.Downloadbindimg.
 * Tapping a row opens NewshtmldetailActivity with the row's id and the column id given to the
 * constructor, started for a result with request code 1.
 */
package com.daldevel.haozi.cdvolunteer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.NewshtmldetailActivity;
import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.model.AppData;
import com.daldevel.haozi.cdvolunteer.tool.SystemUICommon;

import java.util.List;
import java.util.Map;

public class NewsListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mData = null;
    private Context mycontex;
    private AppData app;
    /**
     * Column id fixed for the adapter's life and sent with every detail request as the cid extra.
     */
    private String cid;
    private Activity ac;
    public NewsListViewAdapter(Context context, List<Map<String, Object>> data, AppData ad, String colunmId,Activity act)
    {
        mInflater = LayoutInflater.from(context);
        mData = data;
        app=ad;
        cid=colunmId;
        ac=act;
        mycontex=context;
    }
    @Override
    public int getCount() {
        return mData!=null? mData.size():0;
    }

    @Override
    public Object getItem(int position) {
        return null==mData?null:mData.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 添加数据
     */
    public void addItem(List<Map<String, Object>> listmap) {
        mData.addAll(listmap);
    }

    public View getView(final int position, View view, ViewGroup viewGroup){
        ViewHolder vh=null;

        if (view== null)
        {
            view=mInflater.inflate(R.layout.activity_news_listview,viewGroup,false);
            vh=new ViewHolder();
            vh.T_title=(TextView)view.findViewById(R.id.News_listview_title);
            vh.T_context=(TextView)view.findViewById(R.id.News_listview_context);
            vh.T_img=(ImageView)view.findViewById(R.id.News_listview_image);
            view.setTag(vh);
        }
        else {
            vh=(ViewHolder)view.getTag();
        }
        // Reset on each bind, so a recycled row opens the item at its current position; this
        // screen sends the flag as "close", not "closeid" as the project lists do.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ac, NewshtmldetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("detailid", mData.get(position).get("id").toString());
                bundle.putString("cid", cid);
                bundle.putString("close", "1");
                intent.putExtras(bundle);
                ac.startActivityForResult(intent, 1);
            }
        });

        // A missing context, title or image key makes toString throw NullPointerException during
        // binding.
        vh.T_context.setText(mData.get(position).get("context").toString());
        vh.T_title.setText(mData.get(position).get("title").toString());
        // Called on every bind, including for recycled rows, so the image view is handed the
        // current row's value each time.
        SystemUICommon.Downloadbindimg(vh.T_img, mData.get(position).get("image").toString());
        return view;
    }
    /**
     * Caches the title, summary and image views found once per inflated row.
     */
    public class ViewHolder{
        TextView T_title;//标题
        TextView T_context;//概要
        ImageView T_img;//图标
    }


}
