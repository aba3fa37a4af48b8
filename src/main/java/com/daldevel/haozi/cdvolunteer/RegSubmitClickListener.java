/*
 * Hands the tap to RegActivity.submitRegistration, which does the checks and sends the request.
 */
package com.daldevel.haozi.cdvolunteer;

import android.view.View;

/**
 * 注册按钮: validates and submits the form.
 */
class RegSubmitClickListener implements View.OnClickListener {
    final RegActivity activity;

    RegSubmitClickListener(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitRegistration();
    }
}
