package com.daldevel.haozi.cdvolunteer;

import android.view.View;

import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;

/**
 * 志愿服务意向: tapping the field opens its choice dialog, which fills the field.
 */
class RegServiceIntentClickListener implements View.OnClickListener {
    final RegActivity activity;

    RegServiceIntentClickListener(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FormOptionLoader.showServiceIntentDialog(activity, activity.serviceIntentEdit);
    }
}
