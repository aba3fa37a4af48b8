/*
 * Lists the user's own projects with name, entry time and status, and lets each row open the
 * project's detail screen. Up to three action buttons per row are shown according to a numeric
 * status string. Their taps are not handled here but passed to the MmyListItemClickHelp given to
 * the constructor, together with the row position, the tapped button's view id and the project's
 * id and row id.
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
import com.daldevel.haozi.cdvolunteer.model.ProjectRecord;

import java.util.List;

public class MmyProjectlistAdapter extends BaseAdapter {
    private List<ProjectRecord> mData = null;
    private Activity ac;
    private LayoutInflater mInflater;
    /**
     * Receives the taps of all three row buttons; every button tap calls it, so it must be
     * non-null.
     */
    private MmyListItemClickHelp callback;

    public MmyProjectlistAdapter(Context context,
                                 List<ProjectRecord> data,
                                 Activity act,
                                 MmyListItemClickHelp callback) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        ac = act;
        this.callback = callback;

    }

    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends to the held list without notifying it; the caller must call notifyDataSetChanged for
     * the new rows to appear.
     */
    public void addItem(List<ProjectRecord> listmap) {
        mData.addAll(listmap);
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder vh;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_mmy_projectlist_view, parent, false);
            vh = new ViewHolder();
            vh.I_mMyprojectlist_overproject = (ImageButton) convertView.findViewById(R.id.mMyprojectlist_overproject);
            vh.I_mMyprojectlist_qcode = (ImageButton) convertView.findViewById(R.id.mMyprojectlist_qcode);
            vh.I_mMyprojectlist_userlist = (ImageButton) convertView.findViewById(R.id.mMyprojectlist_userlist);
            vh.T_mMyprojectlist_name = (TextView) convertView.findViewById(R.id.mMyprojectlist_name);
            vh.T_mMyprojectlist_time = (TextView) convertView.findViewById(R.id.mMyprojectlist_time);
            vh.T_mMyprojectlist_state = (TextView) convertView.findViewById(R.id.mMyprojectlist_state);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        //点击项目
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ac, ProjectdetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("projectid", mData.get(position).getId().toString());
                bundle.putString("closeid", "1");
                intent.putExtras(bundle);
                ac.startActivityForResult(intent, 1);
            }
        });

        // When the state is empty nothing in this block runs, so name, time, status text and
        // button visibility keep whatever the reused row view last showed.
        if (!TextUtils.isEmpty(mData.get(position).getState())) {

            vh.T_mMyprojectlist_name.setText(mData.get(position).getProjectname());
            vh.T_mMyprojectlist_time.setText(mData.get(position).getEntrytime());
            // The state must be a decimal integer string; anything else makes parseInt throw
            // NumberFormatException.
            Integer s = Integer.parseInt(mData.get(position).getState());
            //根据状态选择按钮    待审核=1   招募中=2  未通过=3 已结束=4 其他=未知
            vh.I_mMyprojectlist_overproject.setVisibility(View.GONE);
            vh.I_mMyprojectlist_qcode.setVisibility(View.GONE);
            vh.I_mMyprojectlist_userlist.setVisibility(View.GONE);
            switch (s) {
                case 1:
                    //待审核
                    vh.T_mMyprojectlist_state.setText("待审核");
                    // Only state 1 sets a text colour; the other cases change the text alone.
                    vh.T_mMyprojectlist_state.setTextColor(Color.rgb(214, 111, 112));
                    break;
                case 2:
                    //招募中 显示所有按钮
                    vh.I_mMyprojectlist_overproject.setVisibility(View.VISIBLE);
                    vh.I_mMyprojectlist_qcode.setVisibility(View.VISIBLE);
                    vh.I_mMyprojectlist_userlist.setVisibility(View.VISIBLE);
                    vh.T_mMyprojectlist_state.setText("招募中");

                    break;
                case 3:
                    //未通过
                    vh.T_mMyprojectlist_state.setText("未通过");
                    break;
                case 4:
                    //已结束
                    vh.I_mMyprojectlist_qcode.setVisibility(View.VISIBLE);
                    vh.I_mMyprojectlist_userlist.setVisibility(View.VISIBLE);
                    vh.T_mMyprojectlist_state.setText("已结束");

                    break;
                // Case -1 falls through to default, so it and every unlisted value show "未知".
                case -1:
                    //未知
                default:

                    vh.T_mMyprojectlist_state.setText("未知");
                    break;
            }

        }
        //按钮事件callback
        final View bview=convertView;
        final int p=position;
        final int one = vh.I_mMyprojectlist_overproject.getId();
        vh.I_mMyprojectlist_overproject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The project id and row id are read from mData when the button is tapped, not
                // when the row is bound, so they reflect the list's contents at tap time.
                callback.onClick(bview
                        , parent
                        , p
                        , one
                        , mData.get(position).getId().toString()
                        , mData.get(position).getRowId().toString());
            }
        });

        final int two = vh.I_mMyprojectlist_qcode.getId();
        vh.I_mMyprojectlist_qcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(bview
                        , parent
                        , p
                        , two
                        , mData.get(position).getId().toString()
                        , mData.get(position).getRowId().toString());
            }
        });

        final int three = vh.I_mMyprojectlist_userlist.getId();
        vh.I_mMyprojectlist_userlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(bview
                        , parent
                        , p
                        , three
                        ,mData.get(position).getId().toString()
                        ,mData.get(position).getRowId().toString());
            }
        });

        return convertView;

    }

    //view（按钮位置）   position（listview位置）  viewid（第几个按钮）  id（项目id）  rid（项目ROWID）
    public interface MmyListItemClickHelp {
        /**
         * Called once per button tap, with viewid equal to that button's resource id.
         * Implementations compare it against the ids of mMyprojectlist_overproject,
         * mMyprojectlist_qcode and mMyprojectlist_userlist.
         */
        void onClick(View view, View parent, int position, int viewid, String id, String rid);
    }

    public class ViewHolder {
        //项目名称，时间，状态，按钮
        TextView T_mMyprojectlist_name;
        TextView T_mMyprojectlist_time;
        TextView T_mMyprojectlist_state;
        ImageButton I_mMyprojectlist_overproject;
        ImageButton I_mMyprojectlist_qcode;
        ImageButton I_mMyprojectlist_userlist;

    }
}
