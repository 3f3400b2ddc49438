/*
 * Stand-in for the HERE SDK's MapPackage (HERE's map-package download service is not served): one
 * entry of the map-package catalogue here-map-packages.json, a group (continent/region) with its
 * countries or a country, as MapLoader saw it when it reported the package.
 */
package com.here.android.mpa.odml;

import java.util.Collections;
import java.util.List;

public class MapPackage {
    public enum InstallationState {
        NOT_INSTALLED, INSTALLED, PARTIALLY_INSTALLED
    }

    private final int id;
    private final String title;
    private final long size;
    private final List<MapPackage> children;
    private final boolean installed;

    MapPackage(int id, String title, long size, List<MapPackage> children, boolean installed) {
        this.id = id;
        this.title = title;
        this.size = size;
        this.children = Collections.unmodifiableList(children);
        this.installed = installed;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** Size in KB; a group's is the sum of its children's. */
    public long getSize() {
        return size;
    }

    /** The packages inside this one; empty for a country. */
    public List<MapPackage> getChildren() {
        return children;
    }

    /** A group is INSTALLED when all its children are, PARTIALLY_INSTALLED when some are. */
    public InstallationState getInstallationState() {
        if (children.isEmpty()) {
            return installed ? InstallationState.INSTALLED : InstallationState.NOT_INSTALLED;
        }
        int full = 0;
        boolean some = false;
        for (MapPackage child : children) {
            InstallationState state = child.getInstallationState();
            if (state == InstallationState.INSTALLED) {
                full++;
            }
            if (state != InstallationState.NOT_INSTALLED) {
                some = true;
            }
        }
        if (full == children.size()) {
            return InstallationState.INSTALLED;
        }
        return some ? InstallationState.PARTIALLY_INSTALLED : InstallationState.NOT_INSTALLED;
    }
}
