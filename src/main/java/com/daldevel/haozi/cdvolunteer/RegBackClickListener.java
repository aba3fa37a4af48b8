/*
 * Closes the RegActivity it was built with when the back button is tapped.
 */
package com.daldevel.haozi.cdvolunteer;

import android.view.View;

/**
 * 注册页返回按钮: closes the registration screen.
 */
class RegBackClickListener implements View.OnClickListener {
    final RegActivity activity;

    RegBackClickListener(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
