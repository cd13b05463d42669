// Stand-in for the Baidu map SDK class com.baidu.mapapi.map.BitmapDescriptorFactory: makes a marker
// icon from a drawable resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
