// Stand-in for the Baidu Map SDK's MapView (com.baidu.mapapi.map). The map is a renderer, not
// rebuilt: a plain view that owns a BaiduMap (type, status, overlays) and draws a plain
// background with the markers placed around the map's centre at its zoom.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Releases the map with its screen; the stand-in holds nothing to release. */
    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        paint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        for (int x = 0; x < getWidth(); x += 80) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (int y = 0; y < getHeight(); y += 80) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        MapStatus status = map.getMapStatus();
        // Web-Mercator-like scale: 256 pixels for the whole world at zoom 0.
        double pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
        for (Overlay overlay : map.getOverlays()) {
            if (!(overlay instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) overlay;
            float x = (float) (getWidth() / 2 + (marker.getPosition().longitude - status.target.longitude) * pixelsPerDegree);
            float y = (float) (getHeight() / 2 - (marker.getPosition().latitude - status.target.latitude) * pixelsPerDegree);
            Drawable icon = null;
            try {
                icon = marker.icon == null ? null : getResources().getDrawable(marker.icon.resourceId);
            } catch (RuntimeException e) {
                icon = null;
            }
            if (icon != null) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 32;
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 32;
                icon.setBounds((int) x - w / 2, (int) y - h, (int) x + w / 2, (int) y);
                icon.draw(canvas);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(x, y, 10, paint);
            }
        }
    }
}
