package map.util.cluster.core;

import android.content.Context;
import android.view.Gravity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.daldevel.haozi.cdvolunteer.map.SquareTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the marker-clustering helper's ClusterManager. Set as the map's status and marker
 * click listener: when a map status change finishes it groups the items that stand within
 * CLUSTER_DISTANCE pixels of each other at the current zoom, adds one marker (the item's icon)
 * per lone item and one marker (a SquareTextView with the count) per group, and sends marker
 * taps to onClusterItemClick or onClusterClick.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {
    private static final int CLUSTER_DISTANCE = 100;

    private final Context context;
    private final BaiduMap map;
    private final List<T> items = new ArrayList<T>();
    private final MarkerCollection markers = new MarkerCollection();
    private final MarkerCollection clusterMarkers = new MarkerCollection();
    private final Map<Marker, T> markerItems = new HashMap<Marker, T>();
    private final Map<Marker, Cluster<T>> markerClusters = new HashMap<Marker, Cluster<T>>();
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;

    public ClusterManager(Context context, BaiduMap map) {
        this.context = context;
        this.map = map;
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    public void clearItems() {
        items.clear();
    }

    /** The markers of lone items. */
    public MarkerCollection getMarkerCollection() {
        return markers;
    }

    /** The markers of groups. */
    public MarkerCollection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    /**
     * This stub groups items and redraws every marker on the calling thread whenever a map status
     * change finishes. The library's ClusterManager does its clustering in a background task
     * instead.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        markers.clear();
        clusterMarkers.clear();
        for (Cluster<T> cluster : cluster(status.zoom)) {
            if (cluster.getSize() == 1) {
                T item = cluster.getItems().iterator().next();
                Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(item.getPosition()).icon(item.getIcon()));
                markers.add(marker);
                markerItems.put(marker, item);
            } else {
                SquareTextView countView = new SquareTextView(context);
                countView.setGravity(Gravity.CENTER);
                countView.setText(String.valueOf(cluster.getSize()));
                Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(cluster.getPosition())
                        .icon(BitmapDescriptorFactory.fromView(countView)));
                clusterMarkers.add(marker);
                markerClusters.put(marker, cluster);
            }
        }
    }

    /** Each item not yet placed starts a group of the unplaced items near it. */
    private List<Cluster<T>> cluster(float zoom) {
        double worldSize = 256 * Math.pow(2, zoom);
        List<Cluster<T>> clusters = new ArrayList<Cluster<T>>();
        List<T> left = new ArrayList<T>(items);
        while (!left.isEmpty()) {
            T first = left.remove(0);
            Cluster<T> cluster = new Cluster<T>(first);
            double x = pixelX(first.getPosition(), worldSize), y = pixelY(first.getPosition(), worldSize);
            for (int i = 0; i < left.size(); i++) {
                T item = left.get(i);
                if (Math.hypot(pixelX(item.getPosition(), worldSize) - x, pixelY(item.getPosition(), worldSize) - y) <= CLUSTER_DISTANCE) {
                    cluster.add(item);
                    left.remove(i--);
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    private static double pixelX(LatLng point, double worldSize) {
        return (point.longitude + 180) / 360 * worldSize;
    }

    private static double pixelY(LatLng point, double worldSize) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (markerItems.containsKey(marker)) {
            return clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(markerItems.get(marker));
        }
        if (markerClusters.containsKey(marker)) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(markerClusters.get(marker));
        }
        return false;
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    /** Markers drawn by the manager; clear() takes them off the map. */
    public class MarkerCollection {
        private final List<Marker> collected = new ArrayList<Marker>();

        void add(Marker marker) {
            collected.add(marker);
        }

        public void clear() {
            for (Marker marker : collected) {
                marker.remove();
                markerItems.remove(marker);
                markerClusters.remove(marker);
            }
            collected.clear();
        }
    }
}
