/*
 * Chains the cascading location spinners of RegActivity: choosing an area stores it and loads its
 * streets, and choosing a street stores it and loads that area's and street's communities. Each
 * level's listener is installed inside the one above it. The selections are written straight into
 * the activity's fields for the registration request.
 */
package com.daldevel.haozi.cdvolunteer;

import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;

/**
 * 所在地区: records the area, then fills the streets of that area; a street fills its communities
 * in turn.
 */
class RegAreaSelectedListener implements AdapterView.OnItemSelectedListener {
    final RegActivity activity;

    RegAreaSelectedListener(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Text of the selected item, read from the activity's spinner rather than from parent.
        activity.area = activity.areaSpinner.getSelectedItem().toString();
        // 绑定街道下拉菜单
        RequestParams pv = new RequestParams();
        pv.add("area", activity.area);
        // Every area change reloads the streets and installs a fresh street listener below,
        // replacing the one set for the previous area.
        FormOptionLoader.loadStreets(activity.getBaseContext(), activity.streetSpinner, pv);

        // 侦听街道下拉菜单
        activity.streetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                activity.street = activity.streetSpinner.getSelectedItem().toString();
                // 绑定社区下拉菜单
                RequestParams pv = new RequestParams();
                // The area is read again from the spinner, so it matches the current area even if
                // the street list came from a later area change.
                pv.add("area", activity.areaSpinner.getSelectedItem().toString());
                pv.add("street", activity.street);
                FormOptionLoader.loadCommunities(activity.getBaseContext(), activity.communitySpinner, pv);

                // 侦听社区下拉菜单
                activity.communitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Only stored; nothing further is loaded below the community level.
                        activity.community = activity.communitySpinner.getSelectedItem().toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
