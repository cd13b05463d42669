/*
 * Lets the user pick a shop position on a map and upload it. initMap starts a location client that
 * reports a fix every second, but only the first fix recentres the map through moveToLocation.
 * After that, dragging the map moves a single marker with the map centre. When a drag ends, the
 * centre is converted with convertBdToGcj into the latitude/longitude fields and reverse-geocoded
 * into address. Tapping confirm sends those three values to setShopLocation. On success the
 * coordinates are saved through ApiUtils, and moveToLocation reads them back later through
 * convertGcjToBd.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.utils.ApiUtils;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.support.rx.SchedulerTransformers;

/**
 * 地图定位
 */
public class MapActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Hold the map centre after convertBdToGcj. They are written only in onMapStatusChangeFinish,
     * sent by the confirm button, and saved on a successful response.
     */
    private double latitude;
    private double longitude;
    /**
     * Set only by a successful reverse-geocode callback, so it can lag behind latitude/longitude
     * until that callback arrives.
     */
    private String address;
    /**
     * A public, mutable scale factor used inside the sine and cosine correction terms of both
     * convert methods; changing it changes both directions at once.
     */
    public static double defalNum = 52.35987755982988;

    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private GeoCoder geoCoder;

    private TextView addressView;

    /**
     * Lets the listener recentre the map on the first fix only, so periodic fixes never pull the
     * map away from where the user dragged it.
     */
    private boolean firstLocate = true;

    public static void start(Context context) {
        Intent intent = new Intent(context, MapActivity.class);
        context.startActivity(intent);
    }

    /**
     * Receives fixes from locationClient (one per second, in bd09ll); after the first fix, each
     * later one returns without any effect.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // mapView is nulled in onDestroy, so a fix delivered after teardown is dropped here
            // instead of touching a destroyed map.
            if (location == null || mapView == null) {
                return;
            }
            if (firstLocate) {
                firstLocate = false;
                moveToLocation(baiduMap, location, true);
            }
        }
    }

    private void addMarker(LatLng latlng) {
        // Clearing every overlay first keeps exactly one marker on the map, because this runs on
        // each map status change.
        baiduMap.clear();
        // 设置图标
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        // 设置坐标点和图标
        MarkerOptions markerOptions = new MarkerOptions().position(latlng).icon(bitmapDescriptor);
        // 添加覆盖物
        baiduMap.addOverlay(markerOptions);
    }

    /**
     * On success, stores the same converted coordinates that were uploaded and closes the screen.
     * A failure that is not a logout shows nothing.
     */
    private void handleSetShopResponse(BaseResponse response) {
        if (response.success()) {
            ToastUtil.showToast("设置店铺定位成功");
            ApiUtils.saveLatitude(String.valueOf(latitude));
            ApiUtils.saveLongitude(String.valueOf(longitude));
            finish();
        } else if (response.loginOut()) {
            handleLoginOut(response.getMsg());
        }
    }

    /**
     * Static so it can be passed as a method reference. It reports only a generic failure toast.
     */
    private static void handleError(Throwable throwable) {
        throwable.printStackTrace();
        ToastUtil.showToast("设置店铺定位失败");
    }

    /**
     * Shifts the input by 0.0065 (longitude) and 0.006 (latitude), converts it to a radius and
     * angle, perturbs both with small terms scaled by defalNum, and converts back. It returns
     * {latitude, longitude}, the same order as its arguments.
     */
    public static double[] convertBdToGcj(double latitude, double lgitude) {

        double x = lgitude - 0.0065;
        double y = latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * defalNum);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * defalNum);
        double gcjlatitude = z * Math.sin(theta);
        double gcjlgitude = z * Math.cos(theta);
        return new double[]{gcjlatitude, gcjlgitude};
    }

    /**
     * Approximate inverse of convertBdToGcj: it perturbs in the opposite direction and then adds
     * the offsets. Example: ("0","0") gives z=0 and theta=0.000003, so the result is {0.006,
     * 0.0065}. Non-numeric text makes Double.valueOf throw NumberFormatException.
     */
    public static double[] convertGcjToBd(String lat, String lon) {
        double longitude = Double.valueOf(lon);
        double latitude = Double.valueOf(lat);
        double z = Math.sqrt(longitude * longitude + latitude * latitude) + 0.00002 * Math.sin(latitude * defalNum);
        double theta = Math.atan2(latitude, longitude) + 0.000003 * Math.cos(longitude * defalNum);// 角度漂移
        double bdLongitude = z * Math.cos(theta) + 0.0065;
        double bdLatitude = z * Math.sin(theta)+ 0.006;
        return new double[]{bdLatitude,bdLongitude};

    }

    /**
     * The listener is set again on every call, replacing the previous one. latLng is final because
     * the callback uses it to label the text with the coordinates that were requested.
     */
    private void reverseGeocode(final LatLng latLng) {
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // On a null or failed result, addressView and address keep their previous values.
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    Log.e("发起反地理编码请求", "未能找到结果");
                    return;
                }
                addressView.setText("经度：" + latLng.longitude + "，纬度" + latLng.latitude + "\n" + reverseGeoCodeResult.getAddress());
                address = reverseGeoCodeResult.getAddress();
            }
        });
    }

    /**
     * Wires the views, map, location client and geocoder. baiduMap must be set before
     * locationClient.start(), because the first fix calls moveToLocation(baiduMap, ...).
     */
    private void initMap() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        addressView = (TextView) findViewById(R.id.tv_address);
        mapView = (MapView) findViewById(R.id.map_view);
        TextView tvEnsure = (TextView) findViewById(R.id.tv_ensure);

        // The address text starts hidden; the geocode callback only sets its text.
        addressView.setVisibility(View.GONE);

        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setMyLocationEnabled(true);

        locationClient = new LocationClient(this);

        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setOpenGps(true);

        // 默认是国测局坐标，此处设置为百度坐标系
        locationClientOption.setCoorType("bd09ll");

        // 每秒定位一次
        locationClientOption.setScanSpan(1000);
        locationClient.setLocOption(locationClientOption);
        locationClient.registerLocationListener(new MyLocationListener());

        locationClient.start();
        geoCoder = GeoCoder.newInstance();

        // Only onMapStatusChange and onMapStatusChangeFinish act. The start callbacks are empty
        // but required by the interface.
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // Runs continuously while the map moves, so the marker tracks the centre during
                // the drag.
                LatLng target = mapStatus.target;
                addMarker(target);

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // The centre arrives in the map's coordinate system and is converted before it is
                // stored. The marker and the geocode request still use the unconverted target.
                LatLng target = mapStatus.target;
                double[] doubles = convertBdToGcj(target.latitude, target.longitude);
                latitude = doubles[0];
                longitude = doubles[1];
                addMarker(target);
                reverseGeocode(target);
            }
        });

        ivBack.setOnClickListener(this);
        tvEnsure.setOnClickListener(this);
    }

    /**
     * Publishes the fix as the my-location dot. When flag is true, it also recentres at zoom 18
     * and reverse-geocodes the new centre.
     */
    public void moveToLocation(final BaiduMap map, final BDLocation bdLocation, final Boolean flag) {

        // 设置地图定位数据
        MyLocationData data = new MyLocationData.Builder().accuracy(bdLocation.getRadius()).direction(bdLocation.getDirection()).latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
        map.setMyLocationData(data);

        if (flag) {
            LatLng latlng = null;
            MapStatus.Builder builder = null;
            // If the saved coordinates pass both emptiness checks, the map opens on the previously
            // saved shop position, converted back with convertGcjToBd. Otherwise it opens on the
            // device fix.
            if (!TextUtils.isEmpty(String.valueOf(ApiUtils.getSavedLongitude())) && !TextUtils.isEmpty(ApiUtils.getSavedLatitude())) {
                double[] doubles = convertGcjToBd(ApiUtils.getSavedLatitude(), ApiUtils.getSavedLongitude());
                latlng = new LatLng(doubles[0], doubles[1]);
                builder = new MapStatus.Builder();
            } else {
                latlng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                builder = new MapStatus.Builder();
            }

            builder.target(latlng).zoom(18.0f);
            map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            reverseGeocode(latlng);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Uploads longitude before latitude, together with the last geocoded address, a token,
            // the current Unix time in seconds and a signature over that time. The response
            // arrives on the main thread.
            case R.id.tv_ensure:
                String token = ApiUtils.getToken();
                long time = System.currentTimeMillis() / 1000;
                String sign = ApiUtils.sign(time);
                apiService.setShopLocation(String.valueOf(longitude), String.valueOf(latitude),
                        address, token, time, sign)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(this::handleSetShopResponse, MapActivity::handleError);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        initMap();
    }

    @Override
    protected void onDestroy() {
        // Stops location updates and the geocoder before destroying the map view. Nulling mapView
        // makes late location callbacks return early.
        super.onDestroy();
        locationClient.stop();
        geoCoder.destroy();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
    }

    /**
     * MapView needs the activity's pause/resume forwarded to it to manage its rendering.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
}
