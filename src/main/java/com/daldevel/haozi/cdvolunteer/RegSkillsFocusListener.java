package com.daldevel.haozi.cdvolunteer;

import android.view.View;

import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;

/**
 * 专业技能: focusing the field opens its choice dialog, which fills the field.
 */
class RegSkillsFocusListener implements View.OnFocusChangeListener {
    final RegActivity activity;

    RegSkillsFocusListener(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            FormOptionLoader.showSkillsDialog(activity, activity.skillsEdit);
        }
    }
}
