/*
 * Stand-in for the HERE SDK's Map (the map engine is not served, nothing is drawn): keeps the
 * centre, zoom, tilt, layer flags and map objects, and converts view points to coordinates with
 * Web Mercator for the size of its fragment's view.
 */
package com.here.android.mpa.mapping;

import android.graphics.PointF;
import android.view.View;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

public class Map {
    public enum Animation {
        NONE, BOW, LINEAR
    }

    /** Orientation value for zoomTo that keeps the current orientation. */
    public static final float MOVE_PRESERVE_ORIENTATION = -1f;

    private static final double TILE_SIZE = 256;
    private static final double MIN_ZOOM = 0;
    private static final double MAX_ZOOM = 20;

    private final AndroidXMapFragment fragment;
    private final PositionIndicator positionIndicator = new PositionIndicator();
    private final List<MapObject> mapObjects = new ArrayList<>();
    private GeoCoordinate center = new GeoCoordinate(0, 0);
    private double zoomLevel = 10;
    private float tilt;
    private boolean trafficInfoVisible;
    private boolean safetySpotsVisible;
    private boolean cartoMarkersVisible;
    private boolean landmarksVisible;
    private boolean fadingAnimations;

    Map(AndroidXMapFragment fragment) {
        this.fragment = fragment;
    }

    public void setCenter(GeoCoordinate center, Animation animation) {
        this.center = center;
    }

    public GeoCoordinate getCenter() {
        return center;
    }

    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    public float getTilt() {
        return tilt;
    }

    public void setTrafficInfoVisible(boolean visible) {
        trafficInfoVisible = visible;
    }

    public boolean isTrafficInfoVisible() {
        return trafficInfoVisible;
    }

    public void setSafetySpotsVisible(boolean visible) {
        safetySpotsVisible = visible;
    }

    public void setCartoMarkersVisible(boolean visible) {
        cartoMarkersVisible = visible;
    }

    public void setLandmarksVisible(boolean visible) {
        landmarksVisible = visible;
    }

    public void setFadingAnimations(boolean enabled) {
        fadingAnimations = enabled;
    }

    public PositionIndicator getPositionIndicator() {
        return positionIndicator;
    }

    /** False when the object is null or already on the map. */
    public boolean addMapObject(MapObject object) {
        if (object == null || mapObjects.contains(object)) {
            return false;
        }
        return mapObjects.add(object);
    }

    public boolean removeMapObject(MapObject object) {
        return mapObjects.remove(object);
    }

    public boolean removeMapObjects(List<MapObject> objects) {
        return mapObjects.removeAll(new ArrayList<>(objects));
    }

    /** A copy of the objects on the map, in the order they were added. */
    public List<MapObject> getMapObjects() {
        return new ArrayList<>(mapObjects);
    }

    /** The coordinate under a point of the view; the view's centre is the map's centre. */
    public GeoCoordinate pixelToGeo(PointF point) {
        double worldSize = TILE_SIZE * Math.pow(2, zoomLevel);
        double x = lngToX(center.getLongitude()) * worldSize + point.x - viewWidth() / 2.0;
        double y = latToY(center.getLatitude()) * worldSize + point.y - viewHeight() / 2.0;
        y = Math.max(0, Math.min(worldSize, y));
        double lng = x / worldSize * 360 - 180;
        lng = ((lng + 180) % 360 + 360) % 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new GeoCoordinate(lat, lng);
    }

    /**
     * Centres on the box and sets the largest zoom (0 to 20) at which it fits the view; the zoom
     * is kept when the view has no size. Animation and orientation are not used.
     */
    public void zoomTo(GeoBoundingBox box, Animation animation, float orientation) {
        center = box.getCenter();
        int width = viewWidth();
        int height = viewHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        double dx = Math.abs(box.getBottomRight().getLongitude() - box.getTopLeft().getLongitude()) / 360 * TILE_SIZE;
        double dy = Math.abs(latToY(box.getBottomRight().getLatitude()) - latToY(box.getTopLeft().getLatitude())) * TILE_SIZE;
        double zoom = MAX_ZOOM;
        if (dx > 0) {
            zoom = Math.min(zoom, log2(width / dx));
        }
        if (dy > 0) {
            zoom = Math.min(zoom, log2(height / dy));
        }
        zoomLevel = Math.max(MIN_ZOOM, zoom);
    }

    private int viewWidth() {
        View view = fragment.getView();
        return view == null ? 0 : view.getWidth();
    }

    private int viewHeight() {
        View view = fragment.getView();
        return view == null ? 0 : view.getHeight();
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    /** Longitude as a fraction of the world's width (0 at -180). */
    private static double lngToX(double lng) {
        return (lng + 180) / 360;
    }

    /** Latitude as a fraction of the world's height (0 at the top). */
    private static double latToY(double lat) {
        double clamped = Math.max(-85.05112878, Math.min(85.05112878, lat));
        double s = Math.sin(Math.toRadians(clamped));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
