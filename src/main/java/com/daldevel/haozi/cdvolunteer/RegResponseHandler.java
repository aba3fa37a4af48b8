/*
 * Handles the registration request's reply. onStart puts up a progress dialog on RegActivity, and
 * each outcome closes it: a network failure shows a toast. A reply is parsed as ResponseResult,
 * and its message is shown in a dialog whose button decides where to go next.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.model.ResponseResult;
import com.daldevel.haozi.cdvolunteer.tool.DialogHelper;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import cz.msebera.android.httpclient.Header;

//注册结果
class RegResponseHandler extends TextHttpResponseHandler {
    final RegActivity activity;

    RegResponseHandler(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Stored on the activity so the failure and success callbacks can close it; indeterminate
        // is false and the dialog can be cancelled by the user.
        activity.progressDialog = ProgressDialog.show(activity, activity.getResources().getString(R.string.Dialogmessage),
                activity.getResources().getString(R.string.Dialogloading), false, true);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Assumes onStart already set progressDialog for this request.
        activity.progressDialog.cancel();
        Toast.makeText(activity, "网络繁忙,注册失败,请稍后重试!", Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the server's message; a Result other than "false" means registered, and the dialog's
     * button then leads to the login screen.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        activity.progressDialog.cancel();
        final ResponseResult result = JsonUtil.parseObject(responseString, ResponseResult.class);
        DialogHelper.createDialog(activity, R.drawable.ic_launcher, activity.getResources().getString(R.string.Dialogmessage),
                result.getMessage(), "确 定 ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "false" keeps the user on the form to correct it; any other Result
                        // counts as success.
                        if (result.getResult().equals("false")) {
                            dialog.cancel();
                        } else {
                            Intent it = new Intent();
                            it.setClass(activity, LoginActivity.class);
                            // Registration is closed before login opens, so back from login does
                            // not return to the filled-in form.
                            activity.finish();
                            activity.startActivity(it);
                        }
                    }
                }).show();
    }
}
