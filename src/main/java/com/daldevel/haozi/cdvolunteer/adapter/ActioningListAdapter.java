/*
 * Binds a list of string-keyed maps to ListView rows, each showing the title, content, source and
 * release time read from its map. Tapping a row opens NewshtmldetailActivity with that item's id,
 * title, image and content, plus the category id given at construction and a close flag of "1".
 * The host activity receives the detail screen's outcome in its onActivityResult under request
 * code 1.
 */
package com.daldevel.haozi.cdvolunteer.adapter;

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

public class ActioningListAdapter extends BaseAdapter {
    /**
     * The list is kept by reference, not copied, so addItems also grows the caller's list. A null
     * list gives zero rows, but addItems then throws NullPointerException.
     */
    private List<Map<String, Object>> items = null;
    private LayoutInflater inflater;
    private AppData appData;
    private String categoryId;
    private Activity activity;

    public ActioningListAdapter(Context context, List<Map<String, Object>> items, AppData appData, String categoryId, Activity activity) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.appData = appData;
        this.categoryId = categoryId;
        this.activity = activity;
    }

    /**
     * This does not notify the ListView, so the appended rows appear only after the caller runs
     * notifyDataSetChanged or the list otherwise refreshes.
     */
    public void addItems(List<Map<String, Object>> newItems) {
        items.addAll(newItems);
    }


    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items == null)
            return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, not a key taken from the map.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a newly inflated row looks up its four text views and stores them in a holder as
        // its tag. A recycled convertView already carries that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_actioning_list_view, parent, false);
            final ActioningListAdapter.ActioningViewHolder holder = new ActioningListAdapter.ActioningViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.Actioning_listview_title);
            holder.context = (TextView) convertView.findViewById(R.id.Actioning_listview_context);
            holder.source = (TextView) convertView.findViewById(R.id.Actioning_listview_sorce);
            holder.time = (TextView) convertView.findViewById(R.id.Actioning_listview_time);
            convertView.setTag(holder);
        }

        final ActioningListAdapter.ActioningViewHolder holder = (ActioningListAdapter.ActioningViewHolder) convertView.getTag();
        // The listener is replaced on every bind so that the captured position matches the item
        // this recycled row now shows, not the item it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NewshtmldetailActivity.class);
                Bundle bundle = new Bundle();
                // The id and image values are read only at tap time. They must be non-null,
                // because toString on a missing key throws NullPointerException.
                bundle.putString("detailid", items.get(position).get("id").toString());
                bundle.putString("cid", categoryId);
                bundle.putString("close", "1");
                bundle.putString("title", items.get(position).get("title").toString());
                bundle.putString("img", items.get(position).get("image").toString());
                bundle.putString("Describe", items.get(position).get("context").toString());
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 1);
            }
        });
        // Every row needs non-null context, title, sorce and releasetime values, or binding throws
        // NullPointerException.
        holder.context.setText(items.get(position).get("context").toString());
        holder.title.setText(items.get(position).get("title").toString());
        holder.source.setText(items.get(position).get("sorce").toString());
        holder.time.setText(items.get(position).get("releasetime").toString());


        return convertView;
    }

    public class ActioningViewHolder {
        TextView title;
        TextView context;
        TextView source;
        TextView time;

    }
}
