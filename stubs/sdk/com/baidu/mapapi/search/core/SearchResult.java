// Stand-in for the Baidu Map SDK's SearchResult (com.baidu.mapapi.search.core): the outcome of a
// search, NO_ERROR or why it found nothing.
package com.baidu.mapapi.search.core;

public class SearchResult {

    /** The SDK's error codes used here. */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
