/*
 * Lists public projects with their name, service hours, recruit count, unit name and logo
 * thumbnail, reusing rows through a ViewHolder. A row click opens the project detail screen with
 * request code 1. The project id comes from the map's "id" key, and closeid is set to "0", unlike
 * MyProjectAdapter, which reads "projectid" and sends "1". Logos load through
 * FormOptionLoader.loadThumbnail.
 */
package com.daldevel.haozi.cdvolunteer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.ProjectdetailActivity;
import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;

import java.util.List;
import java.util.Map;

public class ProjectListAdapter2 extends BaseAdapter{

	private LayoutInflater inflater;
	private List<Map<String,Object>> items = null;
	private Activity activity;
	public ProjectListAdapter2(Context context,List<Map<String,Object>> items, Activity activity) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.activity=activity;
	}
	
	//对象属性
	public class ViewHolder {
        TextView nameView;
    	TextView whenlongView;  
    	TextView numView;
    	ImageView imageView;
    	TextView unitView;
    };

    //数据长度
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never called for it.
		if(items!=null){
			return items.size();
		}else {
			return 0;
		}
	}

    //返回选则的Item数据
	@Override
	public Object getItem(int position) {
		if(items==null) return null; 
		else return items.get(position); 
	}

    //返回Item的id
	@Override
	public long getItemId(int id) {
		return id;
	}

    //定义Item绑定的数据
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//声明对象
		ViewHolder holder;
		//判断空值
		if(convertView==null){
			// Inflated only when the ListView has no recycled row to offer.
			convertView=inflater.inflate(R.layout.activity_projectlist_view, parent,false);
			//赋值属性
			holder=new ViewHolder();
			holder.nameView=(TextView) convertView.findViewById(R.id.Project_List_name);
			holder.whenlongView=(TextView) convertView.findViewById(R.id.Project_List_whenlong);
			holder.numView=(TextView) convertView.findViewById(R.id.Project_List_num);
			holder.imageView=(ImageView) convertView.findViewById(R.id.Project_List_image);
			holder.unitView=(TextView) convertView.findViewById(R.id.Project_List_unitname);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();  
		}
		//定义点击事件
		convertView.setOnClickListener(new OnClickListener(){  
			@Override  
			public void onClick(View v){
				Intent intent = new Intent(activity,ProjectdetailActivity.class);
				Bundle bundle = new  Bundle();//定义bundle对象
				// Uses the "id" key and closeid "0"; the detail screen receives these values
				// unchanged.
				bundle.putString("projectid", items.get(position).get("id").toString());
				bundle.putString("closeid","0");
				intent.putExtras(bundle);
				activity.startActivityForResult(intent,1);
			}
		});
		holder.nameView.setText(items.get(position).get("projectname").toString());
		holder.whenlongView.setText("服务时长:"+items.get(position).get("whenlong").toString()+"小时");
		holder.numView.setText("招募:"+items.get(position).get("num").toString()+"人");
		//设置单位
		holder.unitView.setText(items.get(position).get("unitname").toString());
		//加载图像
		FormOptionLoader.loadThumbnail(holder.imageView, items.get(position).get("logo").toString());
		// The logo request above runs on every bind, so a recycled ImageView is given the current
		// row's logo address.
		return convertView; 
	}
	/**
	 * Appends to the list given at construction; notifyDataSetChanged must follow for the rows to
	 * show.
	 */
	public void addItems(List<Map<String,Object>> items){
        this.items.addAll(items);
    }
}
