/*
 * Sets up process-wide services at app start. The application context is kept in a static field
 * for code that has no context of its own, then Firebase, notification channels, a Picasso
 * singleton, Places and Toasty are set up.
 */
package com.app.findurbizness.application;

import android.content.Context;

import com.app.findurbizness.R;
import com.app.findurbizness.fcm.NotificationChannels;
import com.google.android.libraries.places.api.Places;
import com.google.firebase.FirebaseApp;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

public class Application extends android.app.Application {
    public static final String TAG = Application.class.getSimpleName();
    private static Context context;
    private Application mInstance;
    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first because the channel setup and the Picasso builder below read this static
        // field.
        Application.context = getApplicationContext();
        FirebaseApp.initializeApp(getApplicationContext());
        new NotificationChannels().createNotificationChannels(context);

        mInstance = this;

        setPicassoSingleInstance();

        // The guard keeps Places from being set up twice; the key comes from the
        // google_map_api_key string.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getString(R.string.google_map_api_key));
        }
        Toasty.Config.getInstance().apply();
    }

    public static Context getAppContext() {
        return Application.context;
    }


    /**
     * Picasso accepts a singleton only once and only before the first Picasso.get(); otherwise it
     * throws IllegalStateException.
     */
    public void setPicassoSingleInstance() {
        Picasso.setSingletonInstance(new Picasso.Builder(context).build());
    }
}
