// Stand-in for the Baidu map SDK class com.baidu.mapapi.map.MapStatusUpdateFactory: makes the
// MapStatusUpdate that moves the map to a MapStatus.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
        return new MapStatusUpdate(mapStatus);
    }
}
