/*
 * Alerts the user that a job needs updating, in one of two ways that both read the alert text from
 * the dashboard activity. showDialog starts a looping vibration and the default ringtone, then
 * shows a dialog that cannot be dismissed. Its Ok button stops both, clears the activity's
 * dialog-shown flag and refreshes the activity's fragment. backgroundNotification posts a system
 * notification instead. Tapping it restarts MainDashboardActivity in a fresh task, carrying the
 * background flag and the alert message as extras.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

public class NotificationDialog {

    private static String notificationMsg = "Update Job by opening this message";
    private static String notificationTitle = "TLP Notification";

    /**
     * A fixed id means each new notification replaces the one already posted instead of stacking
     * beside it.
     */
    private static final int NOTIFICATION_ID = 1;
    public static void showDialog(MainDashboardActivity mainDashboardActivity){

            final Vibrator vibrator = (Vibrator) mainDashboardActivity.getSystemService(mainDashboardActivity.VIBRATOR_SERVICE);
            // Timings are in milliseconds and alternate wait and buzz, starting with a wait: 1000
            // off, 1000 on, 1000 off, 1000 on, 1000 off; the repeat index 0 below restarts the
            // cycle at the first value.
            final long[] pattern = {1000,1000,1000,1000,1000};
            // Repeats until the dialog is acknowledged
            vibrator.vibrate(pattern,0);

            // Uses the user's current default phone ringtone, looked up through the application
            // context.
            Uri currentRintoneUri = RingtoneManager.getActualDefaultRingtoneUri(mainDashboardActivity.getApplicationContext(),RingtoneManager.TYPE_RINGTONE);
            final  Ringtone currentRingtone = RingtoneManager.getRingtone(mainDashboardActivity,currentRintoneUri);
            currentRingtone.play();

            AlertDialog.Builder builder = new AlertDialog.Builder(mainDashboardActivity);
            // Because the dialog is not cancelable, back presses and outside taps do nothing, so
            // the Ok handler is the only place that stops the vibration and ringtone.
            builder.setMessage(mainDashboardActivity.getAlertMsg()).setCancelable(false).setPositiveButton("Ok",new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog,int id){
                    vibrator.cancel();
                    currentRingtone.stop();
                    mainDashboardActivity.setDialogShown(false);
                    mainDashboardActivity.refreshFragment();
                    dialog.cancel();
                }
            });

            AlertDialog jobSyncDialog = builder.create();
            jobSyncDialog.show();

    }


    public static void backgroundNotification(MainDashboardActivity mainDashboardActivity){

        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(mainDashboardActivity);

        // From Android 8.0 (API 26) a notification must name a channel, and it is only shown if a
        // channel with this id is registered; older versions keep the channel-less builder made
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifBuilder = new NotificationCompat.Builder(mainDashboardActivity, "TLPNotificationChannel");
        }

                   notifBuilder.setSmallIcon(R.drawable.logo);
                   notifBuilder.setContentTitle(notificationTitle);
                   notifBuilder.setContentText(notificationMsg);
                   notifBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
                   notifBuilder.setAutoCancel(true);
                   // Priority, vibration and sound set on the builder take effect only below API
                   // 26; on newer versions the channel's own settings decide them.
                   notifBuilder.setPriority(Notification.PRIORITY_HIGH);
                    notifBuilder.setVibrate(new long[]{1000,1000,1000,1000,1000});

                    Uri currentRintoneUri = RingtoneManager.getActualDefaultRingtoneUri(mainDashboardActivity.getApplicationContext(),RingtoneManager.TYPE_RINGTONE);
                    notifBuilder.setSound(currentRintoneUri);

                   Intent targetIntent = new Intent(mainDashboardActivity, MainDashboardActivity.class);
                   // CLEAR_TASK together with NEW_TASK throws away the existing activity stack, so
                   // tapping the notification always lands on a new dashboard instance.
                   targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

                   targetIntent.putExtra("isBackground",mainDashboardActivity.isBackground());
                   targetIntent.putExtra("notificationbackground",mainDashboardActivity.getAlertMsg());

                   // With request code 0 and FLAG_UPDATE_CURRENT, a later notification reuses this
                   // pending intent and overwrites its extras with the newest message;
                   // FLAG_IMMUTABLE is required when targeting API 31 and above.
                   PendingIntent contentIntent = PendingIntent.getActivity(mainDashboardActivity, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                   notifBuilder.setContentIntent(contentIntent);

                   NotificationManager nManager = (NotificationManager) mainDashboardActivity.getSystemService(mainDashboardActivity.NOTIFICATION_SERVICE);
                   nManager.notify(NOTIFICATION_ID, notifBuilder.build());

    }


}
