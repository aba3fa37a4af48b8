/*
 * Lists project entries for review, one row per ProjectEntry, showing the name, entry time and a
 * status label taken from the entry's numeric state. Rows in state 1 show the reviewButton and
 * noReviewButton and hide the unit name. States 2 to 4 hide both buttons and show the entry's unit
 * name instead. Tapping a row opens ProjectdetailActivity for that project. The two buttons report
 * their view id and the project id to the ReviewActionListener, which carries out the action.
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

import com.daldevel.haozi.cdvolunteer.ProjectdetailActivity;
import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.model.ProjectEntry;

import java.util.List;

public class ReviewListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * The list is kept by reference, so addItems appends to the caller's list. A null list gives
     * zero rows.
     */
    private List<ProjectEntry> items = null;
    private Activity activity;
    private ReviewActionListener listener;

    public ReviewListAdapter(Context context, List<ProjectEntry> projectRecords, Activity activity, ReviewActionListener listener) {
        inflater = LayoutInflater.from(context);
        items = projectRecords;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * This does not notify the ListView, so the caller must refresh it after appending.
     */
    public void addItems(List<ProjectEntry> newItems) {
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
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Seven child views are looked up once per inflated row and cached in the holder tag, so
        // recycled rows skip these lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_mreviewlist_list, parent, false);
            final ReviewViewHolder homeHolder = new ReviewViewHolder();
            homeHolder.detailButton = (ImageButton) convertView.findViewById(R.id.mreview_list_Detailbutton);
            homeHolder.noReviewButton = (ImageButton) convertView.findViewById(R.id.mreview_list_noreviewbutton);
            homeHolder.reviewButton = (ImageButton) convertView.findViewById(R.id.mreview_list_reviewbutton);
            homeHolder.name = (TextView) convertView.findViewById(R.id.mreview_list_name);
            homeHolder.time = (TextView) convertView.findViewById(R.id.mreview_list_time);
            homeHolder.state = (TextView) convertView.findViewById(R.id.mreview_list_state);
            homeHolder.reviewUnitName = (TextView) convertView.findViewById(R.id.mreview_list_reviewunitname);
            convertView.setTag(homeHolder);
        }

        final ReviewViewHolder homeHolder = (ReviewViewHolder) convertView.getTag();
        // The listener is replaced on every bind so the captured position tracks the entry this
        // recycled row now shows. The detail activity's result returns to the host under request
        // code 1.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProjectdetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("projectid", items.get(position).getId().toString());
                bundle.putString("closeid", "1");
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 1);
            }
        });

        // Name, time and state are bound only when the state is non-empty, and that state must
        // parse as an integer. Each of states 1 to 4 sets both buttons and the unit name
        // explicitly, so a recycled row in those states shows the right controls.
        if (!TextUtils.isEmpty(items.get(position).getState())) {

            homeHolder.name.setText(items.get(position).getProjectname());
            homeHolder.time.setText(items.get(position).getEntrytime());

            int state = Integer.parseInt(items.get(position).getState());
            switch (state) {
                // Pending entries get both action buttons and the highlighted label; for example,
                // state "1" shows both buttons and hides the unit name.
                case 1: {
                    homeHolder.noReviewButton.setVisibility(View.VISIBLE);
                    homeHolder.reviewButton.setVisibility(View.VISIBLE);
                    homeHolder.reviewUnitName.setVisibility(View.GONE);
                    homeHolder.state.setText("待审核");
                    homeHolder.state.setTextColor(Color.rgb(214, 111, 112));
                }
                break;
                // States 2, 3 and 4 differ only in their label, and each shows the entry's unit
                // name in place of the buttons.
                case 2: {
                    homeHolder.noReviewButton.setVisibility(View.GONE);
                    homeHolder.reviewButton.setVisibility(View.GONE);
                    homeHolder.reviewUnitName.setVisibility(View.VISIBLE);
                    homeHolder.reviewUnitName.setText(items.get(position).getUnitname());
                    homeHolder.state.setText("招募中");
                }
                break;
                case 3: {
                    homeHolder.noReviewButton.setVisibility(View.GONE);
                    homeHolder.reviewButton.setVisibility(View.GONE);
                    homeHolder.reviewUnitName.setVisibility(View.VISIBLE);
                    homeHolder.reviewUnitName.setText(items.get(position).getUnitname());
                    homeHolder.state.setText("未通过");
                }
                break;
                case 4: {
                    homeHolder.noReviewButton.setVisibility(View.GONE);
                    homeHolder.reviewButton.setVisibility(View.GONE);
                    homeHolder.reviewUnitName.setVisibility(View.VISIBLE);
                    homeHolder.reviewUnitName.setText(items.get(position).getUnitname());
                    homeHolder.state.setText("已结束");
                }
                break;
                default:
                    homeHolder.state.setText("未知");
                    break;
            }
        }
        // The row view is captured for the button listeners, which pass it to onAction together
        // with the parent and position.
        final View itemView = convertView;
        // The action code is the button's layout id, so the listener tells the two buttons apart
        // by comparing it with R.id values.
        final int noReviewButton = homeHolder.noReviewButton.getId();
        homeHolder.noReviewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getId is read at tap time and must be non-null, because toString is called on
                // it.
                listener.onAction(itemView, parent, position, noReviewButton, items.get(position).getId().toString());
            }
        });
        final int reviewButton = homeHolder.reviewButton.getId();
        homeHolder.reviewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onAction(itemView, parent, position, reviewButton, items.get(position).getId().toString());
            }
        });
        return convertView;
    }

    //定义ListView点击回调接口
    public interface ReviewActionListener {
        /**
         * action is the tapped button's view id, and projectid is the entry's id.
         */
        void onAction(View view, View parent, int position, int action, String projectid);
    }

    public class ReviewViewHolder {
        ImageButton detailButton;
        ImageButton noReviewButton;
        ImageButton reviewButton;
        TextView name;
        TextView time;
        TextView state;
        TextView reviewUnitName;
    }
}
