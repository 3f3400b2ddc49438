/*
 * Stand-in for the HERE SDK's MapGesture (the map engine is not served): the gesture listeners of
 * a map fragment. Only taps are recognised (by AndroidXMapFragment's view).
 */
package com.here.android.mpa.mapping;

import android.graphics.PointF;

import com.here.android.mpa.common.ViewObject;

import java.util.ArrayList;
import java.util.List;

public class MapGesture {
    public interface OnGestureListener {
        void onPanStart();

        void onPanEnd();

        void onMultiFingerManipulationStart();

        void onMultiFingerManipulationEnd();

        boolean onMapObjectsSelected(List<ViewObject> objects);

        boolean onTapEvent(PointF p);

        boolean onDoubleTapEvent(PointF p);

        void onPinchLocked();

        boolean onPinchZoomEvent(float scaleFactor, PointF p);

        void onRotateLocked();

        boolean onRotateEvent(float rotateAngle);

        boolean onTiltEvent(float angle);

        boolean onLongPressEvent(PointF p);

        void onLongPressRelease();

        boolean onTwoFingerTapEvent(PointF p);
    }

    private final List<OnGestureListener> listeners = new ArrayList<>();

    MapGesture() {
    }

    /** Listeners are told in the order they were added; priority and the system-gesture flag are not used. */
    public void addOnGestureListener(OnGestureListener listener, int priority, boolean deliverSystemGestures) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void dispatchTap(PointF p) {
        for (OnGestureListener l : new ArrayList<>(listeners)) {
            l.onTapEvent(new PointF(p.x, p.y));
        }
    }
}
