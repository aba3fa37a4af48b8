/*
 * Copies the education spinner's selected text into RegActivity.education on each change; when
 * nothing is selected the last value stays.
 */
package com.daldevel.haozi.cdvolunteer;

import android.view.View;
import android.widget.AdapterView;

/**
 * 学历: keeps the selected item's text for the registration request.
 */
class RegEducationSelectedListener implements AdapterView.OnItemSelectedListener {
    final RegActivity activity;

    RegEducationSelectedListener(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the activity's educationSpinner, not parent, so it only fits that spinner.
        activity.education = activity.educationSpinner.getSelectedItem().toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
