/*
 * Marks the jobs named in a proof-of-delivery message as Completed, then starts the movement and
 * manifest status cascade. childData is an array of objects, each holding a jobId. Jobs found
 * locally are updated and collected, and unknown ids are skipped.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Job;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePODTask extends AsyncTask<JSONObject, Void, List<Job>> {

    private TLPDatabase tlpDatabase;

    public UpdatePODTask(TLPDatabase tlpDatabase){
        this.tlpDatabase = tlpDatabase;
    }

    @Override
    protected List<Job> doInBackground(JSONObject... jsonObjects) {

        JSONObject jsonObject = jsonObjects[0];
        List<Job> jobList = new ArrayList<>();
        try {
            // A JSONException stops the loop; jobs already updated stay saved and are still
            // returned.
            JSONArray childDataArray = jsonObject.getJSONArray("childData");

            for(int i = 0; i < childDataArray.length(); i++ ){

                JSONObject obj = childDataArray.getJSONObject(i);
                String jobId =  obj.getString("jobId");

                Job job = tlpDatabase.jobDao().getJobsById(jobId);

                if(job != null){
                    job.setStatus("Completed");
                    tlpDatabase.jobDao().update(job);
                    jobList.add(job);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jobList;
    }

    @Override
    protected void onPostExecute(List<Job> jobList) {

        // Only the first completed job is passed on, so the cascade checks only that job's
        // movement and manifest.
        if(jobList.size() > 0){
            new UpdateManifestAndMovementStatusTask(tlpDatabase)
                    .execute(jobList.get(0));
        }

    }
}
