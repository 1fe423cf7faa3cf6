/*
 * Gathers the workflows that carry a geofence across every active job of one user and posts them
 * as a single list. For each job returned by getActiveJobByUser, the mobility history rows are
 * loaded by job and action id. Each row's workflow JSON is parsed into a WorkflowModel, which is
 * kept only when getGeoFence is non-null. The list is posted to the LiveData passed to the
 * constructor.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Job;
import nz.co.ralralin.tlp.mobile.toby.main.entity.MobilityHistory;
import nz.co.ralralin.tlp.mobile.toby.main.model.WorkflowModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

public class GeoFenceWorkflowTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "AllWorkflowTask";
    private TLPDatabase tlpDatabase;
    private MutableLiveData<List<WorkflowModel>> geoFenceWorkflowModelResponseLiveData;
    private String userName;

    public GeoFenceWorkflowTask(final TLPDatabase tlpDatabase, final String userName, MutableLiveData<List<WorkflowModel>> geoFenceWorkflowModelResponseLiveData) {
        this.tlpDatabase = tlpDatabase;
        this.userName = userName;
        this.geoFenceWorkflowModelResponseLiveData = geoFenceWorkflowModelResponseLiveData;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        List<Job> jobList = tlpDatabase.jobDao().getActiveJobByUser(userName);

        List<WorkflowModel> geoFenceWorkflowModelResponseList = new ArrayList<>();

        // Results keep the order of the jobs and, within a job, the order of its history rows.
        for (Job job : jobList) {
            String jobId = job.getJobId();
            String actionId = job.getActionId();
            List<MobilityHistory> mobilityHistoryList = tlpDatabase.mobilityHistoryDao().getMobilityHistory(jobId, actionId);

            ObjectMapper objectMapper = new ObjectMapper();

            for (MobilityHistory mobilityHistory : mobilityHistoryList) {
                String recyclerModelResponse = mobilityHistory.getWorkflows();
                try {
                    // A row whose JSON fails to parse is skipped, and the remaining rows are still
                    // checked.
                    WorkflowModel workflowModel = objectMapper.readValue(recyclerModelResponse, WorkflowModel.class);
                    if(workflowModel.getGeoFence() != null)
                        geoFenceWorkflowModelResponseList.add(workflowModel);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The list is posted even when empty, so observers still get an update when no workflow
        // has a geofence.
        geoFenceWorkflowModelResponseLiveData.postValue(geoFenceWorkflowModelResponseList);
        return null;
    }
}
