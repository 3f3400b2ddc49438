package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.FindAddress;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapMarker;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//comparring position in recyclerview to set data and postion in positions_lating
public class MyDataAdapterAddress extends RecyclerView.Adapter<MyDataAdapterAddress.ViewHolder> {

//recyclerview Auto suggestions list
    public ArrayList<String> NAMES_DATA;

    Activity activity;
    /**
     * Static, so the last address picked stays readable through the class after the click.
     */
    public  static String address;
    private String city;

    public MyDataAdapterAddress(Activity activity, ArrayList<String> name_array)
    {
        // The geocoder uses this adapter's own activity.
        this.activity=activity;
        this.NAMES_DATA=name_array;
    }


    // Gets called when each view holder is created
    // Will inflate the view with our list_cardview_layout.xml for each item
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = inflater.inflate(R.layout.list_cardview_layout, parent, false);

        return new ViewHolder(view);
    }

    private static final String TAG = "dataadapter";
    //satte data in every view using holder
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.info_textView.setText(NAMES_DATA.get(position));
        holder.info_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Show progress bar while loading data
                FindAddressHereSdk.progressBar.setVisibility(View.VISIBLE);

//                name of place which is clicked
                FindAddressHereSdk.textView_textfield.setText(NAMES_DATA.get(position));
                FindAddressHereSdk.recyclerView_places.setVisibility(View.GONE);

//                getting lating from string
                String text_lating = FindAddressHereSdk.positions_latlang.get(position);
                // Takes the text between the first "[" and the last "]" and splits it on commas,
                // e.g. "[52.5,13.4]" gives lat 52.5 and ln 13.4. positions_latlang must stay in
                // the same order as NAMES_DATA so that the index matches the clicked name.
                String[] ltln = text_lating.substring(text_lating.indexOf("[") + 1, text_lating.lastIndexOf("]")).split(",");
                double lat = Double.parseDouble(ltln[0]);
                double ln = Double.parseDouble(ltln[1]);

                //creating marker
                MapMarker mapMarker = new MapMarker();
                FindAddressHereSdk.m_map.setCenter(new GeoCoordinate(lat, ln), Map.Animation.BOW);
                mapMarker.setCoordinate(new GeoCoordinate(lat, ln));
                FindAddressHereSdk.m_map.addMapObject(mapMarker);
                // The zoom is applied after centering on the clicked point.
                FindAddressHereSdk.m_map.setZoomLevel(13.2);

                Log.d(TAG, "onFinish: location data available");
                //data to get address from lat lang
                Geocoder gcd = new Geocoder(activity, Locale.getDefault());
                try {
                    // Asks for at most one result. Its first address line and locality are then
                    // read; a point with no known address gives an empty list.
                    List<Address> addresses = gcd.getFromLocation(lat, ln, 1);
                    address = addresses.isEmpty() ? null : addresses.get(0).getAddressLine(0);
                    city = addresses.isEmpty() ? null : addresses.get(0).getLocality();

                   //setting address data from geocoder to dialog box
                    FindAddressHereSdk.addressText.setText(address != null ? address : "Address not available");
                    //hide progress bar to show data

                    FindAddressHereSdk.progressBar.setVisibility(View.GONE);
                    FindAddressHereSdk.main_dialog.show();

                } catch (IOException e) {
                    e.printStackTrace();
                    // No network or no geocoder service: the dialog says so, as for no address.
                    FindAddressHereSdk.addressText.setText("Address not available");
                    FindAddressHereSdk.progressBar.setVisibility(View.GONE);
                    FindAddressHereSdk.main_dialog.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return NAMES_DATA.size();
    }



    //A ViewHolder describes an item view and metadata about its place within the RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView info_textView;

        public ViewHolder(View itemView)
        {
            super(itemView);

            this.info_textView = (TextView) itemView.findViewById(R.id.info_text);

            // Whole-row clicks do nothing. Selection is handled by the listener set on
            // info_textView.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

}
