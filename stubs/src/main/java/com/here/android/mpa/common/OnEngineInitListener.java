/*
 * Stand-in for the HERE SDK's OnEngineInitListener (the map engine is not served):
 * told when the engine or a map fragment has finished its initialisation.
 */
package com.here.android.mpa.common;

public interface OnEngineInitListener {
    enum Error {
        NONE, UNKNOWN, MISSING_APP_CREDENTIAL, USAGE_EXPIRED, OPERATION_NOT_ALLOWED, BUSY
    }

    void onEngineInitializationCompleted(Error error);
}
