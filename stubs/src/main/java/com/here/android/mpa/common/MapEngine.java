/*
 * Stand-in for the HERE SDK's MapEngine (the map engine is not served): keeps the application
 * context it is initialised with and reports a finished initialisation on the main thread.
 */
package com.here.android.mpa.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MapEngine {
    private static final MapEngine INSTANCE = new MapEngine();
    private static volatile Context context;

    private MapEngine() {
    }

    public static MapEngine getInstance() {
        return INSTANCE;
    }

    /** The application context last given to init (null before any). */
    public static Context getContext() {
        return context;
    }

    public void init(ApplicationContext applicationContext, final OnEngineInitListener listener) {
        Context c = applicationContext.getContext();
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onEngineInitializationCompleted(OnEngineInitListener.Error.NONE);
                }
            });
        }
    }
}
