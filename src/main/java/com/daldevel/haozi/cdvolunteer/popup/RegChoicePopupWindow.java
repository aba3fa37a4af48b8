/*
 * Builds a full-width popup that offers two registration choices and a cancel button. Both choice
 * buttons share the click listener passed in by the caller, which tells them apart by view id,
 * while cancel only dismisses the popup. A tap released above the top edge of the pop_layout view
 * also dismisses it.
 */
package com.daldevel.haozi.cdvolunteer.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.daldevel.haozi.cdvolunteer.R;

/**
 * 注册选择弹出界面
 */
public class RegChoicePopupWindow extends PopupWindow {
    private View contentView;
    private Button regVolunteerButton;//注册志愿者用户按钮
    private Button regTeamButton;//注册志愿者组织按钮
    private Button cancelButton;//取消按钮

    /**
     * The popup is fully configured here, and showing it is left to the caller.
     */
    public RegChoicePopupWindow(Activity context, View.OnClickListener clickListener) {
        super(context);
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = mLayoutInflater.inflate(R.layout.activity_newmain_choosereg_view,null);
        regVolunteerButton=(Button)contentView.findViewById(R.id.btn_choose_regvolunteer);
        regTeamButton=(Button)contentView.findViewById(R.id.btn_choose_regvolunteerteam);
        cancelButton=(Button)contentView.findViewById(R.id.btn_choose_cancel);


        //设置按钮事件
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        regTeamButton.setOnClickListener(clickListener);
        regVolunteerButton.setOnClickListener(clickListener);

        //设置视图
        this.setContentView(contentView);

        //设置弹窗宽度占满屏幕
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        //设置动画
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        // A non-null background drawable, here a translucent black, fills the popup's area behind
        // the layout.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        //设置触摸监听
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This is measured on every touch as pop_layout's top edge within contentView. For
                // example, if the top is at 300, a release at y 120 lies in the backdrop above the
                // panel and dismisses the popup.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the content view, including touches
                // inside the panel that do not dismiss it.
                return true;
            }
        });
    }
}
