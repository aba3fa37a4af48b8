package com.daldevel.haozi.cdvolunteer;

import android.view.View;

import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;

/**
 * 志愿服务意向: focusing the field opens its choice dialog, which fills the field.
 */
class RegServiceIntentFocusListener implements View.OnFocusChangeListener {
    final RegActivity activity;

    RegServiceIntentFocusListener(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            FormOptionLoader.showServiceIntentDialog(activity, activity.serviceIntentEdit);
        }
    }
}
