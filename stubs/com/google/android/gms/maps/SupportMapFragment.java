// Stand-in for Google Maps' SupportMapFragment: a support Fragment whose plain view turns taps into map clicks.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private OnMapReadyCallback pending;
    private float downX, downY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // Unlike the library's fragment, which draws map tiles, this view is blank and draws
        // nothing.
        View view = new View(inflater.getContext());
        view.setOnTouchListener((v, e) -> {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = e.getX();
                downY = e.getY();
            } else if (e.getActionMasked() == MotionEvent.ACTION_UP && Math.hypot(e.getX() - downX,
                    e.getY() - downY) <= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                map.tap(e.getX(), e.getY());
            }
            return true;
        });
        map.view = view;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        if (pending != null) ready();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        pending = callback;
        if (getView() != null) ready();
    }

    private void ready() {
        OnMapReadyCallback callback = pending;
        pending = null;
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
