/*
 * Stand-in for the HERE SDK's ViewObject (the map engine is not served): base of the objects a
 * gesture can select on the map.
 */
package com.here.android.mpa.common;

public abstract class ViewObject {
}
