package com.app.findurbizness.googleplaces;

import com.google.android.libraries.places.api.model.Place;

import java.util.Arrays;
import java.util.List;

/**
 * Names the place fields the autocomplete screen returns: only those the app reads.
 */
public class PlacesFieldSelector {

    public PlacesFieldSelector() {
    }

    /**
     * Fields for the autocomplete intent
     *
     * @return id, name, address and location of the place
     */
    public List<Place.Field> getAllFields() {
        return Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
    }
}
