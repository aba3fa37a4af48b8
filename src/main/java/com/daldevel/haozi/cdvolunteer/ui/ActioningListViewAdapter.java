/*
 * Turns a list of string-keyed maps into rows showing a title, a text, a source and a release
 * time, and opens a detail screen for the tapped row. Each map must hold the keys id, title,
 * context, sorce and releasetime, because getView and the click handler call toString on those
 * values directly.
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
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.NewshtmldetailActivity;
import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.model.AppData;

import java.util.List;
import java.util.Map;

public class ActioningListViewAdapter extends BaseAdapter {
    //数据容器
    private List<Map<String, Object>> mData = null;

    private LayoutInflater mInflater;
    private AppData app;
    private String cid;
    private Activity activity;


    public ActioningListViewAdapter(Context context,
                                    List<Map<String, Object>> data,
                                    AppData appData,
                                    String columnId,Activity activity) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        app = appData;
        cid = columnId;
        this.activity = activity;

    }

    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return mData != null ? mData.size() : 0;
    }

    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends to the list the adapter holds without notifying it; the rows redraw only after the
     * caller calls notifyDataSetChanged.
     */
    public void addItem(List<Map<String, Object>> listmap) {
        mData.addAll(listmap);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Each row is inflated once and its text views are cached in a ViewHolder tag, so recycled
        // rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_actioning_list_view, parent, false);
            vh = new ViewHolder();

            vh.T_title = (TextView) convertView.findViewById(R.id.Actioning_listview_title);
            vh.T_context = (TextView) convertView.findViewById(R.id.Actioning_listview_context);
            vh.T_sorce = (TextView) convertView.findViewById(R.id.Actioning_listview_sorce);
            vh.T_time = (TextView) convertView.findViewById(R.id.Actioning_listview_time);
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The listener is replaced on every bind because a recycled view may now show a different
        // position; it captures the position of this call.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NewshtmldetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives the row's id, the column id given to the constructor
                // and a fixed "close" value of "1". It is started for a result with request code
                // 1, which returns to the activity passed in.
                bundle.putString("detailid", mData.get(position).get("id").toString());
                bundle.putString("cid", cid);
                bundle.putString("close","1");
                intent.putExtras(bundle);
                activity.startActivityForResult(intent,1);
            }
        });


        vh.T_context.setText(mData.get(position).get("context").toString());
        vh.T_title.setText(mData.get(position).get("title").toString());
        vh.T_sorce.setText(mData.get(position).get("sorce").toString());
        vh.T_time.setText(mData.get(position).get("releasetime").toString());

        return convertView;
    }

    public class ViewHolder {
        TextView T_title;
        TextView T_time;
        TextView T_sorce;
        TextView T_context;

    }
}
