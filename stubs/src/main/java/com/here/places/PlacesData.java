/*
 * Stand-in data for the HERE places services (HERE's search back end and places REST service are
 * not served): reads the places of here-places.csv (title, category, vicinity, latitude,
 * longitude) from the class path. Shared by com.here.android.mpa.search and PlacesServer; it uses
 * no Android class, so the server runs on a plain JVM.
 */
package com.here.places;

import com.here.android.mpa.common.GeoCoordinate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlacesData {
    private static final String RESOURCE = "/here-places.csv";
    private static List<Place> places;

    private PlacesData() {
    }

    /** One place of the data file. */
    public static final class Place {
        public final String title;
        public final String category;
        public final String vicinity;
        public final GeoCoordinate position;

        Place(String title, String category, String vicinity, GeoCoordinate position) {
            this.title = title;
            this.category = category;
            this.vicinity = vicinity;
            this.position = position;
        }
    }

    /** All places of the data file, in file order (read once). */
    public static synchronized List<Place> all() {
        if (places == null) {
            places = Collections.unmodifiableList(read());
        }
        return places;
    }

    /** A copy of the given places sorted by distance to {@code at}, nearest first. */
    public static List<Place> nearestFirst(List<Place> list, final GeoCoordinate at) {
        List<Place> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(a.position.distanceTo(at), b.position.distanceTo(at));
            }
        });
        return sorted;
    }

    private static List<Place> read() {
        List<Place> result = new ArrayList<>();
        try (InputStream in = PlacesData.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException(RESOURCE + " is not on the class path");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line = reader.readLine(); // header
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                List<String> f = splitCsv(line);
                result.add(new Place(f.get(0), f.get(1), f.get(2),
                        new GeoCoordinate(Double.parseDouble(f.get(3)), Double.parseDouble(f.get(4)))));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + RESOURCE, e);
        }
        return result;
    }

    /** Splits one CSV line; a field may be quoted with "..." and holds "" for a quote. */
    private static List<String> splitCsv(String line) {
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        fields.add(field.toString());
        return fields;
    }
}
