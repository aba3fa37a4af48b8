/*
 * Supplies the nine icon-and-label cells of the main menu grid and opens a screen when one is
 * tapped. The constructor fills the cells in a fixed order, and onItemClick maps each position in
 * that same order to one activity. Reordering in one place without the other sends taps to the
 * wrong screen.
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

import com.daldevel.haozi.cdvolunteer.ActioningActivity;
import com.daldevel.haozi.cdvolunteer.News_List_Activity;
import com.daldevel.haozi.cdvolunteer.ProjectlistActivity;
import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.RankinglistActivity;
import com.daldevel.haozi.cdvolunteer.RegActivity;
import com.daldevel.haozi.cdvolunteer.SceneActivity;
import com.daldevel.haozi.cdvolunteer.TeamListActivity;
import com.daldevel.haozi.cdvolunteer.TeamregActivity;
import com.daldevel.haozi.cdvolunteer.WelfareListActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MainItemAdapter extends BaseAdapter
		implements AdapterView.OnItemClickListener {
	private ArrayList<HashMap<String, Object>> MainImageItem = new ArrayList<HashMap<String, Object>>();
	private Context mContext;
	/**
	 * Activity used to start the target screens; mContext is kept only for inflating cells.
	 */
	private Activity ac;

	public MainItemAdapter(Context context,Activity myac) {
		ac=myac;
		// i runs from 1 to 9 and each map is added at position i - 1. For example, i 9 becomes
		// position 8, the last cell, which opens ActioningActivity. Each map holds the drawable id
		// under ItemImage and the label under ItemText.
		for (int i = 1; i < 10; i++) {
			// 循环取出图像和标题
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (i == 1) {
				map.put("ItemImage", R.drawable.main_xw);
				map.put("ItemText",
						context.getResources().getString(R.string.main_columnname_text_xw));
			}
			if (i == 2) {
				map.put("ItemImage", R.drawable.main_xc);
				map.put("ItemText", context.getResources()
						.getString(R.string.main_columnname_text_xc));
			}
			if (i == 3) {
				map.put("ItemImage", R.drawable.main_fwd);
				map.put("ItemText", context.getResources()
						.getString(R.string.main_columnname_text_fwd));
			}
			if (i == 4) {
				map.put("ItemImage", R.drawable.main_gygg);
				map.put("ItemText",
						context.getResources().getString(R.string.main_columnname_text_gygg));
			}
			if (i == 5) {
				map.put("ItemImage", R.drawable.main_xmzm);
				map.put("ItemText",
						context.getResources().getString(R.string.main_columnname_text_xmzm));
			}
			if (i == 6) {
				map.put("ItemImage", R.drawable.main_phb);
				map.put("ItemText", context.getResources()
						.getString(R.string.main_columnname_text_phb));
			}
			if (i == 7) {
				map.put("ItemImage", R.drawable.main_zyzzc);
				map.put("ItemText", context.getResources()
						.getString(R.string.main_columnname_text_zyzzc));
			}
			if (i == 8) {
				map.put("ItemImage", R.drawable.main_fwdzc);
				map.put("ItemText", context.getResources()
						.getString(R.string.main_columnname_text_fwdzc));
			}
			if (i == 9) {
				map.put("ItemImage", R.drawable.main_gzdt);
				map.put("ItemText",
						context.getResources().getString(R.string.main_columnname_text_gzdt));
			}
			MainImageItem.add(map);
		}
		mContext = context;
	}

	@Override
	public int getCount() {
		return MainImageItem.size();
	}

	@Override
	public Object getItem(int position) {
		return MainImageItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ViewCache keeps the image and text views on the cell's tag, so recycled cells reuse them
		// instead of calling findViewById again.
		ViewCache viewCache;
		ImageView image;
		TextView text;

		// 装入图片和文本
		if (convertView == null) {

			LayoutInflater li = LayoutInflater.from(mContext);
			// Inflated with a null parent, so layout attributes on the item's root element are not
			// applied.
			convertView = li.inflate(R.layout.activity_main_item, null);

			image = (ImageView) convertView.findViewById(R.id.Main_ItemImage);// 获得图片显示控件
			text = (TextView) convertView.findViewById(R.id.Main_ItemText);// 获得文字显示控件

			viewCache = new ViewCache();
			viewCache.itemtextView = text;
			viewCache.itemimagView = image;
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
			text = viewCache.itemtextView;
			image = viewCache.itemimagView;
		}

		// The drawable id is stored boxed in the map; converting it through toString and parseInt
		// gives back the int resource id.
		image.setImageResource(Integer.parseInt(MainImageItem.get(position)
				.get("ItemImage").toString()));// 显示图片
		text.setText((String) MainImageItem.get(position).get("ItemText"));// 显示文字

		return convertView;
	}

	/**
	 * Positions are tested with separate if statements, but at most one matches a given position,
	 * and any position outside 0 to 8 starts nothing. No launch flags are set here, unlike the
	 * bottom navigation adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// 最新消息
		if (position == 0) {
			Intent intent = new Intent();
			intent.setClass(ac, News_List_Activity.class);
			ac.startActivity(intent);

		}

		// 宣传图片
		if (position == 1) {
			Intent intent = new Intent();
			intent.setClass(ac, SceneActivity.class);
			ac.startActivity(intent);
		}

		// 服务队
		if (position == 2) {
			Intent intent = new Intent();
			intent.setClass(ac, TeamListActivity.class);
			ac.startActivity(intent);
		}

		// 公益广告
		if (position == 3) {
			Intent intent = new Intent();
			intent.setClass(ac, WelfareListActivity.class);
			ac.startActivity(intent);
		}

		// 项目征募
		if (position == 4) {

			Intent intent = new Intent();
			intent.setClass(ac, ProjectlistActivity.class);
			ac.startActivity(intent);
		}

		// 排行榜
		if (position == 5) {
			Intent intent = new Intent();
			intent.setClass(ac, RankinglistActivity.class);
			ac.startActivity(intent);
		}

		// 志愿者注册
		if (position == 6) {

			Intent intent = new Intent();
			intent.setClass(ac, RegActivity.class);
			ac.startActivity(intent);
		}

		// 志愿者组织注册
		if (position == 7) {
			Intent intent = new Intent();
			intent.setClass(ac, TeamregActivity.class);
			ac.startActivity(intent);
		}
		// 工作动态
		if (position == 8) {
			Intent intent = new Intent();
			intent.setClass(ac, ActioningActivity.class);
			// Only the last cell passes an extra, classid set to the string "24"; every other
			// screen is opened without data.
			intent.putExtra("classid", "24");
			ac.startActivity(intent);
		}
	}

	/**
	 * Holds the two views found for a cell, so getView can rebind a recycled cell without
	 * searching its hierarchy.
	 */
	private final class ViewCache {
		public ImageView itemimagView;
		public TextView itemtextView;
	}
}
