/*
 * Stand-in for the HERE SDK's SearchRequest (HERE's search back end is not served): a category
 * search over the places of here-places.csv. It finds the places whose category equals the
 * request's text (without case) within 10 km of the search centre, nearest first, and posts them
 * to the listener on the main looper.
 */
package com.here.android.mpa.search;

import android.os.Handler;
import android.os.Looper;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.places.PlacesData;

import java.util.ArrayList;
import java.util.List;

public class SearchRequest {
    /** Places farther than this from the search centre are not found. */
    static final double RADIUS_METRES = 10000;

    private final String category;
    private GeoCoordinate searchCenter;

    public SearchRequest(String category) {
        this.category = category;
    }

    public SearchRequest setSearchCenter(GeoCoordinate center) {
        searchCenter = center == null ? null : new GeoCoordinate(center);
        return this;
    }

    /**
     * Starts the search; returns NONE when started. Without a search centre it returns
     * BAD_LOCATION and posts onCompleted(null, BAD_LOCATION).
     */
    public ErrorCode execute(final ResultListener<DiscoveryResultPage> listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (searchCenter == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(null, ErrorCode.BAD_LOCATION);
                }
            });
            return ErrorCode.BAD_LOCATION;
        }
        List<PlacesData.Place> inCategory = new ArrayList<>();
        for (PlacesData.Place place : PlacesData.all()) {
            if (place.category.equalsIgnoreCase(category)) {
                inCategory.add(place);
            }
        }
        List<DiscoveryResult> items = new ArrayList<>();
        for (PlacesData.Place place : PlacesData.nearestFirst(inCategory, searchCenter)) {
            double distance = place.position.distanceTo(searchCenter);
            if (distance > RADIUS_METRES) {
                break;
            }
            items.add(new PlaceLink(place.title, place.position, place.vicinity, distance));
        }
        final DiscoveryResultPage page = new DiscoveryResultPage(items);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(page, ErrorCode.NONE);
            }
        });
        return ErrorCode.NONE;
    }
}
