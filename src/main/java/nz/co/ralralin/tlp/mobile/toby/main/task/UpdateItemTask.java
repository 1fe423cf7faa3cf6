/*
 * Applies one edit to a single item group within a job's stored item JSON and saves it. parentData
 * supplies jobId and itemId, and childData maps field ids to new values. The stored data is an
 * array of groups, each an array of entry objects. The group containing an itemId entry whose
 * value equals the given itemId, compared without case, is the one edited. The task returns
 * without writing when the job has no item record or no group matches.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Item;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateItemTask extends AsyncTask<JSONObject, Void, Void> {

    private TLPDatabase tlpDatabase;

    public UpdateItemTask(TLPDatabase tlpDatabase){
        this.tlpDatabase = tlpDatabase;
    }

    @Override
    protected Void doInBackground(JSONObject... jsonObjects) {

        // Only the first argument is used.
        JSONObject jsonObject = jsonObjects[0];

        String jobId = null;
        String itemId = null;
        JSONObject dataObj = null;

        try {
            JSONObject parentData = jsonObject.getJSONObject("parentData");
            jobId = parentData.getString("jobId");
            itemId = parentData.getString("itemId");
            dataObj = jsonObject.getJSONObject("childData");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Item item = tlpDatabase.itemDao().getItem(jobId);
        if (item == null) {
            return null;
        }

        try {
            // Each element of the outer array must be a JSONArray for the cast below to succeed.
            JSONArray jsonArray = new JSONArray(item.getItemData());

            JSONArray dataArray = null;

            for (int n = 0; n < jsonArray.length(); n++) {

                JSONArray _dataArray = (JSONArray)jsonArray.get(n);

                for (int i = 0; i < _dataArray.length(); i++) {
                    JSONObject obj = _dataArray.getJSONObject(i);

                    String fieldId = obj.getString("fieldId");

                    // The field name and the id value are both compared without case.
                    if(fieldId.equalsIgnoreCase("itemId") && obj.getString("value").equalsIgnoreCase(itemId)){
                        dataArray = _dataArray;
                        break;
                    }

                    if(dataArray != null){
                        break;
                    }
                }
            }

            if (dataArray == null) {
                return null;
            }

            // Edits go straight into the nested array, so serialising the outer array below
            // carries them.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject obj = dataArray.getJSONObject(i);

                String fieldId = obj.getString("fieldId");

                if(dataObj.has(fieldId)){
                    String value = dataObj.getString(fieldId);
                    obj.put("value", value);

                }

            }
            // The entity only changes here; if a JSONException stops the loop first, the update
            // below saves the original data.
            item.setItemData(jsonArray.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        tlpDatabase.itemDao().update(item);
        return null;
    }

}
