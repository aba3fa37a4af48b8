/*
 * Copies the sex spinner's selected text into RegActivity.sex on each change; when nothing is
 * selected the last value stays.
 */
package com.daldevel.haozi.cdvolunteer;

import android.view.View;
import android.widget.AdapterView;

/**
 * 性别: keeps the selected item's text for the registration request.
 */
class RegSexSelectedListener implements AdapterView.OnItemSelectedListener {
    final RegActivity activity;

    RegSexSelectedListener(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads sexSpinner, not parent, so it fits only that spinner.
        activity.sex = activity.sexSpinner.getSelectedItem().toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
