/*
 * Replaces the surcharge data stored for one job and action pair on a background thread. Both ids
 * are read from parentData in the constructor's JSON. The list of lists passed to execute is saved
 * as one Gson string, which SurchargesTask later reads back using the same pair.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Surcharges;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshSurchargesDataTask extends AsyncTask<Object, Void, Void> {

    private TLPDatabase tlpDatabase;
    private String userName;
    private JSONObject tobyDataObject;
    private Gson gson;

    public RefreshSurchargesDataTask(TLPDatabase tlpDatabase, String userName, JSONObject tobyDataObject) {
        this.gson = new Gson();
        this.tlpDatabase = tlpDatabase;
        this.userName = userName;
        this.tobyDataObject = tobyDataObject;
    }

    @Override
    protected Void doInBackground(Object... objectResponse) {
        List<List<RecyclerModel>> recyclerModelList = (List<List<RecyclerModel>>) objectResponse[0];

        String jobId = null;
        String actionId = null;
        try {
            JSONObject parentData = tobyDataObject.getJSONObject("parentData");
            jobId = parentData.getString("jobId");
            // If actionId is missing, jobId may already be set, but the check below needs both
            // ids.
            actionId = parentData.getString("actionId");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both ids must be present; the delete and insert are keyed by the pair, so other actions
        // of the same job keep their rows.
        if (jobId != null && actionId != null) {
            tlpDatabase.surchargesDao().deleteByJobIdAndActionId(jobId, actionId);

            Surcharges surcharges = new Surcharges();
            surcharges.setJobId(jobId);
            surcharges.setActionId(actionId);
            surcharges.setSurchargeData(gson.toJson(recyclerModelList));
            tlpDatabase.surchargesDao().insert(surcharges);

        }

        return null;
    }
}
