/*
 * Applies edited surcharge values to the locally stored surcharge grid of one job action, off the
 * main thread. The payload carries identifiers under parentData and new values under childData.
 * The stored surcharge text is parsed as an array of rows, where each row is an array of objects
 * with fieldId and value. The row with the matching _id is patched, and the whole grid is
 * serialised and saved through the surcharges DAO.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Surcharges;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSurchargesTask extends AsyncTask<JSONObject, Void, Void> {
    private TLPDatabase tlpDatabase;

    public UpdateSurchargesTask(TLPDatabase tlpDatabase){
        this.tlpDatabase = tlpDatabase;
    }

    @Override
    protected Void doInBackground(JSONObject... jsonObjects) {
        // Only the first object passed to execute is read.
        JSONObject jsonObject = jsonObjects[0];
        String jobId = null, actionId = null, surchargeId = null;
        JSONObject dataObj = null;
        try {
            JSONObject parentData = jsonObject.getJSONObject("parentData");
            jobId = parentData.getString("jobId");
            actionId = parentData.getString("actionId");
            surchargeId = parentData.getString("_id");
            dataObj = jsonObject.getJSONObject("childData");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Surcharges are keyed by job and action; when none are stored there is nothing to patch,
        // so nothing is written.
        Surcharges surcharges = tlpDatabase.surchargesDao().getSurcharges(jobId, actionId);
        if (surcharges == null) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(surcharges.getSurchargeData());
            JSONArray dataArray = null;
            for (int n = 0; n < jsonArray.length(); n++) {
                JSONArray _dataArray = (JSONArray) jsonArray.get(n);
                for(int i = 0; i < _dataArray.length(); i++) {
                    JSONObject obj = _dataArray.getJSONObject(i);
                    String fieldId = obj.getString("fieldId");
                    // A row matches when an entry has fieldId _id and a value equal to the
                    // payload's _id; both comparisons ignore case.
                    if(fieldId.equalsIgnoreCase("_id") && obj.getString("value").equalsIgnoreCase(surchargeId)) {
                        dataArray = _dataArray;
                        break;
                    }
                    if (dataArray != null) {
                        break;
                    }
                }
            }

            // Only fields named in childData change: childData {"amount":"12"} sets value to "12"
            // on the amount entry. With no matching row, the grid is saved with its content
            // unchanged.
            for(int i = 0; dataArray != null && i < dataArray.length(); i++) {
                JSONObject obj = dataArray.getJSONObject(i);
                String fieldId = obj.getString("fieldId");
                if(dataObj.has(fieldId)) {
                    String value = dataObj.getString(fieldId);
                    obj.put("value", value);
                }
            }
            surcharges.setSurchargeData(jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tlpDatabase.surchargesDao().update(surcharges);
        return null;
    }
}
