package com.daldevel.haozi.cdvolunteer;

import android.view.View;

/**
 * 昵称: nothing is checked when the field loses focus; submitRegistration checks that it is
 * filled in.
 */
class RegNicknameFocusListener implements View.OnFocusChangeListener {
    final RegActivity activity;

    RegNicknameFocusListener(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
