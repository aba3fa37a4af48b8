/*
 * Backs a list view of VolunteerActivity rows that the user published, each showing title, body,
 * recruitment counts, service target, deadline and activity time. getView inflates or recycles a
 * row, caches its TextViews in a MyProjectHolder stored as the tag, then sets every field from the
 * item at that position.
 */
package com.daldevel.haozi.cdvolunteer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.model.VolunteerActivity;

import java.util.List;

/**
 * 我发布的服务列表适配器
 */
public class MyProjectAdapter2 extends BaseAdapter {
    /**
     * Caller's list by reference; null counts as empty in getCount and getItem.
     */
    private List<VolunteerActivity> items = null;
    private LayoutInflater inflater;

    public MyProjectAdapter2(Context context, List<VolunteerActivity> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Grows the shared list in place; call notifyDataSetChanged afterward to redraw.
     */
    public  void addItems(List<VolunteerActivity> items) {
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when earlier items change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        MyProjectHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.activity_mylist_myproject_view, parent, false);
            holder = new MyProjectHolder();
            holder.contentView = (TextView) view.findViewById(R.id.qxsy_myproject_view_content);
            holder.numberView = (TextView) view.findViewById(R.id.qxsy_myproject_view_number);
            holder.targetView = (TextView) view.findViewById(R.id.qxsy_myproject_view_target);
            holder.endTimeView = (TextView) view.findViewById(R.id.qxsy_myproject_view_endtime);
            holder.beginTimeView = (TextView) view.findViewById(R.id.qxsy_myproject_view_begintime);
            holder.titleView = (TextView) view.findViewById(R.id.qxsy_myproject_view_title);
            view.setTag(holder);
        } else {
            view = convertView;
            // Every TextView is rewritten below, so no text from the recycled row's previous item
            // stays.
            holder = (MyProjectHolder) view.getTag();
        }

        holder.contentView.setText(items.get(position).getContext());
        // For example, num 10 and nownum 3 give "招募人数:10人  当前招募:3人"; null values print as "null".
        holder.numberView.setText("招募人数:" + items.get(position).getNum() + "人  当前招募:" + items.get(position).getNownum() + "人");
        holder.targetView.setText("服务对象:" + items.get(position).getTarget());
        holder.titleView.setText(items.get(position).getTitle());
        holder.endTimeView.setText("招募截止:" + items.get(position).getEndtime());
        holder.beginTimeView.setText("活动时间：" + items.get(position).getBegintime());
        return view;
    }

    /**
     * Caches the six TextViews so findViewById runs only when a row is first inflated.
     */
    public class MyProjectHolder {
        TextView titleView;
        TextView contentView;
        TextView numberView;
        TextView targetView;
        TextView beginTimeView;
        TextView endTimeView;
    }
}
