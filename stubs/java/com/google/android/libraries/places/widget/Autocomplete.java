// Stand-in for com.google.android.libraries.places.widget.Autocomplete (Places SDK; not served by any registry): only the members this app calls.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

/**
 * Place search. The real search is a paid Google service behind a sign-in, so no search screen
 * exists here: the Intent the builder makes names an action that no activity handles. Whoever
 * answers that request (a test, in practice) returns the place as the extras below, and
 * getPlaceFromIntent reads them back.
 */
public final class Autocomplete {

    /**
     * Action of the search request; no activity in this build handles it.
     */
    public static final String ACTION_AUTOCOMPLETE = "com.google.android.libraries.places.widget.AUTOCOMPLETE";
    public static final String EXTRA_PLACE_NAME = "place_name";
    public static final String EXTRA_PLACE_ADDRESS = "place_address";
    public static final String EXTRA_PLACE_LAT = "place_lat";
    public static final String EXTRA_PLACE_LNG = "place_lng";

    private Autocomplete() {
    }

    /**
     * Reads the place from the result extras; missing coordinates read as 0.
     */
    public static Place getPlaceFromIntent(Intent intent) {
        return new Place(intent.getStringExtra(EXTRA_PLACE_NAME),
                intent.getStringExtra(EXTRA_PLACE_ADDRESS),
                new LatLng(intent.getDoubleExtra(EXTRA_PLACE_LAT, 0), intent.getDoubleExtra(EXTRA_PLACE_LNG, 0)));
    }

    /**
     * Makes the search request Intent.
     */
    public static class IntentBuilder {

        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = fields;
        }

        public Intent build(Context context) {
            return new Intent(ACTION_AUTOCOMPLETE);
        }
    }
}
