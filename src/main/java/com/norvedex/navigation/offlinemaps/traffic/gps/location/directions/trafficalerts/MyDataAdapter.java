/*
 * Lists place titles in a RecyclerView, and a tap on one moves the search screen's map to that
 * place. The adapter reads the results, the map and the widgets from TrafficAlertsHereSdk's static
 * fields, so those must be set before a row is tapped. The title at index i must belong to the
 * position string at the same index. A tap fills the search field with the title, hides the list,
 * parses the position, then centres the map, drops a marker there and zooms.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.trafficalerts;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapMarker;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

import java.util.ArrayList;

public class MyDataAdapter extends RecyclerView.Adapter< MyDataAdapter.ViewHolder > {

    /**
     * Holds the caller's list itself rather than a copy, so row count and row text follow that
     * list's current contents.
     */
    public ArrayList< String > NAMES_DATA;
    private static final String TAG = "dataadapter";


    Activity activity;
    public MyDataAdapter(Activity activity , ArrayList< String > datalist) {
        NAMES_DATA = datalist ;
        this.activity = activity;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_cardview_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyDataAdapter.ViewHolder holder, int position) {

        holder.info_textView.setText(NAMES_DATA.get(position));

        holder.info_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrafficAlertsHereSdk.textView_textfield.setText(NAMES_DATA.get(position));
                TrafficAlertsHereSdk.recyclerView_places.setVisibility(View.GONE);

                // The lookup uses the tapped row's index, so it depends on positions_latlang being
                // filled in step with the titles; a shorter list throws at this line.
                String lat_long = TrafficAlertsHereSdk.positions_latlang.get(position);

                // Position is stored as "[lat,lng]"
                String cordints = lat_long.substring(lat_long.indexOf("[")+1,lat_long.lastIndexOf("]"));

                // For "[52.5,13.4]" the brackets are stripped to "52.5,13.4", which splits into
                // "52.5" and "13.4".
                String[] latlang = cordints.split(",");

                double lat = Double.parseDouble(latlang[0]);
                double lang = Double.parseDouble(latlang[1]);

                // Each tap adds a new marker, and markers from earlier taps stay on the map.
                MapMarker m_map_marker = new MapMarker();
                TrafficAlertsHereSdk.m_map.setCenter(new GeoCoordinate(lat, lang), Map.Animation.BOW);
                m_map_marker.setCoordinate(new GeoCoordinate(lat, lang));
                TrafficAlertsHereSdk.m_map.addMapObject(m_map_marker);
                TrafficAlertsHereSdk.m_map.setZoomLevel(13.2);

            }
        });
    }

    @Override
    public int getItemCount() {
        return NAMES_DATA.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * Row text view with id info_text; binding sets its text and its click action.
         */
        TextView info_textView;

        public ViewHolder(View itemView) {
            super(itemView);

            info_textView = (TextView) itemView.findViewById(R.id.info_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });

        }
    }

}
