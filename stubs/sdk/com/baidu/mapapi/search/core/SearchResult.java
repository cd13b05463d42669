// Stand-in for the Baidu map SDK class com.baidu.mapapi.search.core.SearchResult: the base of a
// search answer, with its error code.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR
    }

    public ERRORNO error;
}
