// Stand-in for the AMap SDK's map (a native renderer, not served): keeps overlays, camera, listeners and my location.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(39.90923, 116.397428), 10);
    private int mapType = 1;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private AMapLocationClient locator;
    private Location myLocation;
    OnMapClickListener mapClickListener;
    OnMarkerDragListener markerDragListener;

    AMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    // Not in the real SDK: the lines on the map, for tests.
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public void moveCamera(CameraUpdate update) {
        camera = CameraPosition.fromLatLngZoom(update.target != null ? update.target : camera.target, update.zoom);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view);
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (locator != null) locator.stopLocation();
        if (!enabled) return;
        locator = new AMapLocationClient(view.getContext());
        locator.setLocationListener(fix -> myLocation = fix);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(myLocationStyle.getInterval());
        locator.setLocationOption(option);
        locator.startLocation();
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    // Taps always reach the map click listener here.
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {}

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }
}
