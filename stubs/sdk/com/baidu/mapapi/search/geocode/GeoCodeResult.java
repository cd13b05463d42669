// Stand-in for the Baidu map SDK class com.baidu.mapapi.search.geocode.GeoCodeResult: the answer to
// a forward geocode (never produced by the stand-in GeoCoder).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
