// Stand-in for the Baidu Map SDK's GeoCoder (com.baidu.mapapi.search.geocode). A reverse geocode
// answers from the stand-in's place table: the areas of the nearest place, when one lies within
// MAX_DISTANCE metres of the point; otherwise RESULT_NOT_FOUND. The answer reaches the listener on
// the main looper, as the SDK's does.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    static final double MAX_DISTANCE = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        PlaceTable.Place nearest = null;
        double best = MAX_DISTANCE;
        for (PlaceTable.Place place : PlaceTable.PLACES) {
            double d = PlaceTable.distance(option.location, place.location);
            if (d <= best) {
                best = d;
                nearest = place;
            }
        }
        if (nearest != null) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.province = nearest.province;
            result.addressDetail.city = nearest.city;
            result.addressDetail.district = nearest.district;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Releases the geocoder: no answer reaches the listener after this. */
    public void destroy() {
        listener = null;
    }
}
