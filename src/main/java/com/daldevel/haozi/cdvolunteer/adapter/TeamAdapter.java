/*
 * Lists teams from string-keyed maps, each row showing the unit name, the person in charge, and
 * the phone and mobile numbers, with the row's TextViews cached in a holder kept as the view tag.
 * Tapping a row copies the team's id and every descriptive field into a Bundle as strings and
 * opens the team detail screen for a result with request code 1.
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

import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.TeamdetailActivity;

import java.util.List;
import java.util.Map;

public class TeamAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> items = null;
    private Activity activity;

    public TeamAdapter(Context context,
                       List<Map<String, Object>> items,Activity activity) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.activity = activity;
    }

    /**
     * Adds to the caller's list in place; the caller must call notifyDataSetChanged afterwards.
     */
    public void appendItems(List<Map<String, Object>> appendItems) {
        items.addAll(appendItems);
    }

    @Override
    public int getCount() {
        // Returns the size directly, so the list passed to the constructor must be non-null.
        return items.size();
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
        final TeamHolder lh;
        if (view == null) {
            lh = new TeamHolder();
            view = inflater.inflate(R.layout.activity_team_list_view,
                    parent, false);
            lh.nameView = (TextView) view.findViewById(R.id.Team_List_teamname);
            lh.captainView = (TextView) view.findViewById(R.id.Team_List_teamcaptain);
            lh.contactView = (TextView) view.findViewById(R.id.Team_List_teamcontact);
            view.setTag(lh);
        } else {
            lh = (TeamHolder) view.getTag();
        }
        // These lines cast instead of calling toString, so a missing value does not throw here:
        // TextView shows null as empty text for the name, while the concatenated lines show the
        // word "null".
        lh.nameView.setText((String) items.get(position).get("unitname"));
        lh.captainView.setText("负责人:"+(String) items.get(position).get("admin"));
        // The literal "\\" is a single backslash, placed between the phone and the mobile number.
        lh.contactView.setText("电话:"+(String) items.get(position).get("telphone")+"\\"+"手机:"+(String) items.get(position).get("mobile"));
        // Reattached on every bind so the captured position matches the team a recycled row now
        // shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, TeamdetailActivity.class);
                Bundle bu = new Bundle();
                //teamid,unitname,community,adminunit,admin,
                //telphone,mobile,email,address,msn,organization,explain
                bu.putString("teamid", items.get(position).get("id").toString());
                bu.putString("unitname", items.get(position).get("unitname").toString());
                bu.putString("community", items.get(position).get("community").toString());
                bu.putString("adminunit", items.get(position).get("adminunit").toString());
                bu.putString("admin", items.get(position).get("admin").toString());
                bu.putString("telphone", items.get(position).get("telphone").toString());
                bu.putString("mobile", items.get(position).get("mobile").toString());
                bu.putString("email", items.get(position).get("email").toString());
                bu.putString("address", items.get(position).get("address").toString());
                bu.putString("msn", items.get(position).get("msn").toString());
                bu.putString("organization", items.get(position).get("organization").toString());
                bu.putString("explain", items.get(position).get("explain").toString());

                // "closeid" is sent as "0" here, while ExperienceAdapter sends "1" under the same
                // key.
                bu.putString("closeid", "0");

                i.putExtras(bu);
                activity.startActivityForResult(i, 1);
            }
        });
        return view;


    }

    /**
     * Caches the name, contact and person-in-charge views of a team row.
     */
    public final class TeamHolder {//控件
        public TextView nameView;
        public TextView contactView;
        public TextView captainView;
    }
}
