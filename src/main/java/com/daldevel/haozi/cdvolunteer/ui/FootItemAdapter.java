/*
 * Supplies the four bottom navigation cells, each an icon with a label, and opens the matching
 * screen when one is tapped. The constructor fills the cells in a fixed order that matches the
 * positions onItemClick sends to MainActivity, AboutUsActivity, UsercenterActivity and
 * MoreActivity. It also takes the index of the cell to highlight, so each screen can mark its own
 * cell.
 */
package com.daldevel.haozi.cdvolunteer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.AboutUsActivity;
import com.daldevel.haozi.cdvolunteer.MainActivity;
import com.daldevel.haozi.cdvolunteer.MoreActivity;
import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.UsercenterActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class FootItemAdapter extends BaseAdapter
		implements AdapterView.OnItemClickListener {
	private ArrayList<HashMap<String, Object>> footImageItem = new ArrayList<HashMap<String, Object>>();
	private Context mContext;
	/**
	 * Index of the highlighted cell. It is fixed at construction and clicks do not change it, so a
	 * tap never moves the highlight within this adapter.
	 */
	private int clickTemp;
	private Activity myac;

	public FootItemAdapter(Context context, final int AppFootItemSelecedId,Activity ac) {
		// 记录当前被选择的条目
		clickTemp = AppFootItemSelecedId;
		myac=ac;

		// 底部四个导航点
		for (int i = 1; i < 5; i++) {
			// 循环取出图像和标题
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (i == 1) {
				map.put("ItemImage", R.drawable.main_bottom_sy);
				map.put("ItemText", context.getResources().getString(R.string.main_footsydescription));
			}
			if (i == 2) {
				map.put("ItemImage", R.drawable.main_bottom_aboutus);
				map.put("ItemText", context.getResources().getString(R.string.main_footaboutusdescription));
			}
			if (i == 3) {
				map.put("ItemImage", R.drawable.main_bottom_myaccount);
				map.put("ItemText", context.getResources().getString(R.string.main_footmyaccountdescription));
			}
			if (i == 4) {
				map.put("ItemImage", R.drawable.main_bottom_more);
				map.put("ItemText", context.getResources().getString(R.string.main_footmoredescription));
			}
			footImageItem.add(map);
		}
		mContext = context;
	}

	@Override
	public int getCount() {
		return footImageItem.size();
	}

	@Override
	public Object getItem(int position) {
		return footImageItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView image;
		TextView text;

		// 装入图片和文本
		if (convertView == null) {

			LayoutInflater li = LayoutInflater.from(mContext);
			// There is no view holder, so the image and text views are looked up again on every
			// call, for new and recycled cells alike.
			convertView = li.inflate(R.layout.activity_foot_item, null);

		}

		image = (ImageView) convertView.findViewById(R.id.Main_foot_img);// 获得图片显示控件
		text = (TextView) convertView.findViewById(R.id.Main_foot_text);// 获得文字显示控件

		// The icon id is stored boxed in the map, so it is turned back into an int resource id
		// through its string form.
		image.setImageResource(Integer.parseInt(footImageItem.get(position)
				.get("ItemImage").toString()));// 显示图片
		text.setText((String) footImageItem.get(position).get("ItemText"));// 显示文字

		//重绘当前选中栏目的背景

		if (clickTemp == position) {
			convertView
					.setBackgroundResource(R.drawable.main_bottom_bgshapecolor);
		} else {
			convertView.setBackgroundResource(R.drawable.main_bottom_bgcolor);
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == 0) {
			Intent intent = new Intent();
			intent.setClass(myac,
					MainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an instance of the target already in the task and
			// closes the activities above it, so moving among these screens does not keep piling
			// them up.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myac.startActivity(intent);
		}
		if (position == 1) {
			Intent intent = new Intent();
			intent.setClass(myac,
					AboutUsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myac.startActivity(intent);
		}
		// 我的账号
		if (position == 2) {
			Intent intent = new Intent();
			intent.setClass(myac,
					UsercenterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myac.startActivity(intent);
		}

		// 更多
		if (position == 3) {
			Intent intent = new Intent();
			intent.setClass(myac, MoreActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myac.startActivity(intent);
		}

	}
}
