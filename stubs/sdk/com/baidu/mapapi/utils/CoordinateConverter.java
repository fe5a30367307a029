// Stand-in for the Baidu Map SDK's CoordinateConverter (com.baidu.mapapi.utils). The stand-in
// location device, map and place table all use one coordinate system, so converting a point
// leaves it as it is.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    /** The systems the SDK converts from. */
    public enum CoordType {
        GPS,
        COMMON
    }

    private LatLng source;
    private CoordType from = CoordType.COMMON;

    public CoordinateConverter coord(LatLng source) {
        this.source = source;
        return this;
    }

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    /**
     * Ignores from, unlike the SDK, which shifts points into Baidu coordinates.
     */
    public LatLng convert() {
        return source == null ? null : new LatLng(source.latitude, source.longitude);
    }
}
