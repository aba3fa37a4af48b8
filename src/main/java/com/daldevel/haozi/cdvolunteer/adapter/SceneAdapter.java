/*
 * Feeds a ListView whose first row is a header filled from the shared app data and whose remaining
 * rows are entries from a list of string-keyed maps, each with a title, a summary and a thumbnail.
 * getCount adds one slot for the header, getItemViewType reports 0 for position 0 and 1 elsewhere,
 * and getView offsets entry rows by one, so row 1 shows list entry 0. A recycled view is reused
 * only when the view type stored under a separate tag key matches, and its holder is then read
 * from the plain tag. Image and header loading are delegated to FormOptionLoader.
 */
package com.daldevel.haozi.cdvolunteer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.ScennedetailActivity;
import com.daldevel.haozi.cdvolunteer.model.AppData;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;

import java.util.List;
import java.util.Map;

public class SceneAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> items = null;
    private AppData appData;
    private Activity activity;//活动控件
    private Context context;

    public SceneAdapter(Context context,
                        List<Map<String, Object>> items, AppData appData, Activity activity) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.appData = appData;
        this.activity = activity;
        this.context = context;
    }

    public void appendItems(List<Map<String, Object>> appendItems) {
        items.addAll(appendItems);
    }

    /**
     * The count is items.size() plus one slot for the header.
     */
    @Override
    public int getCount() {
        // With an empty but non-null list the count is 1, so the header alone is shown; a null
        // list gives 0, hiding the header as well.
        if (items != null) {
            return items.size() + 1;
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

    /**
     * 首项为广告布局（0），其余为普通列表布局（1）
     */
    @Override
    public int getItemViewType(int position) {
        int p = 0;
        if (position == 0) {
            return p;
        } else {
            p = 1;
            return p;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * These must equal the values getItemViewType returns, since getView switches on them; as
     * final fields with constant initializers they qualify as case labels.
     */
    private final int viewTypeAd = 0;
    private final int viewTypeItem = 1;

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        int type = getItemViewType(position);
        // Both holders are final locals, so each switch branch below assigns both, the unused one
        // to null. The type stored under the R.id.Sene_listview_ll key is compared with the wanted
        // type; for example, a recycled header view offered for position 3 has type 0 against 1
        // and is inflated again instead of having its AdHolder cast to ItemHolder.
        final ItemHolder itemHolder;
        final AdHolder adHolder;
        // 复用convertView。如果convertView为空或者不一致，才重新创建视图。
        if (convertView == null || ((Integer) convertView.getTag(R.id.Sene_listview_ll)) != type) {
            // 根据type类型，加载不同的视图
            switch (type) {
                case viewTypeItem: // 普通布局
                    convertView = inflater.inflate(R.layout.activity_scene_list_view, null);
                    itemHolder =  new ItemHolder();
                    adHolder = null;
                    itemHolder.titleView = (TextView) convertView.findViewById(R.id.Senne_listview_title);
                    itemHolder.contextView = (TextView) convertView.findViewById(R.id.Senne_listview_context);
                    itemHolder.imageView = (ImageView) convertView.findViewById(R.id.Senne_listview_image);
                    convertView.setTag(itemHolder);
                    break;

                case viewTypeAd: // 首项广告布局
                    convertView = inflater.inflate(R.layout.activity_scene_ad_view, null);
                    adHolder = new AdHolder();
                    itemHolder = null;
                    adHolder.imageView = (ImageView) convertView.findViewById(R.id.Scene_adimg);
                    adHolder.titleView = (TextView) convertView.findViewById(R.id.Scene_adimgtext);
                    // An alpha of 80 out of 255, about 31 percent opacity, lets the ad image show
                    // through the caption's background.
                    adHolder.titleView.getBackground().setAlpha(80);
                    convertView.setTag(adHolder);


                    break;


                default:
                    itemHolder =null;
                    adHolder=null;
                    break;
            }

            // 重要：当convertView = null时，需要给convertView设置一个标签tag（自定义一个），否则无法获取之前的布局。
            convertView.setTag(R.id.Sene_listview_ll, type);
        } else {
            // 获取convertView中的对象
            // 按照getItemViewType的返回值进行类型匹配，取出该convertView对应的视图和数据，并显示。
            switch (type) {
                case viewTypeItem: // 一般是1
                    itemHolder = (ItemHolder) convertView.getTag();
                    adHolder = null;
                    break;

                case viewTypeAd: // 一般是0
                    itemHolder = null;
                    adHolder = (AdHolder) convertView.getTag();
                    break;

                default:
                    itemHolder =null;
                    adHolder =null;
                    break;
            }
        }
        // 填充视图数据
        switch (type) {
            case viewTypeItem:
                Log.v("postion", Integer.toString(position));
                // Entry index is position - 1 because row 0 is the header, e.g. position 1 reads
                // items.get(0). Because of trim, a "context" made only of whitespace also counts
                // as empty and falls back to the title.
                if (TextUtils.isEmpty(items.get(position - 1).get("context").toString().trim())) {
                    //文字描述为空，则取用标题作为摘要
                    itemHolder.contextView.setText(items.get(position - 1).get("title").toString());
                } else {
                    itemHolder.contextView.setText(items.get(position - 1).get("context").toString());
                }
                itemHolder.titleView.setText(items.get(position - 1).get("title").toString());
                //加载缩略图
                FormOptionLoader.loadThumbnail(itemHolder.imageView,
                        items.get(position - 1).get("image").toString());
                //根据返回的详情id进行page跳转操作
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ScennedetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("detailid", items.get(position - 1).get("id").toString());
                        intent.putExtras(bundle);
                        activity.startActivityForResult(intent, 1);
                    }
                });
                break;
            case viewTypeAd:
                // The header is filled on every bind of position 0 by
                // FormOptionLoader.loadTotalNews, which receives the caption and image views, the
                // app data, the row view, the activity and the context.
                FormOptionLoader.loadTotalNews(adHolder.titleView, adHolder.imageView, appData, convertView, activity, context);
                break;

        }
        return convertView;
    }

    /**
     * Caches the title, summary and thumbnail views of an entry row.
     */
    class ItemHolder {
        TextView titleView;
        TextView contextView;
        ImageView imageView;

    }

    /**
     * Caches the caption and image views of the header row.
     */
    class AdHolder {
        TextView titleView;
        ImageView imageView;

    }
}
