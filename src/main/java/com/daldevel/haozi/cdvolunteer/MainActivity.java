/*
 * Home screen showing a styled version label, two grids whose adapters also handle their own item
 * taps, and a link to AboutUsActivity. The back key goes to exitApp, which needs two presses
 * within two seconds to leave. backPressed and exitHandler share that state: the first press sets
 * the flag and the handler clears it once the delay ends.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevel.haozi.cdvolunteer.tool.ExitApplication;

public class MainActivity extends Activity {
	private com.daldevel.haozi.cdvolunteer.ui.MainItemAdapter gridAdapter;
	private com.daldevel.haozi.cdvolunteer.ui.FootItemAdapter listAdapter;
	
	/**
	 * True from the first back press until the handler resets it two seconds later.
	 */
	boolean backPressed;
	
	Handler exitHandler = new Handler() { 
		@Override
		public void handleMessage(Message msg) {  
	        backPressed=false;  
	    } 
	}; 
	/*
	 * 退出软件前提醒
	 */
	public void exitApp() { 
		if(!backPressed){
            backPressed=true;
            Toast.makeText(getApplicationContext(),"再按一次退出程序",Toast.LENGTH_SHORT).show();
            // The delayed empty message resets backPressed after 2000 ms, so a later press starts
            // the cycle again.
            exitHandler.sendEmptyMessageDelayed(0, 2000);
		}
        else{
		    //结束当前程序的虚拟机 
		    Intent home = new Intent(Intent.ACTION_MAIN); 
		    // The home-category intent brings the launcher to the front before the process is
		    // ended.
		    home.addCategory(Intent.CATEGORY_HOME); 
		    startActivity(home);
    		int pid = android.os.Process.myPid();
    		android.os.Process.killProcess(pid);
    		ExitApplication.getInstance().exit(this);
    		System.exit(0);
        }
    } 
	
	/*
	 * 初始化页面组件
	 */
	protected void initViews() {
		
        TextView versiontext = (TextView) findViewById(R.id.mtversion);
        String VersionLabel = getResources().getString(R.string.versionname);
        // The label must contain '通' and a later '。'. A missing '通' gives -1 and a missing '。'
        // gives an end of 0, and either one makes setSpan throw. Example: for 'AB通CD。E' the first
        // span covers 0 to 2 and the second 2 to 6.
        int versionnumberlocation = VersionLabel.indexOf('通');
        int riqilocation = VersionLabel.indexOf('。')+ 1;
        SpannableString versiontext2 = new SpannableString(VersionLabel);
        // Text before '通' is drawn at 30 px, bold and purple.
        versiontext2.setSpan(new AbsoluteSizeSpan(30), 0, versionnumberlocation, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        versiontext2.setSpan(new StyleSpan(Typeface.BOLD), 0, versionnumberlocation, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        versiontext2.setSpan(new ForegroundColorSpan(Color.parseColor("#8F5CC3")), 0, versionnumberlocation, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Text from '通' through '。' is drawn at 18 px and grey.
        versiontext2.setSpan(new AbsoluteSizeSpan(18), versionnumberlocation, riqilocation, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        versiontext2.setSpan(new ForegroundColorSpan(Color.parseColor("#686868")), versionnumberlocation, riqilocation, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        versiontext.setText(versiontext2);
        
        GridView categoryLayout = (GridView) findViewById(R.id.main_gridview);
        gridAdapter = new com.daldevel.haozi.cdvolunteer.ui.MainItemAdapter(this.getBaseContext(), this);
        categoryLayout.setAdapter(gridAdapter);
        // The adapter is also the click listener, so item taps are handled inside
        // MainItemAdapter.
        categoryLayout.setOnItemClickListener(gridAdapter);
        
        GridView actListLayout = (GridView) findViewById(R.id.main_huodongGrid);
        // Same pattern as the category grid: FootItemAdapter handles its own item clicks.
        listAdapter = new com.daldevel.haozi.cdvolunteer.ui.FootItemAdapter(this.getBaseContext(), 0,this);
        actListLayout.setAdapter(listAdapter);
        actListLayout.setOnItemClickListener(listAdapter);
        
        // Tapping the user-center area opens AboutUsActivity.
        LinearLayout userCenterLayout = (LinearLayout)findViewById(R.id.user_center_layout);
		userCenterLayout.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, AboutUsActivity.class);
	    		onDestroy(); 
	    		startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ExitApplication.getInstance().addActivity(this);
		initViews();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
      // super.onKeyDown is skipped for the back key, so the default handling that would finish the
      // activity never starts, and exitApp decides instead.
      if (keyCode == KeyEvent.KEYCODE_BACK) {  
    	  exitApp();
          return false;
      }else
          return super.onKeyDown(keyCode, event);  
    }  
}
