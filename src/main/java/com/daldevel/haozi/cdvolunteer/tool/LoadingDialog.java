/*
 * Dialog in the loadingDialogStyle theme that shows a message over a layout whose background is
 * made partly see-through.
 */
package com.daldevel.haozi.cdvolunteer.tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.R;

public class LoadingDialog extends Dialog {
	private TextView tv;
	private String message;
	/**
	 * message is only stored here; onCreate runs when the dialog is first created and writes it
	 * into the layout's TextView.
	 */
	public LoadingDialog(Context context, String message) {
		super(context,R.style.loadingDialogStyle);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
			//透明对话框
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_loading);
			tv = (TextView)findViewById(R.id.dialog_loading_textview);
			tv.setText(message);
			LinearLayout layout=(LinearLayout) findViewById(
					R.id.dialog_loading_LinearLayout);
			// An alpha of 210 out of 255 leaves the background about 82% opaque.
			layout.getBackground().setAlpha(210);
	}

}
