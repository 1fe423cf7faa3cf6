/*
 * A dialog fragment that starts a looping vibration and the default ringtone as soon as its dialog
 * is built. It keeps both in fields so they can be stopped either by the dialog's button or in
 * onDestroy, whichever comes first. The button also calls the listener's refreshFragment.
 * JobListFragment uses that call to clear its own flag, which allows the next websocket message to
 * raise a new dialog.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.listener.ClientFragmentListener;

public class RefreshListFromWSDialog extends DialogFragment {

    private ClientFragmentListener clientFragmentListener;

    private Vibrator activeVibrator;

    private Ringtone activeRingtone;

    /**
     * The listener is held only in this field and is called back once the user acknowledges the
     * dialog.
     */
    public RefreshListFromWSDialog(ClientFragmentListener clientFragmentListener){
        this.clientFragmentListener = clientFragmentListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){

        FragmentActivity activity = getActivity();
        final Vibrator vibrator = (Vibrator) activity.getSystemService(activity.VIBRATOR_SERVICE);
        final long[] pattern = {1000,1000,1000,1000,1000};
        // Repeats until the dialog is acknowledged or destroyed
        vibrator.vibrate(pattern,0);
        // Kept so onDestroy can stop the vibration if the fragment goes away without the button
        // being pressed.
        activeVibrator = vibrator;

        RingtoneManager.getRingtone(getActivity(), Settings.System.DEFAULT_RINGTONE_URI);

        Uri currentRintoneUri = RingtoneManager.getActualDefaultRingtoneUri(getActivity().getApplicationContext(),RingtoneManager.TYPE_RINGTONE);
        final  Ringtone currentRingtone = RingtoneManager.getRingtone(getActivity(),currentRintoneUri);
        currentRingtone.play();
        activeRingtone = currentRingtone;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so while it is showing only this button stops the vibration and the ringtone.
        builder.setMessage(R.string.ws_msg_title).setCancelable(false).setPositiveButton(R.string.ws_btn_title, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                vibrator.cancel();
                currentRingtone.stop();
                // The listener is told before the dialog is dismissed, so it can reset its state
                // and reload its list.
                clientFragmentListener.refreshFragment();
                dialog.cancel();
            }
        });
        return builder.create();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a fragment that is destroyed before onCreateDialog ever ran, when
        // neither field has been set.
        if (activeVibrator != null) {
            activeVibrator.cancel();
        }
        if (activeRingtone != null) {
            activeRingtone.stop();
        }
    }


}
