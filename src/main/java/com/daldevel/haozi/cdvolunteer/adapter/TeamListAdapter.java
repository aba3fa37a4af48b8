/*
 * Backs a list of VolunteerActivity team entries that show recruitment counts, target, dates and a
 * join button. getView recycles rows through a TeamListHolder tag and fills the text. It then
 * attaches a click handler that passes the row, its parent, the position, the button's id, and the
 * item's id and row id to the OnJoinClickListener given to the constructor.
 */
package com.daldevel.haozi.cdvolunteer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.model.VolunteerActivity;

import java.util.List;

/**
 * 携手组队服务列表适配器
 */
public class TeamListAdapter extends BaseAdapter {
    /**
     * Caller's list by reference; null counts as empty in getCount and getItem.
     */
    private List<VolunteerActivity> items = null;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Set by the constructor and called on each join-button click, so it must be non-null by the
     * time a button is clicked.
     */
    private OnJoinClickListener listener;

    public TeamListAdapter(Context context, List<VolunteerActivity> items, OnJoinClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    /**
     * Grows the shared list in place; call notifyDataSetChanged afterward to redraw.
     */
    public  void addItems(List<VolunteerActivity> items) {
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items!= null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Declared final so the click handler below can capture the row view.
        final View view;
        TeamListHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.activity_qxsy_teamlist_view, parent, false);
            holder = new TeamListHolder();
            holder.contentView = (TextView) view.findViewById(R.id.qxsy_teamlist_content);
            holder.numberView = (TextView) view.findViewById(R.id.qxsy_teamlist_number);
            holder.targetView = (TextView) view.findViewById(R.id.qxsy_teamlist_target);
            holder.endTimeView = (TextView) view.findViewById(R.id.qxsy_teamlist_endtime);
            holder.beginTimeView = (TextView) view.findViewById(R.id.qxsy_teamlist_begintime);
            holder.titleView = (TextView) view.findViewById(R.id.qxsy_teamlist_title);
            holder.joinButton = (ImageButton) view.findViewById(R.id.qxsy_teamlist_join_button);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (TeamListHolder) view.getTag();
        }


        holder.contentView.setText(items.get(position).getContext());
        // For example, num 10 and nownum 3 give "招募人数:10人  当前招募:3人".
        holder.numberView.setText("招募人数:" + items.get(position).getNum() + "人  当前招募:" + items.get(position).getNownum() + "人");
        holder.targetView.setText("服务对象:" + items.get(position).getTarget());
        holder.titleView.setText(items.get(position).getTitle());
        holder.endTimeView.setText("招募截止:" + items.get(position).getEndtime());
        holder.beginTimeView.setText("活动时间：" + items.get(position).getBegintime());
        // The id is read from the button view and captured here, so the handler passes it without
        // reading the holder again.
        final int buttonId = holder.joinButton.getId();

        // A new handler is set on every bind and replaces the one left by the row's previous item,
        // so a recycled button reports the current position.
        holder.joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getId and getRowId are converted with toString, so both must be non-null for the
                // clicked item.
                listener.onJoinClick(view, parent, position, buttonId, items.get(position).getId().toString(), items.get(position).getRowId().toString());
            }
        });

        return view;
    }


    /**
     * 携手组队按钮监听接口
     */
    public interface OnJoinClickListener
    {
        /**
         * Receives the clicked row view, the list view, the item's position, the button's view id,
         * and the item's id and row id as strings.
         */
        void onJoinClick(View view, View parent, int position, int buttonId, String id, String rowid);
    }

    public class TeamListHolder {
        TextView titleView;
        TextView contentView;
        TextView numberView;
        TextView targetView;
        TextView beginTimeView;
        TextView endTimeView;
        ImageButton joinButton;
    }
}
