/*
 * Copies the nation spinner's selected text into RegActivity.nation on each change; when nothing
 * is selected the last value stays.
 */
package com.daldevel.haozi.cdvolunteer;

import android.view.View;
import android.widget.AdapterView;

/**
 * 民族: keeps the selected item's text for the registration request.
 */
class RegNationSelectedListener implements AdapterView.OnItemSelectedListener {
    final RegActivity activity;

    RegNationSelectedListener(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the activity's nationSpinner, not parent, so it only fits that spinner.
        activity.nation = activity.nationSpinner.getSelectedItem().toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
