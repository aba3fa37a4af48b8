package map.util.cluster.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the marker-clustering helper's Cluster: items that stand close together at the
 * current zoom, shown by one marker at the position of the first of them.
 */
public class Cluster<T extends ClusterItem> {
    private final List<T> items = new ArrayList<T>();

    Cluster(T first) {
        items.add(first);
    }

    void add(T item) {
        items.add(item);
    }

    public LatLng getPosition() {
        return items.get(0).getPosition();
    }

    /** The items, as a List. */
    public Collection<T> getItems() {
        return items;
    }

    public int getSize() {
        return items.size();
    }
}
