/*
 * Adds a wash history row for one compartment by copying an existing row as a template and filling
 * it from "childData". The record is found by the "compartment" value in "parentData". The
 * template is the first stored row whose text contains "newId", or else the last row. Only
 * template fields that childData also has are kept, each with its value replaced. A "newId" field
 * also yields a fresh "_id" object. The extended array is saved through the wash history DAO.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import nz.co.ralralin.tlp.mobile.toby.core.util.DataUtil;
import nz.co.ralralin.tlp.mobile.toby.main.entity.WashHistory;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateWashHistoryTask extends AsyncTask<JSONObject, Void, Void> {

    private TLPDatabase tlpDatabase;

    public CreateWashHistoryTask(final TLPDatabase tlpDatabase){
        this.tlpDatabase = tlpDatabase;
    }

    @Override
    protected Void doInBackground(JSONObject... postData) {

        JSONObject json = postData[0];
        String compartment = null;
        JSONObject dataObj = null;
        try {
            JSONObject parentDataObj = json.getJSONObject("parentData");
            compartment = parentDataObj.getString("compartment");
            dataObj = json.getJSONObject("childData");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If "parentData" or "compartment" is missing, compartment stays null and the lookup still
        // runs with it.
        WashHistory washHistory = tlpDatabase.washHistoryDao().getWashHistory(compartment);
        if (washHistory == null) {
            return null;
        }

        try{
            JSONArray dataArray = new JSONArray(washHistory.getWashHistoryData());
            // Uses the first row containing "newId", otherwise the last row
            JSONArray tempDataArray = null;
            for(int i = 0; i < dataArray.length(); i++){
                // Every stored row must itself be a JSON array for this cast to work.
                tempDataArray = (JSONArray) dataArray.get(i);
                if(tempDataArray.toString().contains("newId")) {
                    break;
                }
            }

            // The template is null only when the stored array is empty; then nothing is appended,
            // though the update below still runs.
            if(tempDataArray != null) {
                // Reparsing the text gives an independent copy, so the value puts below change the
                // copy and not the template row still inside dataArray.
                tempDataArray = new JSONArray(tempDataArray.toString());

                JSONArray newDataArray = new JSONArray();
                for(int i = 0 ; i < tempDataArray.length(); i++){
                    JSONObject item = tempDataArray.getJSONObject(i);
                    String fieldId = item.getString("fieldId");
                    // Template fields with no entry in childData are left out of the new row.
                    if(dataObj.has(fieldId)){
                        String value = dataObj.getString(fieldId);
                        item.put("value", value);
                        newDataArray.put(item);
                    }
                    if("newId".equalsIgnoreCase(fieldId)){
                        String oldItemId = item.getString("value");
                        // dataArray is read before the new row is added, so with 4 stored rows and
                        // an old value "A7" the id becomes "5-----A7".
                        String newId = String.format("%s%s%s", Integer.toString(dataArray.length()+1), "-----", oldItemId);
                        JSONObject idObj = DataUtil.createJSObject("_id", "String", "_id", newId,false);
                        newDataArray.put(idObj);
                    }
                }
                dataArray.put(newDataArray);

                // Only reached when a row was built; the record is updated either way.
                washHistory.setWashHistoryData(dataArray.toString());
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        tlpDatabase.washHistoryDao().update(washHistory);

        return null;
    }
}
