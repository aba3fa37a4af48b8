/*
 * Lists project applications with the project name, unit name, entry time and a status label
 * derived from the numeric state. Pending applications can be handled through a yes button and a
 * no button. Button taps go to the SummaryActionListener with the button's view id, the project id
 * and the row id. Tapping the row itself opens WapActivity on a summary page, whose link is the
 * Summary_link string with its {pid} placeholder replaced by the application's project id.
 */
package com.daldevel.haozi.cdvolunteer.adapter;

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

import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.WapActivity;
import com.daldevel.haozi.cdvolunteer.model.ProjectApplication;

import java.util.List;

public class SummaryListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * The list is kept by reference, so addItems appends to the caller's list. A null list gives
     * zero rows.
     */
    private List<ProjectApplication> items = null;
    private Activity activity;
    private SummaryActionListener listener;

    public SummaryListAdapter(Context context, List<ProjectApplication> projectApplications, Activity activity, SummaryActionListener listener) {
        inflater = LayoutInflater.from(context);
        items = projectApplications;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * This does not call notifyDataSetChanged, so the caller must do so after appending.
     */
    public void addItems(List<ProjectApplication> newItems) {
        items.addAll(newItems);
    }


    @Override
    public int getCount() {
        if (items != null)
            return items.size();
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
        // The id is just the row position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Six child views are looked up once per inflated row and cached in the holder tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_msummary_list_view, parent, false);
            final SummaryViewHolder homeHolder = new SummaryViewHolder();
            homeHolder.projectName = (TextView) convertView.findViewById(R.id.msummaryView_projectname);
            homeHolder.unitName = (TextView) convertView.findViewById(R.id.msummaryView_unitname);
            homeHolder.state = (TextView) convertView.findViewById(R.id.msummaryView_state);
            homeHolder.time = (TextView) convertView.findViewById(R.id.msummaryView_time);
            homeHolder.yesButton = (ImageButton) convertView.findViewById(R.id.msummaryView_btn_yes);
            homeHolder.noButton = (ImageButton) convertView.findViewById(R.id.msummaryView_btn_no);
            convertView.setTag(homeHolder);
        }

        final SummaryViewHolder homeHolder = (SummaryViewHolder) convertView.getTag();
        // These three fields are bound for every row, while the state label is written only when
        // the state is non-empty.
        homeHolder.projectName.setText(items.get(position).getProjectname());
        homeHolder.unitName.setText(items.get(position).getUnitname());
        homeHolder.time.setText(items.get(position).getEntrytime());
        // Unlike the other lists, every branch here sets the buttons explicitly, so recycled rows
        // never keep stale buttons.
        if (!TextUtils.isEmpty(items.get(position).getState())) {
            // A non-numeric state throws NumberFormatException, and any number other than 1 to 3
            // falls through to the unknown label.
            int state = Integer.parseInt(items.get(position).getState());
            switch (state) {
                // Only pending applications show the yes and no buttons; for example, state "1"
                // makes both visible and colours the label.
                case 1: {
                    homeHolder.yesButton.setVisibility(View.VISIBLE);
                    homeHolder.noButton.setVisibility(View.VISIBLE);
                    homeHolder.state.setText("待审核");
                    homeHolder.state.setTextColor(Color.rgb(214, 111, 112));
                }
                break;
                case 2: {
                    homeHolder.yesButton.setVisibility(View.GONE);
                    homeHolder.noButton.setVisibility(View.GONE);
                    homeHolder.state.setText("已审核");
                }
                break;
                case 3: {
                    homeHolder.yesButton.setVisibility(View.GONE);
                    homeHolder.noButton.setVisibility(View.GONE);
                    homeHolder.state.setText("未通过");
                }
                break;
                default: {
                    homeHolder.yesButton.setVisibility(View.GONE);
                    homeHolder.noButton.setVisibility(View.GONE);
                    homeHolder.state.setText("未知");
                }
                break;
            }
        } else {
            homeHolder.yesButton.setVisibility(View.GONE);
            homeHolder.noButton.setVisibility(View.GONE);
        }

        final View itemView = convertView;
        // The action code is the button's layout id, which lets the listener tell yes from no by
        // comparing it with R.id values.
        final int yesButton = homeHolder.yesButton.getId();
        homeHolder.yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getId and getRoWId are read at tap time and must be non-null, since toString is
                // called on both.
                listener.onAction(itemView, parent, position, yesButton, items.get(position).getId().toString(), items.get(position).getRoWId().toString());
            }
        });
        final int noButton = homeHolder.noButton.getId();
        homeHolder.noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onAction(itemView, parent, position, noButton, items.get(position).getId().toString(), items.get(position).getRoWId().toString());
            }
        });
        // The row tap opens a web page instead of a detail activity, and it uses startActivity, so
        // no result comes back to the host.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, WapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("pagetile", "活动总结");
                // String.replace substitutes every {pid} in the Summary_link string; for example,
                // with project id 42, "...{pid}..." becomes "...42...". getProjectid must be
                // non-null.
                bundle.putString("urllink", activity.getResources().getString(R.string.Summary_link).replace("{pid}", items.get(position).getProjectid().toString()));
                bundle.putString("Describe", "");
                bundle.putInt("path", 5);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    //定义ListView点击回调接口
    public interface SummaryActionListener {
        /**
         * action is the tapped button's view id, and projectid and rowid come from the application
         * at that position.
         */
        void onAction(View view, View parent, int position, int action, String projectid, String rowid);
    }

    public class SummaryViewHolder {
        TextView projectName;
        TextView unitName;
        TextView state;
        TextView time;
        ImageButton yesButton;
        ImageButton noButton;
    }
}
