package com.daldevel.haozi.cdvolunteer;

import android.view.View;

import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;

/**
 * 语言能力: tapping the field opens its choice dialog, which fills the field.
 */
class RegLanguageClickListener implements View.OnClickListener {
    final RegActivity activity;

    RegLanguageClickListener(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FormOptionLoader.showLanguageDialog(activity, activity.languageEdit);
    }
}
