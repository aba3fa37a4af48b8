/*
 * Shows news entries as rows with a title, a shortened summary and a thumbnail. The "context" and
 * "title" values are trimmed and cut to 40 and 14 characters, plus two dots, for display only. A
 * row click passes the full id, title, image and summary, together with the category id cid, to
 * the news detail screen with request code 1. Thumbnails load through
 * FormOptionLoader.loadThumbnail using the map's "image" value.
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

import com.daldevel.haozi.cdvolunteer.NewshtmldetailActivity;
import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.model.AppData;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;

import java.util.List;
import java.util.Map;

public class NewsAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<Map<String, Object>> items=null;
	private AppData appData;
	/**
	 * Given once at construction and passed unchanged as "cid" with every row's detail request.
	 */
	private String cid;
	private Activity activity;
	private Context context;
	public NewsAdapter(Context context,List<Map<String, Object>> items, AppData appData,String cid, Activity activity) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.appData = appData;
		this.cid = cid;
		this.activity=activity;
		this.context=context;
	}
	
	/**
	 * Appends to the list the adapter reads; new rows appear after notifyDataSetChanged.
	 */
	public void addItems(List<Map<String, Object>> items){
        this.items.addAll(items);
    }
	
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
		// A null list gives null here, matching getCount, which reports zero rows.
		if(items==null) return null; 
		else return items.get(position); 
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the title, summary and image views of one inflated row.
	 */
	public class ViewHolder {
		TextView titleView;
		TextView contextView;
    	ImageView imageView;
    };

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.activity_news_listview, parent,false);
			holder=new ViewHolder();
			holder.titleView=(TextView) convertView.findViewById(R.id.News_listview_title);
			holder.contextView=(TextView) convertView.findViewById(R.id.News_listview_context);
			holder.imageView=(ImageView) convertView.findViewById(R.id.News_listview_image);
		    convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();  
		}
		// Set on every bind so a recycled row opens the entry it currently shows.
		convertView.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				Intent intent = new Intent(activity,NewshtmldetailActivity.class);
				Bundle bundle = new  Bundle();//定义bundle对象
				bundle.putString("detailid",items.get(position).get("id").toString());
				bundle.putString("cid",cid);
				// This screen reads the key "close", while the project adapters use "closeid".
				bundle.putString("close","1");
				bundle.putString("title",items.get(position).get("title").toString());
				bundle.putString("img",items.get(position).get("image").toString());
				// The full, untrimmed summary is sent, not the shortened text shown in the row.
				bundle.putString("Describe",items.get(position).get("context").toString());
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 1);
			}
		});
		
		// Trims first, then cuts: a 45-character summary shows its first 40 characters plus "..",
		// 42 in all, and one of exactly 40 is shown unchanged.
		String mcontext =items.get(position).get("context").toString().trim(); 
		if(mcontext.length()>40){
			mcontext =mcontext.substring(0, 40)+"..";
		}	
		holder.contextView.setText(mcontext);
		
		String mtitle =items.get(position).get("title").toString().trim(); 
		// The same rule with a limit of 14: a 20-character title shows 14 characters and "..".
		if(mtitle.length()>14){
			mtitle =mtitle.substring(0, 14)+"..";
		}
		holder.titleView.setText(mtitle);
		// Called on every bind, so a recycled ImageView is given the current row's image address.
		FormOptionLoader.loadThumbnail(holder.imageView, items.get(position).get("image").toString());
		
        return convertView;
        
	}
}
