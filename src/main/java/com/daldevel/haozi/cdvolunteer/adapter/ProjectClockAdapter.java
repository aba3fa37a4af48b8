/*
 * Display-only adapter that lists the people recorded for a project. Each row shows the name, the
 * duration, a score or a no-score label when the score is blank, a review-state label, and the
 * person's sex. Rows reuse a ViewHolder kept in the view's tag. No click handlers are set here.
 */
package com.daldevel.haozi.cdvolunteer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.R;

import java.util.List;
import java.util.Map;

public class ProjectClockAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<Map<String,Object>> items=null;
	public ProjectClockAdapter(Context context,List<Map<String, Object>> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}
	/**
	 * Holds the five TextViews of a row; timeView shows the score, not a time.
	 */
	public class ViewHolder {
        TextView nameView;
    	TextView whenlongView;
    	TextView timeView;
    	TextView stateView;
    	TextView sexView;
    };

    //返回所有数据的个数
	@Override
	public int getCount() {
		if(items!=null){
			return items.size();
		}else {
			return 0;
		}		
	}

    //根据ListView的Item位置返回选中的Item数据
	@Override
	public Object getItem(int position) {
		if(items==null) return null; 
		else return items.get(position); 
	}

    //返回Item的id值
	@Override
	public long getItemId(int id) {
		// Returns the position as the row id.
		return id;
	}

    //定义Item布局绑定客户定义的数据
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.activity_project_clock_list_view, parent,false);
			holder=new ViewHolder();
			holder.nameView=(TextView) convertView.findViewById(R.id.projectclock_view_name);
			holder.whenlongView=(TextView) convertView.findViewById(R.id.projectclock_view_whenlong);
			holder.timeView=(TextView) convertView.findViewById(R.id.projectclock_view_time);
			holder.stateView=(TextView) convertView.findViewById(R.id.projectclock_view_state);
			holder.sexView=(TextView) convertView.findViewById(R.id.projectclock_view_sex);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();  
		}
		// Values are read with toString, so a missing key throws NullPointerException while the
		// row is drawn.
		holder.nameView.setText(items.get(position).get("name").toString());
		holder.whenlongView.setText(items.get(position).get("whenlong").toString());
		// A score that is empty or only spaces, such as "  ", shows the no-score label; any other
		// score is shown as stored, without trimming.
		if(items.get(position).get("sorce").toString().trim()=="" || items.get(position).get("sorce").toString().trim()==null||items.get(position).get("sorce").toString().trim().length()==0  ){
			holder.timeView.setText("暂无评分");
		}else{
			holder.timeView.setText(items.get(position).get("sorce").toString());
		}
		// The state is trimmed and compared as text: "1", "2" and "3" each set a label, and any
		// other value does not set stateView at all.
		String state=items.get(position).get("state").toString().trim();
		if(state.equals("1")){
			holder.stateView.setText("等待审核");
		}
		if(state.equals("2")){
			holder.stateView.setText("已审核");
		}
		if(state.equals("3")){
			holder.stateView.setText("未通过");
		}
		// The sex value is shown as stored, with no mapping.
		holder.sexView.setText(items.get(position).get("sex").toString());
		return convertView;
	}
	
	/**
	 * Appends to the shared list; call notifyDataSetChanged afterwards so the ListView redraws.
	 */
	public void addItems(List<Map<String,Object>> items){
        this.items.addAll(items);
    }
}
