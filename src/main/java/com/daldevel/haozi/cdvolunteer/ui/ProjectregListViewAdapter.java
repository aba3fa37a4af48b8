/*
 * Binds registration records, each a map of string keys to values, into list rows that show name,
 * duration, score, status and sex. getView inflates the row layout only when no recycled view is
 * offered, caches its five TextViews in a ViewHolder stored as the view's tag, and then fills them
 * from the map at that position. addItem appends to the same list the adapter was built with, so a
 * data-set refresh is needed before the new rows appear.
 */
package com.daldevel.haozi.cdvolunteer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.R;

import java.util.List;
import java.util.Map;

public class ProjectregListViewAdapter extends BaseAdapter{
	
	/**
	 * Holds the caller's list by reference, so the caller and addItem change the same rows this
	 * adapter reads.
	 */
	private List<Map<String, Object>> mData = null;
    private LayoutInflater mInflater;

	public ProjectregListViewAdapter(Context context, List<Map<String, Object>> data) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the ListView asks for no views.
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
	
	/**
	 * Needs the constructor to have received a non-null list, since addAll is called on it
	 * directly.
	 */
	public void addItem(List<Map<String, Object>> listmap) {
		this.mData.addAll(listmap);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new view pays for inflation and the findViewById lookups; a recycled one gets its
		// cached holder back from the tag.
		if(convertView==null){
			convertView= mInflater.inflate(R.layout.activity_projectreg_list, parent,false);
			holder = new ViewHolder();
			holder.T_name = (TextView)convertView.findViewById(R.id.projectreg_name);	
			holder.T_whenlong = (TextView)convertView.findViewById(R.id.projectreg_whenlong);
			holder.T_time = (TextView)convertView.findViewById(R.id.projectreg_time);
			holder.T_state = (TextView)convertView.findViewById(R.id.projectreg_state);
			holder.T_sex = (TextView)convertView.findViewById(R.id.projectreg_sex);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.T_name.setText(this.mData.get(position).get("name").toString());
		 holder.T_whenlong.setText(this.mData.get(position).get("whenlong").toString());
		 // Shows the "sorce" value as given, or a fixed placeholder label when its trimmed text is
		 // empty, for example "  " shows the placeholder.
		 if(mData.get(position).get("sorce").toString().trim()=="" 
				   ||mData.get(position).get("sorce").toString().trim() == null 
				   ||mData.get(position).get("sorce").toString().trim().length()==0){
			   holder.T_time.setText("暂无评分");
		   }else{
			   holder.T_time.setText(this.mData.get(position).get("sorce").toString());
		   }
		   // Status codes "1", "2" and "3" each map to one fixed label; any other code sets no
		   // text, so the view keeps whatever it last showed.
		   String state = this.mData.get(position).get("state").toString().trim();
		   if(state.equals("1")){
			   holder.T_state.setText("等待审核");
		   }
		   if(state.equals("2")){
			   holder.T_state.setText("已审核");
		   }
		   if(state.equals("3")){
			   holder.T_state.setText("未通过");
		   }
		   holder.T_sex.setText(this.mData.get(position).get("sex").toString());		 
	    
		return convertView;
	}
	/**
	 * Caches the row's TextViews so each bind skips findViewById.
	 */
	public class ViewHolder{
		TextView T_name;
		TextView T_whenlong;
		TextView T_time;
		TextView T_state;
		TextView T_sex;
	}
}
