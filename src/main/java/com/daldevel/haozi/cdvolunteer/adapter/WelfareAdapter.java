/*
 * Lists welfare entries from string-keyed maps as rows with a title and a thumbnail, caching each
 * row's views in a holder kept as the view tag. Thumbnails come from
 * FormOptionLoader.loadThumbnail using the entry's "image" value. Tapping a row opens the welfare
 * detail screen with the entry's "id" as "detailid", started for a result with request code 1.
 * There is no header row, so positions map directly onto list indices.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.WelfaredetailActivity;
import com.daldevel.haozi.cdvolunteer.model.AppData;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;

import java.util.List;
import java.util.Map;

public class WelfareAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> items = null;
    private AppData appData;
    private Activity activity;//活动控件
    private Context context;

    public WelfareAdapter(Context context,
                          List<Map<String, Object>> items, AppData appData, Activity activity) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.appData = appData;
        this.activity = activity;
        this.context = context;
    }

    /**
     * Adds to the caller's list in place, so that list must be non-null; call notifyDataSetChanged
     * afterwards.
     */
    public void appendItems(List<Map<String, Object>> appendItems) {
        items.addAll(appendItems);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        final WelfareHolder wh;
        if (view == null) {
            view = inflater.inflate(R.layout.activity_welfare_list_view,
                    parent, false);
            wh = new WelfareHolder();
            wh.titleView = (TextView) view.findViewById(R.id.Welfare_List_title);
            wh.imageView = (ImageView) view.findViewById(R.id.Welfare_List_img);
            view.setTag(wh);
        } else {
            wh = (WelfareHolder) view.getTag();
        }

        // Reattached on every bind so a recycled row opens the entry it now shows rather than the
        // one it was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WelfaredetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("detailid", items.get(position).get("id").toString());
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 1);
            }
        });
        // "title", "image" and, when tapped, "id" must all be non-null, since toString is called
        // on each.
        wh.titleView.setText(items.get(position).get("title").toString());
        FormOptionLoader.loadThumbnail(wh.imageView,
                items.get(position).get("image").toString());


        return view;
    }

    /**
     * Caches the title and thumbnail views of a welfare row.
     */
    public class WelfareHolder{
        TextView titleView;
        ImageView imageView;
    }

}
