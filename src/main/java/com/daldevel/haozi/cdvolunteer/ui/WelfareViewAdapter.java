/*
 * Lists welfare entries as rows with a title and an image. The image is handed to
 * SystemUICommon.Downloadbindimg together with the text of the item's "image" field. Tapping a row
 * starts WelfaredetailActivity for result with request code 1, passing the item's "id" as
 * detailid. Rows reuse recycled views through a ViewHolder stored in the view's tag.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.WelfaredetailActivity;
import com.daldevel.haozi.cdvolunteer.model.AppData;
import com.daldevel.haozi.cdvolunteer.tool.SystemUICommon;

import java.util.List;
import java.util.Map;

public class WelfareViewAdapter extends BaseAdapter{
	private List<Map<String, Object>> mData = null;
    private LayoutInflater mInflater;
    private Context mycontext;
    private AppData app; 
	private Activity ac;

	public WelfareViewAdapter(Context context, List<Map<String, Object>> data,
			AppData ad, Activity act) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.app = ad;
		this.ac = act;
		this.mycontext = context;
	}

	@Override
	public int getCount() {
		// Returns zero for a null list, so nothing is drawn.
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
	 * Calls addAll on the constructor's list, so that list must be non-null.
	 */
	public void addItem(List<Map<String, Object>> listmap) {
		this.mData.addAll(listmap);
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a missing view is inflated; a recycled one already holds its TextView and ImageView
		// in the tag.
		if(convertView==null){
			convertView= mInflater.inflate(R.layout.activity_welfare_list_view, parent,false);
			holder = new ViewHolder();
			holder.T_title = (TextView)convertView.findViewById(R.id.Welfare_List_title);	
			holder.T_img = (ImageView)convertView.findViewById(R.id.Welfare_List_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Set on every bind so the captured position matches the row now shown.
		convertView.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick(View v) {		        	
				Intent intent= new Intent(ac,WelfaredetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("detailid",  mData.get(position).get("id").toString());
				intent.putExtras(bundle);
				ac.startActivityForResult(intent, 1);// 页面转移
			
		}
	});
		holder.T_title.setText(this.mData.get(position).get("title").toString());
		// Requires every map to have an "image" entry, since its toString is called directly.
		SystemUICommon.Downloadbindimg(holder.T_img, this.mData.get(position).get("image").toString());
	    
		return convertView;
	}
	public class ViewHolder{
		TextView T_title;
		ImageView T_img;
	}
}
