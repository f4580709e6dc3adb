/*
 * Runs a drone ground-control screen on a Google map. It shows telemetry from the shared
 * TelemetryData singleton, lets the user tap out waypoint missions, and sends flight-mode, takeoff
 * and RC-override commands through the application's Drone. Map taps are routed by mode flags:
 * guideActive sends a guided target, and addingPoints builds one MissionPoint (marker, route line,
 * numbered button) plus one Waypoint, so missionPoints, pointButtons and waypoints must stay
 * index-aligned. Planning runs add, then send (missionSender.setItems with a progress dialog that
 * onEndWaypointEvent dismisses), then execute (AUTO mode). UnlockReceiver handles the unlock and
 * takeoff broadcasts and updates the static unlocked and takeoffAllowed flags.
 */
package com.calmevel.android.swellpro.activity;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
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
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.calmevel.android.swellpro.DroidPlannerApp;
import com.calmevel.android.swellpro.TelemetryData;
import com.calmevel.android.swellpro.coord.DroneCoordinateConverter;
import com.calmevel.android.swellpro.dialog.EditorPointGoogleDialog;
import com.calmevel.android.swellpro.control.follow.FollowController;
import com.calmevel.android.swellpro.fragment.BTDeviceListFragment;
import com.calmevel.android.swellpro.proxy.MissionProxy;
import com.calmevel.android.swellpro.model.MissionPoint;
import com.calmevel.android.swellpro.util.AppConstants;
import com.calmevel.android.swellpro.util.PermissionUtils;
import com.calmevel.android.swellpro.util.Utils;
import com.calmevel.android.swellpro.view.JoyStick;
import com.calmevel.android.swellpro.view.VerticalSeekBar;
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
 * Acts as the single listener for view clicks, map taps, both joysticks, drone events and
 * waypoint-manager events, so every callback runs against the same fields on the main thread.
 */
public class HomeGoogleActivity extends CheckPermissionsActivity implements View
        .OnClickListener, GoogleMap.OnMapClickListener, OnMapReadyCallback, JoyStick.JoyStickListener,
        JoyStick.JoyStickResetListener, DroneInterfaces.OnDroneListener, DroneInterfaces.OnWaypointManagerListener {

    /**
     * Set true by the unlock broadcast only after arming was requested, and cleared by the up
     * broadcast. Being static, it outlives any one instance of the activity.
     */
    public static boolean unlocked;
    /**
     * Gates the launch tab. The up broadcast clears it and the drone-close broadcast sets it
     * again, so a second launch is ignored until the drone-close broadcast arrives.
     */
    public static boolean takeoffAllowed = true;
    /**
     * Tracks whether the fly-status panel is shown, so the fly-data button and the right pan both
     * pick the out or in animation from it and then flip it.
     */
    private boolean flyDataShown = true;
    private Button flyDataButton,airlinePlanButton;
    private TextView wifiText,navBackText,addText,removeText,sendText,executeText;
    private ImageView bluetoothIcon,personIcon;
    private LinearLayout flyDataBar,airlineBar,flyCtrlBar;
    private HorizontalScrollView barScrollView;
    private LinearLayout pointContainer;
    private View rightPanView,flyStatusView;
    private TextView batteryText, latText,lngText,groundSpeedText,climbRateText,
            altitudeText,satCountText,flyDistanceText;
    /**
     * addingPoints and removingPoints are kept mutually exclusive by the add and remove buttons.
     * missionSent blocks editing between send and execute. missionActive stays true from execute
     * until the last waypoint is reached.
     */
    private boolean addingPoints,headingMode,missionSent, missionActive,removingPoints;
    /**
     * Slider value from throttleBar, read by onJoyMove as a percentage that scales how far each
     * stick moves the RC values beyond the fixed base step.
     */
    private int throttleProgress;
    private Button joyBackButton,joyChannelButton;
    private UnlockReceiver unlockReceiver;
    private Vibrator vibrator;
    private TelemetryData droneData;
    private TextView rollText, pitchText, yawText;
    private List<LatLng> pathPoints = new ArrayList<LatLng>();
    private List<Button> modeButtons = new ArrayList<Button>();
    private TextView bodySenceText, controlText, backText, launchText, upText, landText, hangText,
            guideText, followText;
    private ImageView planeIcon;
    private TextView distanceUnitsText;
    /**
     * Time of the last plane-marker refresh, used to redraw the marker at most about once a second
     * however often GPS events arrive.
     */
    private long lastGpsUpdate;
    private Marker guideMarker;
    private Polyline guidePolyline;
    /**
     * Phone position from locationListener. It is the only input for the distance readout, for the
     * person button, and for the location that onStop saves.
     */
    private Location lastLocation;
    private Marker locationMarker;
    private LocationManager locationManager;
    private JoyStick leftJoystick,rightJoystick;
    /**
     * One entry per planned point, in tap order. Position i here matches position i in
     * pointButtons and in waypoints, and the removal code depends on that.
     */
    private List<MissionPoint> missionPoints = new ArrayList<>();
    private LatLng fallbackLatLng = new LatLng(0, 0);
    private GoogleMap googleMap;
    private Button moreButton;
    private RelativeLayout joystickLayer;
    private VerticalSeekBar throttleBar;
    private Drone droneApi;
    private Marker planeMarker;
    private boolean autoPan;
    private AMapLocationClient amapClient;
    private boolean autoCenter = true;
    private GCSHeartbeat gcsHeartbeat;
    /**
     * Buttons in the same order as missionPoints. A button click finds its list index through
     * indexOf, because the number shown on the button is not the position after earlier removals.
     */
    private List<Button> pointButtons = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Reset to 0 each time a mission is sent.
     */
    private int sendIndex;
    /**
     * The mission items that get sent, one Waypoint per tapped point. The point editor can swap an
     * item through replaceWaypoint.
     */
    private List<MissionItem> waypoints = new ArrayList<MissionItem>();
    private boolean waypointsEnabled = true;
    private MissionProxy missionSender;
    private String[] connectionTypes = { "USB", "bluetooth" };
    /**
     * stopped becomes true only through the hover tab, and guide and follow both refuse to start
     * unless it is set. Any other flight tab clears it again.
     */
    private boolean guideActive, followActive, stopped;
    private Handler handler = new Handler();
    private FollowController followController;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private int pageIndex = 0;
    /**
     * Holds exactly two positions while guiding: the drone's position when the map was tapped, and
     * the tapped target. These are the two ends of the guide line.
     */
    private List<com.google.android.gms.maps.model.LatLng> guidePoints = new ArrayList<com
            .google.android.gms.maps.model.LatLng>();
    private boolean routeEnabled = true;
    /**
     * Receives phone location fixes. It is registered only by startLocationUpdates and removed in
     * onDestroy.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // Stored before anything else, so the distance readout and the person button use the
            // newest fix even when no marker is drawn.
            lastLocation = location;

            // The first fix after the map exists creates the marker and zooms to level 17 on it.
            // Later fixes only move and turn the existing marker.
            if (locationMarker == null && googleMap != null) {
                locationMarker = addLocationMarker(new com.google.android.gms.maps.model
                        .LatLng(lastLocation.getLatitude(), lastLocation
                        .getLongitude()), R.drawable.location_marker, false);
                if (googleMap != null && lastLocation != null) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model
                            .LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 17f));
                }
            } else {
                locationMarker.setPosition(new com.google.android.gms.maps.model.LatLng
                        (lastLocation
                        .getLatitude(), lastLocation.getLongitude()));
                // Turns the flat marker against the travel bearing. For example, a bearing of 90
                // gives a rotation of 270.
                locationMarker.setRotation(360 - location.getBearing());
            }
        }


        // Provider changes are ignored. Updates stay on the provider chosen at start until
        // onDestroy removes the listener.
        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }
    };
    /**
     * Renders a view that is not attached to any window into a bitmap. Measuring with UNSPECIFIED
     * lets it take its natural size, and laying it out at the origin gives it bounds before the
     * drawing cache is built. Without measure and layout, the cache would have no size.
     */
    private Bitmap captureViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return Bitmap.createBitmap(view.getDrawingCache());
    }

    /**
     * Draws a straight green segment between two points (geodesic is off). googleMap must already
     * be set, so callers check it first.
     */
    private Polyline addRouteLine(com.google.android
            .gms.maps.model.LatLng latLng1, com.google.android.gms.maps.model.LatLng latLng2) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.geodesic(false);
        polylineOptions.add(latLng1, latLng2);
        polylineOptions.color(Color.GREEN);
        return googleMap.addPolyline(polylineOptions);
    }

    /**
     * 显示任务航点修改窗口
     */
    private void showPointEditor(Button button, final int pointIndex, MissionItem waypoint, int markerIndex) {
        EditorPointGoogleDialog pointDialog = new EditorPointGoogleDialog(this, button, pointIndex,
                waypoint,markerIndex);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        pointDialog.show(transaction, "EditorPointDialog");
    }

    /**
     * 显示或隐藏任务航线界面
     */
    private void setFlyBarsVisible(boolean isFly) {
        if (isFly) {
            flyDataBar.setVisibility(View.VISIBLE);
            airlineBar.setVisibility(View.GONE);
            flyCtrlBar.setVisibility(View.VISIBLE);
            barScrollView.setVisibility(View.GONE);
            navBackText.setVisibility(View.GONE);
            removeText.setVisibility(View.GONE);
            executeText.setVisibility(View.GONE);
            sendText.setVisibility(View.GONE);
            addText.setVisibility(View.GONE);
        } else {
            flyDataBar.setVisibility(View.GONE);
            airlineBar.setVisibility(View.VISIBLE);
            flyCtrlBar.setVisibility(View.GONE);
            barScrollView.setVisibility(View.VISIBLE);
            navBackText.setVisibility(View.VISIBLE);
            removeText.setVisibility(View.VISIBLE);
            executeText.setVisibility(View.VISIBLE);
            sendText.setVisibility(View.VISIBLE);
            addText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a flat marker centred on the position. Only the location-marker and border-point icons
     * are made draggable.
     */
    private Marker addLocationMarker(com.google.android.gms.maps
            .model.LatLng latLng, int
            id, boolean allowNotify) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.position(latLng);
        markerOptions.flat(true);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(id));
        Marker marker = googleMap.addMarker(markerOptions);
        if (id == R.drawable.location_marker || id == R.drawable.ic_border_point) {
            marker.setDraggable(true);
        }
        return marker;
    }

    /**
     * Adds the centred dot that marks the current guide target.
     */
    private Marker addDotMarker(com.google.android.gms.maps.model
            .LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.dot));
        Marker marker = googleMap.addMarker(markerOptions);
        marker.setAnchor(0.5f, 0.5f);
        return marker;
    }

    /**
     * Builds a numbered marker icon by drawing the number over the border-point background and
     * capturing it as a bitmap. The bottom padding of 14 raises the text inside the background.
     */
    private BitmapDescriptor createPointLabel(int pointIndex) {
        TextView labelView = new TextView(this);
        labelView.setGravity(Gravity.CENTER);
        labelView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        labelView.setText(pointIndex + "");
        labelView.setTextSize(10);
        labelView.setTextColor(ContextCompat.getColor(this, R.color.white));
        labelView.setPadding(0, 0, 0, 14);
        labelView.setBackgroundResource(R.drawable.ic_border_point);
        return BitmapDescriptorFactory.fromBitmap(captureViewBitmap(labelView));
    }

    /**
     * Labels the new marker one past the number of the last existing point, or 1 when there are
     * none. Numbers keep growing after removals: with points 1, 2 and 5 left, the next label is 6.
     * The label code in onMapClick also ends at last index + 1, so label and button match.
     */
    private Marker addPointMarker(com.google.android.gms.maps.model
            .LatLng latLng) {
        int index;
        int pointSize = missionPoints.size();
        if (pointSize == 0) {
            index = pointSize;
        } else {
            index = missionPoints.get(pointSize - 1).getIndex();
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng).draggable(true);
        markerOptions.icon(createPointLabel(index + 1));
        Marker marker = googleMap.addMarker(markerOptions);
        marker.setInfoWindowAnchor(0.5f, 0.5f);
        marker.setAnchor(0.5f, 0.5f);
        return marker;
    }

    /**
     * Resets every tab to its normal icon, then gives only the chosen tab its pressed icon. Bounds
     * are set because setCompoundDrawables draws with the drawable's bounds. Ids not in the switch
     * leave all tabs in their normal state.
     */
    private void selectTab(int id) {
        loadTabIcons();
        Drawable img;
        TextView textView = null;
        switch (id) {
            case R.id.tv_back://返航
                img = getResources().getDrawable(R.drawable.btn_home_press);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                textView = backText;
                break;
            case R.id.tv_launch://起飞
                img = getResources().getDrawable(R.drawable.btn_up_press);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                textView = launchText;
                break;
            case R.id.tv_land://降落
                img = getResources().getDrawable(R.drawable.btn_down_press);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                textView = landText;
                break;
            case R.id.tv_hang://悬停
                img = getResources().getDrawable(R.drawable.btn_stop_press);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                textView = hangText;
                break;
            case R.id.tv_bodysence://身感
                img = getResources().getDrawable(R.drawable.btn_temp_press);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                textView = bodySenceText;
                break;
            case R.id.tv_control://控制
                img = getResources().getDrawable(R.drawable.btn_temp_press);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                textView = controlText;
                break;
            case R.id.tv_guide://指引
                img = getResources().getDrawable(R.drawable.guide_press);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                textView = guideText;
                break;
            case R.id.tv_follow://跟随
                img = getResources().getDrawable(R.drawable.follow_pressed);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                textView = followText;
                break;
            case R.id.tv_up://上升
                img = getResources().getDrawable(R.drawable.btn_riseup_press);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                textView = upText;
                break;
            default:
                return;
        }
        textView.setCompoundDrawables(null, img, null, null);
    }

    /**
     * Looks up every view and configures the joysticks and throttle bar. It must run after
     * setContentView and before bindClickListeners, which uses these fields.
     */
    private void bindViews() {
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

        navBackText = findViewById(R.id.tv_nav_back);//退出航点编辑
        addText = findViewById(R.id.tv_add);//添加航点
        removeText = findViewById(R.id.tv_remove);//删除航点
        sendText = findViewById(R.id.tv_send);//发送航点
        executeText = findViewById(R.id.tv_execute);//执行航点

        bodySenceText = findViewById(R.id.tv_bodysence);//身感
        controlText = findViewById(R.id.tv_control);//遥控
        backText = findViewById(R.id.tv_back);//返航
        launchText = findViewById(R.id.tv_launch);//起飞
        upText = findViewById(R.id.tv_up);//上升
        landText = findViewById(R.id.tv_land);//降落
        hangText = findViewById(R.id.tv_hang);//悬停
        guideText = findViewById(R.id.tv_guide);//指引
        followText = findViewById(R.id.tv_follow);//追踪
        barScrollView = findViewById(R.id.sv_bar);
        pointContainer = findViewById(R.id.ll_airpoint);

        rightPanView = findViewById(R.id.right_pan);
        flyStatusView = findViewById(R.id.fly_status);
        batteryText = findViewById(R.id.tv_battery);
        latText = findViewById(R.id.tv_lat);
        lngText = findViewById(R.id.tv_lng);

        groundSpeedText = findViewById(R.id.groundSpeedValue);
        climbRateText = findViewById(R.id.climbRateValue);
        altitudeText = findViewById(R.id.altitudeValue);
        satCountText = findViewById(R.id.satCounText);
        flyDistanceText = findViewById(R.id.flyDistanceValue);
        distanceUnitsText = findViewById(R.id.distanceUnits);

        joystickLayer = findViewById(R.id.joystick_layer);
        // The empty listener makes the joystick overlay clickable, so taps on it are consumed
        // there and do not reach the views beneath.
        joystickLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        leftJoystick = findViewById(R.id.joy1);
        rightJoystick = findViewById(R.id.joy2);
        // Each joystick reports to this activity, and onJoyMove and onJoyReset tell the two apart
        // by view id.
        leftJoystick.setListener(this);
        leftJoystick.setResetListener(this);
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
        // Starts the slider at the stored throttle value, which is 0 when the activity is first
        // created.
        throttleBar.setProgress(throttleProgress);
        throttleBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("XXX", "progress" + progress);
                // Only stored here. The value takes effect on the next joystick move.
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
     * Registers for drone events, asks the link for its connection state, and fires a
     * MISSION_UPDATE event so onDroneEvent fills the readouts once at startup. Because that event
     * writes to the text views, this must run after bindViews.
     */
    private void bindClickListeners() {
        droneApi.events.addDroneListener(this);
        droneApi.mavClient.queryConnectionState();
        droneApi.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.MISSION_UPDATE);
        moreButton.setOnClickListener(this);
        flyDataButton.setOnClickListener(this);
        airlinePlanButton.setOnClickListener(this);
        wifiText.setOnClickListener(this);
        bluetoothIcon.setOnClickListener(this);
        personIcon.setOnClickListener(this);
        planeIcon.setOnClickListener(this);

        navBackText.setOnClickListener(this);
        addText.setOnClickListener(this);
        removeText.setOnClickListener(this);
        sendText.setOnClickListener(this);
        executeText.setOnClickListener(this);
        bodySenceText.setOnClickListener(this);
        controlText.setOnClickListener(this);
        backText.setOnClickListener(this);
        launchText.setOnClickListener(this);
        upText.setOnClickListener(this);
        landText.setOnClickListener(this);
        hangText.setOnClickListener(this);
        guideText.setOnClickListener(this);
        followText.setOnClickListener(this);
        rightPanView.setOnClickListener(this);
    }

    /**
     * Removes every planned point's marker and route line, the point buttons, the waypoint list
     * and the mission sender's items, so all four stores empty together. The flight tabs and the
     * route-planning button call it to drop any plan.
     */
    private void clearMission() {
        if (missionPoints.size() > 0) {
            for (int i = 0; i < missionPoints.size(); i++) {
                MissionPoint point = missionPoints.get(i);
                point.getMarker().remove();
                point.getPolyline().remove();
            }
            missionPoints.clear();
        }
        //清除所有按钮
        if (pointContainer.getChildCount() > 0) {
            pointContainer.removeAllViews();
        }
        if (waypoints != null)
            waypoints.clear();
        if (missionSender != null)
            missionSender.clear();
        if (pointButtons != null)
            pointButtons.clear();
    }

    /**
     * 连接无人机
     */
    private void connectDrone() {
        if (!droneApi.mavClient.isConnected()) {
            String connectType = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_connection_type",
                    AppConstants.connectionTypeName);
            if (Utils.ConnectionType.BLUETOOTH.name().equals(connectType)) {
                BTDeviceListFragment btDialog = new BTDeviceListFragment();
                btDialog.show(getFragmentManager(), "Device selection dialog");
            } else {
                droneApi.mavClient.toggleConnectionState();
            }
        } else {
            droneApi.mavClient.toggleConnectionState();
        }
    }

    /**
     * Opens the unlock screen. Arming and takeoff are not sent here; arming is sent by
     * UnlockReceiver when the unlock broadcast arrives.
     */
    private void openUnlockScreen() {
        startActivity(new Intent(this, UnlockDialogActivity.class));
    }

    /**
     * Reloads the auto-pan preference on each guide tap, with false when it is unset.
     */
    private void loadAutoPanSetting() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        autoPan = prefs.getBoolean("pref_auto_pan_enabled", false);
    }

    /**
     * Applies the normal icons to every tab. The body-sense and control tabs reuse the follow
     * icon. Each drawable gets bounds from its minimum size because setCompoundDrawables needs
     * them.
     */
    private void loadTabIcons() {
        Drawable drawable_guide = getResources().getDrawable(R.drawable.guide_normal);
        drawable_guide.setBounds(0, 0, drawable_guide.getMinimumWidth(), drawable_guide
                .getMinimumHeight());
        Drawable drawable_follow = getResources().getDrawable(R.drawable.follow_nomal);
        drawable_follow.setBounds(0, 0, drawable_follow.getMinimumWidth(), drawable_follow
                .getMinimumHeight());
        Drawable drawable_back = getResources().getDrawable(R.drawable.btn_home_nor);
        drawable_back.setBounds(0, 0, drawable_back.getMinimumWidth(), drawable_back
                .getMinimumHeight());
        Drawable drawable_launch = getResources().getDrawable(R.drawable.btn_up_nor);
        drawable_launch.setBounds(0, 0, drawable_launch.getMinimumWidth(), drawable_launch
                .getMinimumHeight());
        Drawable drawable_up = getResources().getDrawable(R.drawable.btn_riseup_nor);
        drawable_up.setBounds(0, 0, drawable_up.getMinimumWidth(), drawable_up
                .getMinimumHeight());
        Drawable drawable_land = getResources().getDrawable(R.drawable.btn_down_nor);
        drawable_land.setBounds(0, 0, drawable_land.getMinimumWidth(), drawable_land
                .getMinimumHeight());
        Drawable drawable_hang = getResources().getDrawable(R.drawable.btn_stop_nor);
        drawable_hang.setBounds(0, 0, drawable_hang.getMinimumWidth(), drawable_hang
                .getMinimumHeight());
        bodySenceText.setCompoundDrawables(null, drawable_follow, null, null);
        controlText.setCompoundDrawables(null, drawable_follow, null, null);
        backText.setCompoundDrawables(null, drawable_back, null, null);
        launchText.setCompoundDrawables(null, drawable_launch, null, null);
        upText.setCompoundDrawables(null, drawable_up, null, null);
        landText.setCompoundDrawables(null, drawable_land, null, null);
        hangText.setCompoundDrawables(null, drawable_hang, null, null);
        guideText.setCompoundDrawables(null, drawable_guide, null, null);
        followText.setCompoundDrawables(null, drawable_follow, null, null);
    }

    /**
     * 开始定位
     */
    private void startLocationService() {
        startLocationUpdates();
    }

    /**
     * Without fine-location permission, this asks for it with request code 1 and starts nothing.
     * With permission and a ready map, it listens to GPS if enabled, otherwise the network
     * provider, at most once per 1000 ms or 1 m of movement. With neither provider enabled, no
     * fixes arrive.
     */
    private void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission(this, 1,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else {
            if (googleMap != null) {

                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            1000, 1, locationListener);
                } else if (locationManager.isProviderEnabled(LocationManager
                        .NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            1000, 1, locationListener);
                }
            }
        }
    }

    /**
     * Handles the broadcast actions registered in onCreate. Each action is tested on its own, and
     * all of them run on the main thread.
     */
    private class UnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.d("XXX", "action = " + action);
            // Arming is requested only when the drone reports it is not armed. Guided mode is set
            // before arm, and unlocked records that the request was made.
            if (action.equals("jiyi_unlock_action")) {
                Log.d("XXX", "解锁-收到解锁广播");

                boolean armed = droneApi.commands.isArmed();
                if (!armed) {
                    Log.d("XXX", "解锁-发送解锁命令");

                    droneApi.commands.setMode(ApmModes.ROTOR_GUIDED);
                    droneApi.commands.arm();
                    unlocked = true;
                }
            }
            if (action.equals("jiyi_up_action")) {
                Log.d("XXX", "解锁-收到起飞广播");
                // Acts only after an unlock was requested. It blocks a second launch, broadcasts
                // the close action and resets unlocked, so a repeated up broadcast does nothing.
                if (unlocked) {
                    Log.d("XXX", "解锁-发送起飞命令");
                    takeoffAllowed = false;
                    Intent closeIntent = new Intent("jiyi_close_action");
                    sendBroadcast(closeIntent);
                    unlocked = false;
                }
            }
            if (action.equals("jiyi_check_action")) {
                Toast.makeText(HomeGoogleActivity.this, R.string
                        .unlock_timeout, Toast.LENGTH_LONG).show();
            }
            // The only place that lets the launch tab work again after the up broadcast cleared
            // takeoffAllowed.
            if (action.equals("jiyi_drone_close_action")) {
                takeoffAllowed = true;
            }
            // onEndWaypointEvent sends this action when a mission upload ends while the progress
            // dialog is showing.
            if(action.equals("com.calmevel.android.ACTION_MISSION_FAIL")){
                Toast.makeText(HomeGoogleActivity.this, R.string
                        .points_send_successes, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * position must be an existing index in waypoints, or List.set throws.
     */
    public void replaceWaypoint(int position, MissionItem waypoint) {
        waypoints.set(position, waypoint);
    }

    /**
     * Keeps the map, then sets up clicks and the camera and starts location updates. Location
     * updates need googleMap set, so they start only from here.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Returning true consumes every marker tap, so the map shows no info window and does not
        // move the camera on a tap.
        this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });


        // Without a live fix, this centres on the position saved by onStop at world zoom 1. With
        // nothing saved, both values default to 0.
        if (lastLocation == null) {
            SharedPreferences prefs = getSharedPreferences("mylocation", MODE_PRIVATE);
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new com.google.android.gms.maps.model.LatLng(prefs.getFloat
                            ("latitude", 0), prefs.getFloat("longitude", 0)), 1));
        }

        this.googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        this.googleMap.setOnMapClickListener(this);
        startLocationService();
    }

    @Override
    public void onMapClick(com.google.android.gms.maps.model.LatLng latLng) {
        // The AMap LatLng form is what DroneCoordinateConverter.convert takes. The Google form is
        // kept for drawing.
        LatLng point = new LatLng(latLng.latitude, latLng.longitude);
        if (guideActive) {
            loadAutoPanSetting();
            if (droneApi.mavClient.isConnected()) {
                // In guided mode, the target is sent and the old dot and line are replaced by a
                // line from the drone's current position to the tap. Outside guided mode, the
                // target is forced with forceGuidedCoord and nothing is drawn.
                if (droneApi.guided.isGuidedMode()) {
                    guidePoints.clear();
                    guidePoints.add(new com.google.android.gms.maps.model.LatLng(droneData.getLatitude
                            (), droneData.getLongitude()));
                    guidePoints.add(latLng);
                    Coord2D droneCoord = DroneCoordinateConverter.convert(point);//坐标转换
                    droneApi.guided.setGuidedCoord(droneCoord);
                    if (guideMarker != null) {
                        guideMarker.remove();
                        guideMarker = null;
                    }
                    if (guidePolyline != null) {
                        guidePolyline.remove();
                        guidePolyline = null;
                    }
                    if (googleMap != null) {
                        guidePolyline = addRouteLine(guidePoints.get(0), guidePoints.get(1));
                        guideMarker = addDotMarker(latLng);
                    }

                } else {
                    try {
                        droneApi.guided.forceGuidedCoord(DroneCoordinateConverter.convert(point));
                    } catch (Exception e) {
                    }
                }

            }
        }
        if (addingPoints) {//编辑航点
            MissionPoint missionPoint = new MissionPoint();//航点
            Marker marker = addPointMarker(latLng);
            com.google.android.gms.maps.model.LatLng route_start;
            com.google.android.gms.maps.model.LatLng route_end;
            Polyline polyline;
            // The first point's route line starts at the drone's position. Every later point's
            // line starts at the previous point's marker.
            if (missionPoints.size() < 1) {
                route_start = new com.google.android.gms.maps.model
                        .LatLng(droneData.getLatitude(), droneData.getLongitude());
                route_end = latLng;
                if (googleMap == null) {
                    polyline = null;
                } else {
                    polyline = addRouteLine(route_start, route_end);
                }
            } else {
                route_start = missionPoints.get(missionPoints.size() - 1).getMarker().getPosition();
                route_end = latLng;
                if (googleMap == null) {
                    polyline = null;
                } else {
                    polyline = addRouteLine(route_start, route_end);
                }
            }

            View view = LayoutInflater.from(this).inflate(R.layout.button_point, null);
            final Button button = view.findViewById(R.id.bt_point);
            pointContainer.addView(view);
            missionPoint.setMarker(marker);
            missionPoint.setPolyline(polyline);
            missionPoint.setButton(button);
            int beforeSize = missionPoints.size();
            // The number is list size + 1, raised to one past the last point's number when earlier
            // removals left larger numbers. For example, after removing the first of points 1, 2
            // and 3, the next point is 4, not 3.
            missionPoint.setIndex(missionPoints.size() + 1);
            if (beforeSize > 0) {
                int last = missionPoints.get(beforeSize - 1).getIndex();
                if (last > beforeSize) {
                    missionPoint.setIndex(last + 1);
                }
            }
            missionPoints.add(missionPoint);//航点坐标

            pointButtons.add(button);
            button.setText(missionPoint.getIndex() + "");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list index is looked up on each click, so it stays correct after earlier
                    // removals shift the lists.
                    int index = pointButtons.indexOf(v);
                    // Removal works only in remove mode and before sending. Otherwise a click
                    // opens the point editor.
                    if (removingPoints && !missionSent) {
                        MissionPoint thisPoint = missionPoints.get(index);
                        // Removing the last point needs no rejoin, because no later point's line
                        // started at it.
                        if (index == missionPoints.size() - 1) {
                            thisPoint.getMarker().remove();
                            thisPoint.getPolyline().remove();
                            missionPoints.remove(thisPoint);
                            pointButtons.remove(index);
                            pointContainer.removeViewAt(index);
                        } else if (index == 0) {
                            thisPoint.getMarker().remove();
                            thisPoint.getPolyline().remove();
                            pointContainer.removeViewAt(0);
                            pointButtons.remove(0);
                            missionPoints.remove(index);
                            thisPoint = missionPoints.get(0);
                            thisPoint.getPolyline().remove();
                            //重新计算线的位置
                            com.google.android.gms.maps.model.LatLng route_start = new com
                                    .google.android.gms.maps.model.LatLng(droneData.getLatitude
                                    (), droneData.getLongitude());
                            com.google.android.gms.maps.model.LatLng route_end = thisPoint.getMarker().getPosition();
                            if (googleMap != null) {
                                Polyline polyline = addRouteLine(route_start, route_end);
                                thisPoint.setPolyline(polyline);
                            }
                        } else {
                            thisPoint.getMarker().remove();
                            thisPoint.getPolyline().remove();
                            missionPoints.remove(index);
                            pointButtons.remove(index);
                            pointContainer.removeViewAt(index);
                            thisPoint = missionPoints.get(index);
                            thisPoint.getPolyline().remove();
                            //重新计算线的位置
                            com.google.android.gms.maps.model.LatLng route_start = missionPoints.get
                                    (index - 1).getMarker().getPosition();
                            if (googleMap != null) {
                                com.google.android.gms.maps.model.LatLng route_end = thisPoint.getMarker().getPosition();
                                Polyline polyline = addRouteLine(route_start, route_end);
                                thisPoint.setPolyline(polyline);
                            }
                        }
                        // The index is the same as in missionPoints, so the matching mission item
                        // is dropped from both the local list and the mission sender.
                        MissionItem thisWaypoint = waypoints.get(index);
                        // 删除航线
                        waypoints.remove(thisWaypoint);
                        missionSender.removeItem(thisWaypoint);
                    } else {
                        // 显示航点编辑界面
                        showPointEditor(button, index, waypoints.get(index), missionPoint.getIndex());
                    }

                }
            });
            //设置高度
            Length altitude = new Length(30.0);
            // Each tapped point becomes a Waypoint at a fixed Length of 30.0 at the converted
            // coordinate. The mission can have a different altitude only if the editor replaces
            // this item.
            Waypoint mission = new Waypoint(missionSender.getMission(), new Coord3D(DroneCoordinateConverter
                    .convert(point), altitude));
            waypoints.add(mission);
        }
    }

    /**
     * A released stick sends 1500 on its own two channels and -1 on the other stick's two. The
     * left stick uses the last two channels, and the right stick uses the first two.
     */
    @Override
    public void onJoyReset(JoyStick joystick) {
        switch (joystick.getId()) {
            case R.id.joy1:
                droneApi.commands.sendRcOverride((short) -1, (short) -1, (short) 1500, (short) 1500);
                break;
            case R.id.joy2:
                droneApi.commands.sendRcOverride((short) 1500, (short) 1500, (short) -1, (short) -1);
                break;
        }
    }

    /**
     * Each axis sends 1500 + v*100 + v*200*(throttle/100). For example, vx = 1 at throttle 100
     * gives 1800, vx = -0.5 at throttle 0 gives 1450, and a centred stick gives 1500, the same
     * value as onJoyReset. The left stick sets channel 3 from vy and channel 4 from vx. The right
     * stick sets channel 1 from vx and channel 2 from vy.
     */
    @Override
    public void onJoyMove(JoyStick joystick, double angle, double distance, double vx,
                         double vy) {
        Log.d("XXX", "onmove");
        switch (joystick.getId()) {
            case R.id.joy1:
                droneApi.commands.sendRcOverride((short) -1, (short) -1, (short) ((1500 + vy * 100) + vy * 200 *
                        (throttleProgress / 100.0)), (short) ((1500 + vx * 100) + vx * 200 *
                        (throttleProgress / 100.0)));

                break;
            case R.id.joy2:
                droneApi.commands.sendRcOverride((short) ((1500 + vx * 100) + vx * 200 *
                        (throttleProgress / 100.0)), (short) ((1500 + vy * 100) + vy * 200 *
                        (throttleProgress / 100.0)), (short) -1, (short) -1);

                break;
        }
    }

    /**
     * Upload start and progress are ignored. Only the end event in onEndWaypointEvent is handled.
     */
    @Override
    public void onBeginWaypointEvent(WaypointManager.WaypointEvent_Type event_type) {

    }

    @Override
    public void onWaypointEvent(WaypointManager.WaypointEvent_Type event_type, int index, int count) {

    }

    /**
     * Every event, whatever its type, refreshes satellites, coordinates, speed, attitude, distance
     * and battery voltage. The switch then handles the connection state and the plane marker.
     */
    @Override
    public void onDroneEvent(DroneInterfaces.DroneEventsType droneEventsType, Drone drone) {
        Log.d("XXX", "event : " + droneEventsType);
        int satCount = droneData.getSatelliteCount();
        satCountText.setText("" + satCount);
        double droneLat = droneData.getLatitude();
        double droneLng = droneData.getLongitude();
        latText.setText(String.format(Locale.getDefault(), "%.6f", droneLat));
        lngText.setText(String.format(Locale.getDefault(), "%.6f", droneLng));
        updateTelemetryText();
        updateAttitudeText();
        double battery = drone.battery.getVoltage();
        batteryText.setText(String.format(Locale.getDefault(), "%.1f", battery));
        // Ends the active-mission state when the reached waypoint is the last list index. With
        // four waypoints, reaching 3 clears it, so onStart no longer resumes AUTO.
        if (missionActive) {
            if (droneData.getReachedWaypoint() == waypoints.size() - 1) {
                missionActive = false;
            }
        }
        switch (droneEventsType) {
            case CONNECTED:
                Log.d("XXX", "蓝牙回调 ");
                // The ground-station heartbeat runs only while connected. The DISCONNECTED case
                // turns it off.
                gcsHeartbeat.setActive(true);
                wifiText.setTextColor(Color.RED);
                wifiText.setText(R.string.connect);
                break;
            case GPS:
                // Redraws the plane at most once per second. The marker is created on the first
                // GPS event after the map is ready, then moved and turned to the drone's yaw.
                if (System.currentTimeMillis() - lastGpsUpdate > 1000) {
                    lastGpsUpdate = System.currentTimeMillis();
                    if (planeMarker == null) {
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.anchor(0.5f, 0.5f);
                        markerOptions.position(new com.google.android.gms.maps.model.LatLng(droneData
                                .getLatitude(), droneData.getLongitude()));
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.plane));
                        markerOptions.flat(true);
                        if(googleMap != null) {
                            planeMarker = googleMap.addMarker(markerOptions);
                        }
                    } else {
                        com.google.android.gms.maps.model.LatLng planeLatLng = new com.google
                                .android.gms.maps.model.LatLng(droneData.getLatitude(),
                                droneData.getLongitude());
                        planeMarker.setPosition(planeLatLng);
                        planeMarker.setRotation((float) droneData.getYaw());
                    }
                }
                break;
            case HEARTBEAT_RESTORED:
            case HEARTBEAT_FIRST:
                wifiText.setTextColor(Color.GREEN);
                wifiText.setText(R.string.connected);
                break;
            case HEARTBEAT_TIMEOUT:
                wifiText.setTextColor(Color.RED);
                wifiText.setText(R.string.disconnected);
                ((DroidPlannerApp) getApplication()).batteryVoltage = -1;

                break;
            case DISCONNECTED:
                gcsHeartbeat.setActive(false);
                wifiText.setText(R.string.disconnected);
                wifiText.setTextColor(Color.RED);
                break;
        }
    }

    /**
     * The progress dialog exists only after a send. When an upload ends while it is still showing,
     * this broadcasts the mission-result action that UnlockReceiver turns into a toast, then
     * closes the dialog.
     */
    @Override
    public void onEndWaypointEvent(WaypointManager.WaypointEvent_Type event_type) {
        if (progressDialog != null && progressDialog.isShowing()) {
            Intent intent = new Intent("com.calmevel.android.ACTION_MISSION_FAIL");
            sendBroadcast(intent);
            progressDialog.dismiss();
        }
    }

    /**
     * Shows roll, pitch and yaw as whole degrees padded to width 3. With heading mode off, a
     * negative yaw is moved into 0 to 360, so -90 shows as 270.
     */
    public void updateAttitudeText() {
        float roll = (float) droneData.getRoll();
        float pitch = (float) droneData.getPitch();
        float yaw = (float) droneData.getYaw();
        if (!headingMode & yaw < 0) {
            yaw = yaw + 360;
        }
        rollText.setText(String.format("%3.0f°", roll));
        pitchText.setText(String.format("%3.0f°", pitch));
        yawText.setText(String.format("%3.0f°", yaw));
    }

    /**
     * The distance part runs only after a phone fix exists. It picks units by size: 1500 m shows
     * 1.5 km, 12.34 m shows 12.3 m, 0.005 m shows 5.0 mm, and anything below 0.001 m shows the raw
     * metre value. Locale.US keeps a dot as the decimal separator.
     */
    public void updateTelemetryText() {
        groundSpeedText.setText(String.format("%3.1f", droneData.getGroundSpeed()));
        climbRateText.setText(String.format("%3.1f", droneData.getClimbRate()));
        altitudeText.setText(String.format("%3.1f", droneData.getAltitude()));
        String distanceUnits;
        if (lastLocation != null) {
            double droneLat = droneData.getLatitude();
            double droneLng = droneData.getLongitude();
            double myLat = lastLocation.getLatitude();
            double myLng = lastLocation.getLongitude();
            Coord2D droneCoord = new Coord2D(droneLat, droneLng);
            Coord2D myLocation = new Coord2D(myLat, myLng);
            double distance = GeoTools.getDistance(droneCoord, myLocation).valueInMetres();
            if (distance >= 1000) {
                flyDistanceText.setText(String.format(Locale.US, "%2.1f", distance / 1000));
                distanceUnits = "km";
            } else if (distance >= 1) {
                flyDistanceText.setText(String.format(Locale.US, "%2.1f", distance));
                distanceUnits = "m";
            } else if (distance >= 0.001) {
                flyDistanceText.setText(String.format(Locale.US, "%2.1f", distance * 1000));
                distanceUnits = "mm";
            } else {
                flyDistanceText.setText(String.valueOf(distance));
                distanceUnits = "m";
            }
            distanceUnitsText.setText(distanceUnits);
        }
    }

    /**
     * Any click first removes the guide dot and line, ends guide and follow modes, and sends an
     * all-zero RC override when connected. So switching tabs or planning actions always stops
     * manual and guided control before the tab's own action runs.
     */
    @Override
    public void onClick(View v) {
        if (guideMarker != null) {
            guideMarker.remove();
            guideMarker = null;
        }
        if (guidePolyline != null) {
            guidePolyline.remove();
            guidePolyline = null;
        }
        guideActive = false;
        if (followActive) followController.stop();
        followActive = false;
        if (droneApi.mavClient.isConnected()) {

            droneApi.commands.sendRcOverride((short) 0, (short) 0, (short) 0, (short) 0);
        }
        switch (v.getId()) {
            case R.id.tv_remove://删除航点
                addText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle));
                removeText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle_red));
                navBackText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle));
                sendText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle));
                executeText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle));
                // Remove mode starts only while the mission is unsent. After sending, points
                // cannot be removed until execute or exit resets missionSent.
                if (!missionSent) {
                    removingPoints = true;
                    addingPoints = false;
                }
                break;
            case R.id.tv_send:
                addText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle));
                removeText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle));
                navBackText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle));
                sendText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle_red));
                executeText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle));
                //发送航点
                if (!missionSent) {
                    // Sends only with a live link. It marks the mission sent, hands the list to
                    // missionSender, and shows the progress dialog that onEndWaypointEvent closes.
                    if (droneApi.mavClient.isConnected()) {
                        missionSent = true;
                        Log.d("hhh","size="+waypoints.size());
                        missionSender.setItems(waypoints);
                        setFlyBarsVisible(false);
                        sendIndex = 0;
                        progressDialog = ProgressDialog.show(this, null, getResources()
                                .getString(R.string.proceed));
                    } else {
                        Toast.makeText(this, R.string.link_unable, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_execute:
                addText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle));
                removeText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle));
                navBackText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle));
                sendText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle));
                executeText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle_red));
                //执行任务
                if (missionSent) {
                    droneApi.commands.setMode(ApmModes.ROTOR_AUTO);
                    setFlyBarsVisible(true);
                    addingPoints = false;
                    missionSent = false;
                    missionActive = true;
                    addText.setTextColor(getResources().getColor(R.color.white));
                    removeText.setTextColor(getResources().getColor(R.color.white));
                }
                break;

            case R.id.tv_up://上升
                stopped = false;
                selectTab(v.getId());
                // Guided mode is set before takeoff with 50 is sent, and any plan is dropped.
                droneApi.commands.setMode(ApmModes.ROTOR_GUIDED);

                droneApi.commands.takeoff(50);
                clearMission();
                break;
            case R.id.tv_land://降落
                selectTab(v.getId());
                droneApi.commands.setMode(ApmModes.ROTOR_LAND);
                clearMission();
                break;
            case R.id.tv_hang://悬停
                selectTab(v.getId());
                // Hover is the only tab that sets stopped, which guide and follow require. onStop
                // and onDestroy switch to this same mode.
                droneApi.commands.setMode(ApmModes.ROTOR_HYBRID_19);
                clearMission();
                stopped = true;
                break;
            case R.id.tv_back://返航
                stopped = false;
                selectTab(v.getId());
                droneApi.commands.setMode(ApmModes.ROTOR_RTL);
                clearMission();
                break;
            case R.id.tv_launch://起飞
                stopped = false;
                // Launch only opens the unlock screen, and only while takeoffAllowed holds. Arming
                // then goes through UnlockReceiver.
                if (takeoffAllowed) {
                    selectTab(v.getId());
                    Log.d("XXX", "解锁");
                    openUnlockScreen();
                }
                break;
            case R.id.tv_guide://指引
                if (!stopped) {
                    Toast.makeText(this, R.string.toast_not_stop, Toast.LENGTH_SHORT).show();
                } else {
                    selectTab(v.getId());
                    guideActive = true;

                    //设置高度
                    double altitude = droneApi.altitude.getAltitude();
                    Log.d("XXX", "设置指引高度 = " + altitude);
                    droneApi.setGuidedAltitude(altitude);
                    droneApi.commands.setMode(ApmModes.ROTOR_GUIDED);
                    clearMission();
                }

                break;
            case R.id.tv_follow://跟随
                if (!stopped) {
                    Toast.makeText(this, R.string.toast_not_stop, Toast.LENGTH_SHORT).show();
                } else {
                    selectTab(v.getId());
                    followActive = true;
                    // Follow starts the controller and holds the current altitude. The controller
                    // is stopped by the next click of any view.
                    followController.start();
                    droneApi.setGuidedAltitude(droneApi.altitude.getAltitude());
                    clearMission();
                }

                break;
            case R.id.bt_bluetooth:
                if (droneApi.mavClient.isConnected()) {
                    droneApi.mavClient.toggleConnectionState();
                } else {
                    connectDrone();
                }
                break;
            case R.id.bt_fly_data:
                Animation anim;
                if (flyDataShown) {
                    anim = AnimationUtils.loadAnimation(this, R.anim.anim_pop_right_out);
                } else {
                    anim = AnimationUtils.loadAnimation(this, R.anim.anim_pop_right_in);
                }
                flyStatusView.startAnimation(anim);
                flyDataShown = !flyDataShown;
                break;
            case R.id.bt_airline_plan:
                setFlyBarsVisible(false);
                clearMission();
                break;
            case R.id.iv_person:
                // lastLocation is set only by locationListener, which is registered only once
                // googleMap exists, so a fix means the map is ready.
                if (lastLocation != null)
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng
                                    (lastLocation.getLatitude(), lastLocation.getLongitude()),
                            17f));
                break;
            case R.id.iv_plane:
                if (googleMap != null)
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng
                            (droneData.getLatitude(), droneData.getLongitude()), 17f));
                break;
            case R.id.right_pan:
                Animation anim1;
                if (flyDataShown) {
                    anim1 = AnimationUtils.loadAnimation(this, R.anim.anim_pop_right_out);
                } else {
                    anim1 = AnimationUtils.loadAnimation(this, R.anim.anim_pop_right_in);
                }
                flyStatusView.startAnimation(anim1);
                flyDataShown = !flyDataShown;
                break;
            case R.id.tv_add://添加航点
                addText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle_red));
                removeText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle));
                navBackText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle));
                sendText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle));
                executeText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle));
                if (!missionSent) {
                    addingPoints = true;
                    removingPoints = false;
                }
                break;
            case R.id.joy_back:
                // Hiding the joystick layer also zeroes the RC override, so no stick value stays
                // applied.
                joystickLayer.setVisibility(View.GONE);
                droneApi.commands.sendRcOverride((short) 0, (short) 0, (short) 0, (short) 0);
                break;
            case R.id.joy_chanal:
                droneApi.commands.setMode(ApmModes.ROTOR_LOITER);
                break;
            case R.id.tv_nav_back://退出航点编辑
                addText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle));
                removeText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle));
                sendText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle));
                executeText.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .btn_shape_circle));
                // Exits planning. It goes back to the flight layout, drops the whole plan and
                // clears all editing flags, including missionSent.
                setFlyBarsVisible(true);
                clearMission();
                addingPoints = false;
                removingPoints = false;
                missionSent = false;
                break;
            case R.id.tv_bodysence://身感
                stopped = false;
                selectTab(v.getId());

                break;
            case R.id.tv_control://遥控
                stopped = false;
                selectTab(v.getId());
                joystickLayer.setVisibility(View.VISIBLE);
                // The control tab shows the joystick layer and sets ROVER_HOLD mode. Stick values
                // are then sent by onJoyMove.
                droneApi.commands.setMode(ApmModes.ROVER_HOLD);
                clearMission();
                break;

        }
    }

    /**
     * Order matters. droneApi, followController and missionSender come from the application before
     * bindViews and bindClickListeners, which use them. The map loads asynchronously and calls
     * onMapReady later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homegoogle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.googlemap);
        mapFragment.getMapAsync(this);
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
        // Read once, so a change to the heading preference applies only to a new instance.
        headingMode = sharedPreferences.getBoolean("pref_heading_mode", false);
        droneData = TelemetryData.getInstance();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("jiyi_unlock_action");
        filter.addAction("jiyi_up_action");
        filter.addAction("jiyi_check_action");
        filter.addAction("jiyi_drone_close_action");
        filter.addAction("com.calmevel.android.ACTION_MISSION_FAIL");
        unlockReceiver = new UnlockReceiver();
        // Registered with a permission, so only broadcasters holding it reach the receiver.
        // Priority affects ordered broadcasts only.
        registerReceiver(unlockReceiver, filter, "com.calmevel.android.swellpross.permission.DRONE_ACTION", null);
        droneApi = ((DroidPlannerApp) getApplication()).drone;
        droneApi.waypointManager.addListener(this);
        followController = ((DroidPlannerApp) getApplication()).followController;
        missionSender = ((DroidPlannerApp) getApplication()).missionProxy;

        // Created inactive here. The CONNECTED and DISCONNECTED events switch it on and off.
        gcsHeartbeat = new GCSHeartbeat(droneApi, 1);
        bindViews();
        bindClickListeners();
        loadTabIcons();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams
                        .FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Undoes onCreate and onMapReady. It removes the receiver and drone listeners, zeroes the RC
     * override, sets the hover mode, stops location updates and drops an open link.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(unlockReceiver);
        droneApi.events.removeDroneListener(this);
        droneApi.waypointManager.removeListener(this);
        droneApi.commands.sendRcOverride((short) 0, (short) 0, (short) 0, (short) 0);
        droneApi.commands.setMode(ApmModes.ROTOR_HYBRID_19);
        if (amapClient != null) {
            amapClient.onDestroy();
            amapClient = null;
        }
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (droneApi.mavClient.isConnected()) {
            droneApi.mavClient.toggleConnectionState();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * When a mission was running, this resumes at the waypoint after the last one reached (reached
     * 2 sets current 3) and sets AUTO again. That undoes the mode change onStop made. AUTO is sent
     * twice.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (missionActive) {
            int index = droneData.getReachedWaypoint();
            droneApi.waypointManager.setCurrentWaypoint(index + 1);
            droneApi.commands.setMode(ApmModes.ROTOR_AUTO);
            droneApi.commands.setMode(ApmModes.ROTOR_AUTO);
        }

    }

    /**
     * Saves the last fix as floats for onMapReady's startup camera, then switches to the same mode
     * the hover tab uses whenever the screen stops showing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (lastLocation != null) {
            SharedPreferences.Editor editor = getSharedPreferences("mylocation", MODE_PRIVATE).edit();
            editor.putFloat("latitude", (float) lastLocation.getLatitude());
            editor.putFloat("longitude", (float) lastLocation.getLongitude());
            editor.commit();
        }
        Log.d("XXX", "stop");
        droneApi.commands.setMode(ApmModes.ROTOR_HYBRID_19);
    }
}
