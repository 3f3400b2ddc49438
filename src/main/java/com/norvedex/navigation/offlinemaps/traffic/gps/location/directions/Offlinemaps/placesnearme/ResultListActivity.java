/*
 * Copies each title of MapFragmentView's static s_ResultList, in list order, into plain text rows,
 * once in onCreate; later changes to that list appear only when the screen is created again.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.placesnearme;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.here.android.mpa.search.DiscoveryResult;

import java.util.ArrayList;

/**
 * Lists the titles of the last places search of MapFragmentView.
 */
public class ResultListActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> titles = new ArrayList<>();
        for (DiscoveryResult result : MapFragmentView.s_ResultList) {
            titles.add(result.getTitle());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }
}
