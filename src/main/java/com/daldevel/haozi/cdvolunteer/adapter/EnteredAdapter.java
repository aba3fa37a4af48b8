/*
 * Backs a list view of VolunteerActivity rows, each showing a title, body, organizer and contact,
 * service target, recruitment deadline and activity time. getView inflates or recycles a row,
 * caches its TextViews in an EnteredHolder stored as the view's tag, then sets every field from
 * the item at that position.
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

public class EnteredAdapter extends BaseAdapter{
    /**
     * Holds the caller's list by reference; getCount and getItem treat null as an empty list.
     */
    private List<VolunteerActivity> items = null;
    private LayoutInflater inflater;

    public EnteredAdapter(Context context, List<VolunteerActivity> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Grows the shared list in place; call notifyDataSetChanged afterward so the list view
     * redraws.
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
        EnteredHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.activity_mylist_entered_view, parent, false);
            holder = new EnteredHolder();
            holder.contentView = (TextView) view.findViewById(R.id.qxsy_entered_view_content);
            // In this layout the organizer text goes into the view with the _number id.
            holder.organizerView = (TextView) view.findViewById(R.id.qxsy_entered_view_number);
            holder.targetView = (TextView) view.findViewById(R.id.qxsy_entered_view_target);
            holder.endTimeView = (TextView) view.findViewById(R.id.qxsy_entered_view_endtime);
            holder.beginTimeView = (TextView) view.findViewById(R.id.qxsy_entered_view_begintime);
            holder.titleView = (TextView) view.findViewById(R.id.qxsy_entered_view_title);
            view.setTag(holder);
        } else {
            view = convertView;
            // Every TextView is rewritten below, so nothing from the recycled row's previous item
            // stays visible.
            holder = (EnteredHolder) view.getTag();
        }

        holder.contentView.setText(items.get(position).getContext());
        // Java string concatenation prints a null promoter or mobile as the text "null" rather
        // than failing.
        holder.organizerView.setText("组织者:" + items.get(position).getPromoter() + "联系方式:" +  items.get(position).getMobile());
        holder.targetView.setText("服务对象:" + items.get(position).getTarget());
        holder.titleView.setText(items.get(position).getTitle());
        holder.endTimeView.setText("招募截止:" + items.get(position).getEndtime());
        holder.beginTimeView.setText("活动时间：" + items.get(position).getBegintime());
        return view;
    }

    public class EnteredHolder {
        TextView titleView;
        TextView contentView;
        TextView organizerView;
        TextView targetView;
        TextView beginTimeView;
        TextView endTimeView;
    }

}
