/*
 * TextView that draws its own text one character at a time, wrapping at a width taken from the
 * screen and its attributes, then sets its height to fit the rows drawn. The two-argument
 * constructor reads the attributes and computes availableWidth. onDraw uses these values with
 * getText() on every draw.
 */
package com.daldevel.haozi.cdvolunteer.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
	private final String namespace = "http://www.app.example/";
	private float textSize ;
	private int textColor ;
	private String text;
	private Paint paint = new Paint();
	private float paddingLeft ;
	private float paddingRight ;
	private float marginLeft ;
	private float marginRight ;
	private float availableWidth;
	public MyTextView(Context context) {
		super(context);
	}
	/**
	 * Size, color, padding and margins are read as ints from the custom namespace (defaults 16, -1
	 * for opaque white, 5, 5, 0, 0), so they are raw pixel values. context must be an Activity,
	 * because the display width is read through its WindowManager.
	 */
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		this.textSize = attrs.getAttributeIntValue(namespace, "textSize", 16);
	    this.textColor = attrs.getAttributeIntValue(namespace, "textColor" , -1);
	    this.paddingLeft = attrs.getAttributeIntValue(namespace, "paddingLeft", 5);
	    this.paddingRight = attrs.getAttributeIntValue(namespace, "paddingRight", 5);
	    this.marginLeft = attrs.getAttributeIntValue(namespace, "marginLeft", 0);
	    this.marginRight = attrs.getAttributeIntValue(namespace, "marginRight", 0);
		this.paint.setTextSize(textSize);
		this.paint.setColor(textColor);
		this.paint.setAntiAlias(true);
		Activity activity = (Activity)context;
		// For example, a 1080 px display with the default paddings and margins gives 1080-5-5-0-0
		// = 1070.
		availableWidth = activity.getWindowManager().getDefaultDisplay().getWidth()-paddingLeft-paddingRight-marginLeft-marginRight;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		this.text = getText().toString();
		if(text==null) return;
		char[] data = this.text.toCharArray();
		float length = 0;
		int row = 0;
		for(int j=0;j<data.length;j++){
			// Each character is measured and drawn on its own, so there is no kerning or shaping
			// across characters; '\n' starts a new row and is not drawn.
			float len = this.paint.measureText(data, j, 1);
			if(data[j]=='\n'){
				row++;
				length = 0;
				continue;
			}
			// Wraps before any character that would go past availableWidth.
			if((this.availableWidth-length)<len){
				row++;
				length = 0;
			}
			// The baseline of row r is at (r+1)*textSize, so rows are spaced exactly one text size
			// apart.
			canvas.drawText(data, j, 1, 0+paddingLeft+length, (row + 1)*this.textSize, this.paint);
			length+=len;
		}
		// For example, a textSize of 16 and three rows give a height of 3*16+5 = 53.
		this.setHeight((row+1)*(int)this.textSize+5);
	}
}
