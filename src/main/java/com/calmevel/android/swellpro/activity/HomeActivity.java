/*
 * Runs the main flight screen, with a satellite map showing the drone and the phone, live
 * telemetry readouts, and bottom bars that switch between flight control and route planning. A map
 * click either sets a guided target or, in add mode, appends a numbered waypoint. Each waypoint's
 * marker, polyline, list button and MissionItem sit at the same index in waypointMarkers,
 * waypointButtons, airPointContainer's children and missionItems. Buttons send mode changes and RC
 * overrides through the Drone shared by the application. onDroneEvent refreshes the text fields
 * from the TelemetryData singleton on every drone event. Launch goes through an unlock activity
 * and a broadcast receiver, and the static canLaunch and unlocked flags carry state between the
 * two.
 */
package com.calmevel.android.swellpro.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.MAVLink.Messages.ApmModes;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.calmevel.android.swellpro.CoordTransform;
import com.calmevel.android.swellpro.DroidPlannerApp;
import com.calmevel.android.swellpro.TelemetryData;
import com.calmevel.android.swellpro.coord.DroneCoordinateConverter;
import com.calmevel.android.swellpro.dialog.EditorPointDialog;
import com.calmevel.android.swellpro.control.follow.FollowController;
import com.calmevel.android.swellpro.fragment.BTDeviceListFragment;
import com.calmevel.android.swellpro.proxy.MissionProxy;
import com.calmevel.android.swellpro.util.AppConstants;
import com.calmevel.android.swellpro.util.Utils;
import com.calmevel.android.swellpro.view.JoyStick;
import com.calmevel.android.swellpro.view.VerticalSeekBar;
import com.calmevel.android.swellpro.waypoint.WaypointMarker;
import com.calmevel.android.swellpross.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.droidplanner.core.MAVLink.WaypointManager;
import org.droidplanner.core.drone.Drone;
import org.droidplanner.core.drone.DroneInterfaces;
import org.droidplanner.core.gcs.GCSHeartbeat;
import org.droidplanner.core.geo.Coord2D;
import org.droidplanner.core.geo.Coord3D;
import org.droidplanner.core.geo.GeoTools;
import org.droidplanner.core.mission.MissionItem;
import org.droidplanner.core.mission.items.Waypoint;
import org.droidplanner.core.units.Length;

/**
 * The class implements the click, location, map, marker, joystick and drone callbacks itself, so
 * every listener registered in onCreate and its helpers points back at this one instance.
 * onDestroy must remove the drone and waypoint listeners added here, because the Drone object
 * outlives the activity.
 */
public class HomeActivity extends CheckPermissionsActivity implements View.OnClickListener,
        AMapLocationListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        JoyStick.JoyStickListener, JoyStick.JoyStickResetListener, DroneInterfaces.OnDroneListener,
        DroneInterfaces.OnWaypointManagerListener {
    //是否允许一键起飞
    public static  boolean canLaunch = true;
    //已发送解锁命令，等待起飞广播
    public static  boolean unlocked;
    public static boolean launchFlag;
    private TextView guideText, followText, sendText, executeText, wifiText,
            addText, removeText, navBackText, bodySenceText,
            controlText, backText,
            launchText,landText, hangText, upText,satCountText,
            rollText,pitchText,yawText,groundSpeedText, climbRateText, altitudeText,batteryText,
            latText,lngText,distanceUnitsText,flyDistanceText;

    private LinearLayout airlineBar, flyDataBar, flyCtrlBar;

    private Button moreButton, joyBackButton, joyChannelButton, airlinePlanButton, flyDataButton;

    private LinearLayout airPointContainer;
    private RelativeLayout joystickLayer;//摇杆layer

    private HorizontalScrollView barScroll;//底部滑动条
    private View rightPan,flyStatusView;//右侧拉起的飞控状态

    public static int throttleLimit;
    public static int lastBaseMode;
    /**
     * Holds the last throttle bar position and starts at 0. onJoyMove divides it by 100 to scale
     * the extra stick term, so at 0 only the fixed 100-per-unit part of a stick deflection reaches
     * the channels.
     */
    private int throttleProgress;

    private JoyStick leftJoystick, rightJoystick;
    private ImageView bluetoothIcon,personIcon,planeIcon;
    private VerticalSeekBar throttleBar;
    //存储航点，用于上传飞控
    private List<MissionItem> missionItems = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * This is the telemetry singleton, read for position, attitude, speeds and the reached
     * waypoint. Its converted latitude and longitude are drawn straight onto the map without
     * further transformation.
     */
    private TelemetryData droneState;
    /**
     * The mission proxy shared by the application. tv_send hands missionItems to it, clearMission
     * clears it, and deleting a waypoint removes that single item from it.
     */
    private MissionProxy missionUploader;
    private FollowController followController;
    private Drone droneApi;
    private GCSHeartbeat gcsHeartbeat;
    private ActionReceiver actionReceiver;
    private AMap aMap;
    private MapView mapView;
    private Polyline guidePolyline;
    private Marker planeMarker, guideMarker;//初始地图标记
    private LatLng zeroLatLng = new LatLng(0, 0);
    private List<LatLng> mapPoints = new ArrayList<>(), guidePoints = new ArrayList<>();
    private List<Button> pointButtons = new ArrayList<>();
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private Vibrator vibrator;
    private String[] connectionTypes = {"USB","bluetooth"};
    private List<WaypointMarker> waypointMarkers = new ArrayList<>();//存放航点标志
    /**
     * Runs parallel to waypointMarkers. A button's index here is the index used in
     * waypointMarkers, missionItems and airPointContainer's children, so all four must be added to
     * and removed from together.
     */
    private List<Button> waypointButtons = new ArrayList<>();
    /**
     * Read once in onCreate from pref_heading_mode. When it is false, updateAttitude shifts
     * negative yaw into the 0 to 360 range.
     */
    private boolean headingMode;
    /*
     * 是否已经是第一次刷新地图
     * 避免多次调用animateCamera刷新地图，致使地图左右抖动
     *
     */
    private boolean firstFix = true, guideActive, followActive, removeMode, autoPanEnabled,
            panelVisible = true, addMode = false, stopped, missionActive;
    private int missionProgress, currentFragment = 0;
    private ProgressDialog progressDialog;
    private boolean firstConnect = true, firstLoad = true;
    /**
     * Becomes true after a successful tv_send and stays true until tv_execute or tv_nav_back.
     * While it is true, add and remove modes cannot be entered, and waypoint buttons open the
     * editor instead of deleting.
     */
    private boolean missionSent;
    /**
     * Set in onMarkerDragStart and read by onMarkerDrag and onMarkerDragEnd to find the dragged
     * waypoint in the parallel lists.
     */
    private int selectedIndex = -1;//用来记录航点下标


    //创建mark点
    private Marker createMarker(LatLng latlng) {
        // Builds a dot marker centred on the point. It is used only for the guided target drawn in
        // onMapClick.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latlng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.dot));
        Marker marker = aMap.addMarker(markerOptions);
        marker.setAnchor(0.5f, 0.5f);
        return marker;
    }

    //创建折线
    private Polyline createPolyline(LatLng begin, LatLng end) {
        // Builds a two-point green line. The drag and delete code relies on each waypoint polyline
        // holding exactly these two points, with the start at index 0 and the end at index 1.
        PolylineOptions polylineOptions = new PolylineOptions().add(begin, end).color(Color.GREEN);
        return aMap.addPolyline(polylineOptions);
    }

    private void showEditorDialog(Button airPointButton, final int airPointIndex, final MissionItem missionItem,
                                  final int point) {
        // The dialog receives the list button, its index, the item and the waypoint number so it
        // can edit that MissionItem. setWaypoint is the public hook for writing an item back by
        // index.
        EditorPointDialog waypointEditor = new EditorPointDialog(this, airPointButton, airPointIndex, missionItem, point);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        waypointEditor.show(fragmentTransaction, "EditorPointDialog");
    }

    private void setBarMode(boolean isFly) {
        // Passing true shows the flight data and control bars and hides route planning; passing
        // false does the reverse. tv_send calls it with false, so the planning bar stays up while
        // the upload dialog runs. tv_nav_back and tv_execute call it with true.
        if (isFly) {
            flyDataBar.setVisibility(View.VISIBLE);
            airlineBar.setVisibility(View.GONE);
            flyCtrlBar.setVisibility(View.VISIBLE);
            barScroll.setVisibility(View.GONE);
            navBackText.setVisibility(View.GONE);
            removeText.setVisibility(View.GONE);
            executeText.setVisibility(View.GONE);
            sendText.setVisibility(View.GONE);
            addText.setVisibility(View.GONE);
        } else {
            flyDataBar.setVisibility(View.GONE);
            airlineBar.setVisibility(View.VISIBLE);
            flyCtrlBar.setVisibility(View.GONE);
            barScroll.setVisibility(View.VISIBLE);
            navBackText.setVisibility(View.VISIBLE);
            removeText.setVisibility(View.VISIBLE);
            executeText.setVisibility(View.VISIBLE);
            sendText.setVisibility(View.VISIBLE);
            addText.setVisibility(View.VISIBLE);
        }
    }


    // 添加航点标志
    private Marker addWaypointMarker(LatLng mapPoint) {
        //取出列表的最后一个航点的标志
        int size = waypointMarkers.size();
        // The number follows the last marker's number rather than the list size, so numbering
        // keeps rising after deletions: markers 1 and 3 give a new 4. With an empty list,
        // lastNumber is 0 and the first marker gets 1. onMapClick computes the matching button
        // number on its own.
        int lastNumber = size == 0 ? size : waypointMarkers.get(size-1).getNumber();
        int number = lastNumber + 1;
        MarkerOptions markerOptions = new MarkerOptions().position(mapPoint)
                .draggable(true).icon(createNumberIcon(number));
        Marker marker = aMap.addMarker(markerOptions);
        marker.setInfoWindowEnable(false);
        marker.setAnchor(0.5f, 0.5f);
        return marker;
    }

    //画点上带的数字
    private BitmapDescriptor createNumberIcon(int number) {
        // Lays out a TextView off screen and snapshots it as the marker bitmap. The 14 px bottom
        // padding raises the digits inside the border background.
        TextView markerText = new TextView(this);
        markerText.setGravity(Gravity.CENTER);
        markerText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        markerText.setText(number + "");
        markerText.setTextSize(10);
        markerText.setTextColor(ContextCompat.getColor(this, R.color.white));
        markerText.setPadding(0, 0, 0, 14);
        markerText.setBackgroundResource(R.drawable.ic_border_point);
        return BitmapDescriptorFactory.fromView(markerText);
    }

    private void updateButtonIcons(int id) {
        // Resets every button to its normal icon first, so afterwards only the pressed button
        // shows its pressed icon. An id with no case just leaves all icons reset.
        loadButtonDrawables();
        Drawable top;
        switch (id) {
            case R.id.tv_bodysence:
                top = getResources().getDrawable(R.drawable.btn_temp_press);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                bodySenceText.setCompoundDrawables(null, top, null, null);
                break;
            case R.id.tv_control:
                top = getResources().getDrawable(R.drawable.btn_temp_press);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                controlText.setCompoundDrawables(null, top, null, null);
                break;
            case R.id.tv_back:
                top = getResources().getDrawable(R.drawable.btn_home_press);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                backText.setCompoundDrawables(null, top, null, null);
                break;
            case R.id.tv_launch:
                top = getResources().getDrawable(R.drawable.btn_up_press);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                launchText.setCompoundDrawables(null, top, null, null);
                break;
            case R.id.tv_up:
                top = getResources().getDrawable(R.drawable.btn_riseup_press);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                upText.setCompoundDrawables(null, top, null, null);
                break;
            case R.id.tv_land:
                top = getResources().getDrawable(R.drawable.btn_down_press);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                landText.setCompoundDrawables(null, top, null, null);
                break;
            case R.id.tv_hang:
                top = getResources().getDrawable(R.drawable.btn_stop_press);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                hangText.setCompoundDrawables(null, top, null, null);
                break;
            case R.id.tv_guide:
                top = getResources().getDrawable(R.drawable.guide_press);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                guideText.setCompoundDrawables(null, top, null, null);
                break;
            case R.id.tv_follow:
                top = getResources().getDrawable(R.drawable.follow_pressed);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                followText.setCompoundDrawables(null, top, null, null);
                break;
        }
    }


    /**
     * Only looks up views and wires the joystick and throttle listeners. The other click listeners
     * are attached in setClickListeners, which needs these fields and so must run afterwards.
     */
    private void bindViews() {
        //用来显示横滚角、俯仰角和航向角数据的view
        rollText = findViewById(R.id.rollValueText);
        pitchText = findViewById(R.id.pitchValueText);
        yawText = findViewById(R.id.yawValueText);




        flyDataBar = findViewById(R.id.ll_flydata_bar);
        airlineBar = findViewById(R.id.ll_airline_bar);
        flyCtrlBar = findViewById(R.id.ll_fly_ctrl_bar);

        moreButton = findViewById(R.id.bt_more);
        flyDataButton = findViewById(R.id.bt_fly_data);
        airlinePlanButton = findViewById(R.id.bt_airline_plan);


        wifiText = findViewById(R.id.bt_wifi);

        bluetoothIcon = findViewById(R.id.bt_bluetooth);
        personIcon = findViewById(R.id.iv_person);
        planeIcon = findViewById(R.id.iv_plane);


        navBackText = findViewById(R.id.tv_nav_back);
        addText = findViewById(R.id.tv_add);
        removeText = findViewById(R.id.tv_remove);
        sendText = findViewById(R.id.tv_send);
        executeText = findViewById(R.id.tv_execute);

        bodySenceText = findViewById(R.id.tv_bodysence);
        controlText = findViewById(R.id.tv_control);
        backText = findViewById(R.id.tv_back);
        launchText = findViewById(R.id.tv_launch);
        upText = findViewById(R.id.tv_up);
        landText = findViewById(R.id.tv_land);
        hangText = findViewById(R.id.tv_hang);
        guideText = findViewById(R.id.tv_guide);
        followText = findViewById(R.id.tv_follow);

        barScroll = findViewById(R.id.sv_bar);
        airPointContainer = findViewById(R.id.ll_airpoint);//存整条航线点的容器
        rightPan = findViewById(R.id.right_pan);
        flyStatusView = findViewById(R.id.fly_status);

        //飞行数据具体的数值
        batteryText = findViewById(R.id.tv_battery);                // 电池电量电压
        latText = findViewById(R.id.tv_lat);                        //纬度
        lngText = findViewById(R.id.tv_lng);                        //经度
        groundSpeedText = findViewById(R.id.groundSpeedValue);      //地速
        climbRateText = findViewById(R.id.climbRateValue);          //爬升率
        altitudeText = findViewById(R.id.altitudeValue);            //高度
        satCountText = findViewById(R.id.satCounText);             //卫星总数

        flyDistanceText = findViewById(R.id.flyDistanceValue);
        distanceUnitsText = findViewById(R.id.distanceUnits);         // 飞行距离单位

        joystickLayer = findViewById(R.id.joystick_layer);
        //消耗onclick事件，防止穿透
        joystickLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        leftJoystick = findViewById(R.id.joy1);
        rightJoystick = findViewById(R.id.joy2);
        leftJoystick.setListener(this);
        leftJoystick.setResetListener(this);
        // The colours are ARGB with 0x55 alpha, so the pad and knob stay see-through over the map.
        leftJoystick.setPadColor(Color.parseColor("#55ffffff"));
        leftJoystick.setButtonColor(Color.parseColor("#55ff0000"));
        rightJoystick.setListener(this);
        rightJoystick.setResetListener(this);
        rightJoystick.setPadColor(Color.parseColor("#55ffffff"));
        rightJoystick.setButtonColor(Color.parseColor("#55ff0000"));

        joyBackButton = findViewById(R.id.joy_back);
        joyChannelButton = findViewById(R.id.joy_chanal);
        joyBackButton.setOnClickListener(this);
        joyChannelButton.setOnClickListener(this);

        throttleBar = findViewById(R.id.verticalSeekBar);
        // Puts the stored throttleProgress back into the bar. From then on the listener below
        // keeps throttleProgress in step with the user's moves, and onJoyMove reads it there.
        throttleBar.setProgress(throttleProgress);
        throttleBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("XXX", "progress" + progress);
                throttleProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * Besides wiring clicks, this registers the activity for drone events, asks the link for its
     * connection state and fires a MISSION_UPDATE event right after registering. That lets
     * onDroneEvent fill the readouts and connection label without waiting for the drone. It needs
     * droneApi from onCreate and the views from bindViews.
     */
    private void setClickListeners() {
        //注册无人机事件回调
        droneApi.events.addDroneListener(this);
        droneApi.mavClient.queryConnectionState();
        droneApi.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.MISSION_UPDATE);
        moreButton.setOnClickListener(HomeActivity.this);
        flyDataButton.setOnClickListener(HomeActivity.this);
        airlinePlanButton.setOnClickListener(HomeActivity.this);
        wifiText.setOnClickListener(HomeActivity.this);
        bluetoothIcon.setOnClickListener(HomeActivity.this);
        personIcon.setOnClickListener(HomeActivity.this);
        planeIcon.setOnClickListener(HomeActivity.this);
        navBackText.setOnClickListener(HomeActivity.this);
        addText.setOnClickListener(HomeActivity.this);
        removeText.setOnClickListener(HomeActivity.this);
        sendText.setOnClickListener(HomeActivity.this);
        executeText.setOnClickListener(HomeActivity.this);
        bodySenceText.setOnClickListener(HomeActivity.this);
        controlText.setOnClickListener(HomeActivity.this);
        backText.setOnClickListener(HomeActivity.this);
        launchText.setOnClickListener(HomeActivity.this);
        upText.setOnClickListener(HomeActivity.this);
        landText.setOnClickListener(HomeActivity.this);
        hangText.setOnClickListener(HomeActivity.this);
        guideText.setOnClickListener(HomeActivity.this);
        followText.setOnClickListener(HomeActivity.this);
        rightPan.setOnClickListener(HomeActivity.this);
    }

    /**
     * The setup runs only once. After the first call aMap stays non-null, so later calls do
     * nothing.
     */
    private void initMap() {
        //获取地图对象
        if (aMap == null) {
            aMap = mapView.getMap();

            setupMap();
        }
    }


    /**
     * 设置一些amap的属性
     */
    private void setupMap() {
        // Reads droneState for the plane marker's starting position, so droneState must be
        // assigned before initMap runs.
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.interval(2000);//设置发生定位的事件间隔
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置定位蓝点精度圆圈的填充颜色的方法。
        myLocationStyle.anchor(0.5f,0.5f);//锚点位于点中心位置
        myLocationStyle.strokeWidth(1);// 设置定位蓝点精度圆圈的边框宽度的方法。
        // With this type the blue dot rotates with the device but the camera is not recentred on
        // every fix. onLocationChanged does the one-time centring instead.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        aMap.setMyLocationStyle(myLocationStyle);
        //卫星模式
        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);

        //设置缩放等级
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        //监听地图
        aMap.setOnMapClickListener(this);
        //覆盖物Marker
        aMap.setOnMarkerClickListener(this);

        //飞机图标控制

        MarkerOptions markerOptions = new MarkerOptions();
        // The marker is flat, so it lies on the map surface and its rotation, set from yaw in
        // onLocationChanged, stays tied to the map.
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.position(new LatLng(droneState.getConvertedLatitude(),
                droneState.getConvertedLongitude()));
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.plane));
        markerOptions.setFlat(true);
        planeMarker = aMap.addMarker(markerOptions);

        // Turns on the location layer. The null checks on aMap.getMyLocation() used for the
        // distance readout and the person button cover the time before this layer has a fix.
        aMap.setMyLocationEnabled(true);//显示定位layer并可触发定位，默认为false
        //地图 UiSetting 设置
        setupUiSettings();
        //开启定位
        initLocation();
        //设置航点标志拖动监听
        setMarkerDragListener();

    }

    /**
     * Keeps waypoint polylines attached while a marker moves, then writes the final position into
     * the matching MissionItem.
     */
    private void setMarkerDragListener() {
        aMap.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(com.amap.api.maps.model.Marker marker) {
                //拖动开始，记录被拖动航点的下标
                for (int i = 0; i < waypointMarkers.size(); i++) {
                    WaypointMarker wpMarker = waypointMarkers.get(i);
                    if (wpMarker.getMarker().equals(marker)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }

            @Override
            public void onMarkerDrag(com.amap.api.maps.model.Marker marker) {
                //拖动中

                //如果存在航点
                if (selectedIndex < waypointMarkers.size()) {
                    // The last waypoint has no following leg, so only the end (index 1) of its own
                    // polyline moves.
                    if (selectedIndex == waypointMarkers.size() - 1) {
                        //如果是最后一个航点
                        WaypointMarker wpMarker = waypointMarkers.get(selectedIndex);
                        wpMarker.setMarker(marker);
                        //更新该航点的折线终点
                        Polyline polyline = wpMarker.getPolyline();
                        List<LatLng> points = polyline.getPoints();
                        points.set(1, marker.getPosition());
                        polyline.setPoints(points);
                    } else {
                        WaypointMarker wpMarker = waypointMarkers.get(selectedIndex);
                        wpMarker.setMarker(marker);
                        //同时更新该航点的折线终点和下一航点的折线起点
                        Polyline oldPolyLine = waypointMarkers.get(selectedIndex + 1).getPolyline();
                        Polyline polyline = wpMarker.getPolyline();
                        List<LatLng> points = polyline.getPoints();
                        List<LatLng> oldPoints = oldPolyLine.getPoints();
                        oldPoints.set(0, marker.getPosition());
                        points.set(1, marker.getPosition());
                        polyline.setPoints(points);
                        oldPolyLine.setPoints(oldPoints);
                    }
                }
            }

            @Override
            public void onMarkerDragEnd(com.amap.api.maps.model.Marker marker) {
                //拖动结束，航点任务移到新位置（转换为飞控坐标）
                if (selectedIndex < waypointMarkers.size()) {
                    // Map positions are in AMap's coordinate system. toWgs converts them back to
                    // GPS, and DroneCoordinateConverter then builds the Coord2D stored in the
                    // MissionItem at the dragged marker's index.
                    double[] gps = CoordTransform.toWgs(marker.getPosition().latitude, marker.getPosition().longitude);
                    missionItems.get(selectedIndex).setPosition(DroneCoordinateConverter.convert(new LatLng(gps[0], gps[1])));
                }
            }
        });
    }

    /**
     * The client is created and started only once. Fixes arrive about every 1000 ms in
     * onLocationChanged, which also uses each fix to refresh the plane marker.
     */
    private void initLocation() {
        //初始化client
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置发生定位的事件间隔
            locationOption.setInterval(1000);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();

        }
    }

    private void setupUiSettings() {
        //获取地图的全部属性操作
        UiSettings uiSettings = aMap.getUiSettings();
        //是否显示缩放按钮
        uiSettings.setZoomControlsEnabled(false);
        //是否显示默认的定位按钮
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setRotateGesturesEnabled(true);//true 可以旋转

    }

    //清除当前航线上点标志、折线、航行信息列表
    private void clearMission() {
        // Markers and polylines are removed from the map before the lists are cleared, because
        // clearing the lists alone would leave them drawn. The method also empties the planning
        // bar, missionItems and the shared mission proxy, so all parallel lists end up empty
        // together. The guide marker and guide line are not touched here.
        if (waypointMarkers.size() > 0) {
            for (int i = 0; i < waypointMarkers.size(); i++) {
                WaypointMarker wpMarker = waypointMarkers.get(i);
                wpMarker.getMarker().remove();
                wpMarker.getPolyline().remove();

            }
            waypointMarkers.clear();
        }
        if (airPointContainer.getChildCount() > 0) {
            airPointContainer.removeAllViews();
        }
        if (missionItems != null) {
            missionItems.clear();
        }
        if (missionUploader != null) {
            missionUploader.clear();
        }
        if (waypointButtons != null) {
            waypointButtons.clear();
        }
    }

    private void connectDrone() {
        // 如果未连接则先判断连接方式：
        // 如果是蓝牙，展示蓝牙列表
        // 否则直接切换连接状态
        if (!droneApi.mavClient.isConnected()) {
            // The connection type comes from pref_connection_type and defaults to
            // AppConstants.connectionTypeName. For BLUETOOTH, the device list dialog is shown and
            // the method returns without toggling the link.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String type = prefs.getString("pref_connection_type",
                    AppConstants.connectionTypeName);
            //如果连接方式为蓝牙，弹出蓝牙设备列表
            if (Utils.ConnectionType.BLUETOOTH.name().equals(type)) {
                BTDeviceListFragment newFragment = new BTDeviceListFragment();
                newFragment.show(HomeActivity.this.getFragmentManager(), "Device selection dialog");
                return;
            }
        }
        // Reached when the link is already up, which disconnects it, or for any non-Bluetooth
        // type, which toggles the link on.
        droneApi.mavClient.toggleConnectionState();

    }

    // 启动解锁Activity界面
    private void startUnlockActivity() {
        // Only reached from tv_launch, and only while canLaunch is true.
        Intent intent = new Intent(this, UnlockDialogActivity.class);
        startActivity(intent);
    }

    private void loadAutoPanPref() {
        // Re-read on every guided map click, so a change to pref_auto_pan_enabled takes effect on
        // the next click.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        autoPanEnabled = prefs.getBoolean("pref_auto_pan_enabled", false);
    }

    //重置按钮图片
    private void loadButtonDrawables() {
        // Each Drawable needs setBounds because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, draws with whatever bounds have been set. bodySenceText and
        // controlText receive the same normal follow icon as followText.
        Drawable guideDrawable = getResources().getDrawable(R.drawable.guide_normal);//重置指引按钮图标
        guideDrawable.setBounds(0, 0, guideDrawable.getMinimumWidth(), guideDrawable.getMinimumHeight());
        Drawable followDrawable = getResources().getDrawable(R.drawable.follow_nomal);//重置跟随按钮图标
        followDrawable.setBounds(0, 0, followDrawable.getMinimumWidth(), followDrawable.getMinimumHeight());

        Drawable backDrawable = getResources().getDrawable(R.drawable.btn_home_nor);//重置返航按钮
        backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
        Drawable launchDrawable = getResources().getDrawable(R.drawable.btn_up_nor);
        launchDrawable.setBounds(0, 0, launchDrawable.getMinimumWidth(), launchDrawable.getMinimumHeight());
        Drawable upDrawable = getResources().getDrawable(R.drawable.btn_riseup_nor);
        upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
        Drawable landDrawable = getResources().getDrawable(R.drawable.btn_down_nor);
        landDrawable.setBounds(0, 0, landDrawable.getMinimumWidth(), landDrawable.getMinimumHeight());
        Drawable hangDrawable = getResources().getDrawable(R.drawable.btn_stop_nor);
        hangDrawable.setBounds(0, 0, hangDrawable.getMinimumWidth(),  hangDrawable.getMinimumHeight());

        bodySenceText.setCompoundDrawables(null, followDrawable, null, null);
        controlText.setCompoundDrawables(null, followDrawable, null, null);
        backText.setCompoundDrawables(null, backDrawable, null, null);
        launchText.setCompoundDrawables(null, launchDrawable, null, null);
        upText.setCompoundDrawables(null, upDrawable, null, null);
        landText.setCompoundDrawables(null, landDrawable, null, null);
        hangText.setCompoundDrawables(null, hangDrawable, null, null);
        guideText.setCompoundDrawables(null, guideDrawable, null, null);
        followText.setCompoundDrawables(null, followDrawable, null, null);
    }

    public void setWaypoint(int point, MissionItem item) {
        // Replaces the item at point in place. point must already be a valid index into
        // missionItems, otherwise List.set throws IndexOutOfBoundsException.
        missionItems.set(point, item);
    }

    //摇杆移动，按油门进度发送通道值
    @Override
    public void onJoyMove(JoyStick joystick, double angle, double distance, double vx, double vy) {
        Log.d("XXX", "onmove");
        // Each channel value is 1500 + 100·v + 200·v·(throttleProgress/100), cast to short. With
        // vy 0.5 and throttleProgress 100 that is 1500 + 50 + 100 = 1650; at throttleProgress 0
        // the same stick gives 1550. joy1 feeds the third and fourth channels and joy2 the first
        // and second. -1 is passed for the pair a stick does not drive.
        switch (joystick.getId()) {
            case R.id.joy1:
                droneApi.commands.sendRcOverride((short) -1, (short) -1,
                        (short) (1500 + 100 * vy + 200 * vy * (throttleProgress / 100.0)), (short) (1500 + 100 * vx + 200 * vx *
                                (throttleProgress / 100.0)));
                break;
            case R.id.joy2:
                droneApi.commands.sendRcOverride((short) (1500 + 100 * vx + 200 * vx * (throttleProgress / 100.0)),
                        (short) (1500 + 100 * vy + 200 * vy * (throttleProgress / 100.0)), (short) -1, (short) -1);

                break;
            default:
                break;
        }
    }

    //摇杆复位，恢复初值
    @Override
    public void onJoyReset(JoyStick joystick) {
        // Sets only the released stick's two channels back to 1500 and passes -1 for the other
        // pair, matching the channel split in onJoyMove.
        switch (joystick.getId()) {
            case R.id.joy1:
                droneApi.commands.sendRcOverride((short) -1, (short) -1, (short) 1500, (short) 1500);
                break;
            case R.id.joy2:
                droneApi.commands.sendRcOverride((short) 1500, (short) 1500, (short) -1, (short) -1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBeginWaypointEvent(WaypointManager.WaypointEvent_Type event) {

    }

    @Override
    public void onWaypointEvent(WaypointManager.WaypointEvent_Type event, int index, int count) {

    }

    //处理无人机事件返回
    @Override
    public void onDroneEvent(DroneInterfaces.DroneEventsType event, Drone drone) {
        // Runs for every event type. It refreshes satellites, position, speeds, distance, attitude
        // and battery before looking at the event itself, so the readouts update as often as the
        // drone emits events of any kind.
        Log.d("XXX", "event : " + event);
        //卫星数
        int sat = droneState.getSatelliteCount();
        satCountText.setText(sat + "");
        //经纬度

        double lat = droneState.getConvertedLatitude();
        double lng = droneState.getConvertedLongitude();
        latText.setText(String.format(Locale.getDefault(),"%.6f", lat));
        lngText.setText(String.format(Locale.getDefault(),"%.6f", lng));
        //地速、爬升率、高度和距离

        updateSpeedAndDistance();
        updateAttitude();

        //电池信息更新
        double batVol = drone.battery.getVoltage();
        batteryText.setText(String.format(Locale.getDefault(),"%.1f", batVol));

        //到达最后一个航点时结束任务状态
        if (missionActive) {
            // Compares the reached waypoint with the last index of missionItems. With three
            // waypoints, the mission state ends when the drone reports 2; onStart reads the same
            // flag to resume.
            if (droneState.getReachedWaypoint() == missionItems.size() - 1) {

                missionActive = false;
            }

        }

        //通信状态事件
        switch (event) {

            case CONNECTED:
                Log.d("XXX", "蓝牙回调 ");
                // The GCS heartbeat is switched on at CONNECTED and off at DISCONNECTED. The label
                // stays red until the first heartbeat turns it green.
                gcsHeartbeat.setActive(true);
                wifiText.setTextColor(Color.RED);
                wifiText.setText(R.string.connect);
                break;
            //连接成功，绿色显示
            case HEARTBEAT_RESTORED:
            case HEARTBEAT_FIRST:
                wifiText.setTextColor(Color.GREEN);
                wifiText.setText(R.string.connected);
                break;
            //心跳超时
            case HEARTBEAT_TIMEOUT:
                wifiText.setTextColor(Color.RED);
                wifiText.setText(R.string.disconnected);
                // On heartbeat loss, the battery voltage held by the application is reset to -1.0.
                DroidPlannerApp app = (DroidPlannerApp) getApplication();
                app.batteryVoltage = -1.0;
                break;
            case DISCONNECTED:
                gcsHeartbeat.setActive(false);
                wifiText.setText(R.string.disconnected);
                wifiText.setTextColor(Color.RED);
                break;
            default:
                break;
        }

    }

    @Override
    public void onEndWaypointEvent(WaypointManager.WaypointEvent_Type type) {
        // Called when a waypoint transfer ends. If the upload dialog from tv_send is still
        // showing, it broadcasts com.calmevel.android.ACTION_MISSION_FAIL, which ActionReceiver
        // answers with a toast, and then closes the dialog. With no dialog showing it does
        // nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            sendBroadcast(new Intent("com.calmevel.android.ACTION_MISSION_FAIL"));
            progressDialog.dismiss();
        }
    }

    //飞行状态界面数据更新

    public void updateAttitude() {
        // With headingMode off, a yaw of -90 becomes 270; with it on, yaw stays signed. The single
        // & is the non-short-circuit boolean and, which gives the same result as && here. Values
        // are rounded to whole degrees, padded to width 3 and followed by a degree sign.
        float roll = (float) droneState.getRoll();
        float pitch = (float) droneState.getPitch();
        float yaw = (float) droneState.getYaw();

        if (!headingMode & yaw < 0)
            yaw += 360;
        rollText.setText(String.format("%3.0f\u00B0", roll));
        pitchText.setText(String.format("%3.0f\u00B0", pitch));
        yawText.setText(String.format("%3.0f\u00B0", yaw));
    }
    public void updateSpeedAndDistance(){

        // Speeds and altitude are shown with one decimal, formatted in the default locale.
        groundSpeedText.setText(String.format("%3.1f",droneState.getGroundSpeed()));
        climbRateText.setText(String.format("%3.1f", droneState.getClimbRate()));
        altitudeText.setText(String.format("%3.1f", droneState.getAltitude()));

        // The distance readout only changes once the map has a phone location; until then it keeps
        // its previous text.
        if (aMap != null && aMap.getMyLocation() != null) {
            double planeLat = droneState.getConvertedLatitude(), planeLng = droneState.getConvertedLongitude();

            double lat = aMap.getMyLocation().getLatitude();
            double lon = aMap.getMyLocation().getLongitude();
            Coord2D plane = new Coord2D(planeLat, planeLng);
            Coord2D user = new Coord2D(lat, lon);
            // Measures the distance between the drone and the phone's map location, both in the
            // same converted coordinates the map uses.
            double aircraftDistance = GeoTools.getDistance(plane, user).valueInMetres();
            // 单位转换
            if (aircraftDistance >= 1000.0) {
                flyDistanceText.setText((String.format(Locale.US, "%2.1f", aircraftDistance/1000)));
                distanceUnitsText.setText("km");
            } else if (aircraftDistance >= 1.0) {
                flyDistanceText.setText((String.format(Locale.US, "%2.1f", aircraftDistance)));
                distanceUnitsText.setText("m");
            } else if (aircraftDistance >=1.0E-3) {
                flyDistanceText.setText((String.format(Locale.US, "%2.1f", aircraftDistance*1000)));
                distanceUnitsText.setText("mm");
            } else {
                flyDistanceText.setText(String.valueOf(aircraftDistance));
                distanceUnitsText.setText("m");
            }
        }

    }

    /**
     * Cases ending in break fall through to clearMission at the bottom, which wipes the planned
     * route. Cases ending in return keep the route.
     */
    @Override
    public void onClick(View v) {
        // 先清除指引点标记和折线

        if (guideMarker != null) {
            guideMarker.remove();
            guideMarker = null;
        }

        if (guidePolyline != null) {
            guidePolyline.remove();
            guidePolyline = null;
        }
        // Guide and follow are cancelled on any click, including panel toggles and map-centring
        // buttons, so tv_guide or tv_follow must be pressed again afterwards.
        guideActive = false;
        if (followActive) followController.stop();
        followActive = false;

        // Sends zero on all four override channels; joy_back and onDestroy send the same values.
        if (droneApi.mavClient.isConnected()) {
            droneApi.commands.sendRcOverride((short) 0, (short) 0, (short) 0, (short) 0);
        }


        switch (v.getId()) {
            // Slides the status panel out or in according to panelVisible and then flips the flag.
            // right_pan does the same.
            case R.id.bt_fly_data:
                Animation animation = null;
                if (panelVisible) {
                    animation = AnimationUtils.loadAnimation(this, R.anim.anim_pop_right_out);
                } else {
                    animation = AnimationUtils.loadAnimation(this, R.anim.anim_pop_right_in);
                }
                flyStatusView.startAnimation(animation);
                panelVisible = !panelVisible;
                return;
            case R.id.bt_airline_plan:
                // Enters route planning. Because it breaks, clearMission also runs, so planning
                // always starts from an empty route.
                setBarMode(false);
                break;
            //连接断开控制
            case R.id.bt_bluetooth:
                // Disconnects when connected; otherwise connectDrone picks between the Bluetooth
                // device dialog and a direct connect.
                if (droneApi.mavClient.isConnected()) {
                    // 断开
                    droneApi.mavClient.toggleConnectionState();
                } else {
                    connectDrone();
                }
                return;

            case R.id.iv_person:
                //定位到个人的位置
                if (aMap != null && aMap.getMyLocation() != null) {
                    LatLng position = new LatLng(aMap.getMyLocation().getLatitude(),
                            aMap.getMyLocation().getLongitude());
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 17));
                }
                return;
            case R.id.iv_plane:
                //定位到飞机的位置
                if (aMap != null) {
                    // Centres the map on the drone's converted position at zoom 17.
                    LatLng planePosition = new LatLng(droneState.getConvertedLatitude(),
                            droneState.getConvertedLongitude());
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(planePosition, 17));
                }
                return;

            // Returns to the flight bars, drops the planned route and resets the add, remove and
            // sent flags, so a new plan can start from nothing.
            case R.id.tv_nav_back: // 取消航线规划，初始化航线规划状态
                addText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle));
                removeText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle));
                sendText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle));
                executeText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle));


                setBarMode(true);
                clearMission();

                addMode = false;
                removeMode = false;
                missionSent = false;

                return;

            case R.id.tv_add: // 航点添加
                addText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle_red));
                removeText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle));
                navBackText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle));
                sendText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle));
                executeText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle));


                // Ignored after an upload: the sent route cannot be changed on the map until
                // tv_nav_back or tv_execute resets missionSent.
                if (!missionSent) {
                    addMode = true;
                    removeMode = false;
                }


                return;
            case R.id.tv_remove: // 删除航点
                addText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle));
                removeText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle_red));
                navBackText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle));
                sendText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle));
                executeText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle));

                // As with add, remove mode is only entered while nothing has been uploaded. Only
                // the button colours change otherwise.
                if (!missionSent) {
                    removeMode = true;
                    addMode = false;
                }

                return;
            case R.id.tv_send: // 上传航点到飞控
                addText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle));
                removeText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle));
                navBackText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle));
                sendText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle_red));
                executeText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle));

                // Needs a live link. missionSent is set before the items are handed to the proxy,
                // and the progress dialog stays up until onEndWaypointEvent dismisses it. Without
                // a link a toast is shown and no flag changes.
                if (!missionSent) {
                    if (droneApi.mavClient.isConnected()) {
                        missionSent = true;
                        Log.d("hhh", "size=" + missionItems.size());
                        missionUploader.setItems(missionItems);
                        setBarMode(false);
                        missionProgress = 0;
                        progressDialog = ProgressDialog.show(HomeActivity.this, null,
                                getResources().getString(R.string.proceed));
                    } else {
                        Toast.makeText(this, R.string.link_unable, Toast.LENGTH_SHORT).show();
                    }

                }
                return;
            case R.id.tv_execute: // 执行上传之后的航线
                addText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle));
                removeText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle));
                navBackText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle));
                sendText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle));
                executeText.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_shape_circle_red));
                //上传后再执行
                if (missionSent) {
                    droneApi.commands.setMode(ApmModes.ROTOR_AUTO);
                    setBarMode(true);
                    addMode = false;
                    missionSent = false;
                    missionActive = true;
                    addText.setTextColor(getResources().getColor(R.color.white));
                    removeText.setTextColor(getResources().getColor(R.color.white));
                }

                return;

            case R.id.tv_bodysence:
                // Only resets stopped and changes icons; it returns, so the route is kept.
                stopped = false;
                updateButtonIcons(v.getId());
                return;
            case R.id.tv_control:// 进入手柄控制模式
                // Shows the joystick layer and sets ROVER_HOLD, then falls through to
                // clearMission.
                stopped = false;
                updateButtonIcons(v.getId());
                joystickLayer.setVisibility(View.VISIBLE);
                droneApi.commands.setMode(ApmModes.ROVER_HOLD);


                break;
            case R.id.tv_back:  // 返回原点模式
                stopped = false;
                updateButtonIcons(v.getId());
                droneApi.commands.setMode(ApmModes.ROTOR_RTL);


                break;
            case R.id.tv_launch:// 一键起飞
                //启动解锁页面
                stopped = false;
                // canLaunch is cleared by ActionReceiver once the takeoff broadcast arrives after
                // arming, and set again by jiyi_drone_close_action. While it is false, this button
                // does nothing beyond the common reset at the top.
                if (canLaunch) {
                    updateButtonIcons(v.getId());
                    Log.d("XXX", "解锁");
                    startUnlockActivity();

                }

                return;
            case R.id.tv_up:   // 快速攀升
                stopped = false;
                updateButtonIcons(v.getId());
                // Switches to ROTOR_GUIDED first and then calls takeoff with 50 as its argument.
                droneApi.commands.setMode(ApmModes.ROTOR_GUIDED);
                droneApi.commands.takeoff(50);

                break;
            case R.id.tv_land:  // 降落
                updateButtonIcons(v.getId());
                droneApi.commands.setMode(ApmModes.ROTOR_LAND);

                break;
            case R.id.tv_hang:  // 悬停
                updateButtonIcons(v.getId());
                // This is the only place stopped becomes true, which enables tv_guide and
                // tv_follow. bodysence, control, back, launch and up clear it again; land leaves
                // it as it is. onStop and onDestroy send this same mode.
                droneApi.commands.setMode(ApmModes.ROTOR_HYBRID_19);
                clearMission();
                stopped = true;
                return;
            case R.id.tv_guide:  // 飞行指引，仅在悬停后可用
                // Sets the guided altitude to the drone's current altitude before entering guided
                // mode. guideActive then lets onMapClick send targets until the next click resets
                // it.
                if (stopped) {
                    updateButtonIcons(v.getId());
                    guideActive = true;
                    double guideAltitude = droneApi.altitude.getAltitude();
                    Log.d("XXX", "设置指引高度 = " + guideAltitude);
                    droneApi.setGuidedAltitude(guideAltitude);
                    droneApi.commands.setMode(ApmModes.ROTOR_GUIDED);
                } else {
                    Toast toast = Toast.makeText(this, R.string.toast_not_stop, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                break;
            case R.id.tv_follow:  // 飞行跟随，仅在悬停后可用
                // Starts the shared follow controller and sets the guided altitude to the current
                // altitude. The common reset at the top stops it on the next click.
                if (stopped) {
                    updateButtonIcons(v.getId());
                    followActive = true;
                    followController.start();
                    droneApi.setGuidedAltitude(droneApi.altitude.getAltitude());
                } else {
                    Toast toast = Toast.makeText(this, R.string.toast_not_stop, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                break;
            case R.id.joy_back:
                // Hides the joysticks and zeroes the overrides, leaving the current flight mode
                // unchanged.
                joystickLayer.setVisibility(View.GONE);
                //置停摇杆控制
                droneApi.commands.sendRcOverride((short) 0, (short) 0, (short) 0, (short) 0);
                return;
            case R.id.joy_chanal:
                // Sets ROTOR_LOITER and returns, so the joystick layer stays visible.
                droneApi.commands.setMode(ApmModes.ROTOR_LOITER);
                return;
            case R.id.right_pan://展开或收起飞行状态面板
                Animation animationRight = null;
                if (panelVisible) {
                    animationRight = AnimationUtils.loadAnimation(this, R.anim.anim_pop_right_out);
                } else {
                    animationRight = AnimationUtils.loadAnimation(this, R.anim.anim_pop_right_in);
                }
                flyStatusView.startAnimation(animationRight);
                panelVisible = !panelVisible;
                return;

            default:

                return;

        }
        // Only reached by cases that break: airline plan, control, back, up, land, and guide or
        // follow when they are allowed.
        clearMission();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. mapView.onCreate must run before initMap calls getMap, droneState
        // must be set before setupMap places the plane marker, and setClickListeners needs
        // droneApi and the views from bindViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        //设置默认全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //创建MapView，获取地图对象
        mapView = findViewById(R.id.map);
        // 必须调用MapView的onCreate
        mapView.onCreate(savedInstanceState);

        headingMode = PreferenceManager.getDefaultSharedPreferences(this).
        getBoolean("pref_heading_mode", false);

        //获取遥测数据单例

        droneState = TelemetryData.getInstance();

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        //设置过滤器，接受广播
        IntentFilter intentFilter = new IntentFilter();
        // The priority only affects ordered delivery. The five actions cover the unlock and
        // takeoff flow, the unlock timeout, the drone-close notice and the upload-end notice.
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        intentFilter.addAction("jiyi_unlock_action");
        intentFilter.addAction("jiyi_up_action");
        intentFilter.addAction("jiyi_check_action");
        intentFilter.addAction("jiyi_drone_close_action");
        intentFilter.addAction("com.calmevel.android.ACTION_MISSION_FAIL");
        //注册动态接受广播
        actionReceiver = new ActionReceiver();

        // Registered with a permission string, so only senders holding that permission reach this
        // receiver. unregisterReceiver in onDestroy pairs with this call.
        registerReceiver(actionReceiver, intentFilter, "com.calmevel.android.swellpross.permission.DRONE_ACTION", null);

        //驱动层基本接口
        DroidPlannerApp app = (DroidPlannerApp) getApplication();
        droneApi = app.drone;
        // The waypoint listener is what makes onEndWaypointEvent fire; it is removed again in
        // onDestroy.
        droneApi.waypointManager.addListener(this);
        followController = app.followController;

        missionUploader = app.missionProxy;
        // The heartbeat is created with 1 as its second argument and stays inactive until the
        // CONNECTED event.
        gcsHeartbeat = new GCSHeartbeat(droneApi, 1);

        initMap();//地图初始化

        bindViews();//绑定界面元素初始化

        setClickListeners();//控件监听事件初始化

        loadButtonDrawables();//底部按钮图标重绘

        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //设置全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);



    }

    @Override
    protected void onDestroy() {
        // Tears down in this order: stop broadcasts and drone callbacks, release the map, zero the
        // overrides and send the hang mode, stop location, and only then disconnect, so the
        // earlier commands are issued while the link is still up.
        super.onDestroy();
       //注销广播接收器
        unregisterReceiver(actionReceiver);
        droneApi.events.removeDroneListener(this);
        droneApi.waypointManager.removeListener(this);
        //销毁地图
        mapView.onDestroy();
        //摇杆通道归零
        droneApi.commands.sendRcOverride((short) 0, (short) 0, (short) 0, (short) 0);
        droneApi.commands.setMode(ApmModes.ROTOR_HYBRID_19);
        //销毁定位
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }

        //断开连接
        if (droneApi.mavClient.isConnected()) {
            droneApi.mavClient.toggleConnectionState();
        }

        //取消屏幕常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);



    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // An error code of 0 marks a valid fix; any other code is only logged, and the plane
        // marker is not moved.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                if (firstFix) {//初次定位时，以动画的方式将地图中点切换到定位的位置，方便用户查看
                    LatLng currentLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatlng, 17));
                    firstFix = false;
                }
                //更新飞机图标位置和朝向
                LatLng planeLatLng = new LatLng(droneState.getConvertedLatitude(),
                        droneState.getConvertedLongitude());
                // The plane marker moves only here, so it refreshes at the location rate rather
                // than on drone events. Its rotation is 360 − yaw, so a yaw of 90 gives 270.
                planeMarker.setPosition(planeLatLng);
                planeMarker.setRotateAngle(360 - (float) droneState.getYaw());
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation
                        .getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }

    }

    @Override
    public void onMapClick(LatLng latLng) {
        //将点击的高德坐标转换后用于飞控
        double[] wgs = CoordTransform.toWgs(latLng.latitude, latLng.longitude);
        // The clicked point is in AMap coordinates. wgs holds the GPS form that is sent to the
        // drone, while latLng itself is used for drawing.
        LatLng gpsLatlng = new LatLng(wgs[0], wgs[1]);
        if (guideActive) {
            loadAutoPanPref();

            if (droneApi.mavClient.isConnected()) {

                // If the drone already reports guided mode, the target is set and redrawn as a
                // green line from the drone to a dot. Otherwise forceGuidedCoord is tried, any
                // exception is discarded and nothing is drawn.
                if (droneApi.guided.isGuidedMode()) {

                    guidePoints.clear();
                    LatLng droneLatLng = new LatLng(
                            droneState.getConvertedLatitude(),
                            droneState.getConvertedLongitude());
                    guidePoints.add(droneLatLng);
                    guidePoints.add(latLng);
                    //设置指引点
                    Coord2D coord = DroneCoordinateConverter.convert(gpsLatlng);
                    droneApi.guided.setGuidedCoord(coord);
                    //重画指引点标记和飞机到指引点的折线
                    if (guideMarker != null) {
                        guideMarker.remove();
                        guideMarker = null;
                    }

                    if (guidePolyline != null) {
                        guidePolyline.remove();
                        guidePolyline = null;
                    }
                    // The previous guide marker and line are removed just above, so at most one
                    // guided target is drawn at a time.
                    guidePolyline = createPolyline(guidePoints.get(0), guidePoints.get(1));
                    guideMarker = createMarker(latLng);

                } else {

                    try {
                        droneApi.guided.forceGuidedCoord(DroneCoordinateConverter.convert(gpsLatlng));
                    } catch (Exception e) {

                    }


                }



            }

        }

        if (addMode) {
            //添加航点
            WaypointMarker wpMarker = new WaypointMarker();
            //新建marker polyline button
            Marker marker = addWaypointMarker(latLng);
            //第一个航点从飞机位置连线，其余从上一个航点连线
            LatLng start;
            // The first leg starts at the drone's current position; later legs start at the
            // previous waypoint marker.
            if (waypointMarkers.size() < 1) {
                start = new LatLng(droneState.getConvertedLatitude(), droneState.getConvertedLongitude());
            } else {
                start = waypointMarkers.get(waypointMarkers.size() - 1).getMarker().getPosition();
            }
            Polyline polyline = createPolyline(start, latLng);
            View pointLayout = LayoutInflater.from(this).inflate(R.layout.button_point, null);
            final Button airPointButton = pointLayout.findViewById(R.id.bt_point);
            // Views, markers, buttons and, further down, missionItems are all appended here,
            // keeping the parallel lists aligned at the same index.
            airPointContainer.addView(pointLayout);
            wpMarker.setMarker(marker);
            wpMarker.setPolyline(polyline);
            wpMarker.setButton(airPointButton);

            int size = waypointMarkers.size();
            // The number is size + 1, raised to the last number + 1 when deletions have pushed the
            // last number above the size. With markers 1 and 3 (size 2), the new one becomes 4,
            // which matches the icon from addWaypointMarker.
            wpMarker.setNumber(waypointMarkers.size() + 1);

            if (size > 0) {
                int wpNumber = waypointMarkers.get(size - 1).getNumber();
                if (wpNumber > size) {
                    wpMarker.setNumber(wpNumber + 1);


                }

            }

            waypointMarkers.add(wpMarker);
            waypointButtons.add(airPointButton);
            airPointButton.setText(wpMarker.getNumber() + "");
            airPointButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time, because earlier deletions shift every
                    // later position.
                    int airPointIndex = waypointButtons.indexOf(v);
                    // The editor opens when not in remove mode or after an upload. The dialog
                    // shows the number this button was created with.
                    if (!removeMode || missionSent) {
                        //如果不是删除模式，或者已经上传航点，打开航点编辑
                        MissionItem missionItem = missionItems.get(airPointIndex);
                        showEditorDialog(airPointButton, airPointIndex, missionItem, wpMarker.getNumber());

                    } else {
                        //删除航点
                        WaypointMarker wpMarker = waypointMarkers.get(airPointIndex);

                        // Deleting the last waypoint, including the only one, removes just its own
                        // leg and leaves no neighbour to reconnect.
                        if (airPointIndex == waypointMarkers.size() - 1) {
                            //如果最后一个点
                            wpMarker.getMarker().remove();
                            wpMarker.getPolyline().remove();
                            waypointMarkers.remove(wpMarker);
                            waypointButtons.remove(airPointIndex);
                            airPointContainer.removeViewAt(airPointIndex);
                        } else {
                            // Deleting the first waypoint reconnects the new first waypoint to the
                            // drone's position, while a middle deletion reconnects the next
                            // waypoint to the previous one. After the removal the next waypoint
                            // sits at airPointIndex, which is why get(airPointIndex) finds it.
                            if (airPointIndex == 0) {
                                //如果是第一个点
                                wpMarker.getMarker().remove();
                                wpMarker.getPolyline().remove();
                                airPointContainer.removeViewAt(airPointIndex);
                                waypointButtons.remove(airPointIndex);
                                waypointMarkers.remove(airPointIndex);
                                WaypointMarker nextWpMarker = waypointMarkers.get(airPointIndex);
                                nextWpMarker.getPolyline().remove();
                                LatLng start = new LatLng(droneState.getConvertedLatitude(), droneState.getConvertedLongitude());
                                LatLng end = nextWpMarker.getMarker().getPosition();
                                Polyline polyline = createPolyline(start, end);
                                nextWpMarker.setPolyline(polyline);
                            } else {
                                //如果既不是最后一个也不是第一个
                                wpMarker.getMarker().remove();
                                wpMarker.getPolyline().remove();
                                waypointMarkers.remove(airPointIndex);
                                waypointButtons.remove(airPointIndex);
                                airPointContainer.removeViewAt(airPointIndex);
                                WaypointMarker nextWpMarker = waypointMarkers.get(airPointIndex);
                                nextWpMarker.getPolyline().remove();
                                WaypointMarker preWpMarker = waypointMarkers.get(airPointIndex - 1);
                                LatLng start = preWpMarker.getMarker().getPosition();
                                LatLng end = nextWpMarker.getMarker().getPosition();
                                Polyline polyline = createPolyline(start, end);
                                nextWpMarker.setPolyline(polyline);

                            }
                        }

                        // The MissionItem is taken by the same index and removed from both
                        // missionItems and the mission proxy.
                        MissionItem missionItem = missionItems.get(airPointIndex);
                        missionItems.remove(missionItem);
                        missionUploader.removeItem(missionItem);

                    }
                }
            });

            // 填充Mission对象，航点默认高度30
            Length altBottom = new Length(30.0);
            // Altitude defaults to 30, the position is the WGS-converted click, and the item is
            // tied to the proxy's mission. It is appended last, at the index just used for the
            // marker and button.
            MissionItem waypoint = new Waypoint(
                    missionUploader.getMission(), new Coord3D(
                    DroneCoordinateConverter.convert(gpsLatlng), altBottom));
            missionItems.add(waypoint);

        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true marks the click as handled, so the map's own marker-click handling does
        // not run.
        return true;
    }


    @Override
    protected void onPause() {
        // MapView must receive the activity's lifecycle calls; onPause, onResume,
        // onSaveInstanceState and onDestroy each forward them.
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，暂停地图的绘制
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，重新绘制加载地图
        mapView.onResume();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView. onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On return while missionActive is set, the current waypoint is set to one past the last
        // reached one and the mode goes back to ROTOR_AUTO, after onStop had switched modes. A
        // reached waypoint of 1 resumes at 2.
        if (missionActive) {
            //任务执行中返回时，从下一个航点继续
            int curr = droneState.getReachedWaypoint();
            droneApi.waypointManager.setCurrentWaypoint(curr + 1);
            droneApi.commands.setMode(ApmModes.ROTOR_AUTO);
            droneApi.commands.setMode(ApmModes.ROTOR_AUTO);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("XXX", "stop");
        // Each stop sends the same mode as the hang button, whatever the drone was doing.
        droneApi.commands.setMode(ApmModes.ROTOR_HYBRID_19);
    }

    /**
     * Handles the broadcasts registered in onCreate. Unlock arms the drone and sets unlocked; the
     * takeoff action then clears canLaunch and tells the unlock screen to close; the drone-close
     * action sets canLaunch again.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("XXX", "action = " + action);
            //通过action区分是哪个广播
            if (action.equals("jiyi_unlock_action")) {
                Log.d("XXX", "解锁-收到解锁广播");
                // Arms only if not yet armed, switching to guided first, and sets unlocked so the
                // following jiyi_up_action is accepted.
                if (!droneApi.commands.isArmed()) {
                    Log.d("XXX", "解锁-发送解锁命令");
                    droneApi.commands.setMode(ApmModes.ROTOR_GUIDED);
                    droneApi.commands.arm();
                    unlocked = true;
                }
            }
            if (action.equals("jiyi_up_action")) {
                Log.d("XXX", "解锁-收到起飞广播");
                // Accepted only after this receiver armed the drone. It clears canLaunch so
                // tv_launch stops working, broadcasts jiyi_close_action, and resets unlocked for
                // the next cycle.
                if (unlocked) {
                    Log.d("XXX", "解锁-发送起飞命令");
                    canLaunch = false;
                    //通知解锁界面关闭
                    Intent closeIntent = new Intent("jiyi_close_action");
                    sendBroadcast(closeIntent);
                    unlocked = false;

                }
            }
            if (action.equals("jiyi_check_action")) {
                // Shows the unlock timeout message and changes no state.
                Toast.makeText(HomeActivity.this,
                        R.string.unlock_timeout,
                        Toast.LENGTH_LONG).show();
            }

            if (action.equals("jiyi_drone_close_action")) {
                // The only place that sets canLaunch back to true after a launch.
                canLaunch = true;
            }
            if (action.equals("com.calmevel.android.ACTION_MISSION_FAIL")) {
                // Shown after onEndWaypointEvent closes the upload dialog.
                Toast.makeText(HomeActivity.this,
                        R.string.points_send_successes,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


}
