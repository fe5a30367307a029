// Stand-in for the Baidu Map SDK's MapStatusUpdate (com.baidu.mapapi.map): a change of centre
// and/or zoom to apply to the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    final LatLng target;
    final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus status) {
        return new MapStatus(target == null ? status.target : target, zoom == null ? status.zoom : zoom);
    }
}
