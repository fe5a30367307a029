// Stand-in for the Baidu Map SDK's Marker (com.baidu.mapapi.map): a point with an icon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    final BitmapDescriptor icon;

    Marker(MarkerOptions options) {
        super(options.zIndex);
        this.position = options.position;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }
}
