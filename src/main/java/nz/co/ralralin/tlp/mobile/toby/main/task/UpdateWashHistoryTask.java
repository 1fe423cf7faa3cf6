/*
 * Applies edited values to one row of the wash history stored for a compartment, on a background
 * thread. The compartment and row _id come from parentData, and the new values by fieldId come
 * from childData. The stored history is a JSON array of rows, each an array of fieldId/value
 * objects. The matching row is patched in place inside the parsed array, and the whole array is
 * written back through the wash history DAO.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import nz.co.ralralin.tlp.mobile.toby.main.entity.WashHistory;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateWashHistoryTask extends AsyncTask<JSONObject, Void, Void> {
    private TLPDatabase tlpDatabase;

    public UpdateWashHistoryTask(TLPDatabase tlpDatabase){
        this.tlpDatabase = tlpDatabase;
    }

    @Override
    protected Void doInBackground(JSONObject... jsonObjects) {
        JSONObject jsonObject = jsonObjects[0];
        String compartment = null, washId = null;
        JSONObject dataObj = null;
        try {
            JSONObject parentData = jsonObject.getJSONObject("parentData");
            compartment = parentData.getString("compartment");
            washId = parentData.getString("_id");
            dataObj = jsonObject.getJSONObject("childData");
        } catch (JSONException e) {
            e.printStackTrace();
            // If the payload cannot be read, the task stops before touching the database.
            return null;
        }
        // Wash history is looked up by compartment alone; a missing record ends the task with no
        // write.
        WashHistory washHistory = tlpDatabase.washHistoryDao().getWashHistory(compartment);
        if (washHistory == null) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(washHistory.getWashHistoryData());
            JSONArray dataArray = null;
            for (int n = 0; n < jsonArray.length(); n++) {
                JSONArray _dataArray = (JSONArray) jsonArray.get(n);
                for(int i = 0; i < _dataArray.length(); i++) {
                    JSONObject obj = _dataArray.getJSONObject(i);
                    String fieldId = obj.getString("fieldId");
                    // The row is chosen by its _id entry, comparing the value with the payload's
                    // _id regardless of case.
                    if(fieldId.equalsIgnoreCase("_id") && obj.getString("value").equalsIgnoreCase(washId)) {
                        dataArray = _dataArray;
                        break;
                    }
                    if (dataArray != null) {
                        break;
                    }
                }
            }

            // No row carries this _id, so the stored text is left as it was and no update is
            // issued.
            if (dataArray == null) {
                return null;
            }
            // Each entry whose fieldId is a key in childData gets that key's value, and other
            // entries keep their current values.
            for(int i = 0; i < dataArray.length(); i++) {
                JSONObject obj = dataArray.getJSONObject(i);
                String fieldId = obj.getString("fieldId");
                if(dataObj.has(fieldId)) {
                    String value = dataObj.getString(fieldId);
                    obj.put("value", value);
                }
            }
            washHistory.setWashHistoryData(jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tlpDatabase.washHistoryDao().update(washHistory);
        return null;
    }
}
