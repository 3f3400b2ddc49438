/*
 * Stand-in for the HERE SDK's MapObject (the map engine is not served): base of what can be added
 * to a Map.
 */
package com.here.android.mpa.mapping;

public abstract class MapObject {
}
