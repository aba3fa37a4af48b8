package map.util.cluster.core;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the marker-clustering helper's ClusterItem: one point the ClusterManager places,
 * with the icon of its own marker.
 */
public interface ClusterItem {

    LatLng getPosition();

    BitmapDescriptor getIcon();
}
