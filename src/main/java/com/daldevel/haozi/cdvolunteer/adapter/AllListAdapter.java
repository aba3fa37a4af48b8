/*
 * Backs a list view of ProjectItem rows, each showing a title, body text and up to three
 * thumbnails. The adapter keeps the caller's list by reference, and getCount and getItem read it
 * directly. getView inflates a new row or reuses a recycled one, caching its child views in an
 * AllListHolder stored as the view's tag, then rebinds every field. Image paths come from one
 * comma-separated string per item, and each path is loaded through FormOptionLoader.loadThumbnail
 * after a fixed host prefix.
 */
package com.daldevel.haozi.cdvolunteer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.model.ProjectItem;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;

import java.util.List;

/**
 * 全部服务列表适配器
 */
public class AllListAdapter extends BaseAdapter {
    /**
     * This is the same list object the caller passed in, not a copy, and getCount and getItem
     * treat null as an empty list.
     */
    private List<ProjectItem> items = null;
    private LayoutInflater inflater;
    private Context context;

    public AllListAdapter(Context context, List<ProjectItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    /**
     * Appends to the shared list, so the caller's list grows too; the list view redraws only after
     * notifyDataSetChanged is called.
     */
    public  void addItems(List<ProjectItem> items) {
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
        // Ids are positions, so an item's id shifts whenever items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        AllListHolder holder;

        // 初始化
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; the findViewById
            // lookups below run once per new row, and recycled rows reach them through the tag.
            view = inflater.inflate(R.layout.activity_qxsy_all_list_view, parent, false);
            holder = new AllListHolder();
            holder.contentView = (TextView) view.findViewById(R.id.qxsy_alllist_view_content);
            holder.titleView = (TextView) view.findViewById(R.id.qxsy_alllist_view_title);
            holder.image1View = (ImageView) view.findViewById(R.id.qxsy_alllist_view_image1);
            holder.image2View = (ImageView) view.findViewById(R.id.qxsy_alllist_view_image2);
            holder.image3View = (ImageView) view.findViewById(R.id.qxsy_alllist_view_image3);
            view.setTag(holder);
        } else {
            view = convertView;
            // A recycled row still shows the previous item's text and image visibility until the
            // code below overwrites each of them.
            holder = (AllListHolder) view.getTag();
        }

        // 设置文本
        holder.contentView.setText(items.get(position).getContext());
        holder.titleView.setText(items.get(position).getTitle());

        // Rows with no image path hide all three image views (else branch below).
        if(!TextUtils.isEmpty(items.get(position).getImagespath()))         //如果图片地址不为空
        {
            // For example, "a.jpg,b.jpg" yields two paths, and each is appended to the host prefix
            // with no separator added.
            String[] imagePaths=items.get(position).getImagespath().split(",");   //有几个图片地址就切几次，输出为字符串
            if(imagePaths.length>=0)
            {
                holder.image1View.setVisibility(View.GONE);     //先隐藏图片展示框，需要展示的在后续中
                holder.image2View.setVisibility(View.GONE);
                holder.image3View.setVisibility(View.GONE);
                for(int i=0;i<imagePaths.length;i++)    //循环读取图片
                {
                    Log.v("循环",String.valueOf(i));
                    Log.v("图片路径",imagePaths[i]);
                    // Indexes 0 to 2 map to the three views in order; with four paths, i = 3 falls
                    // to the default case and loads into image1View after index 0 already did, so
                    // that view's last request is for the fourth path.
                    switch (i)
                    {
                        case 0:
                            holder.image1View.setVisibility(View.VISIBLE);
                            FormOptionLoader.loadThumbnail(holder.image1View, "http://www.service-portal.example"+imagePaths[i]);
                            break;
                        case 1:
                            holder.image2View.setVisibility(View.VISIBLE);
                            FormOptionLoader.loadThumbnail(holder.image2View, "http://www.service-portal.example"+imagePaths[i]);
                            break;
                        case 2:
                            holder.image3View.setVisibility(View.VISIBLE);
                            FormOptionLoader.loadThumbnail(holder.image3View, "http://www.service-portal.example"+imagePaths[i]);
                            break;
                        default:
                            holder.image1View.setVisibility(View.VISIBLE);
                            FormOptionLoader.loadThumbnail(holder.image1View, "http://www.service-portal.example"+imagePaths[i]);
                            break;
                    }
                }
            }
            else
            {
                FormOptionLoader.loadThumbnail(holder.image1View, "http://www.service-portal.example"+items.get(position).getImagespath());
                holder.image2View.setVisibility(View.GONE);
                holder.image3View.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.image1View.setVisibility(View.GONE);     //无图片地址，隐藏复用行留下的图片
            holder.image2View.setVisibility(View.GONE);
            holder.image3View.setVisibility(View.GONE);
        }
        // The same view object is returned whether it was inflated or recycled, so the holder in
        // its tag stays valid for the next reuse.
        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public class AllListHolder {
        TextView titleView;
        TextView contentView;
        ImageView image1View;
        ImageView image2View;
        ImageView image3View;
    }
}
