/*
 * Binds a list of ProjectEntry records to review rows in a list view, and reuses each row's child
 * views through a ViewHolder stored in the row's tag. getView parses each entry's state string
 * into a number, which decides the label, color and buttons the row shows. Tapping the row opens
 * ProjectdetailActivity for that project's id through the host activity. The two review buttons
 * only forward the tap to the ListItemClickHelp given to the constructor, passing the row
 * position, the button's view id and the project id.
 */
package com.daldevel.haozi.cdvolunteer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.ProjectdetailActivity;
import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.model.ProjectEntry;

import java.util.List;

/**
 * Feeds a list of ProjectEntry rows to a ListView and routes the two review buttons of each
 * row to the ListItemClickHelp callback.
 */
public class MreviewlistAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Kept by reference, so the caller's list and this adapter see the same elements.
     */
    private List<ProjectEntry> mData = null;
    /**
     * Host activity used both to build the detail Intent and to start it for a result, so the
     * result comes back to this activity with request code 1.
     */
    private Activity ac;
    private ListItemClickHelp callback;

    // 回调接口定义
    public interface ListItemClickHelp {
        /**
         * item is the row view, widget is the list's parent ViewGroup, which is the view id of the
         * pressed button (compare it with R.id.mreview_list_noreviewbutton or
         * R.id.mreview_list_reviewbutton), and id is the project id as a string.
         */
        void onClick(View item, View widget, int position, int which,String id);
    }

    public MreviewlistAdapter(Context context, List<ProjectEntry> data, Activity act, ListItemClickHelp callback) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        ac = act;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null == mData ? null : mData.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 添加数据
     */
    public void addItem(List<ProjectEntry> listmap) {
        // Appends into the same list passed to the constructor, so the caller's list grows too;
        // the list view redraws only once the adapter is told its data changed.
        mData.addAll(listmap);
    }

    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder vh = null;

        if (view == null) {
            view = mInflater.inflate(R.layout.activity_mreviewlist_list, parent, false);
            vh = new ViewHolder();
            vh.I_mreview_list_Detailbutton = (ImageButton)view.findViewById(R.id.mreview_list_Detailbutton);
            vh.I_mreview_list_noreviewbutton = (ImageButton)view.findViewById(R.id.mreview_list_noreviewbutton);
            vh.I_mreview_list_reviewbutton = (ImageButton)view.findViewById(R.id.mreview_list_reviewbutton);
            vh.T_mreview_list_name = (TextView)view.findViewById(R.id.mreview_list_name);
            vh.T_mreview_list_time = (TextView)view.findViewById(R.id.mreview_list_time);
            vh.T_mreview_list_state = (TextView)view.findViewById(R.id.mreview_list_state);
            vh.T_mreview_list_reviewunitname=(TextView)view.findViewById(R.id.mreview_list_reviewunitname);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // A new listener is set on every bind, so a recycled row opens the entry for its current
        // position, not the one it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ac, ProjectdetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("projectid", mData.get(position).getId().toString());
                // closeid is "1" from this list; ProjectListViewAdapter sends "0" to the same
                // screen.
                bundle.putString("closeid", "1");
                intent.putExtras(bundle);
                ac.startActivityForResult(intent, 1);
            }
        });

        // Text is bound only when the state string is non-empty. Integer.parseInt then throws
        // NumberFormatException for a state that is not a whole number; "2", for example, lands in
        // case 2.
        if (!TextUtils.isEmpty(mData.get(position).getState())) {
            vh.T_mreview_list_name.setText(mData.get(position).getProjectname());
            vh.T_mreview_list_time.setText(mData.get(position).getEntrytime());
            //设置状态
            Integer s=Integer.parseInt(mData.get(position).getState());
            switch (s){
                // Only pending entries (state 1) show both review buttons and hide the unit name;
                // the other known states hide the buttons and show the reviewing unit.
                case 1://待审核
                    vh.I_mreview_list_noreviewbutton.setVisibility(View.VISIBLE);
                    vh.I_mreview_list_reviewbutton.setVisibility(View.VISIBLE);
                    vh.T_mreview_list_reviewunitname.setVisibility(View.GONE);
                    vh.T_mreview_list_state.setText("待审核");
                    vh.T_mreview_list_state.setTextColor(Color.rgb(214,111,112));
                    break;
                case 2://已通过
                    vh.I_mreview_list_noreviewbutton.setVisibility(View.GONE);
                    vh.I_mreview_list_reviewbutton.setVisibility(View.GONE);
                    vh.T_mreview_list_reviewunitname.setVisibility(View.VISIBLE);
                    vh.T_mreview_list_reviewunitname.setText(mData.get(position).getUnitname());
                    vh.T_mreview_list_state.setText("招募中");
                    break;
                case 3://未通过
                    vh.I_mreview_list_noreviewbutton.setVisibility(View.GONE);
                    vh.I_mreview_list_reviewbutton.setVisibility(View.GONE);
                    vh.T_mreview_list_reviewunitname.setVisibility(View.VISIBLE);
                    vh.T_mreview_list_reviewunitname.setText(mData.get(position).getUnitname());
                    vh.T_mreview_list_state.setText("未通过");
                    break;
                case 4://已结束
                    vh.I_mreview_list_noreviewbutton.setVisibility(View.GONE);
                    vh.I_mreview_list_reviewbutton.setVisibility(View.GONE);
                    vh.T_mreview_list_reviewunitname.setVisibility(View.VISIBLE);
                    vh.T_mreview_list_reviewunitname.setText(mData.get(position).getUnitname());
                    vh.T_mreview_list_state.setText("已结束");
                    break;
                default://未知
                    vh.T_mreview_list_state.setText("未知");

            }
        }

        // bview and p are final copies captured by the two button listeners below.
        final View bview = view;
        final int p=position;
        // The button's own view id is captured and passed as which, so one callback can tell the
        // two buttons apart.
        final int one=vh.I_mreview_list_noreviewbutton.getId();
        vh.I_mreview_list_noreviewbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                // The project id is read from mData when the button is tapped, so it reflects the
                // list as it is then, at this row's position.
                callback.onClick(bview,parent,p,one,mData.get(position).getId().toString());
            }
        });

        final int two=vh.I_mreview_list_reviewbutton.getId();
        vh.I_mreview_list_reviewbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                callback.onClick(bview,parent,p,two,mData.get(position).getId().toString());
            }
        });


        return view;
    }


    /**
     * Holds the row's child views after the first lookup, so recycled rows skip findViewById; it
     * is stored in, and read back from, the row's tag.
     */
    public class ViewHolder {
        TextView T_mreview_list_name;//活动名
        TextView T_mreview_list_reviewunitname;//单位名称
        TextView T_mreview_list_time;//时间
        TextView T_mreview_list_state;//状态

        ImageButton I_mreview_list_Detailbutton;//活动详情
        ImageButton I_mreview_list_reviewbutton;//通过
        ImageButton I_mreview_list_noreviewbutton;//未通过

    }
}
