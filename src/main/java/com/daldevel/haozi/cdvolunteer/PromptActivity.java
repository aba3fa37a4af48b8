/*
 * Base activity that lays a full-screen image over its content once. On each onStart, showPrompt
 * adds the image resource set through setImageResId on top of the FrameLayout that holds
 * news_content_view, unless the "Promptstate" flag is saved. Tapping the image removes it and
 * saves the flag.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daldevel.haozi.cdvolunteer.tool.AppUtil;

public class PromptActivity extends Activity {

	
	/**
	 * Zero means no image; a subclass must set it before onStart for the prompt to appear.
	 */
	private int imageResId = 0;
	
	public void showPrompt(){
		View view = getWindow().getDecorView().findViewById(R.id.news_content_view);
		if(view==null) return;
		//检查状态
		if(AppUtil.hasState(this, "Promptstate")){
			return;
		}
		//找到父对象
		ViewParent parent=view.getParent();
		if(parent instanceof FrameLayout){
			final FrameLayout layout = (FrameLayout)parent;
			//在父对象中加入一个image对象
			if(imageResId!=0){
				final ImageView imageView = new ImageView(this);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, 
						FrameLayout.LayoutParams.MATCH_PARENT);
				//imageView link params
				imageView.setLayoutParams(params);
				//拉伸填充全屏
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				//set image content
				imageView.setImageResource(imageResId);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						layout.removeView(imageView);
						AppUtil.saveState(PromptActivity.this, "1", "Promptstate");
					}
				});
				layout.addView(imageView);
			}
		}
	}
	
	protected void setImageResId(int resId){
		this.imageResId = resId;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		showPrompt();
	}
}
