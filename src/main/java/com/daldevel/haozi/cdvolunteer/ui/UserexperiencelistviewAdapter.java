/*
 * Lists a user's project experiences, each row showing the project name, the evaluating unit's
 * name followed by a fixed label suffix, and the evaluation text. Tapping a row opens
 * ProjectdetailActivity with that row's projectid, started for result with request code 1. Views
 * are recycled through a ViewHolder tag, and addItem appends to the list given at construction.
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

import com.daldevel.haozi.cdvolunteer.ProjectdetailActivity;
import com.daldevel.haozi.cdvolunteer.R;

import java.util.List;
import java.util.Map;

public class UserexperiencelistviewAdapter extends BaseAdapter {
	private List<Map<String, Object>> mData = null;
	private LayoutInflater mInflater;
	private Activity ac;

	public UserexperiencelistviewAdapter(Context context,List<Map<String, Object>> data, Activity act){
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.ac = act;
	}
	@Override
	public int getCount() {		
		// A null list gives zero rows; addItem, however, needs a non-null list.
		return mData != null ? mData.size() : 0;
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
		// Only a new view is inflated and searched; a reused view hands back its cached holder.
		if(convertView == null){
			convertView= mInflater.inflate(R.layout.activity_userexperience_list_view, parent,false);
			holder = new ViewHolder();
			holder.T_projectname = (TextView)convertView.findViewById(R.id.Myexperiencelist_projectname);	
			holder.T_note = (TextView)convertView.findViewById(R.id.Myexperiencelist_note);	
			holder.T_context = (TextView)convertView.findViewById(R.id.Myexperiencelist_experience);
			convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
		// Replaced on each bind; projectid is read from the list when the click happens, so it
		// reflects the list contents at that moment.
		convertView.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick(View v) {
	        	 Intent intent= new Intent(ac,ProjectdetailActivity.class);
	 			Bundle bundle = new Bundle();
	 			bundle.putString("projectid",  mData.get(position).get("projectid").toString());
	 			intent.putExtras(bundle);
	 			ac.startActivityForResult(intent, 1);// 页面转移
			}
				});
		holder.T_projectname.setText(this.mData.get(position).get("projectname").toString());
		// The unit name from "unitname" precedes the fixed suffix, which labels the evaluation
		// shown below it.
		holder.T_note.setText(this.mData.get(position).get("unitname").toString()+"评价:");
		holder.T_context.setText(this.mData.get(position).get("evaluation").toString());
		return convertView;
	}
	
	public class ViewHolder{
		TextView T_projectname;
		TextView T_note;
		TextView T_context;
	}
	/**
	 * Appends to the shared list; the ListView shows the new rows only after a data-set refresh.
	 */
	public void addItem(List<Map<String, Object>> listmap) {
		this.mData.addAll(listmap);
	}
}
