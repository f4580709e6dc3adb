// Stand-in for the AMap SDK's Projection: plain Web-Mercator, camera target at the view centre.
package com.amap.api.maps;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final double scale, left, top;

    Projection(CameraPosition camera, View view) {
        scale = 256 * Math.pow(2, camera.zoom);
        double[] centre = world(camera.target);
        left = centre[0] - view.getWidth() / 2.0;
        top = centre[1] - view.getHeight() / 2.0;
    }

    private double[] world(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return new double[] {(p.longitude / 360 + 0.5) * scale,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale};
    }

    public Point toScreenLocation(LatLng p) {
        double[] w = world(p);
        return new Point((int) Math.round(w[0] - left), (int) Math.round(w[1] - top));
    }

    public LatLng fromScreenLocation(Point p) {
        return at(p.x, p.y);
    }

    LatLng at(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y + top) / scale)))),
                (x + left) / scale * 360 - 180);
    }
}
