package com.daldevel.haozi.cdvolunteer;

import android.view.View;

import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;

/**
 * 语言能力: focusing the field opens its choice dialog, which fills the field.
 */
class RegLanguageFocusListener implements View.OnFocusChangeListener {
    final RegActivity activity;

    RegLanguageFocusListener(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            FormOptionLoader.showLanguageDialog(activity, activity.languageEdit);
        }
    }
}
