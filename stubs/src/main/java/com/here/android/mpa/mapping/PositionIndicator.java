/*
 * Stand-in for the HERE SDK's PositionIndicator (the map engine is not served): whether the
 * current position is shown on the map.
 */
package com.here.android.mpa.mapping;

public class PositionIndicator {
    private boolean visible;

    PositionIndicator() {
    }

    public PositionIndicator setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }
}
