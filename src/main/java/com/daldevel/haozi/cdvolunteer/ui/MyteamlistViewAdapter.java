/*
 * Binds team rows held as string-keyed maps to a list view, and reuses child views through a
 * ViewHolder kept in each row's tag. getView shows the team name, contact person, phone numbers
 * and a status label taken from the numeric state value. Tapping a row copies the team's fields
 * from its map into a Bundle and opens TeamdetailActivity for a result with request code 1, from
 * the activity given to the constructor.
 */
package com.daldevel.haozi.cdvolunteer.ui;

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

public class MyteamlistViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Kept by reference; addItem appends to the caller's list itself.
     */
    private List<Map<String, Object>> mData = null;
    private Activity ac;

    public MyteamlistViewAdapter(Context context, List<Map<String, Object>> data,Activity ac) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        this.ac=ac;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mData ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.activity_myteam_list_view, viewGroup, false);
            holder.teamname = (TextView) convertView.findViewById(R.id.Myteamlist_teamname);
            holder.teamcaptain = (TextView) convertView.findViewById(R.id.Myteamlist_teamcaptain);
            holder.teamacontact = (TextView) convertView.findViewById(R.id.Myteamlist_teamcontact);
            holder.teamstate=(TextView) convertView.findViewById(R.id.Myteamlist_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // These values are cast to String, so a value of any other type throws ClassCastException;
        // a missing key concatenates as "null" in the two lines below.
        holder.teamname.setText((String) mData.get(position).get("teamname"));
        holder.teamcaptain.setText("负责人:" + (String) mData.get(position).get("contacts"));
        // The "\\" literal puts one backslash between the two numbers, e.g. 电话:123\手机:456.
        holder.teamacontact.setText("电话:"+(String) mData.get(position).get("telphone")+"\\手机:"+(String) mData.get(position).get("mobile"));
        //根据状态显示
        switch (Integer.parseInt(mData.get(position).get("state").toString())){
            case 1://审核中
                holder.teamstate.setText("审核中");
                break;
            case 2://审核通过
                holder.teamstate.setText("已通过");
                break;
            case 3://审核未通过
                holder.teamstate.setText("未通过");
                break;
            default://未知
                holder.teamstate.setText("未知");
                break;
        }
        // Reset on every bind, so a recycled row opens the team at its current position; all
        // extras are read from the map at tap time, and any absent key throws NullPointerException
        // there.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ac, TeamdetailActivity.class);
                Bundle bundle = new Bundle();
                // Map keys and extra keys differ in places: teamname goes out as unitname,
                // contacts as admin, and qq as msn.
                bundle.putString("unitname", mData.get(position).get("teamname").toString());
                bundle.putString("community", mData.get(position).get("community").toString());
                bundle.putString("adminunit",  mData.get(position).get("adminunit").toString());
                bundle.putString("admin", mData.get(position).get("contacts").toString());
                bundle.putString("telphone", mData.get(position).get("telphone").toString());
                bundle.putString("mobile", mData.get(position).get("mobile").toString());
                bundle.putString("email",  mData.get(position).get("email").toString());
                bundle.putString("address", mData.get(position).get("address").toString());
                bundle.putString("msn", mData.get(position).get("qq").toString());
                bundle.putString("organization", mData.get(position).get("organization").toString());
                bundle.putString("explain", mData.get(position).get("explain").toString());
                bundle.putString("closeid", "1");
                intent.putExtras(bundle);
                ac.startActivityForResult(intent, 1);
            }
        });
        return convertView;
    }

    /**
     * 添加数据
     */
    public void addItem(List<Map<String, Object>> listMap) {
        // Appends into the list passed to the constructor, so the caller's list grows too.
        mData.addAll(listMap);
    }

    public final class ViewHolder {
        public TextView teamname;
        public TextView teamcaptain;
        public TextView teamacontact;
        public TextView teamstate;
    }
}
