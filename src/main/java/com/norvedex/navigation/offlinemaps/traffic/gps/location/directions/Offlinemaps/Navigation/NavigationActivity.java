package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.Navigation;

import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

/**
 * Route planning and turn-by-turn navigation screen, driven by MapFragmentView2.
 */
public class NavigationActivity extends AppCompatActivity {

    /**
     * The positioning and navigation managers hold MapFragmentView2 weakly: this field keeps it.
     */
    private MapFragmentView2 m_mapFragmentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        m_mapFragmentView = new MapFragmentView2(this, progressBar);
    }

    @Override
    protected void onDestroy() {
        m_mapFragmentView.onDestroy();
        super.onDestroy();
    }
}
