// Stand-in for the Baidu Map SDK's GeoCodeResult (com.baidu.mapapi.search.geocode): the answer to
// a forward geocode (never asked for by the app).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
