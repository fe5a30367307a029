// Stand-in for the Baidu Map SDK's BaiduMap (com.baidu.mapapi.map). The map is a renderer: this
// keeps the map type, the status (centre and zoom) and the overlays, and has its MapView draw
// them. A status change takes effect at once (no animation) and is reported to the status
// listener as start, change and finish, as the SDK does after an animation.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /** Receives every change of the map's status. */
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private int mapType = MAP_TYPE_NORMAL;
    // Where the SDK opens before anything moves it: central Beijing at zoom 12.
    private volatile MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private OnMapStatusChangeListener statusListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        redraw();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusListener = listener;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus before = status;
        status = update.applyTo(before);
        redraw();
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(before);
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    public void clear() {
        overlays.clear();
        redraw();
    }

    /** The overlays now on the map, in the order they were added. */
    List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    void redraw() {
        view.postInvalidate();
    }
}
