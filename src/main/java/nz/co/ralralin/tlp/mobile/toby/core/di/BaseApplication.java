package nz.co.ralralin.tlp.mobile.toby.core.di;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import dagger.hilt.android.HiltAndroidApp;
import nz.co.ralralin.tlp.mobile.toby.R;

/**
 * The application named in the manifest. Hilt builds the application component from it, which
 * every @AndroidEntryPoint activity needs. It also creates the notification channel that
 * NotificationDialog posts job messages to.
 */
@HiltAndroidApp(Application.class)
public class BaseApplication extends Hilt_BaseApplication {

    /**
     * The channel id NotificationDialog.backgroundNotification posts to on API 26+.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "TLPNotificationChannel";

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
    }

    /**
     * From API 26 a notification is dropped unless its channel exists. Creating an existing
     * channel again only updates its name and description.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getString(R.string.tlp_notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(getString(R.string.tlp_notification_channel_description));
            channel.enableVibration(true);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
