/*
 * Shows a map centered on the device and lets the user pick a place by dragging the map or typing
 * a keyword. The location client delivers a fix every second to onReceiveLocation. That method
 * moves the position marker, recenters the map on the first fix only, and stores the latest
 * position, city and address. The first fix also creates the GeoCoder and attaches the search box
 * watcher. Reverse-geocode results, from that first fix and from every drag end, fill the place
 * list and detail text and rebind the save button. Typed text runs a place search limited to the
 * stored city and shows the hits in a second list.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.brametor.android.R;
import com.brametor.android.listAdapter.PoiAdapter;
import com.brametor.android.listAdapter.PoiSearchAdapter;

import java.util.List;

/**
 * Acts as its own listener for location fixes, geocode results, map movement and search box edits,
 * so these callbacks all share the fields below.
 */
public class LocationSearchBaiduActivity extends AppCompatActivity
        implements BDLocationListener, OnGetGeoCoderResultListener, BaiduMap.OnMapStatusChangeListener ,TextWatcher{

    private ImageView gpsLoc;
    private ListView poisLL,searchPois;
    private EditText searchAddress;
    private TextView dragLoc;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Cleared on the first fix, so only that fix animates the camera and later fixes just move the
     * marker.
     */
    private boolean isFirstLoc = true;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private LocationClient mLocClient;
    private GeoCoder geoCoder;
    /**
     * Request code passed to requestPermissions.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATIONS = 999;

    private Button saveLoc;
    /**
     * Overwritten on every fix; city scopes the keyword search in afterTextChanged.
     */
    private String address,city;
    /**
     * Null until the first fix. Used by addMyLocation and handed to the search adapter.
     */
    private LatLng locationLatLng;
    private RelativeLayout topRL;

    /**
     * Both adapters are replaced with new instances whenever a new result list arrives.
     */
    private PoiSearchAdapter poiSearchAdapter;
    private PoiAdapter poiAdapter;

    ReverseGeoCodeResult reverseGeoCodeResult;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the map SDK is set up before the layout's MapView is
        // inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_select_location_baidu);

        // The permission request is asynchronous; initView runs right after it either way, so the
        // location client starts whether or not permission has been granted yet.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATIONS);
        }

        initView();
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        gpsLoc = (ImageView) findViewById(R.id.gpsloc);
        poisLL = (ListView) findViewById(R.id.detailmap);
        topRL = (RelativeLayout)findViewById(R.id.main_top_RL);

        saveLoc = (Button) findViewById(R.id.saveLoc);

        searchAddress = (EditText)findViewById(R.id.main_search_address);
        searchPois = (ListView)findViewById(R.id.main_search_pois);

        dragLoc = (TextView) findViewById(R.id.dragLoc);
        //Make TextView scrollable
        dragLoc.setMovementMethod(new ScrollingMovementMethod());


        // Zoom 18 is set before any fix; the first fix later animates to the position at the same
        // zoom.
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build());
        mBaiduMap.setMapStatus(u);
        // Drag events go to onMapStatusChangeFinish. Enabling the my-location layer lets
        // setMyLocationData draw the marker.
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setMyLocationEnabled(true);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        gpsLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMyLocation();
            }
        });
        // NORMAL mode with direction shown and a null custom marker, so the SDK's default icon is
        // used.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, null));

        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        // bd09ll coordinates match the map's own, so fix positions can be passed straight to the
        // map and geocoder.
        option.setCoorType("bd09ll");
        // Requests the address, description and nearby place list with each fix; getAddress in
        // onReceiveLocation relies on the address being requested.
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setLocationMode((LocationClientOption.LocationMode.Hight_Accuracy));
        option.setOpenGps(true);
        // A 1000 ms scan span makes fixes repeat about once a second instead of arriving once.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        // Starts delivery of fixes to onReceiveLocation, registered above.
        mLocClient.start();

    }

    /**
     * Called for every fix. Updates the location marker, stores the latest position, city and
     * address, and on the first fix starts a reverse geocode of that position.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null || mBaiduMap == null) {
            return;
        }
        // Radius becomes the accuracy circle and direction the marker heading.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius())
                .direction(bdLocation.getDirection())
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);

        if ( isFirstLoc ) {
            isFirstLoc = false;
            LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            // Zoom 18 again, matching the initial map status.
            MapStatusUpdate u =MapStatusUpdateFactory.newLatLngZoom(ll, 18);
            mBaiduMap.animateMapStatus(u);
        }

        // Refreshed on every fix, unlike the camera move above.
        locationLatLng = new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude());
        city = bdLocation.getCity();
        address = bdLocation.getAddress().toString();

        // geoCoder is null only before the first fix. This block therefore runs once, attaching
        // the text watcher and starting one reverse geocode of the first position.
        if (geoCoder == null) {
        searchAddress.addTextChangedListener(this);
        geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption option =new ReverseGeoCodeOption();

        option.location(new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude()));
        Log.d("lat :",String.valueOf(bdLocation.getLatitude()));
        Log.d("long :",String.valueOf(bdLocation.getLongitude()));

        geoCoder.setOnGetGeoCodeResultListener(this);
        // The listener is set before the request, so the answer reaches onGetReverseGeoCodeResult.
        geoCoder.reverseGeoCode(option);
        }

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Answers come from both the first-fix lookup and each drag-end lookup.
        List<PoiInfo> poiList = result.getPoiList();
        // A null or empty place list leaves the previous list, detail text and save action as they
        // were.
        if ( poiList != null && poiList.size() != 0 ) {
            poiAdapter = new PoiAdapter(this,poiList);
            poisLL.setAdapter(poiAdapter);
            // These locals are assigned once, so the click listener below can capture them.
            String Name,City,Address,LocationLat,LocationLong;

            StringBuilder stringBuilder = new StringBuilder();
            // Builds four labeled lines (name, city, address, location) from the first place only.
            stringBuilder.append("Name :")
                    .append(poiList.get(0).name)
                    .append("\n")
                    .append("City :")
                    .append(poiList.get(0).city)
                    .append("\n")
                    .append("Address :")
                    .append(poiList.get(0).address)
                    .append("\n")
                    .append("Location :")
                    .append(poiList.get(0).location)
                    .append("\n");

            dragLoc.setText(stringBuilder);
            Name = poiList.get(0).name;
            City = poiList.get(0).city;
            Address = poiList.get(0).address;
            LocationLat = String.valueOf(poiList.get(0).location.latitude);
            LocationLong = String.valueOf(poiList.get(0).location.longitude);

            // The listener is replaced on each result, so Save always uses the first place of the
            // latest lookup.
            saveLoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveLocation(Name,City,Address,LocationLat,LocationLong);

                }
            });
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {

    }

    @Override
    public void onMapStatusChange(MapStatus status) {

    }

    /**
     * Reverse-geocodes the new map center once the map stops moving.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        LatLng point = mapStatus.target;
        // geoCoder is only created once the first location has arrived
        if (geoCoder != null) {
            // Looks up the map center, whether the user dragged it or it moved for another reason.
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
        }
        Log.d("loclat",String.valueOf(point.latitude));
        Log.d("loclong",String.valueOf(point.longitude));

    }

    /**
     * Receives the five values captured in onGetReverseGeoCodeResult as strings.
     */
    private void saveLocation(String name,String city,String address,String latitude,String longitude){



    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs the search only for non-empty text; clearing the box hides the results list
        // instead.
        if (editable.length() != 0 && !"".equals(editable.toString())) {
            // A new PoiSearch instance is created for each edit.
            PoiSearch search = PoiSearch.newInstance();
            PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
            citySearchOption.keyword(editable.toString());
            citySearchOption.city(this.city);
            // Asks for page 1 with at most 5 places per page.
            citySearchOption.pageCapacity(5);
            citySearchOption.pageNum(1);
            search.searchInCity(citySearchOption);
            search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                @Override
                public void onGetPoiResult(PoiResult poiResult) {
                    Log.e("Search size", "" + poiResult.getTotalPoiNum());
                    List<PoiInfo> allPoi = poiResult.getAllPoi();
                    if (allPoi != null) {
                        // The adapter also receives the latest fix along with the places.
                        poiSearchAdapter = new PoiSearchAdapter(LocationSearchBaiduActivity.this,allPoi,locationLatLng);
                        Log.d("Location ",String.valueOf(locationLatLng));
                        searchPois.setVisibility(View.VISIBLE);
                        searchPois.setAdapter(poiSearchAdapter);
                    } else {
                        Log.e(getClass().getSimpleName(), "no result");
                    }
                }

                @Override
                public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

                }

                @Override
                public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

                }
            });
        } else {
            searchPois.setVisibility(View.GONE);
        }

    }

    private void addMyLocation(){
        // Animates to the last stored fix and keeps the current zoom, because newLatLng sets only
        // the center.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(locationLatLng);
        mBaiduMap.animateMapStatus(update);

    }

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops fix delivery before the map is torn down, so onReceiveLocation stops updating the
        // map.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // geoCoder exists only once a fix has arrived, hence the check.
        if (geoCoder != null){
            geoCoder.destroy();
        }
        mMapView = null;
    }
}
