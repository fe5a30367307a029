// Stand-in for the Baidu Map SDK's PoiResult (com.baidu.mapapi.search.poi): the places a search
// found, or null with RESULT_NOT_FOUND when it found none.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    List<PoiInfo> pois;

    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
