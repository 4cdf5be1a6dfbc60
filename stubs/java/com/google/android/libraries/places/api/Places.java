// Stand-in for com.google.android.libraries.places.api.Places (Places SDK; not served by any registry): only the members this app calls.
package com.google.android.libraries.places.api;

import android.content.Context;

/**
 * Places set-up. The stand-in talks to no service: initialize() only records the key.
 */
public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }
}
