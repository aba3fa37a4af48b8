/*
 * Shows a full-width popup built from an inflated layout with two choice buttons and a cancel
 * button. The caller's click listener is attached to both choice buttons, so the caller decides
 * what each choice does and whether to close the popup. Cancel, or a tap released above the
 * popup's panel, closes it here.
 */
package com.daldevel.haozi.cdvolunteer.selectpopupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.daldevel.haozi.cdvolunteer.R;

public class SelectWindow extends PopupWindow {
	private Button btn_regvolunteer, btn_regteam,btn_cancel;
	private View mMenuView;

	public SelectWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
	
		
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated with a null parent, so layout attributes on the root element are not applied;
		// the window's width and height are set below instead.
		mMenuView = inflater.inflate(R.layout.activity_newmain_choosereg_view, null);
		
		btn_regvolunteer = (Button) mMenuView.findViewById(R.id.btn_choose_regvolunteer);
		btn_regteam = (Button) mMenuView.findViewById(R.id.btn_choose_regvolunteerteam);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_choose_cancel);
		//取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		
		//设置按钮监听
		btn_regteam.setOnClickListener(itemsOnClick);
		//设置按钮监听
		btn_regvolunteer.setOnClickListener(itemsOnClick);
		
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			// Closes the popup only on ACTION_UP, and only when the release's y inside the root
			// view lies above pop_layout's top offset. For example, with that top at 600, a
			// release at y 420 closes the popup and one at 700 does not. Returning true consumes
			// every touch that reaches the root view.
			public boolean onTouch(View v, MotionEvent event) {
				
			int height=  mMenuView.findViewById(R.id.pop_layout).getTop();
			int y=(int) event.getY();
			if(event.getAction()==MotionEvent.ACTION_UP){
				if(y<height){
					dismiss();
				}
			}				
				return true;
			}
		});

	}

}
