package com.daldevel.haozi.cdvolunteer;

import android.view.View;

import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;

/**
 * 专业技能: tapping the field opens its choice dialog, which fills the field.
 */
class RegSkillsClickListener implements View.OnClickListener {
    final RegActivity activity;

    RegSkillsClickListener(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FormOptionLoader.showSkillsDialog(activity, activity.skillsEdit);
    }
}
