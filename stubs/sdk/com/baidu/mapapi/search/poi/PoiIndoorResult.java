// Stand-in for the Baidu Map SDK's PoiIndoorResult (com.baidu.mapapi.search.poi) (never asked for
// by the app).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
