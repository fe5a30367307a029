// Stand-in for the Baidu Map SDK's BitmapDescriptor (com.baidu.mapapi.map): the image of a marker,
// kept as the app's drawable resource id.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
