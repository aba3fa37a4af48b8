/*
 * Shows a scene list headed by one ad row. Position 0 is the ad row, bound through
 * SystemUICommon.SceneBindTopAd, and each later position n shows data item n-1 with title, context
 * text and image. A click on an item opens ScennedetailActivity with that item's id, started for
 * result with request code 1. The two row types share view recycling, so each view carries its
 * type under the R.id.Sene_listview_ll key besides its holder, and a recycled view is reused only
 * when that type matches.
 */
package com.daldevel.haozi.cdvolunteer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.ScennedetailActivity;
import com.daldevel.haozi.cdvolunteer.model.AppData;
import com.daldevel.haozi.cdvolunteer.tool.SystemUICommon;

import java.util.List;
import java.util.Map;

public class SceneListViewAdapter extends BaseAdapter {
	/**
	 * The context, AppData and Activity are handed to SceneBindTopAd for the ad row, and the
	 * Activity also launches the detail screen.
	 */
	private Context mcontext;
	private List<Map<String, Object>> mData = null;
	private LayoutInflater mInflater;
	private AppData app; 
	private Activity ac;
	public SceneListViewAdapter(Context context, List<Map<String, Object>> data, AppData ad, Activity act) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.app = ad;
		this.ac = act;
		this.mcontext = context;
	}

	@Override
	public int getCount() {
		// The data size plus the banner row, so row n shows data item n-1 up to the last one.
		return mData != null ? mData.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addItem(List<Map<String, Object>> listmap) {
		this.mData.addAll(listmap);
		
	}
	private final int TYPE_AD = 0;
	private final int TYPE_ITEM = 1;
	// the first row shows the top ad, the rest are list items
	@Override  
    public int getItemViewType(int position) {  
        if (position == 0) {  
            return TYPE_AD;  
        } else {  
            return TYPE_ITEM;  
        }  
    }  

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);  
		ad_ViewHolder adholder = null;  
        list_ViewHolder listHolder = null;  
        // A recycled view built for the other row type fails the tag check and is replaced by a
        // freshly inflated one, so the holder cast below always matches the layout.
        if (convertView != null&&  (Integer)convertView.getTag(R.id.Sene_listview_ll) == type) {  
            switch (type) {  
            case TYPE_AD:  
            	adholder = (ad_ViewHolder) convertView.getTag();  
                break;  
            case TYPE_ITEM:  
            	listHolder = (list_ViewHolder) convertView.getTag();  
                break;  
            }  
        } else {  
            switch (type) {  
            case TYPE_AD:  
                // Inflated with a null parent, so the ListView supplies the layout params when it
                // attaches the row.
                convertView = mInflater.inflate(R.layout.activity_scene_ad_view, null);  
                adholder = new ad_ViewHolder();  
                adholder.adimg = (ImageView)convertView.findViewById(R.id.Scene_adimg);
        		adholder.adtext = (TextView)convertView.findViewById(R.id.Scene_adimgtext);
        		// Sets the caption background alpha to 80 out of 255, so the image shows through
        		// behind the text.
        		adholder.adtext.getBackground().setAlpha(80);
                
                
                convertView.setTag(adholder);  
                break;  
            case TYPE_ITEM:  
                convertView = mInflater.inflate(R.layout.activity_scene_list_view, null);  
                listHolder = new list_ViewHolder();  
                listHolder.T_title = (TextView)convertView.findViewById(R.id.Senne_listview_title);	
        		listHolder.T_context = (TextView)convertView.findViewById(R.id.Senne_listview_context);
        		listHolder.T_img = (ImageView)convertView.findViewById(R.id.Senne_listview_image);

                convertView.setTag(listHolder);  
                break;  
            }  
            // The type tag is written only on inflation; a reused view keeps the tag it was given
            // when created.
            convertView.setTag(R.id.Sene_listview_ll, type);  
        }  
        switch (type) {  
        case TYPE_AD: 
        	SystemUICommon.SceneBindTopAd(adholder.adtext, adholder.adimg,this.app, convertView, ac, mcontext);  
            break;  
        case TYPE_ITEM:
        	Log.v("postion", Integer.toString(position));
        	// When the trimmed context is empty, the title is shown in its place, so an item with
        	// context "  " shows its title twice.
        	if(TextUtils.isEmpty(this.mData.get(position-1).get("context").toString().trim())){
        		listHolder.T_context.setText(this.mData.get(position-1).get("title").toString());
        	}else{
        		listHolder.T_context.setText(this.mData.get(position-1).get("context").toString());
        	}
			listHolder.T_title.setText(this.mData.get(position-1).get("title").toString());
			SystemUICommon.Downloadbindimg(listHolder.T_img, this.mData.get(position-1).get("image").toString());
			// Re-set on every bind so a recycled row opens the item it now shows, not the one it
			// showed before; the final position is captured for that.
			convertView.setOnClickListener(new View.OnClickListener() {
		    	@Override
		        public void onClick(View v) {		        	
						Intent intent= new Intent(ac,ScennedetailActivity.class);
						Bundle bundle = new Bundle();
						// Uses the same minus-one offset as the binding above, so position 1 opens
						// the first data item.
						bundle.putString("detailid",  mData.get(position-1).get("id").toString());
						intent.putExtras(bundle);
						ac.startActivityForResult(intent, 1);// 页面转移
					
				}
			});
			
		   
            break;  
        }
        
		return convertView;
	}
	class ad_ViewHolder {  
		TextView adtext;
		ImageView adimg;
    }  
    class list_ViewHolder {  
		TextView T_title;
		TextView T_context;
		ImageView T_img;
    }  
	
	
}
