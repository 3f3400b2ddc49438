/*
 * Shows a compass heading over a live camera preview, in the layout a subclass picks through
 * getLayoutId. onCreate binds the views and registers this class for surface callbacks. onResume
 * registers the orientation listener and, when the CAMERA permission is granted, opens the camera;
 * onPause undoes both. The preview starts through startPreview only once both the camera and the
 * surface exist, whichever comes first. Each sensor event rounds the heading, writes it as text
 * and turns the dial from its last angle to the new one.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Compass;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

/**
 * Compass over the camera preview: the live heading as on StandardModeCompass, with the camera
 * open while the screen is resumed. The telescope and night modes are this screen with their own
 * layouts.
 */
public class CameraModeActivity extends AppCompatActivity implements SensorEventListener, SurfaceHolder.Callback {
    ImageView image;
    TextView tvHeading;
    /**
     * The dial's current rotation, the negative of the last heading. It is the start angle of the
     * next animation, so each turn continues from where the last one stopped.
     */
    private float currentDegree = 0f;
    private SensorManager mSensorManager;
    private SurfaceHolder surfaceHolder;
    /**
     * Set and cleared by the surface callbacks. Together with a non-null camera, it gates
     * startPreview.
     */
    private boolean surfaceReady;
    private Camera camera;

    /**
     * onCreate looks up imageViewCompass, tvHeading and camera_preview, so any layout returned
     * here must contain all three ids.
     */
    protected int getLayoutId() {
        return R.layout.activity_camera_mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        image = findViewById(R.id.imageViewCompass);
        tvHeading = findViewById(R.id.tvHeading);
        surfaceHolder = ((SurfaceView) findViewById(R.id.camera_preview)).getHolder();
        surfaceHolder.addCallback(this);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and unregistered on pause, so headings arrive only while the screen
        // is in front.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
        // Without the permission, camera stays null and startPreview does nothing, so only the
        // compass runs. Camera.open throws a RuntimeException when the camera cannot be opened;
        // the catch turns that into a toast.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                camera = Camera.open();
                // Starts the preview here when the surface already exists; otherwise
                // surfaceCreated starts it later.
                startPreview();
            } catch (RuntimeException e) {
                Toast.makeText(this, "Camera is not available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
        // Releasing on pause frees the camera for other apps. Setting the field to null keeps
        // startPreview from using a released camera.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The preview needs both the camera and a ready surface, whichever comes last.
     */
    private void startPreview() {
        if (camera != null && surfaceReady) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (Exception e) {
                Toast.makeText(this, "Camera is not available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that a later onResume waits for surfaceCreated before attaching the preview.
        surfaceReady = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the azimuth in degrees. Rounding turns 123.6 into 124.0, shown as " 124.0°"
        // followed by the direction text from getDegToGeo.
        float degree = Math.round(event.values[0]);
        tvHeading.setText(" " + Float.toString(degree) + "°" + StandardModeCompass.getDegToGeo(degree));
        // Turns the image about its own centre (0.5 of its width and height) to minus the heading.
        // A heading of 90 puts the dial at -90, so its north mark keeps pointing north.
        RotateAnimation ra = new RotateAnimation(currentDegree, -degree,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(210);
        // Keeps the final angle after the 210 ms animation, so the image does not snap back to 0.
        ra.setFillAfter(true);
        image.startAnimation(ra);
        currentDegree = -degree;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
