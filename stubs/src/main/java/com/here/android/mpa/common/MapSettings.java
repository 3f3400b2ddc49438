/*
 * Stand-in for the HERE SDK's MapSettings (the map engine is not served): keeps the root
 * folder of the engine's disk cache.
 */
package com.here.android.mpa.common;

public class MapSettings {
    private static volatile String diskCacheRootPath;

    private MapSettings() {
    }

    public static boolean setDiskCacheRootPath(String path) {
        diskCacheRootPath = path;
        return true;
    }

    public static String getDiskCacheRootPath() {
        return diskCacheRootPath;
    }
}
