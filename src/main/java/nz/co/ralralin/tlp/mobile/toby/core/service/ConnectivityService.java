/*
 * Broadcast receiver that, when the active network is connected, gets the TLPDatabase instance and
 * starts a PendingDataSenderTask with it and the context. When there is no active network, or it
 * is not connected, nothing runs.
 */
package nz.co.ralralin.tlp.mobile.toby.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;
import nz.co.ralralin.tlp.mobile.toby.main.task.PendingDataSenderTask;

public class ConnectivityService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        networkInfo = connMgr.getActiveNetworkInfo();
        // A null result means there is no active network; both that case and a network that is not
        // connected skip the task.
        if (networkInfo != null && networkInfo.isConnected()) {
            // check pending sync operation
            TLPDatabase tlpDatabase = TLPDatabase.getInstance(context);
            // A new task starts on every broadcast that finds a connection, so several
            // connectivity changes in a row can start several tasks.
            new PendingDataSenderTask(tlpDatabase, context).execute();
        }
    }
}
