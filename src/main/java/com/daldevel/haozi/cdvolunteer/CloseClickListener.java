/*
 * Closes HotspotsActivity from its close button. When the activity's pushId is null it returns
 * RESULT_OK to its caller; otherwise it opens NewMainActivity in its place, so the user lands on
 * the home screen.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Close button of HotspotsActivity; does what its back key does.
 */
class CloseClickListener implements View.OnClickListener {
    final HotspotsActivity activity;

    CloseClickListener(HotspotsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.pushId == null) {
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
        } else {
            Intent intent = new Intent(activity, NewMainActivity.class);
            activity.finish();
            activity.startActivity(intent);
        }
    }
}
