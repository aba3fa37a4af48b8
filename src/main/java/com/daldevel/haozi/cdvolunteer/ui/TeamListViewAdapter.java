/*
 * Lists teams, with each row showing the unit name, the person in charge, and the phone and mobile
 * numbers. Tapping a row copies twelve fields of that team's map into a Bundle, adds closeid "0",
 * and starts TeamdetailActivity for result with request code 1. Rows reuse recycled views through
 * a ViewHolder tag, and addItem appends to the list supplied at construction.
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

public class TeamListViewAdapter extends BaseAdapter {
	private List<Map<String, Object>> mData = null;
	private LayoutInflater mInflater;
	private Activity ac;

	public TeamListViewAdapter(Context context, List<Map<String, Object>> data,Activity ac) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.ac = ac;
	}
	@Override
	public int getCount() {		
		// Calls size directly, so the adapter needs a non-null list.
		return mData.size();
	}
	@Override
	public Object getItem(int position) {
		
		return mData == null ? null : mData.get(position);
	}
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_team_list_view, parent,false);
			holder.teamname = (TextView)convertView.findViewById(R.id.Team_List_teamname);
			holder.teamcaptain = (TextView)convertView.findViewById(R.id.Team_List_teamcaptain);
			holder.teamacontact = (TextView)convertView.findViewById(R.id.Team_List_teamcontact);
			convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
		// Values are cast to String, so a non-String value throws ClassCastException; in the
		// concatenated lines a missing key prints as "null".
		holder.teamname.setText((String)mData.get(position).get("unitname"));
		holder.teamcaptain.setText("负责人:"+(String)mData.get(position).get("admin"));
		// Phone and mobile are joined by a single backslash, so telphone "123" and mobile "456"
		// give the phone label, "123\", the mobile label and "456".
		holder.teamacontact.setText("电话:"+(String)mData.get(position).get("telphone")+"\\"+"手机:"+(String)mData.get(position).get("mobile"));
		
		// Bound again on every call so a recycled row carries the current position. The keys are
		// read at click time, and any absent one makes its toString throw NullPointerException.
		convertView.setOnClickListener(new View.OnClickListener() {
		    	@Override
		        public void onClick(View v) {
		        	 Intent intent= new Intent(ac,TeamdetailActivity.class);
		 			Bundle bundle = new Bundle();
		 			bundle.putString("teamid",  mData.get(position).get("id").toString());
		 			bundle.putString("unitname",  mData.get(position).get("unitname").toString());
		 			bundle.putString("community",  mData.get(position).get("community").toString());
		 			bundle.putString("adminunit",  mData.get(position).get("adminunit").toString());
		 			bundle.putString("admin",  mData.get(position).get("admin").toString());
		 			bundle.putString("telphone",  mData.get(position).get("telphone").toString());
		 			bundle.putString("mobile",  mData.get(position).get("mobile").toString());
		 			bundle.putString("email",  mData.get(position).get("email").toString());
		 			bundle.putString("address",  mData.get(position).get("address").toString());
		 			bundle.putString("msn",  mData.get(position).get("msn").toString());
		 			bundle.putString("organization",  mData.get(position).get("organization").toString());
		 			bundle.putString("explain",  mData.get(position).get("explain").toString());
		 			bundle.putString("closeid","0");
		 			intent.putExtras(bundle);
		 			ac.startActivityForResult(intent, 1);// 页面转移
				}
					});
			 return convertView;
		
	}
	/**
	 * Holds the three TextViews found once per inflated row.
	 */
	public final class ViewHolder{
		public TextView teamname;
		public TextView teamcaptain;
		public TextView teamacontact;
}
	/**
	 * Appends to the constructor's list without copying the new maps.
	 */
	public void addItem(List<Map<String, Object>> listMap) {
		this.mData.addAll(listMap);
	}
}
