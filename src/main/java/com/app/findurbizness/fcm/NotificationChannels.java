package com.app.findurbizness.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.app.findurbizness.R;

/**
 * A Utility class creating the app's notification channel, needed for notifications on API 26 and
 * above.
 */
public class NotificationChannels {

    private static final String CHANNEL_ID = "findurbizness_general";

    public NotificationChannels() {
    }

    /**
     * Creates the general channel; does nothing below API 26
     *
     * @param context any context
     */
    public void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_general), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }
}
