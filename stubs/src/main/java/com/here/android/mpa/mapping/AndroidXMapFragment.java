/*
 * Stand-in for the HERE SDK's AndroidXMapFragment (the map engine is not served, so the map is a
 * plain coloured surface): a fragment holding a Map, passing taps on its view to the MapGesture
 * listeners.
 */
package com.here.android.mpa.mapping;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.here.android.mpa.common.ApplicationContext;
import com.here.android.mpa.common.MapEngine;
import com.here.android.mpa.common.OnEngineInitListener;

public class AndroidXMapFragment extends Fragment {
    private static final int SURFACE_COLOR = 0xFFE8E4DA;

    private final MapGesture mapGesture = new MapGesture();
    private Map map;

    public AndroidXMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapSurface(requireContext(), mapGesture);
    }

    /** Binds MapEngine to the activity's application context, creates the Map, posts Error.NONE. */
    public void init(final OnEngineInitListener listener) {
        MapEngine.getInstance().init(new ApplicationContext(requireContext().getApplicationContext()), null);
        if (map == null) {
            map = new Map(this);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onEngineInitializationCompleted(OnEngineInitListener.Error.NONE);
            }
        });
    }

    /** The map, null before init. */
    public Map getMap() {
        return map;
    }

    public MapGesture getMapGesture() {
        return mapGesture;
    }

    /** The map's position indicator, null before init. */
    public PositionIndicator getPositionIndicator() {
        return map == null ? null : map.getPositionIndicator();
    }

    /** The map's surface: a tap (down, then up within the touch slop) goes to the gesture listeners. */
    private static class MapSurface extends View {
        private final MapGesture gesture;
        private final int touchSlop;
        private float downX;
        private float downY;
        private boolean down;

        MapSurface(Context context, MapGesture gesture) {
            super(context);
            this.gesture = gesture;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            setBackgroundColor(SURFACE_COLOR);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    down = true;
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (down && Math.abs(event.getX() - downX) <= touchSlop
                            && Math.abs(event.getY() - downY) <= touchSlop) {
                        gesture.dispatchTap(new PointF(event.getX(), event.getY()));
                    }
                    down = false;
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    down = false;
                    return true;
                default:
                    return true;
            }
        }
    }
}
