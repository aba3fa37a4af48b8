/*
 * Assembles an AlertDialog with an icon, title, message and a single positive button, and returns
 * it without showing it.
 */
package com.daldevel.haozi.cdvolunteer.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Builds a one-button message dialog; the caller shows it.
 */
public class DialogHelper {

    public static AlertDialog createDialog(Activity activity, int iconId, String title, String message,
                                           String btnText, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(iconId);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(btnText, listener);
        // create() does not display the dialog; the caller must call show() while the activity is
        // still running.
        return builder.create();
    }
}
