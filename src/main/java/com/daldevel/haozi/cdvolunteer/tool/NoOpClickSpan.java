/*
 * A ClickableSpan whose click does nothing, so the spanned text keeps ClickableSpan's link styling
 * without triggering any action.
 */
package com.daldevel.haozi.cdvolunteer.tool;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoOpClickSpan extends ClickableSpan {
    private Context context = null;
    private String text = null;

    public NoOpClickSpan(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    @Override
    public void onClick(View widget) {
    }

}
