/*
 * Records a workflow step for a stored mobility history entry and propagates a job's completion.
 * The entry is found by parentData.historyId. If it is absent, the whole payload is queued as
 * pending offline data, tagged with this class's name. Otherwise the payload's date and time are
 * merged into the entry's workflow JSON and saved. If that workflow is marked completed, its job's
 * status is set to Completed. onPostExecute then passes that job on to
 * UpdateManifestAndMovementStatusTask.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Job;
import nz.co.ralralin.tlp.mobile.toby.main.entity.MobilityHistory;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingOfflineData;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateWorkflowTask extends AsyncTask<JSONObject, Void, List<Job>> {
    private TLPDatabase tlpDatabase;

    public UpdateWorkflowTask(TLPDatabase tlpDatabase){
        this.tlpDatabase = tlpDatabase;
    }

    @Override
    protected List<Job> doInBackground(JSONObject... jsonObjects) {
        JSONObject jsonObject = jsonObjects[0];
        List<Job> jobList = new ArrayList<>();
        try {
            JSONObject parentData = jsonObject.getJSONObject("parentData");
            String historyId = parentData.getString("historyId");
            MobilityHistory mobilityHistory = tlpDatabase.mobilityHistoryDao().getMobilityHistoryById(historyId);

            if(mobilityHistory == null) {
                // This fully qualified class name is stored with the queued payload, identifying
                // which task the pending data belongs to.
                String classTaskName = "nz.co.ralralin.tlp.mobile.toby.main.task.UpdateWorkflowTask";
                tlpDatabase.pendingOfflineDataDao().insert(
                        new PendingOfflineData(classTaskName, jsonObject)
                );
                return jobList;
            }

            String workflows = mobilityHistory.getWorkflows();
            JSONObject workflowObj = new JSONObject(workflows);
            workflowObj.put("date", parentData.getString("date"));
            workflowObj.put("time", parentData.getString("time"));
            mobilityHistory.setWorkflows(workflowObj.toString());
            // The history is saved before the completed flag is read, so a workflow without that
            // key keeps its new date and time while the job stays untouched.
            tlpDatabase.mobilityHistoryDao().update(mobilityHistory);
            if(workflowObj.getBoolean("completed")) {
                String jobId = workflowObj.getString("jobId");

                Job job = tlpDatabase.jobDao().getJobsById(jobId);
                if (job != null) {
                    job.setStatus("Completed");
                    tlpDatabase.jobDao().update(job);
                    // The list holds at most this one job, and an empty list means no status
                    // change was made.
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
        // This runs on the main thread; the follow-up task is started only when a job was
        // completed.
        if(jobList.size() > 0) {
            new UpdateManifestAndMovementStatusTask(tlpDatabase).execute(jobList.get(0));
        }
    }
}
