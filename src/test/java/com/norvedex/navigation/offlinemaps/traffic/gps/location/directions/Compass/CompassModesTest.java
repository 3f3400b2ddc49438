/*
 * Checks that each of the three camera-based compass screens shows the rounded heading, turns the
 * dial, and lets go of the camera and the sensor when paused. One orientation sensor is registered
 * up front and shared by all three runs. Each screen is built through resume, fed one reading,
 * checked, paused and destroyed before the next is built, so only the current screen is listening
 * when a reading is sent. The camera is read from the screen's private field, since nothing else
 * shows it.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.AppTestCase;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;

public class CompassModesTest extends AppTestCase {

    @Test
    public void eachModeShowsTheHeadingAndReleasesTheCameraWhenPaused() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);

        // CompassMode and NightModeActivity are used here as CameraModeActivity subclasses; the
        // raw Class array lets all three share the loop.
        for (Class<? extends CameraModeActivity> mode : new Class[]{CameraModeActivity.class, CompassMode.class, NightModeActivity.class}) {
            ActivityController<? extends CameraModeActivity> controller = Robolectric.buildActivity(mode).setup();
            CameraModeActivity screen = controller.get();
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[]{100.4f, 0, 0}).build());
            // 100.4 is shown rounded to 100 with one decimal and falls in the E sector; the dial
            // turns the other way, by -100 degrees.
            assertEquals(mode.getSimpleName(), " 100.0°E", ((TextView) screen.findViewById(R.id.tvHeading)).getText().toString());
            assertEquals(-100f, StandardModeCompassTest.dialAngle(screen.findViewById(R.id.imageViewCompass)), 0.01f);

            Camera camera = openCamera(screen);
            assertNotNull(mode.getSimpleName() + " opens the camera when resumed", camera);
            assertFalse(shadowOf(camera).isReleased());

            controller.pause();
            assertTrue(mode.getSimpleName() + " releases the camera when paused", shadowOf(camera).isReleased());
            // After pausing, the field is back to null, so the screen holds no camera at all,
            // released or not.
            assertNull(openCamera(screen));
            // The activity itself is the sensor listener, so once paused it must no longer be
            // registered.
            assertFalse(shadowOf(sensors).hasListener(screen));
            // Stop and destroy end this screen's lifecycle before the next mode is built.
            controller.stop().destroy();
        }
    }

    /** The camera the screen holds: nothing shows it but the screen's own field. */
    private static Camera openCamera(CameraModeActivity screen) throws ReflectiveOperationException {
        // The field is declared on CameraModeActivity, so looking it up there also works on the
        // subclass instances.
        Field camera = CameraModeActivity.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(screen);
    }
}
