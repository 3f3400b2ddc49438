package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Compass;

import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

/**
 * Telescope mode: the camera compass with a crosshair.
 */
public class CompassMode extends CameraModeActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compass_mode;
    }
}
