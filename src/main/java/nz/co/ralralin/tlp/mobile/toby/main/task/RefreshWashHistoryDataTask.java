/*
 * Saves wash history lists on a background thread, updating an existing row in place rather than
 * deleting and reinserting. The manifest and compartment ids come from parentData in the JSON
 * given to the constructor. The whole list of lists passed to execute is serialized with Gson into
 * the row found or created.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.WashHistory;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the wash history lists of one compartment as a single JSON row, together with its
 * manifest.
 */
public class RefreshWashHistoryDataTask extends AsyncTask<Object, Void, Void> {

    private TLPDatabase tlpDatabase;
    private String userName;
    private JSONObject tobyDataObject;
    private Gson gson;

    public RefreshWashHistoryDataTask(TLPDatabase tlpDatabase, String userName, JSONObject tobyDataObject) {
        this.gson = new Gson();
        this.tlpDatabase = tlpDatabase;
        this.userName = userName;
        this.tobyDataObject = tobyDataObject;
    }

    @Override
    protected Void doInBackground(Object... objectResponse) {
        List<List<RecyclerModel>> recyclerModelList = (List<List<RecyclerModel>>) objectResponse[0];

        String manifestId = null;
        String compartment = null;
        try {
            JSONObject parentData = tobyDataObject.getJSONObject("parentData");
            manifestId = parentData.getString("manifestId");
            // If compartment is missing, manifestId has already been read, so the lookup below
            // still runs with a null compartment.
            compartment = parentData.getString("compartment");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (manifestId != null) {
            // Only this compartment's row is replaced; the manifest's other compartments keep
            // theirs.
            WashHistory washHistory = tlpDatabase.washHistoryDao().getWashHistory(compartment);
            // A null result means no row exists for this compartment yet, so a new entity is built
            // and later inserted. Otherwise the loaded row is changed and written back with
            // update.
            boolean isNew = washHistory == null;
            if (isNew) washHistory = new WashHistory();
            // Both ids are also set on a row that was found, so a row found by compartment takes
            // this task's manifestId.
            washHistory.setManifestId(manifestId);
            washHistory.setCompartmentId(compartment);
            washHistory.setWashHistoryData(gson.toJson(recyclerModelList));
            if (isNew) tlpDatabase.washHistoryDao().insert(washHistory);
            else tlpDatabase.washHistoryDao().update(washHistory);
        }

        return null;
    }
}
