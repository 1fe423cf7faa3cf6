/*
 * Replaces the stored Item data of one job on a background thread. The jobId is taken from
 * parentData in the constructor's JSON. The whole list of lists passed to execute is stored as one
 * Gson string in a single row.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Item;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshItemDataTask extends AsyncTask<Object, Void, Void> {

    private TLPDatabase tlpDatabase;
    private String userName;
    private JSONObject tobyDataObject;
    private Gson gson;

    public RefreshItemDataTask(TLPDatabase tlpDatabase, String userName, JSONObject tobyDataObject) {
        this.gson = new Gson();
        this.tlpDatabase = tlpDatabase;
        this.userName = userName;
        this.tobyDataObject = tobyDataObject;
    }

    @Override
    protected Void doInBackground(Object... objectResponse) {
        List<List<RecyclerModel>> recyclerModelList = (List<List<RecyclerModel>>) objectResponse[0];
        String jobId = null;
        try {
            JSONObject parentData = tobyDataObject.getJSONObject("parentData");
            // If this key or parentData is missing, the exception is only logged and jobId stays
            // null, so the database is left untouched.
            jobId = parentData.getString("jobId");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jobId != null) {
            // Removing the job's old rows before inserting keeps a single Item row per job,
            // holding the complete outer list.
            tlpDatabase.itemDao().deleteByJobId(jobId);

            Item item = new Item();
            item.setJobId(jobId);
            item.setItemData(gson.toJson(recyclerModelList));
            tlpDatabase.itemDao().insert(item);

        }

        return null;
    }
}
