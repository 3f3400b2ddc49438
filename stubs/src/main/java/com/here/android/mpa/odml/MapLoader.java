/*
 * Stand-in for the HERE SDK's MapLoader (HERE's map-package download service is not served):
 * lists the map packages of the catalogue here-map-packages.json and "installs" them by recording
 * their ids in a file under MapSettings.getDiskCacheRootPath(). One operation runs at a time; its
 * progress and completion are posted to the listeners on the main looper. The package list reports
 * onProgress(100) and its completion at once. Install and uninstall report onInstallationSize
 * (install only) and onProgress(0) at once, then 25, 50, 75 and 100 one step every 200 ms, and at
 * 800 ms change the installed state and report completion.
 */
package com.here.android.mpa.odml;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.here.android.mpa.common.MapEngine;
import com.here.android.mpa.common.MapSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapLoader {
    private static final String TAG = "MapLoader";
    private static final String CATALOGUE = "/here-map-packages.json";
    /** File under the disk cache root that holds the installed package ids, one a line. */
    static final String STATE_FILE = "odml-installed-packages.txt";
    /** Time between two progress steps of install and uninstall. */
    static final long STEP_MS = 200;

    public enum ResultCode {
        OPERATION_SUCCESSFUL, OPERATION_CANCELLED, OPERATION_BUSY, INVALID_PARAMETERS, UNEXPECTED_ERROR
    }

    public interface Listener {
        void onProgress(int percentage);

        void onInstallationSize(long sizeOfConversion, long sizeOfPackages);

        void onGetMapPackagesComplete(MapPackage rootMapPackage, ResultCode resultCode);

        void onCheckForUpdateComplete(boolean updateAvailable, String currentVersion, String updateVersion,
                                      ResultCode resultCode);

        void onPerformMapDataUpdateComplete(MapPackage rootMapPackage, ResultCode resultCode);

        void onInstallMapPackagesComplete(MapPackage rootMapPackage, ResultCode resultCode);

        void onUninstallMapPackagesComplete(MapPackage rootMapPackage, ResultCode resultCode);
    }

    private enum Operation {
        GET_PACKAGES, CHECK_UPDATE, PERFORM_UPDATE, INSTALL, UNINSTALL
    }

    private static MapLoader instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final String version;
    /** The catalogue as read, every package not installed. */
    private final MapPackage catalogue;
    private final File stateFile;
    private final Set<Integer> installed = new TreeSet<>();
    private Operation running;
    /** Tags the posted steps of the running operation, so that cancelling removes them. */
    private Object token;

    private MapLoader(Context context) {
        this.context = context;
        try {
            JSONObject json = new JSONObject(readCatalogue());
            version = json.getString("version");
            catalogue = parse(json.getJSONObject("root"));
        } catch (JSONException e) {
            throw new IllegalStateException("bad " + CATALOGUE, e);
        }
        String root = MapSettings.getDiskCacheRootPath();
        stateFile = root == null ? null : new File(root, STATE_FILE);
        readState();
    }

    /** The loader of the context MapEngine was last initialised with. */
    public static synchronized MapLoader getInstance() {
        Context current = MapEngine.getContext();
        if (instance == null || instance.context != current) {
            instance = new MapLoader(current);
        }
        return instance;
    }

    /** Adds a listener; one already added is not added again. */
    public boolean addListener(Listener listener) {
        return listeners.addIfAbsent(listener);
    }

    public boolean removeListener(Listener listener) {
        return listeners.remove(listener);
    }

    /** Reports the root package (its children are the groups) in onGetMapPackagesComplete. */
    public boolean getMapPackages() {
        if (!begin(Operation.GET_PACKAGES)) {
            return false;
        }
        post(0, progress(100));
        post(0, finish(Operation.GET_PACKAGES, ResultCode.OPERATION_SUCCESSFUL));
        return true;
    }

    /** Reports that no update is available: the catalogue's version is the latest. */
    public boolean checkForMapDataUpdate() {
        if (!begin(Operation.CHECK_UPDATE)) {
            return false;
        }
        post(0, finish(Operation.CHECK_UPDATE, ResultCode.OPERATION_SUCCESSFUL));
        return true;
    }

    /**
     * Posts only a successful completion on the main looper and changes no map data or installed
     * packages, whereas the SDK's performMapDataUpdate downloads and installs the newer map data.
     */
    public boolean performMapDataUpdate() {
        if (!begin(Operation.PERFORM_UPDATE)) {
            return false;
        }
        post(0, finish(Operation.PERFORM_UPDATE, ResultCode.OPERATION_SUCCESSFUL));
        return true;
    }

    /** Installs the given packages (a group id stands for all its countries). */
    public boolean installMapPackages(List<Integer> packageIds) {
        return change(Operation.INSTALL, packageIds);
    }

    public boolean uninstallMapPackages(List<Integer> packageIds) {
        return change(Operation.UNINSTALL, packageIds);
    }

    /**
     * Stops the running operation: its remaining steps are dropped and its completion is posted
     * with OPERATION_CANCELLED. Returns false when nothing runs.
     */
    public boolean cancelCurrentOperation() {
        if (running == null) {
            return false;
        }
        Operation cancelled = running;
        handler.removeCallbacksAndMessages(token);
        running = null;
        token = null;
        handler.post(report(cancelled, ResultCode.OPERATION_CANCELLED));
        return true;
    }

    private boolean change(final Operation operation, List<Integer> packageIds) {
        if (!begin(operation)) {
            return false;
        }
        final Set<Integer> countries = countriesOf(packageIds);
        if (countries == null) {
            post(0, finish(operation, ResultCode.INVALID_PARAMETERS));
            return true;
        }
        if (operation == Operation.INSTALL) {
            long size = 0;
            for (MapPackage country : leaves(catalogue, new ArrayList<MapPackage>())) {
                if (countries.contains(country.getId()) && !installed.contains(country.getId())) {
                    size += country.getSize();
                }
            }
            final long sizeOfPackages = size;
            post(0, new Runnable() {
                @Override
                public void run() {
                    for (Listener listener : listeners) {
                        listener.onInstallationSize(sizeOfPackages, sizeOfPackages);
                    }
                }
            });
        }
        for (int step = 0; step <= 4; step++) {
            post(step * STEP_MS, progress(step * 25));
        }
        post(4 * STEP_MS, new Runnable() {
            @Override
            public void run() {
                Set<Integer> before = new TreeSet<>(installed);
                if (operation == Operation.INSTALL) {
                    installed.addAll(countries);
                } else {
                    installed.removeAll(countries);
                }
                ResultCode result = ResultCode.OPERATION_SUCCESSFUL;
                if (!writeState()) {
                    installed.clear();
                    installed.addAll(before);
                    result = ResultCode.UNEXPECTED_ERROR;
                }
                finish(operation, result).run();
            }
        });
        return true;
    }

    private boolean begin(Operation operation) {
        if (running != null) {
            return false;
        }
        running = operation;
        token = new Object();
        return true;
    }

    private void post(long delayMs, Runnable step) {
        handler.postDelayed(step, token, delayMs);
    }

    private Runnable progress(final int percentage) {
        return new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onProgress(percentage);
                }
            }
        };
    }

    /** Ends the running operation, then reports its completion. */
    private Runnable finish(final Operation operation, final ResultCode result) {
        final Runnable report = report(operation, result);
        return new Runnable() {
            @Override
            public void run() {
                running = null;
                token = null;
                report.run();
            }
        };
    }

    private Runnable report(final Operation operation, final ResultCode result) {
        return new Runnable() {
            @Override
            public void run() {
                MapPackage root = snapshot(catalogue);
                for (Listener listener : listeners) {
                    switch (operation) {
                        case GET_PACKAGES:
                            listener.onGetMapPackagesComplete(root, result);
                            break;
                        case CHECK_UPDATE:
                            listener.onCheckForUpdateComplete(false, version, version, result);
                            break;
                        case PERFORM_UPDATE:
                            listener.onPerformMapDataUpdateComplete(root, result);
                            break;
                        case INSTALL:
                            listener.onInstallMapPackagesComplete(root, result);
                            break;
                        case UNINSTALL:
                            listener.onUninstallMapPackagesComplete(root, result);
                            break;
                    }
                }
            }
        };
    }

    /** The country ids the given package ids stand for; null when the list is empty or an id is unknown. */
    private Set<Integer> countriesOf(List<Integer> packageIds) {
        if (packageIds == null || packageIds.isEmpty()) {
            return null;
        }
        Set<Integer> countries = new TreeSet<>();
        for (Integer id : packageIds) {
            MapPackage found = id == null ? null : find(catalogue, id);
            if (found == null) {
                return null;
            }
            for (MapPackage country : leaves(found, new ArrayList<MapPackage>())) {
                countries.add(country.getId());
            }
        }
        return countries;
    }

    private static MapPackage find(MapPackage from, int id) {
        if (from.getId() == id) {
            return from;
        }
        for (MapPackage child : from.getChildren()) {
            MapPackage found = find(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<MapPackage> leaves(MapPackage from, List<MapPackage> into) {
        if (from.getChildren().isEmpty()) {
            into.add(from);
        }
        for (MapPackage child : from.getChildren()) {
            leaves(child, into);
        }
        return into;
    }

    /** A copy of the catalogue tree carrying the current installed state. */
    private MapPackage snapshot(MapPackage from) {
        List<MapPackage> children = new ArrayList<>();
        for (MapPackage child : from.getChildren()) {
            children.add(snapshot(child));
        }
        return new MapPackage(from.getId(), from.getTitle(), from.getSize(), children,
                installed.contains(from.getId()));
    }

    private static MapPackage parse(JSONObject json) throws JSONException {
        List<MapPackage> children = new ArrayList<>();
        long size = json.optLong("size", 0);
        JSONArray array = json.optJSONArray("children");
        if (array != null && array.length() > 0) {
            size = 0;
            for (int i = 0; i < array.length(); i++) {
                MapPackage child = parse(array.getJSONObject(i));
                children.add(child);
                size += child.getSize();
            }
        }
        return new MapPackage(json.getInt("id"), json.getString("title"), size, children, false);
    }

    private static String readCatalogue() {
        try (InputStream in = MapLoader.class.getResourceAsStream(CATALOGUE)) {
            if (in == null) {
                throw new IllegalStateException(CATALOGUE + " is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + CATALOGUE, e);
        }
    }

    private void readState() {
        if (stateFile == null || !stateFile.isFile()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(stateFile), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    installed.add(Integer.parseInt(line.trim()));
                }
            }
        } catch (IOException | NumberFormatException e) {
            Log.w(TAG, "cannot read " + stateFile, e);
        }
    }

    /** Writes the installed ids; true when done (or when there is no disk cache root to write to). */
    private boolean writeState() {
        if (stateFile == null) {
            return true;
        }
        StringBuilder text = new StringBuilder();
        for (Integer id : installed) {
            text.append(id).append('\n');
        }
        File dir = stateFile.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return false;
        }
        try (OutputStream out = new FileOutputStream(stateFile)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + stateFile, e);
            return false;
        }
    }
}
