/*
 * Replays stored offline work. Each PendingOfflineData row holds a task class name and that task's
 * JSON input as text. For each row the class is loaded by name, built through a public constructor
 * that takes only a TLPDatabase, and executed with the parsed JSON. Any class named here therefore
 * needs that constructor and must accept a JSONObject.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import java.lang.reflect.Constructor;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Job;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingOfflineData;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONObject;

public class ResyncPendingOfflineTask extends AsyncTask<Void, Void, Void> {

    private TLPDatabase tlpDatabase;

    public ResyncPendingOfflineTask(TLPDatabase tlpDatabase) {
        this.tlpDatabase = tlpDatabase;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        List<PendingOfflineData> pendingOfflineDataList = tlpDatabase.pendingOfflineDataDao().getPendingOfflineData();

        for (PendingOfflineData pendingOfflineData : pendingOfflineDataList) {
            String classTaskName = pendingOfflineData.getClassTaskName();
            String data = pendingOfflineData.getData();

            try {

                // Recreate the stored task by its class name and run it again with its saved data
                Class clazz = Class.forName(classTaskName);
                Class[] type = {TLPDatabase.class};
                // getConstructor finds only a public constructor whose single parameter is
                // TLPDatabase; a class without one throws NoSuchMethodException, which the catch
                // below logs.
                Constructor cons = clazz.getConstructor(type);
                Object[] obj = {tlpDatabase};
                Object asynTaskObj = cons.newInstance(obj);
                // The cast is unchecked, so an object that is not an AsyncTask fails here with
                // ClassCastException.
                AsyncTask<JSONObject, Void, List<Job>> asynTask
                        = (AsyncTask<JSONObject, Void, List<Job>>) asynTaskObj;

                JSONObject jsonObject = new JSONObject(data);
                // execute returns without waiting, so the replayed tasks may still be running when
                // this loop ends.
                asynTask.execute(jsonObject);

            } catch (Exception e) {
                // A failure on one row is logged and the loop continues, so one bad class name or
                // bad JSON text does not stop the other rows.
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
    }
}
