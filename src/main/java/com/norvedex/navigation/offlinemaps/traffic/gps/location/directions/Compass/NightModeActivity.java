package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Compass;

import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

/**
 * Night mode: the camera compass in dark red tones.
 */
public class NightModeActivity extends CameraModeActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_night_mode;
    }
}
