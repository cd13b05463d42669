// Stand-in for the Baidu map SDK interface
// com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener: where geocode answers arrive.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
