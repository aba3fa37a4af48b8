/*
 * Shows a user's sign-up records (ServiceRecord objects) in recycled ListView rows. For each row
 * it writes the project name, entry time and expected hours, and turns the record's numeric state
 * string into a status label. Only state 2 shows the exit button. Tapping the row opens the
 * project detail screen with request code 1. Tapping the exit button passes the row view, the
 * parent, the position, the button id, the project id and the row id to the OnExitListener given
 * to the constructor. The calling screen decides what leaving means.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.ProjectdetailActivity;
import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.model.ServiceRecord;

import java.util.List;

public class MySignUpAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<ServiceRecord> items=null;
	/**
	 * The listener given here is called from every row's exit button, so it should not be null if
	 * any row can reach state 2.
	 */
	public MySignUpAdapter(Context context,List<ServiceRecord> items, Activity activity,OnExitListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.activity=activity;
		this.listener=listener;
	}
	private Activity activity;
	/**
	 * Keeps the five child views of an inflated row so that recycled rows reuse them.
	 */
	public class ViewHolder {
		TextView nameView;
		TextView timeView;
    	TextView stateView;
    	TextView whenlongView;
    	ImageButton exitButton;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.activity_my_sign_up_list_view, parent,false);
			holder=new ViewHolder();
			holder.nameView=(TextView) convertView.findViewById(R.id.mysignup_view_name);
			holder.timeView=(TextView) convertView.findViewById(R.id.mysignup_view_time);
			holder.stateView=(TextView) convertView.findViewById(R.id.mysignup_view_state);
			holder.whenlongView=(TextView) convertView.findViewById(R.id.mysignup_view_whenlong);
			holder.exitButton=(ImageButton) convertView.findViewById(R.id.mysignup_view_exit);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();  
		}
		// Reassigned on each bind so that a recycled row opens the project it now shows rather
		// than an earlier one.
		convertView.setOnClickListener(new OnClickListener(){  
			@Override  
			public void onClick(View v){  
				Intent intent = new Intent(activity,ProjectdetailActivity.class);
				Bundle bundle = new  Bundle();//定义bundle对象
				// getId supplies the project id passed to the detail screen; closeid is always "1"
				// here.
				bundle.putString("projectid",items.get(position).getId());
				bundle.putString("closeid","1");
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 1);
				
			}
		});
		///button 更新
		holder.exitButton.setVisibility(View.GONE);
		// Rows with an empty state show no name, time, duration or state text, also on a recycled
		// view; the exit button is reset above.
		if(!TextUtils.isEmpty(items.get(position).getState())){
			holder.nameView.setText(items.get(position).getProjectname());
			holder.timeView.setText("报名时间:"+items.get(position).getEntrytime());
			holder.whenlongView.setText("预计服务:"+items.get(position).getWhenlong()+"小时");
			// The state must be a whole number in text form; a value such as "2a" makes parseInt
			// throw NumberFormatException while the row is being drawn.
			int state=Integer.parseInt(items.get(position).getState());
			// Example: "1" gives the pending label with a tinted text colour, "2" shows the exit
			// button, "3" gives the rejected label, and "7" falls to the unknown label.
			switch (state) {
			case 1:
				holder.stateView.setText("待审核");
				holder.stateView.setTextColor(Color.rgb(214, 111, 112));
				break;
			case 2:
				// This is the only place the exit button becomes visible, since it is hidden just
				// before this check on every bind.
				holder.exitButton.setVisibility(View.VISIBLE);
				holder.stateView.setText("已通过");
				break;
			case 3:
				holder.stateView.setText("未通过");
				break;
			default:
				holder.stateView.setText("未知");
			}
		}else{
			holder.nameView.setText("");
			holder.timeView.setText("");
			holder.whenlongView.setText("");
			holder.stateView.setText("");
		}
		///button事件
		final int btnid=holder.exitButton.getId();
		final View  itemView=convertView;
		holder.exitButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// The record is read at click time, so the ids reported are those of the list
				// entry at that position when the button is pressed.
				listener.onExit(itemView, parent, position, btnid, items.get(position).getId().toString(),items.get(position).getRowId().toString());
			}
		});
		return convertView;
	}
	
	/**
	 * Appends to the backing list in place; the caller must call notifyDataSetChanged so the new
	 * rows appear.
	 */
	public void addItems(List<ServiceRecord> items){
        this.items.addAll(items);
    }
	
	/**
	 * Set once in the constructor and shared by all rows' exit buttons.
	 */
	private OnExitListener listener;
	/**
	 * 退出按钮的回调接口，调用页面实现该方法，即可知道点击的是哪个item
	 */
	public static interface OnExitListener{
		/**
		 * pos is the adapter position, btnid is the exit button's view id, and projectid and rowid
		 * come from the record's getId and getRowId.
		 */
		public void onExit(View v, View parent, int pos, int btnid, String projectid,String rowid);
	}
}
