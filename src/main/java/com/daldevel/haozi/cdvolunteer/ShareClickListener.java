/*
 * Opens the OnekeyShare dialog for a page: the title is read from the activity's intent when
 * tapped, while the link and text are fixed when the listener is built. The link fills both the
 * title link and the shared URL, and the site name, site link and image are constants.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * Share button of HotspotsActivity: shares the page it shows, titled with the PageTile extra.
 */
class ShareClickListener implements View.OnClickListener {
    final Activity activity;
    final String url;
    final String describe;

    ShareClickListener(Activity activity, String url, String describe) {
        this.activity = activity;
        this.url = url;
        this.describe = describe;
    }

    @Override
    public void onClick(View v) {
        OnekeyShare oks = new OnekeyShare();
        // Read at tap time, so it reflects the activity's current intent.
        oks.setTitle(activity.getIntent().getStringExtra("PageTile"));
        oks.setTitleUrl(url);
        oks.setText(describe);
        oks.setUrl(url);
        oks.setSite("星火公益网");
        oks.setSiteUrl("http://www.civichub.example");
        oks.setImageUrl("http://open.civichub.example/images/ic_launcher.png");
        // 启动分享GUI
        oks.show(activity);
    }
}
