// Stand-in for the Baidu map SDK class com.baidu.mapapi.search.geocode.GeoCoder: geocoding is a
// cloud service that is not here, so requests are kept and no answer is delivered.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;
    private ReverseGeoCodeOption lastOption;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        this.lastOption = option;
    }

    public void destroy() {
        listener = null;
        lastOption = null;
    }
}
