/*
 * Binds a list of project maps to ListView rows, reusing each inflated row through a ViewHolder
 * stored in the view's tag. Each getView call fills the row from the map at that position. It also
 * sets two click targets. The row opens the project detail screen. The state label opens an
 * evaluation web page whose link is built from a string resource, with the project id and API key
 * put into it. Both screens start on the given activity with request code 1, so that activity
 * receives their results.
 */
package com.daldevel.haozi.cdvolunteer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.ProjectdetailActivity;
import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.WapActivity;

import java.util.List;
import java.util.Map;

public class MyProjectAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Shared with the caller and with addItems; a null list makes the adapter report zero rows.
	 */
	private List<Map<String,Object>> items=null;
	private Activity activity;
	/**
	 * Put in place of the {apikey} placeholder in the evaluation link on each state-label click.
	 */
	private String apiKey;
	public MyProjectAdapter(Context context,List<Map<String, Object>> items, Activity activity, String apikey) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.activity=activity;
		this.apiKey=apikey;
	}
	/**
	 * Holds the four TextViews found once per inflated row, so a recycled row skips the
	 * findViewById lookups.
	 */
	public class ViewHolder {
        TextView nameView;
    	TextView whenlongView;
    	TextView stateView;
    	TextView unitView;
    };

	@Override
	public int getCount() {
		if(items!=null){
			return items.size();
		}else {
			return 0;
		}		
	}

	@Override
	public Object getItem(int position) {
		if(items==null) return null; 
		else return items.get(position); 
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids change when rows are inserted before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			// Passing parent with false lets the row take the parent's layout params without being
			// attached twice, because the ListView adds the view itself.
			convertView=inflater.inflate(R.layout.activity_myproject_list_view, parent,false);
			holder=new ViewHolder();
			holder.nameView=(TextView) convertView.findViewById(R.id.Myprojectlist_name);
			holder.whenlongView=(TextView) convertView.findViewById(R.id.Myprojectlist_whenlong);
			holder.stateView=(TextView) convertView.findViewById(R.id.Myprojectlist_vstate);
			holder.unitView=(TextView) convertView.findViewById(R.id.Myprojectlist_unitname);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();  
		}
		
		// The listener is set again on every bind because a recycled view may still carry a
		// listener that captured another row's position.
		convertView.setOnClickListener(new OnClickListener(){  
							@Override  
							public void onClick(View v){  
								Intent intent = new Intent(activity,ProjectdetailActivity.class);
								Bundle bundle = new  Bundle();//定义bundle对象
								// The map value is turned into text with toString, so a missing
								// "projectid" key fails only when the row is tapped.
								bundle.putString("projectid",items.get(position).get("projectid").toString());
								bundle.putString("closeid","1");
								intent.putExtras(bundle);
								activity.startActivityForResult(intent, 1);
							}
		});
		
		holder.nameView.setText(items.get(position).get("projectname").toString());
		holder.whenlongView.setText("服务时长:"+items.get(position).get("whenlong").toString());
		// The state label always gets the same colours and fixed text, whatever the row's data
		// holds.
		holder.stateView.setBackgroundColor(Color.parseColor("#FF7800"));
		holder.stateView.setTextColor(Color.parseColor("#ffffff"));
		holder.stateView.setText("我的评价");
		
		holder.stateView.setOnClickListener(new OnClickListener(){  
			@Override  
			public void onClick(View v) {					
				Intent intent = new Intent();
				intent.setClass(activity,WapActivity.class);
				Bundle bundle = new  Bundle();//定义bundle对象
				bundle.putString("pagetile",activity.getResources().getString(R.string.Usercenter_user_evaluationactivity));
				// Both placeholders are replaced in the resource text; with projectid 57 a
				// template holding {pid} and {apikey} becomes one holding 57 and the stored key.
				bundle.putString("urllink",activity.getResources().getString(R.string.Evaluation_activity).replace("{pid}", items.get(position).get("projectid").toString()).replace("{apikey}",apiKey));
				bundle.putString("Describe","");
				// WapActivity receives the path value 6 together with the page title and link.
				bundle.putInt("path",6);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 1);   
			}  
			});
		
		holder.unitView.setText("发起单位(组织):"+items.get(position).get("unitname").toString());
        return convertView; 
	}
	
	/**
	 * Appends to the list the adapter reads; the ListView shows the new rows only after
	 * notifyDataSetChanged is called, which this method does not do.
	 */
	public void addItems(List<Map<String,Object>> items){
        this.items.addAll(items);
    }
}
