// Stand-in for the Baidu Map SDK's SuggestionSearch (com.baidu.mapapi.search.sug): the app only
// declares a field of this type.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

    private SuggestionSearch() {
    }
}
