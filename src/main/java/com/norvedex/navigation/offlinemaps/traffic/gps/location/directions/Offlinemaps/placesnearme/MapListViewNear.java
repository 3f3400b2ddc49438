package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.placesnearme;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.here.android.mpa.common.ApplicationContext;
import com.here.android.mpa.common.MapEngine;
import com.here.android.mpa.common.MapSettings;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.odml.MapLoader;
import com.here.android.mpa.odml.MapPackage;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.PrefManager;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class MapListViewNear {


    private static final String TAG = "MapListViewsample";
    private Dialog main_dialog, main_dialoguninstall;
    Dialog rateDialog;
    /**
     * Object to handle map packages downloading operations.
     */
    private MapLoader m_mapLoader;

    /**
     * Reference to the activity to which the listener is attached to.
     */
    private ListActivity m_activity;


    private List<Integer> listitem;
    /**
     * List of map packages shown at MapListView.
     */
    private List<MapPackage> m_currentMapPackageList;

    /**
     * Adapter to populate data into MapListView.
     */
    private MapListAdapterNear m_listAdapter;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private Context context;
    private NumberProgressBar progreesBar;


    public MapListViewNear(Context context) {
        this.context = context;

    }


    /**
     * @param activity to which the listener is attached to.
     */
    MapListViewNear(ListActivity activity) {
        m_activity = activity;
        initMapEngine();
    }

    /**
     * Initializes the map engine and requests the map packages once it is ready.
     */
    private void initMapEngine() {
        // The cache root is set before MapEngine.init so the engine picks it up when it starts; it
        // lives under a hidden ".here-maps" folder in the app's external files directory.
        MapSettings.setDiskCacheRootPath(m_activity.getExternalFilesDir(null) + File.separator + ".here-maps");
        MapEngine.getInstance().init(new ApplicationContext(m_activity), new OnEngineInitListener() {
            @Override
            public void onEngineInitializationCompleted(Error e) {
                // On any error other than NONE nothing is requested, so m_mapLoader, the dialogs
                // and the list adapter all stay null.
                if (e == Error.NONE) {
                    getMapPackages();
                }
            }
        });
    }


    /**
     * Builds the download-progress dialog and the uninstall confirmation dialog. Neither dialog
     * can be dismissed by touching outside it. The progress dialog also cannot be cancelled with
     * Back, so its button is the only way to close it.
     */
    private void initUIElements() {
        LayoutInflater inflater1 = LayoutInflater.from(m_activity);
        View outerView = inflater1.inflate(R.layout.download_progress, null);
        main_dialog = new Dialog(m_activity, R.style.Theme_Dialog);
        main_dialog.setContentView(outerView);
        main_dialog.setCanceledOnTouchOutside(false);
        main_dialog.setCancelable(false);
        progreesBar = main_dialog.findViewById(R.id.numberbar1);
        Button btn_no = main_dialog.findViewById(R.id.yes);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                main_dialog.dismiss();
                // Closing the progress dialog also asks MapLoader to stop the running install; the
                // cancellation result arrives later in onInstallMapPackagesComplete as
                // OPERATION_CANCELLED.
                boolean currentOperation = m_mapLoader.cancelCurrentOperation();

            }
        });

        sharedPreferences = m_activity.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        boolean isPurchased = sharedPreferences.getBoolean("isPurchased", false);
        if (isPurchased == false) {
            showNativeAd(main_dialog);
        }

        //Map Uninstall
        LayoutInflater inflater2 = LayoutInflater.from(m_activity);
        View outerView2 = inflater2.inflate(R.layout.uninstall_dialog, null);
        main_dialoguninstall = new Dialog(m_activity, R.style.Theme_Dialog);
        main_dialoguninstall.setContentView(outerView2);
        main_dialoguninstall.setCanceledOnTouchOutside(false);
        Button btn_yes_uninstall = main_dialoguninstall.findViewById(R.id.yes);

        btn_yes_uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listitem holds the id of the leaf package last clicked in onListItemClicked. A
                // false return means MapLoader refused the request while another operation runs.
                if (!m_mapLoader.uninstallMapPackages(listitem)) {
                    Toast.makeText(m_activity, "MapLoader is being busy with other operations", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(m_activity, "Uninstalling...", Toast.LENGTH_SHORT).show();
                }
            }
        });


        Button btn_No_uninstall = main_dialoguninstall.findViewById(R.id.no);
        btn_No_uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main_dialoguninstall.dismiss();
            }
        });

        //Native Add
        sharedPreferences = m_activity.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        boolean isPurchased_uninstall = sharedPreferences.getBoolean("isPurchased", false);
        if (isPurchased_uninstall == false) {
            showNativeAd(main_dialoguninstall);
        }

    }

    private void showNativeAd(Dialog dialog) {

    }


    /**
     * Get the list of map packages to be displayed to the MapListView. The list includes the map packages that
     * are currently installed and available for update as well.
     */
    private void getMapPackages() {
        // Reached only after the engine has initialised successfully.
        Log.d(TAG, "getMapPackages()");
        // Create MapLoader instance.
        m_mapLoader = MapLoader.getInstance();
        m_mapLoader.addListener(m_listener);

        // Send request for the list of available map packages.
        m_mapLoader.getMapPackages();
        //inside this dialog layout we have progressbar.
        initUIElements();

    }

    /**
     * @param l        The ListView where the click happened.
     * @param v        The view that was clicked within the ListView.
     * @param position Position at MapListView of the clicked item.
     * @param id       Id of the clicked item.
     */
    void onListItemClicked(ListView l, View v, int position, long id) {
        l.getChildAt(0);
        // position indexes m_currentMapPackageList, which refreshListView keeps in step with the
        // adapter contents.
        final MapPackage clickedMp = m_currentMapPackageList.get(position);
        final List<MapPackage> children = clickedMp.getChildren();
        // A package with children is a grouping, such as a continent. Clicking it drills down by
        // showing its children. Only leaf packages are installed or uninstalled.
        if (!children.isEmpty()) {
            refreshListView(new ArrayList<>(children));
        } else {
            List<Integer> listIntegers = new ArrayList<>();
            listIntegers.add(clickedMp.getId());
            // Saved so the uninstall dialog's Yes button removes this same package.
            listitem = listIntegers;
            if (clickedMp.getInstallationState() == MapPackage.InstallationState.INSTALLED) {
                main_dialoguninstall.show();
            } else {
                // installMapPackages returns false when MapLoader is busy, and then no progress
                // dialog is shown.
                if (!m_mapLoader.installMapPackages(listIntegers)) {
                    Toast.makeText(m_activity, "MapLoader is being busy with other operations", Toast.LENGTH_SHORT).show();
                } else {
                    showDialog(true);
                    Toast.makeText(m_activity, "Downloading " + clickedMp.getTitle(), Toast.LENGTH_SHORT).show();
                }
            }


        }
    }

    /**
     * Method called to refresh the content displayed at MapListView.
     *
     * @param list List of MapPackages to be shown at MapListView.
     */
    private void refreshListView(ArrayList<MapPackage> list) {
        // The adapter is created once and bound to the ListActivity. Later calls only replace its
        // contents.
        if (m_listAdapter != null) {
            m_listAdapter.clear();
            m_listAdapter.addAll(list);
            m_listAdapter.notifyDataSetChanged();
            // The shared progress indicator stays visible while the list is empty and is hidden
            // once at least one package is shown.
            if (m_listAdapter.getCount() != 0) {
                MainActivityNear.progressBar_num.setVisibility(View.GONE);
            } else {
                MainActivityNear.progressBar_num.setVisibility(View.VISIBLE);
            }
        } else {
            m_listAdapter = new MapListAdapterNear(m_activity, android.R.layout.simple_list_item_1, list);
            m_activity.setListAdapter(m_listAdapter);
            m_listAdapter.notifyDataSetChanged();
            if (m_listAdapter.getCount() != 0) {
                MainActivityNear.progressBar_num.setVisibility(View.GONE);
            } else {
                MainActivityNear.progressBar_num.setVisibility(View.VISIBLE);
            }
        }
        // Assigned last so item positions from the next click map onto the list just shown.
        m_currentMapPackageList = list;
    }

    /**
     * A listener for MapLoader events. With regards to different MapLoader operations,
     * the listener will be notified the progress of the operation, moreover,
     * if the information of specific MapPackage is updated or an installation/uninstallation
     * operation is completed.
     */
    private MapLoader.Listener m_listener = new MapLoader.Listener() {

        /**
         * The method is called by MapLoader periodically to advise the client about the progress
         * of current map loader operation. Normally, the method should be called at least for
         * 1% of progress.
         *
         * @param percentage Percentage of progress. Value can range from 0% to 100%.
         * @see MapLoader#getMapPackages()
         * @see MapLoader#checkForMapDataUpdate()
         * @see MapLoader#performMapDataUpdate()
         * @see MapLoader#installMapPackages(List<Integer>)
         * @see MapLoader#uninstallMapPackages(List<Integer>)
         */
        @Override
        public void onProgress(int percentage) {


            // onProgress is reported for every MapLoader operation, including getMapPackages and
            // uninstall, so values from any of them drive this bar.
            if (percentage < 100) {
                progreesBar.setProgress(percentage);
            } else if (percentage == 100) {
                Log.d(TAG, "onProgress: " + sharedPreferences.getBoolean("isDownloaded", false));
                if (context instanceof Activity) {
                    // Dismissing a dialog whose activity is finishing or destroyed is avoided
                    // here.
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        main_dialog.dismiss();
                    }
                }

            }


        }

        /**
         * The method is received by a MapLoader client as a response to
         * {@link MapLoader#getMapPackages()} request.
         *
         * @param rootMapPackage The root map package.
         * @param resultCode     The result of operation.
         * @see MapLoader#getMapPackages()
         * @see MapLoader.Listener#onGetMapPackagesComplete(MapPackage, MapLoader.ResultCode)
         */
        @Override
        public void onGetMapPackagesComplete(MapPackage rootMapPackage, MapLoader.ResultCode resultCode) {
            Log.d(TAG, "onGetMapPackagesComplete()");
            // Any other failure leaves the list as it was.
            if (resultCode == MapLoader.ResultCode.OPERATION_SUCCESSFUL) {
                final List<MapPackage> children = rootMapPackage.getChildren();
                ArrayList<MapPackage> list = new ArrayList<>(children);
                refreshListView(list);
            } else if (resultCode == MapLoader.ResultCode.OPERATION_BUSY) {
                //last operation is still in processing, retry
                m_mapLoader.getMapPackages();
            }
        }

        /**
         * The method is received by MapLoader client as a response to
         * {@link MapLoader#checkForMapDataUpdate()} request.
         *
         * @param updateAvailable {@code true} if update is available.
         * @param currentVersion  Current version/date of maps.
         * @param updateVersion   Update version/date of maps.
         * @param resultCode      The result of operation.
         * @see MapLoader#checkForMapDataUpdate()
         * @see MapLoader.Listener#onCheckForUpdateComplete(boolean, String, String, MapLoader.ResultCode).
         */
        @Override
        public void onCheckForUpdateComplete(boolean updateAvailable, String currentVersion,
                                             String updateVersion, MapLoader.ResultCode resultCode) {
            Log.d(TAG, "onCheckForUpdateComplete()");
            if (resultCode == MapLoader.ResultCode.OPERATION_SUCCESSFUL) {
                if (updateAvailable) {
                    // performMapDataUpdate returns false when MapLoader is busy. Otherwise its
                    // result arrives in onPerformMapDataUpdateComplete.
                    if (!m_mapLoader.performMapDataUpdate()) {
                        Toast.makeText(m_activity, "MapLoader is being busy with other operations", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(m_activity, "Starting map update from current version:" + currentVersion + " to " + updateVersion,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(m_activity, "Current map version: " + currentVersion + " is the latest",
                            Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == MapLoader.ResultCode.OPERATION_BUSY) {
                //last operation is still in processing, retry
                m_mapLoader.checkForMapDataUpdate();
            }
        }

        /**
         * The method is received by MapLoader client as a response to
         * {@link MapLoader#performMapDataUpdate()} request.
         *
         * @param rootMapPackage The root map package.
         * @param resultCode     The result of operation.
         * @see MapLoader#performMapDataUpdate()
         */
        @Override
        public void onPerformMapDataUpdateComplete(final MapPackage rootMapPackage,
                                                   MapLoader.ResultCode resultCode) {
            Log.d(TAG, "onPerformMapDataUpdateComplete()");
            if (resultCode == MapLoader.ResultCode.OPERATION_SUCCESSFUL) {
                Toast.makeText(m_activity, "Map update is completed", Toast.LENGTH_SHORT).show();
                refreshListView(new ArrayList<>(rootMapPackage.getChildren()));
            }
        }

        /**
         * The method is received by MapLoader client as a response to
         * {@link MapLoader#installMapPackages(List<Integer>)} request.
         *
         * @param rootMapPackage The root map package.
         * @param resultCode     The result of operation.
         * @see MapLoader#installMapPackages(List<Integer>)
         */
        @Override
        public void onInstallMapPackagesComplete(final MapPackage rootMapPackage,
                                                 MapLoader.ResultCode resultCode) {


            // Only success closes the progress dialog. On cancellation its button has already
            // closed it. Other result codes leave the dialog open and show no message.
            if (resultCode == MapLoader.ResultCode.OPERATION_SUCCESSFUL) {
                showDialog(false);
                // Only a completed install stores isDownloaded. PlacesNearmeHomeActivity reads this
                // flag to skip its download prompt when offline. commit writes it to disk before
                // returning.
                editor.putBoolean("isDownloaded", true);
                editor.commit();
                PrefManager prf = new PrefManager(m_activity);
                Toast.makeText(m_activity, "Installation is completed", Toast.LENGTH_SHORT).show();
                final List<MapPackage> children = rootMapPackage.getChildren();
                refreshListView(new ArrayList<>(children));
            } else if (resultCode == MapLoader.ResultCode.OPERATION_CANCELLED) {
                Toast.makeText(m_activity, "Installation is cancelled...", Toast.LENGTH_SHORT).show();


            }
        }

        
        /**
         * The method is received by MapLoader client as a response to
         * {@link MapLoader#uninstallMapPackages(List<Integer>)} request.
         *
         * @param rootMapPackage The root map package.
         * @param resultCode     The result of operation.
         * @see MapLoader#uninstallMapPackages(List<Integer>)
         */
        @Override
        public void onUninstallMapPackagesComplete(final MapPackage rootMapPackage,
                                                   MapLoader.ResultCode resultCode) {


            if (resultCode == MapLoader.ResultCode.OPERATION_SUCCESSFUL) {
                Toast.makeText(m_activity, "Uninstallation is completed", Toast.LENGTH_SHORT).show();
                // The confirmation dialog stays open until uninstallation succeeds, so the user
                // can see it is still pending.
                main_dialoguninstall.dismiss();
                final List<MapPackage> children = rootMapPackage.getChildren();
                refreshListView(new ArrayList<>(children));
            } else if (resultCode == MapLoader.ResultCode.OPERATION_CANCELLED) {
                Toast.makeText(m_activity, "Uninstallation is cancelled...", Toast.LENGTH_SHORT).show();


            }
        }


        /**
         * The method is received by MapLoader client prior to
         * {@link MapLoader#installMapPackages(List<Integer>)} operation is completed.
         * The method will be called only when there is enough disk space to proceed
         * the {@link MapLoader#installMapPackages(List)} operation.
         * It notifies client how much space the operation will use on the disk.
         *
         * @param sizeOfConversion The estimated maximum used disk space when in progress.
         * @param sizeOfPackages   The size of map package to be downloaded.
         * @see MapLoader#installMapPackages(List<Integer>)
         */
        @Override
        public void onInstallationSize(long sizeOfConversion, long sizeOfPackages) {
        }

    };

    /**
     * true shows the download-progress dialog and false dismisses it. Requires initUIElements to
     * have run.
     */
    private void showDialog(boolean show) {
        if (show) {
            main_dialog.show();
        } else {

            main_dialog.dismiss();
        }


    }


};
