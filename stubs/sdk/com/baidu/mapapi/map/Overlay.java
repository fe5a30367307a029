// Stand-in for the Baidu Map SDK's Overlay (com.baidu.mapapi.map): something drawn on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {

    final int zIndex;

    Overlay(int zIndex) {
        this.zIndex = zIndex;
    }
}
