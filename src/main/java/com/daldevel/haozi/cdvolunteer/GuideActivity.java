/*
 * Supplies AbsGuideActivity with three intro pages, each a background drawable plus star sprites
 * that GuideView moves and fades as the pager scrolls. The last page also carries an
 * EntryFragment, which the pager shows in place of a generated image page. The remaining overrides
 * give the indicator dot bitmaps and the pager id. enterMainActivity stores the guide state
 * through AppUtil and swaps this screen for NewMainActivity.
 */
package com.daldevel.haozi.cdvolunteer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.torrivel.ui.guide.AbsGuideActivity;
import com.torrivel.ui.guide.GuidePage;
import com.torrivel.ui.guide.GuideSprite;
import com.daldevel.haozi.cdvolunteer.tool.AppUtil;
import com.daldevel.haozi.cdvolunteer.ui.EntryFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AbsGuideActivity {

    @Override
    public List<GuidePage> getGuidePages() {
        // Rebuilt on each call; AbsGuideActivity calls it once per onCreate, so a recreated
        // activity gets fresh drawables and bitmaps.
        List<GuidePage> pages = new ArrayList<GuidePage>();

        GuidePage page1 = new GuidePage();
        page1.background = getResources().getDrawable(R.drawable.yindaoyi_bg);
        // Every sprite decodes the same star drawable again, so the three pages hold eight
        // separate Bitmaps.
        GuideSprite sprite1 = new GuideSprite(200, 200, 400, 400, 0, 1,
                BitmapFactory.decodeResource(getResources(), R.drawable.simple_guide_view_test_star));
        GuideSprite sprite2 = new GuideSprite(700, 800, 700, 100, 0, 1,
                BitmapFactory.decodeResource(getResources(), R.drawable.simple_guide_view_test_star));
        page1.sprites.add(sprite1);
        page1.sprites.add(sprite2);
        pages.add(page1);

        GuidePage page2 = new GuidePage();
        page2.background = getResources().getDrawable(R.drawable.yindaoer_bg);
        GuideSprite sprite3 = new GuideSprite(400, 400, -100, -100, 1, 0,
                BitmapFactory.decodeResource(getResources(), R.drawable.simple_guide_view_test_star));
        GuideSprite sprite4 = new GuideSprite(700, 100, 700, -200, 1, 0,
                BitmapFactory.decodeResource(getResources(), R.drawable.simple_guide_view_test_star));
        page2.sprites.add(sprite3);
        page2.sprites.add(sprite4);
        pages.add(page2);

        GuidePage page3 = new GuidePage();
        page3.background = getResources().getDrawable(R.drawable.yindaosan_bg);
        GuideSprite sprite5 = new GuideSprite(-100, 2000, 100, 100, 1, 1,
                BitmapFactory.decodeResource(getResources(), R.drawable.simple_guide_view_test_star));
        GuideSprite sprite6 = new GuideSprite(100, 2000, 300, 120, 1, 1,
                BitmapFactory.decodeResource(getResources(), R.drawable.simple_guide_view_test_star));
        GuideSprite sprite7 = new GuideSprite(200, 2000, 600, 140, 1, 1,
                BitmapFactory.decodeResource(getResources(), R.drawable.simple_guide_view_test_star));
        GuideSprite sprite8 = new GuideSprite(300, 2000, 900, 160, 1, 1,
                BitmapFactory.decodeResource(getResources(), R.drawable.simple_guide_view_test_star));
        page3.sprites.add(sprite5);
        page3.sprites.add(sprite6);
        page3.sprites.add(sprite7);
        page3.sprites.add(sprite8);
        // With a fragment set, FragmentTabAdapter returns this EntryFragment as is, and it gets no
        // background from the adapter, since instantiateItem applies backgrounds only to
        // PageFragment. The background above is not applied to the page by the adapter.
        page3.fragment = new EntryFragment();
        pages.add(page3);

        return pages;
    }

    @Override
    public boolean isIndicatorEnabled() {
        // GuideView builds its dot row only when this is true and there is more than one page;
        // three here, so the dots show.
        return true;
    }

    @Override
    public Bitmap getNormalDotBitmap() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.simple_guide_view_indicator_normal);
    }

    @Override
    public Bitmap getSelectedDotBitmap() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.simple_guide_view_indicator_selected);
    }

    @Override
    public int getPagerId() {
        // Set on the ViewPager; FragmentPagerAdapter tags its fragments with this id, so a stable
        // value lets fragments restored with a recreated activity be found again.
        return R.id.guide_pager;
    }

    public void enterMainActivity() {
        AppUtil.saveState(this, "1", "guidestate");
        Intent intent = new Intent(this, NewMainActivity.class);
        // finish only marks the activity to close, so the following startActivity still runs; the
        // guide leaves the back stack and Back from the main screen does not return to it.
        finish();
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate builds the pager and overlay from the overrides above.
        super.onCreate(savedInstanceState);
    }

}
