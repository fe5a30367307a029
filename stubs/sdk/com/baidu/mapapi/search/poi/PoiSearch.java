// Stand-in for the Baidu Map SDK's PoiSearch (com.baidu.mapapi.search.poi). A nearby search
// answers from the stand-in's place table: the places of the keyword's kind (or whose name holds
// the keyword) within the radius of the point, nearest first when asked, at most pageCapacity of
// them. The answer reaches the listener on the main looper a moment later, as the SDK's does.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        if (option == null || option.location == null || option.keyword == null) {
            return false;
        }
        List<PlaceTable.Place> found = new ArrayList<PlaceTable.Place>();
        for (PlaceTable.Place place : PlaceTable.PLACES) {
            boolean matches = place.kind.equals(option.keyword) || place.name.contains(option.keyword);
            if (matches && PlaceTable.distance(option.location, place.location) <= option.radius) {
                found.add(place);
            }
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<PlaceTable.Place>() {
                @Override
                public int compare(PlaceTable.Place a, PlaceTable.Place b) {
                    return Double.compare(PlaceTable.distance(option.location, a.location),
                            PlaceTable.distance(option.location, b.location));
                }
            });
        }
        final PoiResult result = new PoiResult();
        if (!found.isEmpty()) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.pois = new ArrayList<PoiInfo>();
            for (int i = 0; i < found.size() && i < option.pageCapacity; i++) {
                result.pois.add(found.get(i).toPoiInfo());
            }
        }
        // The SDK answers after a network round trip, which a short pause on a worker stands for.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetPoiResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    /** Releases the search: no answer reaches the listener after this. */
    public void destroy() {
        listener = null;
    }
}
