// Stand-in for com.google.android.libraries.places.widget.model.AutocompleteActivityMode (Places SDK; not served by any registry): only the members this app calls.
package com.google.android.libraries.places.widget.model;

/**
 * How the place search screen would be shown.
 */
public enum AutocompleteActivityMode {
    FULLSCREEN, OVERLAY
}
