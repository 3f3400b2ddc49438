package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.placesnearme;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.here.android.mpa.odml.MapPackage;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

import java.util.List;

/**
 * Creates each map items that will appear in the list.
 */
class MapListAdapterNear extends ArrayAdapter<MapPackage> {

    /**
     * The preferences file is the one MapFragmentView reads coordinates from. This adapter writes
     * only the isDownloaded flag to it.
     */
    private final SharedPreferences sharedPreferences ;
    private final SharedPreferences.Editor editor;
    /**
     * Context.
     */
    Context mContext;
    Typeface typeface,typeface_bold;
    private List<MapPackage> m_list;



    /**
     * Constructor
     */
    MapListAdapterNear(Context context, int textViewResourceId, List<MapPackage> list) {
        super(context, textViewResourceId, list);
        sharedPreferences = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        mContext = context;
        m_list = list;

        // Fonts are loaded once per adapter, not once per row. They throw if the asset paths do
        // not exist.
        typeface = Typeface.createFromAsset( context.getAssets(), "Fonts/Raleway-Medium.ttf" );
        typeface_bold = Typeface.createFromAsset( context.getAssets(), "Fonts/Raleway-Black.ttf" );
    }


    @Override
    public int getCount() {
        // The count comes from m_list, the same list passed to the superclass, so both stay in
        // step.
        return m_list.size();
    }
    private MapPackage.InstallationState installationState;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //get the listview element/item for this postion
        MapPackage item = m_list.get(position);
        Log.d("herersdkoutput", "getView: "+item.getTitle());

        //check if convertView was passed to us
        View listItemView = convertView;

        // Recycled rows are reused, so every view field must be set on each call to clear the
        // previous item's state.
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_item, parent, false);
        }


        //get the textview that will display the title of the item and assign it the title
        TextView title = (TextView) listItemView.findViewById(R.id.mapPackageName);
        RelativeLayout relativeLayout = listItemView.findViewById(R.id.item_relative);

        title.setTypeface(typeface_bold);


        title.setText(item.getTitle());

        //get the imageview that shows the installation state
        ImageView image = (ImageView) listItemView.findViewById(R.id.mapPackageState);


        //set the image based on the installation state

        if (item.getInstallationState() == MapPackage.InstallationState.NOT_INSTALLED) {
            image.setBackgroundResource(R.drawable.ic_down);

        } else {
            Log.d("downloaded_maps", "getView: "+item.getTitle());
            image.setBackgroundResource(R.drawable.ic_del);
            // Set to true whenever any shown package is installed. Nothing here ever sets it back
            // to false.
            editor.putBoolean("isDownloaded",true);
            editor.commit();
        }

        //get the textview to display the size and populate it
        TextView size = (TextView) listItemView.findViewById(R.id.mapPackageSize);
        // Integer division drops the remainder. For example, 1500 / 1024 gives 1.
        long megabytes = item.getSize() / 1024;
        size.setTypeface(typeface);
        size.setText(String.valueOf(megabytes) + "MB");








        return listItemView;
    }





}
