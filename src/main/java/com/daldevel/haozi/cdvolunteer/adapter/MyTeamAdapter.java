/*
 * Lists the teams a user belongs to, one map per team, in recycled ListView rows. getView writes
 * the team name, the leader, and the phone and mobile numbers. It then maps the numeric "state"
 * value to a label and shows the exit button only for state 2. The exit button reports to the
 * OnExitListener from the constructor with the team id and the row position as the item id.
 * Tapping the row copies many map fields into a Bundle and opens the team detail screen with
 * request code 1.
 */
package com.daldevel.haozi.cdvolunteer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.TeamdetailActivity;

import java.util.List;
import java.util.Map;

public class MyTeamAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<Map<String, Object>> items=null;
	public MyTeamAdapter(Context context,List<Map<String, Object>> items, Activity activity, OnExitListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.activity=activity;
		this.listener=listener;
	}
	private Activity activity;
	/**
	 * Calls size on the list directly, so the list passed to the constructor must not be null.
	 */
	public int getCount() {
		return items.size();
	}

	public Object getItem(int item) {
		if(items==null) return null; 
		else return items.get(item);
	}

	/**
	 * Returns the position unchanged; onExit later receives this value as text.
	 */
	public long getItemId(int id) {
		return id;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_myteam_list_view, parent,false);
			holder.nameView = (TextView) convertView.findViewById(R.id.Myteamlist_teamname);
			holder.captainView = (TextView) convertView.findViewById(R.id.Myteamlist_teamcaptain);
			holder.contactView = (TextView) convertView.findViewById(R.id.Myteamlist_teamcontact);
			holder.stateView = (TextView) convertView.findViewById(R.id.Myteamlist_state);
	    	holder.exitButton=(ImageButton) convertView.findViewById(R.id.Myteamlist_Exitteam);
			convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
    	}
		// Values are cast to String, so each must be a String or null; any other type throws
		// ClassCastException.
		holder.nameView.setText((String)items.get(position).get("teamname"));
		// Because of string concatenation, a null "contacts" value is shown as the text null after
		// the label.
		holder.captainView.setText("负责人:"+(String)items.get(position).get("contacts"));
		// The escaped literal gives one backslash, so telphone 123 and mobile 456 give the phone
		// label, 123, a backslash, the mobile label and 456.
		holder.contactView.setText("电话:"+(String)items.get(position).get("telphone")+"\\"+"手机:"+(String)items.get(position).get("mobile"));
		// A null "state" throws here through toString; an empty state only hides the exit button
		// and leaves stateView untouched.
		if(!TextUtils.isEmpty(items.get(position).get("state").toString())){
		    int state=Integer.parseInt(items.get(position).get("state").toString());
			// Each branch sets the button's visibility explicitly because the row may be recycled
			// from a team whose button was shown; only state 2 makes it visible.
			switch (state) {
			case 1:
				holder.exitButton.setVisibility(View.GONE);
				holder.stateView.setText("审核中");
				break;
			case 2:
				holder.exitButton.setVisibility(View.VISIBLE);
				holder.stateView.setText("已通过");
				break;
			case 3:
				holder.exitButton.setVisibility(View.GONE);
				holder.stateView.setText("未通过");
				break;
			default:
				holder.exitButton.setVisibility(View.GONE);
				holder.stateView.setText("未知");
			}
		}else{
			holder.exitButton.setVisibility(View.GONE);
		}
		///button事件
		final int btnid=holder.exitButton.getId();
		final View  itemView=convertView;
		holder.exitButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// The item id sent is the position as text, so position 3 gives "3".
				listener.onExit(itemView, parent, position, btnid, items.get(position).get("teamid").toString(),String.valueOf(getItemId(position)));
			}
		});
		
		///跳转到详列表
		convertView.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Every value is read with toString when the row is tapped, so any missing key
				// among these throws NullPointerException at that moment and no screen opens.
				Intent intent = new Intent(activity,TeamdetailActivity.class);
				Bundle bundle = new  Bundle();//定义bundle对象
				// Some keys are renamed for the detail screen: "teamname" is sent as "unitname",
				// "contacts" as "admin" and "qq" as "msn".
				bundle.putString("unitname",items.get(position).get("teamname").toString());
				bundle.putString("community",items.get(position).get("community").toString());
				bundle.putString("adminunit",items.get(position).get("adminunit").toString());
				bundle.putString("admin",items.get(position).get("contacts").toString());
				bundle.putString("telphone",items.get(position).get("telphone").toString());
				bundle.putString("mobile",items.get(position).get("mobile").toString());
				bundle.putString("email",items.get(position).get("email").toString());
				bundle.putString("address",items.get(position).get("address").toString());
				bundle.putString("msn",items.get(position).get("qq").toString());
				bundle.putString("organization",items.get(position).get("organization").toString());
				bundle.putString("explain",items.get(position).get("explain").toString());
				bundle.putString("closeid","1");
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 1);   
			}
		});
		return convertView;
		
	}
	
	/**
	 * Caches the row's four TextViews and exit button; getView stores it in the row's tag.
	 */
	public final class ViewHolder {
		public TextView nameView;
    	public TextView captainView;
    	public TextView contactView;
    	public TextView stateView;
    	public ImageButton exitButton;
    }
	
	/**
	 * Appends in place to the list given to the constructor; the caller must then call
	 * notifyDataSetChanged.
	 */
	public void addItems(List<Map<String, Object>> items){
        this.items.addAll(items);
    }
	
	/**
	 * 退出按钮的回调接口，调用页面实现该方法，即可知道点击的是哪个item
	 */
	public static interface OnExitListener{
		/**
		 * itemView is the whole row, btnid is the exit button's view id, teamid comes from the
		 * map's "teamid" value, and itemid is the position as text.
		 */
		public void onExit(View itemView, View parent, int position, int btnid, String teamid,String itemid);
	}
	
	/**
	 * Assigned in the constructor and used by every row's exit button.
	 */
	private OnExitListener listener;
}
