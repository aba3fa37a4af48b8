/*
 * Vertical layout that turns a comma-separated list of image URIs and a newline-separated text
 * into alternating rows: for each index, image i if present, then text line i. Image size, font
 * size and color come from the ImageTextView styled attributes, which are read once in the
 * constructor.
 */
package com.daldevel.haozi.cdvolunteer.tool;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.R;

public class ImageTextView extends LinearLayout {
	private Context context ;
	private TypedArray typedArray;
	private LayoutParams lp;
	public ImageTextView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
        // Kept for the view's lifetime because setText reads it on every call: index 0 is the
        // image height, 1 the image width, 2 the text color and 3 the text size.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView);
	}
	
	public ImageTextView(Context context) {
		this(context, null);
	}
	/**
	 * Rebuilds all children on each call. An empty mText clears the view even when img_uris has
	 * entries. For example, 'a.jpg,,b.jpg' with text lines x and y adds a.jpg, x, y, b.jpg, and
	 * the empty URI is skipped.
	 */
	public void setText(String img_uris ,String mText){
		this.removeAllViews();
		if(mText.length()==0) return;
		String[] textlist = mText.split("\n");
		String[] imglist = img_uris.split(",");
		// The loop runs to the length of the longer list, so surplus images or lines still show.
		int len = textlist.length >= imglist.length?textlist.length:imglist.length;
		for(int i=0;i<len;i++){
			if(i<imglist.length&&imglist[i].length()>0){
				int width = typedArray.getDimensionPixelOffset(1, WindowManager.LayoutParams.WRAP_CONTENT);
				int height = typedArray.getDimensionPixelOffset(0, WindowManager.LayoutParams.WRAP_CONTENT);
				ImageView imageView = new ImageView(context);
				lp = new LayoutParams(width,height);
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				imageView.setLayoutParams(lp);
				imageView.setPadding(15, 10, 15, 10);
				this.addView(imageView);
				// The view is added before the image is requested; the loading itself is left to
				// FormOptionLoader.loadThumbnail.
				FormOptionLoader.loadThumbnail(imageView, imglist[i]);
			}
			if(i<textlist.length&&textlist[i].length()>0){
				// The size is in pixels (the default is 16sp in pixels), and setTextSize is told so.
				float fontSize = typedArray.getDimension(3, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
				int fontColor = typedArray.getColor(2, Color.rgb(31, 31, 31));
				TextView textViewTmp = new TextView(context);
				textViewTmp.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
				// \\s* removes all whitespace, inner spaces included, before the HTML is stripped;
				// the eight leading spaces then act as a first-line indent.
				String text = textlist[i].trim().replaceAll("\\s*","");
				textViewTmp.setText("        "+ AppUtil.stripHtml(text));
				textViewTmp.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
				textViewTmp.setTextColor(fontColor);
				textViewTmp.setPadding(15, 10, 15, 10);
				this.addView(textViewTmp);
			}
		}
	}
}
