/*
 * Shows project records in a ListView, one row per ProjectRecord, with name, entry time and a
 * status label derived from the record's numeric state. Each row has up to five action buttons,
 * and the state decides which of them are visible. Tapping the row opens ProjectdetailActivity for
 * that project. Tapping a button passes the row view, parent, position, the button's view id and
 * the record's id and row id to the ProjectActionListener, which decides what the action does. The
 * list given to the constructor is shared with the caller, and addItems appends to it.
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
import com.daldevel.haozi.cdvolunteer.model.ProjectRecord;

import java.util.List;

public class ProjectListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * A null list gives zero rows, but addItems and every click need it to be non-null.
     */
    private List<ProjectRecord> items = null;
    private Activity activity;
    /**
     * This listener receives every button tap, so a null listener throws NullPointerException as
     * soon as a button is pressed.
     */
    private ProjectActionListener listener;

    public ProjectListAdapter(Context context, List<ProjectRecord> projectRecords, Activity activity, ProjectActionListener listener) {
        inflater = LayoutInflater.from(context);
        items = projectRecords;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * This does not notify the ListView, so the new rows show only after the caller calls
     * notifyDataSetChanged.
     */
    public void addItems(List<ProjectRecord> newItems) {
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
        // The id is just the row position, not a key taken from the record.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Only a freshly inflated row looks up its eight child views. Recycled rows reuse the
        // holder stored as the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_mmy_projectlist_view, parent, false);
            final ProjectViewHolder homeHolder = new ProjectViewHolder();
            homeHolder.overProject = (ImageButton) convertView.findViewById(R.id.mMyprojectlist_overproject);
            homeHolder.qrCode = (ImageButton) convertView.findViewById(R.id.mMyprojectlist_qcode);
            homeHolder.userList = (ImageButton) convertView.findViewById(R.id.mMyprojectlist_userlist);
            homeHolder.name = (TextView) convertView.findViewById(R.id.mMyprojectlist_name);
            homeHolder.time = (TextView) convertView.findViewById(R.id.mMyprojectlist_time);
            homeHolder.state = (TextView) convertView.findViewById(R.id.mMyprojectlist_state);
            homeHolder.cert = (ImageButton) convertView.findViewById(R.id.mMyprojectlist_cert);
            homeHolder.faceClock = (ImageButton) convertView.findViewById(R.id.mMyprojectlist_faceclock);
            convertView.setTag(homeHolder);
        }

        final ProjectViewHolder homeHolder = (ProjectViewHolder) convertView.getTag();
        // The listener is re-attached on every bind so the captured position points at the record
        // this row now shows. The detail activity gets the project id and a closeid of "1", and
        // its result returns to the host under request code 1.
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
        // All five buttons are hidden first so a recycled row never keeps the buttons of its
        // previous state. The switch then reveals only those the state allows; for example, state
        // 4 turns userList back on and leaves the other four hidden.
        homeHolder.overProject.setVisibility(View.GONE);
        homeHolder.qrCode.setVisibility(View.GONE);
        homeHolder.userList.setVisibility(View.GONE);
        homeHolder.cert.setVisibility(View.GONE);
        homeHolder.faceClock.setVisibility(View.GONE);

        // Name, time and label are set only when the state string is non-empty. The state must
        // then parse as an integer, or parseInt throws NumberFormatException. Any value other than
        // 1 to 4 shows the unknown label.
        if (!TextUtils.isEmpty(items.get(position).getState())) {

            homeHolder.name.setText(items.get(position).getProjectname());
            homeHolder.time.setText(items.get(position).getEntrytime());
            int state = Integer.parseInt(items.get(position).getState());
            switch (state) {
                case 1:
                    homeHolder.state.setText("待审核");
                    homeHolder.state.setTextColor(Color.rgb(214, 111, 112));
                    break;
                case 2:
                    // State 2 shows QR code, user list, certificate, face clock and finish buttons;
                    // state 4 only the user list.
                    homeHolder.overProject.setVisibility(View.VISIBLE);
                    homeHolder.qrCode.setVisibility(View.VISIBLE);
                    homeHolder.userList.setVisibility(View.VISIBLE);
                    homeHolder.cert.setVisibility(View.VISIBLE);
                    homeHolder.faceClock.setVisibility(View.VISIBLE);
                    homeHolder.state.setText("招募中");
                    break;
                case 3:
                    homeHolder.state.setText("未通过");
                    break;
                case 4:
                    homeHolder.userList.setVisibility(View.VISIBLE);
                    homeHolder.state.setText("已结束");
                    break;
                default:
                    homeHolder.state.setText("未知");
                    break;
            }
        }
        // The row view, parent and position are captured as finals so the button listeners below
        // can hand them to onAction.
        final View itemView = convertView;
        // The action code is the button's layout id, for example R.id.mMyprojectlist_overproject
        // for this button. This lets one listener tell the five buttons apart by comparing the
        // code with R.id values.
        final int overProject = homeHolder.overProject.getId();
        homeHolder.overProject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getId and getRowId are read at tap time and must be non-null, since toString is
                // called on both.
                listener.onAction(itemView, parent, position, overProject, items.get(position).getId().toString(), items.get(position).getRowId().toString());
            }
        });
        // The QR code, user list, certificate and face clock buttons follow the same pattern, and
        // each differs only in the id it reports.
        final int qrCode = homeHolder.qrCode.getId();
        homeHolder.qrCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onAction(itemView, parent, position, qrCode, items.get(position).getId().toString(), items.get(position).getRowId().toString());
            }
        });
        final int userList = homeHolder.userList.getId();
        homeHolder.userList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onAction(itemView, parent, position, userList, items.get(position).getId().toString(), items.get(position).getRowId().toString());
            }
        });
        final int cert = homeHolder.cert.getId();
        homeHolder.cert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onAction(itemView, parent, position, cert, items.get(position).getId().toString(), items.get(position).getRowId().toString());
            }
        });
        final int faceClock = homeHolder.faceClock.getId();
        homeHolder.faceClock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onAction(itemView, parent, position, faceClock, items.get(position).getId().toString(), items.get(position).getRowId().toString());
            }
        });

        return convertView;
    }

    //定义ListView点击回调接口
    public interface ProjectActionListener {
        /**
         * action is the tapped button's view id, and projectid and rowid come from the record at
         * that position.
         */
        void onAction(View view, View parent, int position, int action, String projectid, String rowid);
    }

    public class ProjectViewHolder {
        ImageButton overProject;
        ImageButton qrCode;
        ImageButton userList;
        ImageButton cert;
        ImageButton faceClock;
        TextView name;
        TextView time;
        TextView state;
    }
}
