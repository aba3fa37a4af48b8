/*
 * Backs a list view of ActivityInfo rows the user joined, each showing a title, body, entry time
 * and up to three thumbnails. getView inflates or recycles a row, caching its views in a
 * MyJoinHolder stored as the tag, then rebinds text and images. Image paths come from one
 * comma-separated string per item, and each path is loaded through FormOptionLoader.loadThumbnail
 * after a fixed host prefix.
 */
package com.daldevel.haozi.cdvolunteer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.model.ActivityInfo;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;

import java.util.List;

/**
 * 我参加的服务列表适配器
 */
public class MyJoinAdapter extends BaseAdapter {
    /**
     * This is the caller's list by reference, not a copy; null counts as empty in getCount and
     * getItem.
     */
    private List<ActivityInfo> items = null;
    private LayoutInflater inflater;
    private Context context;

    public MyJoinAdapter(Context context, List<ActivityInfo> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    /**
     * Appends to the shared list in place; the view redraws only after notifyDataSetChanged.
     */
    public  void addItems(List<ActivityInfo> items) {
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
        // Ids are positions and shift if earlier items change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        MyJoinHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; the lookups below
            // run only for new rows.
            view = inflater.inflate(R.layout.activity_mylist_myjoin_view, parent, false);
            holder = new MyJoinHolder();
            holder.contentView = (TextView) view.findViewById(R.id.qxsy_mylist_myjoin_content);
            holder.titleView = (TextView) view.findViewById(R.id.qxsy_mylist_myjoin_title);
            holder.image1View = (ImageView) view.findViewById(R.id.qxsy_mylist_myjoin_image1);
            holder.image2View = (ImageView) view.findViewById(R.id.qxsy_mylist_myjoin_image2);
            holder.image3View = (ImageView) view.findViewById(R.id.qxsy_mylist_myjoin_image3);
            holder.timeView = (TextView) view.findViewById(R.id.qxsy_mylist_myjoin_time);
            view.setTag(holder);
        } else {
            view = convertView;
            // A recycled row keeps the previous item's image visibility until the block below
            // resets it.
            holder = (MyJoinHolder) view.getTag();
        }

        holder.contentView.setText(items.get(position).getContext());
        holder.titleView.setText(items.get(position).getTitle());
        // Shows the entry time string as it is, with no label or formatting.
        holder.timeView.setText(items.get(position).getEntrytime());

        // Rows with no image path hide all three image views (else branch below).
        if(!TextUtils.isEmpty(items.get(position).getImagespath()))         //如果图片地址不为空
        {
            // For example, "a.jpg,b.jpg" gives two entries, and each is appended to the host
            // prefix with no separator.
            String[] imagePaths=items.get(position).getImagespath().split(",");   //有几个图片地址就切几次，输出为字符串
            if(imagePaths.length>=0)
            {
                holder.image1View.setVisibility(View.GONE);     //先隐藏图片展示框，需要展示的在后续中
                holder.image2View.setVisibility(View.GONE);
                holder.image3View.setVisibility(View.GONE);
                for(int i=0;i<imagePaths.length;i++)    //循环读取图片
                {
                    // Unlike the all-list adapter, each case starts the load before making the
                    // view visible; indexes 0 to 2 fill the three views in order.
                    switch (i)
                    {
                        case 0:
                            FormOptionLoader.loadThumbnail(holder.image1View, "http://www.service-portal.example"+imagePaths[i]);
                            holder.image1View.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            FormOptionLoader.loadThumbnail(holder.image2View, "http://www.service-portal.example"+imagePaths[i]);
                            holder.image2View.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            FormOptionLoader.loadThumbnail(holder.image3View, "http://www.service-portal.example"+imagePaths[i]);
                            holder.image3View.setVisibility(View.VISIBLE);
                            break;
                        default:
                            // With four or more paths, each extra path reloads image1View, so for
                            // i = 3 its last request is for the fourth path.
                            FormOptionLoader.loadThumbnail(holder.image1View, "http://www.service-portal.example"+imagePaths[i]);
                            holder.image1View.setVisibility(View.VISIBLE);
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

        // Returns the inflated or recycled row, whose tag still holds its holder.
        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    public class MyJoinHolder{
        TextView titleView;
        TextView contentView;
        ImageView image1View;
        ImageView image2View;
        ImageView image3View;
        TextView timeView;
    }
}
