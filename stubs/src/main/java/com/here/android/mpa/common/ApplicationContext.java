/*
 * Stand-in for the HERE SDK's ApplicationContext (the map engine is not served): holds the
 * Android context the engine works with.
 */
package com.here.android.mpa.common;

import android.content.Context;

public class ApplicationContext {
    private final Context context;

    public ApplicationContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
