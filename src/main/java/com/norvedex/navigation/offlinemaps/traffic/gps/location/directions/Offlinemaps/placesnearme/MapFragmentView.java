/*
 * Drives a map screen that searches for nearby places by category and pins the results. The
 * constructor finds the map fragment and starts engine initialisation, then wires the category
 * icons, the refresh icon and the result list button; m_map stays null until the asynchronous
 * engine callback sets it. A category tap clears earlier markers, hides the result list button,
 * shows the progress bar and sends a search centred on the current map centre. The shared result
 * listener stores the page in s_ResultList, drops a marker for each place result and shows the
 * button again. The map is first centred on latitude and longitude read from the mypref
 * preferences, and the refresh icon recentres it there.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.placesnearme;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.Image;
import com.here.android.mpa.common.MapSettings;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.mapping.AndroidXMapFragment;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.search.DiscoveryResult;
import com.here.android.mpa.search.DiscoveryResultPage;
import com.here.android.mpa.search.ErrorCode;
import com.here.android.mpa.search.PlaceLink;
import com.here.android.mpa.search.ResultListener;
import com.here.android.mpa.search.SearchRequest;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapFragmentView {


    /**
     * Replaced wholesale by each successful search; static, so it outlives this object and can be
     * read without a reference to it.
     */
    public static List<DiscoveryResult> s_ResultList;
    /**
     * Markers this class added, kept so cleanMap removes exactly those and nothing else on the
     * map.
     */
    private List<MapObject> m_mapObjectList;
    /**
     * Null until engine initialisation succeeds; the refresh and search handlers catch exceptions
     * around their use of it.
     */
    private Map m_map;
    private AndroidXMapFragment m_mapFragment;
    private Button m_placeDetailButton;
    private Context context;
    ProgressBar progressBar_places;
    private AppCompatActivity m_activity;
    /**
     * Expects the activity's layout, with the map fragment, category icons, progress bar and
     * result list button, to be set before construction, since every setup step looks views up by
     * id.
     */
    public MapFragmentView(AppCompatActivity activity) {
        m_mapObjectList = new ArrayList<>();
        m_activity = activity;
        initMapFragment();
        initSearchControlButtons();
        initResultListButton();
    }

    private AndroidXMapFragment getMapFragment() {
        return (AndroidXMapFragment) (m_activity.getSupportFragmentManager().findFragmentById(R.id.mapfragment));
    }

    private void initMapFragment() {
        // The cache root goes under the app's external files directory, in a .here-maps folder,
        // and is set before the fragment's init call.
        MapSettings.setDiskCacheRootPath(m_activity.getExternalFilesDir(null) + File.separator + ".here-maps");
        /* Locate the mapFragment UI element */
        m_mapFragment = getMapFragment();

        // Retrieve a reference of the map from the map fragment
        if (m_mapFragment != null) {
            // Init is asynchronous; the listener below runs later on completion.
            m_mapFragment.init(new OnEngineInitListener() {
                @Override
                public void onEngineInitializationCompleted(OnEngineInitListener.Error error) {
                    if (error == OnEngineInitListener.Error.NONE) {
                        m_map = m_mapFragment.getMap();

                        // Missing keys default to 0, so a device with no stored position opens
                        // centred on latitude 0, longitude 0.
                        SharedPreferences prefs = m_activity.getSharedPreferences("mypref", Context.MODE_PRIVATE);
                        float lat = prefs.getFloat("latitude", 0);
                        float lng = prefs.getFloat("longitude", 0);

                        Log.d("getCordintes", "onEngineInitializationCompleted: "+lat+" , "+lng);

                        m_map.setCenter(new GeoCoordinate(lat, lng),
                                Map.Animation.BOW);
                        m_map.setZoomLevel(13.2);


                    } else {
                        // On failure m_map stays null, so later searches and refreshes hit their
                        // catch blocks.
                        Toast.makeText(m_activity,
                                "ERROR: Cannot initialize Map with error " + error,
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Shared by every category search; it is initialised as a field, so it exists before the
     * constructor body runs.
     */
    private ResultListener<DiscoveryResultPage>  discoveryResultPageListener = new ResultListener<DiscoveryResultPage>() {
        @Override
        public void onCompleted(DiscoveryResultPage discoveryResultPage, ErrorCode errorCode) {
            Log.d("errorCodeTest", "onCompleted: "+errorCode);
            Log.d("errorCodeTest", "onCompleted: executing");
            if (errorCode == ErrorCode.NONE) {
                // Shown again only on success; cleanMap hid it when the search started.
                m_placeDetailButton.setVisibility(View.VISIBLE);
                progressBar_places.setVisibility(View.GONE);
                s_ResultList = discoveryResultPage.getItems();
                Log.d("errorCodeTest", "onCompleted: "+s_ResultList);
                // Every item stays in s_ResultList, but only PLACE results get a marker; other
                // result types are skipped here.
                for(DiscoveryResult data : s_ResultList){
                    if (data.getResultType() == DiscoveryResult.ResultType.PLACE) {
                        PlaceLink placeLink = (PlaceLink) data;
                        addMarkerAtPlace(placeLink);
                    }
                }
            } else {
                // Markers were already cleared when the search started, so an error leaves the map
                // empty and the result list button hidden.
                progressBar_places.setVisibility(View.GONE);
                Toast.makeText(m_activity,
                        "ERROR:Discovery search request returned return error code+ "
                                + errorCode,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void initResultListButton() {
        m_placeDetailButton = (Button) m_activity.findViewById(R.id.resultListBtn);
        m_placeDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the list screen with no extras.
                Intent intent = new Intent(m_activity, ResultListActivity.class);
                m_activity.startActivity(intent);
            }
        });
    }

    private void initSearchControlButtons(){

        // Starts hidden. It is shown while a search is in flight and hidden when it completes.
        progressBar_places = (ProgressBar) m_activity.findViewById(R.id.progressBar);
        progressBar_places.setVisibility(View.GONE);

        // Each icon calls showOnMap with a fixed query text; for example, the parking icon
        // searches for "Parking".
        ImageView atm_icon = (ImageView) m_activity.findViewById(R.id.searchRequestBtn);
        atm_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnMap("Atm");
            }
        });



        ImageView hospital_icon = (ImageView) m_activity.findViewById(R.id.hospital);
        hospital_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnMap("Hospital");
            }
        });

        ImageView parking_icon = (ImageView) m_activity.findViewById(R.id.parking);
        parking_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnMap("Parking");
            }
        });

        ImageView school_icon = (ImageView) m_activity.findViewById(R.id.school);
        school_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnMap("School");
            }
        });

        ImageView bank_icon = (ImageView) m_activity.findViewById(R.id.bank);
        bank_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnMap("bank");
            }
        });


        ImageView bar_icon = (ImageView) m_activity.findViewById(R.id.bar);
        ImageView restaurant_icon = (ImageView) m_activity.findViewById(R.id.restaurant);
        ImageView bus_stop = (ImageView) m_activity.findViewById(R.id.bustop);
        ImageView trainstation = (ImageView) m_activity.findViewById(R.id.trainstation);
        ImageView pizza = (ImageView) m_activity.findViewById(R.id.pizza);
        ImageView petrolbunk = (ImageView) m_activity.findViewById(R.id.petrolbunk);
        ImageView gym = (ImageView) m_activity.findViewById(R.id.gym);
        ImageView spa = (ImageView) m_activity.findViewById(R.id.spa);
        ImageView temple = (ImageView) m_activity.findViewById(R.id.temple);
        ImageView church = (ImageView) m_activity.findViewById(R.id.church);
        ImageView mosque = (ImageView) m_activity.findViewById(R.id.mosque);


        ImageView maps_refresh = (ImageView) m_activity.findViewById(R.id.refresh);

        // Recentres on the stored coordinates at zoom 13.2. Before engine init finishes, m_map is
        // null, the call throws, and the toast is shown instead.
        maps_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences prefs = m_activity.getSharedPreferences("mypref", Context.MODE_PRIVATE);
                float lat = prefs.getFloat("latitude", 0);
                float lng = prefs.getFloat("longitude", 0);

                Log.d("getCordintes", "onEngineInitializationCompleted: "+lat+" , "+lng);

               try {
                   m_map.setCenter(new GeoCoordinate(lat, lng),
                            Map.Animation.BOW);
                   m_map.setZoomLevel(13.2);
                   }catch (Exception e){
                    Toast.makeText(m_activity, "Some thing went wrong please try again later", Toast.LENGTH_SHORT).show();
                       }
            }
        });



        bar_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnMap("Bar");

            }
        });

        restaurant_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnMap("Restaurant");
            }
        });

        bus_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnMap("Bus_stop");
            }
        });

        trainstation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnMap("Train_station");
            }
        });

        pizza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnMap("Pizza");
            }
        });

        petrolbunk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnMap("Gas_station");
            }
        });

        gym.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnMap("Gym");
            }
        });

        spa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnMap("Spa");
            }
        });

        temple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnMap("temple");
            }
        });

        restaurant_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnMap("Restaurant");
            }
        });

        church.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnMap("Church");
            }
        });

        mosque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnMap("Mosque");
            }
        });
    }

    private void showOnMap(String category) {
        progressBar_places.setVisibility(View.VISIBLE);
        // Runs before the new request, so markers from the previous category are gone before the
        // new results arrive.
        cleanMap();
       SearchRequest request = new SearchRequest(category);
       // The search is centred on wherever the map is currently showing, not on the stored
       // coordinates. If m_map is still null, the exception is caught, the toast is shown, and the
       // request still runs without a centre set here.
       try {
           request.setSearchCenter(m_map.getCenter());
       }catch (Exception e){
           Toast.makeText(m_activity, "Some thing went wrong please try again later", Toast.LENGTH_SHORT).show();
       }
       // The result comes back asynchronously through discoveryResultPageListener, which hides the
       // progress bar on either outcome.
       request.execute(discoveryResultPageListener);
    }

    /**
     * Adds a marker on the map at the position of the given place.
     */
    private void addMarkerAtPlace(final PlaceLink data) {
        // If the drawable cannot be loaded, the stack trace is printed and the marker is still
        // added with this image as it stands.
        Image myImage = new Image();
        try {
            myImage.setImageResource(R.drawable.markerpng);
        } catch (IOException e) {
            e.printStackTrace();
        }

        MapMarker placeMaker = new MapMarker();
        placeMaker.setIcon(myImage);
        placeMaker.setCoordinate(new GeoCoordinate(data.getPosition()));
        m_map.addMapObject(placeMaker);
        // Tracked so the next cleanMap removes it.
        m_mapObjectList.add(placeMaker);

    }

    private void cleanMap() {
        // The emptiness check also keeps this from touching m_map before any marker exists, as on
        // the first search.
        if (!m_mapObjectList.isEmpty()) {
            m_map.removeMapObjects(m_mapObjectList);
            m_mapObjectList.clear();
        }
        // Hidden on every call, including when there was nothing to remove.
        m_placeDetailButton.setVisibility(View.GONE);
    }
}
