/*
 * Checks the place picker and the activity map using the Baidu location and map classes, which
 * here expose test hooks. LocationClient.setTestPosition fixes the reported position, and
 * performMapClick, dragMarker and performMarkerClick take the place of touch input. markers()
 * filters the map's overlays by icon resource. This tells single-project markers, clusters drawn
 * from a view (resource 0) and the current-position mark apart. The picker's result, with code 2
 * and the paddress, pdistrict and pmappoint extras, is what the publishing form in ManagerTest
 * consumes.
 */
package com.daldevel.haozi.cdvolunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MapTest extends PortalTestCase {

    /** The markers on the map with the given drawable (0: drawn from a view). */
    static List<Marker> markers(BaiduMap map, int drawable) {
        List<Marker> found = new ArrayList<Marker>();
        for (Overlay o : map.getOverlays()) {
            // Icons built from a view report resource id 0, so passing 0 selects the cluster
            // markers.
            if (o instanceof Marker && ((Marker) o).getIcon().getResourceId() == drawable) {
                found.add((Marker) o);
            }
        }
        return found;
    }

    @Test
    public void placePickerLocatesMovesAndReturnsThePlace() throws Exception {
        // The position is set before the screen is built so that its first location fix lands
        // there.
        LocationClient.setTestPosition(30.657, 104.066);
        ActivityController<ProjectMaplocationActivity> controller = Robolectric.buildActivity(ProjectMaplocationActivity.class).setup();
        ProjectMaplocationActivity screen = controller.get();
        BaiduMap map = ((MapView) screen.findViewById(R.id.projectlocation_mapView)).getMap();
        // The first fix places a single marker and centres the map on the reported latitude.
        waitFor(() -> markers(map, R.drawable.icon_gcoding).size() == 1);
        assertEquals(30.657, map.getMapStatus().target.latitude, 1e-9);
        // A tap moves the marker and looks up the address, which is shown in a toast.
        map.performMapClick(new LatLng(30.674, 104.062));
        waitFor(() -> "项目开展地址:四川省成都市青羊区".equals(ShadowToast.getTextOfLatestToast()));
        Marker marker = markers(map, R.drawable.icon_gcoding).get(0);
        // The map still has one overlay, so the tap moved the marker rather than adding a second
        // one.
        assertEquals(1, map.getOverlays().size());
        map.dragMarker(marker, new LatLng(30.642, 104.043));
        waitFor(() -> "项目开展地址:四川省成都市武侯区".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.maplocation_backmain).performClick();
        // Result code 2 carries the last dragged place, with the point formatted as "lat,lng".
        assertEquals(2, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("四川省成都市武侯区", result.getStringExtra("paddress"));
        assertEquals("武侯区", result.getStringExtra("pdistrict"));
        assertEquals("30.642,104.043", result.getStringExtra("pmappoint"));

        // once the screen is gone its location client reports no more
        List<BDLocation> later = new ArrayList<BDLocation>();
        // The listener is registered after the checks, so it can only record fixes that arrive
        // later.
        screen.locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                later.add(location);
            }
        });
        controller.pause().stop().destroy();
        // Three seconds of looper time pass after destroy. Any report in that time would be added
        // to later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(later.isEmpty());
    }

    @Test
    public void activityMapFiltersReloadAfterAFailedFirstLoad() throws Exception {
        // A one-slot array lets the lambda hand the activity out.
        ActivityMapActivity[] screen = new ActivityMapActivity[1];
        // Only the GetMapBycondition request fails, so the first marker load is empty while the
        // rest of the screen loads.
        failing("GetMapBycondition", () -> {
            screen[0] = open(new Intent(app, ActivityMapActivity.class));
            settle();
        });
        BaiduMap map = ((MapView) screen[0].findViewById(R.id.Activitymap_bmapView)).getMap();
        // Choosing an area reloads the markers, and this reload must succeed even though the first
        // one failed.
        FormOptionLoader.selectSpinnerItem((Spinner) screen[0].findViewById(R.id.ActivityMap_areaselect), "青羊区");
        waitFor(() -> markers(map, R.drawable.icon_gcoding).size() == 1);
    }

    @Test
    public void activityMapClustersFiltersOpensAndLocates() throws Exception {
        LocationClient.setTestPosition(30.657, 104.066);
        ActivityMapActivity screen = open(new Intent(app, ActivityMapActivity.class));
        BaiduMap map = ((MapView) screen.findViewById(R.id.Activitymap_bmapView)).getMap();
        // At the starting zoom, the four upcoming projects are drawn as one cluster marker.
        waitFor(() -> markers(map, 0).size() == 1);
        Marker cluster = markers(map, 0).get(0);
        assertEquals("4", ((TextView) cluster.getIcon().getView()).getText().toString());
        map.performMarkerClick(cluster);
        assertEquals("区域有4个活动即将开展", ShadowToast.getTextOfLatestToast());
        // Clicking the cluster shows its count and zooms in past level 11.
        assertTrue(map.getMapStatus().zoom > 11);

        FormOptionLoader.selectSpinnerItem((Spinner) screen.findViewById(R.id.ActivityMap_areaselect), "青羊区");
        // Filtering by area replaces the cluster with that area's single project marker.
        waitFor(() -> markers(map, 0).isEmpty() && markers(map, R.drawable.icon_gcoding).size() == 1);
        Marker project = markers(map, R.drawable.icon_gcoding).get(0);
        assertEquals(30.669, project.getPosition().latitude, 1e-9);
        map.performMarkerClick(project);
        Intent detail = nextStarted(ProjectdetailActivity.class);
        assertEquals("3", detail.getStringExtra("projectid"));
        // closeid is "0" when the detail opens from the map.
        assertEquals("0", detail.getStringExtra("closeid"));

        // The locate button re-centres on the test position at zoom 15 and adds the maps_mark
        // marker.
        screen.findViewById(R.id.ActivityMap_changebutton).performClick();
        waitFor(() -> markers(map, R.drawable.maps_mark).size() == 1);
        assertEquals("已定位到您的当前位置", ShadowToast.getTextOfLatestToast());
        assertEquals(15f, map.getMapStatus().zoom, 0);
        assertEquals(104.066, map.getMapStatus().target.longitude, 1e-9);
    }
}
