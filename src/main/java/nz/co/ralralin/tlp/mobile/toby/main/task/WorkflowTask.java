/*
 * Collects every mobility history record for a job and action and publishes them as one
 * MobilityHistoryModel. The job and action identifiers are read from parentData in the payload.
 * Each record's workflows JSON is parsed with Jackson into a WorkflowModel. The parsed models, the
 * identifiers and a title are then posted to the supplied LiveData.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.MobilityHistory;
import nz.co.ralralin.tlp.mobile.toby.main.model.MobilityHistoryModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.WorkflowModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkflowTask extends AsyncTask<JSONObject, Void, Void> {
    private String userName;
    private MutableLiveData<MobilityHistoryModel> recyclerModelResponseLiveData;
    private TLPDatabase tlpDatabase;

    public WorkflowTask(TLPDatabase tlpDatabase, String userName,
                        MutableLiveData<MobilityHistoryModel> recyclerModelResponseLiveData){
        this.tlpDatabase = tlpDatabase;
        this.userName = userName;
        this.recyclerModelResponseLiveData = recyclerModelResponseLiveData;
    }


    @Override
    protected Void doInBackground(JSONObject... jsonObjects) {
        JSONObject jsonObject = jsonObjects[0];
        String jobId = null, actionId = null;
        try {
            JSONObject parentData = jsonObject.getJSONObject("parentData");
            jobId = parentData.getString("jobId");
            actionId = parentData.getString("actionId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The DAO returns a list here, so one job action can have several workflow records.
        List<MobilityHistory> mobilityHistoryList = tlpDatabase.mobilityHistoryDao().getMobilityHistory(jobId, actionId);

        ObjectMapper mapper = new ObjectMapper();
        MobilityHistoryModel mobilityHistoryModel = new MobilityHistoryModel();
        List<WorkflowModel> workflowModelList = new ArrayList<>();
        String title = null;
        for(MobilityHistory mobilityHistory : mobilityHistoryList) {
            String data = mobilityHistory.getWorkflows();
            // The title is overwritten on each pass, so the last record's title is kept; with no
            // records it stays null.
            title = mobilityHistory.getTitle();
            try {
                WorkflowModel workflowModel = mapper.readValue(data, WorkflowModel.class);
                workflowModelList.add(workflowModel);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        mobilityHistoryModel.setTitle(title);
        mobilityHistoryModel.setJobId(jobId);
        mobilityHistoryModel.setActionId(actionId);
        mobilityHistoryModel.setWorkflowModels(workflowModelList);
        // The model is posted even when the list is empty, so observers always receive a result
        // for the request.
        recyclerModelResponseLiveData.postValue(mobilityHistoryModel);
        return null;
    }
}
