/*
 * Applies one edit to a single pallet group inside a job's stored ChepPallets JSON and saves it.
 * parentData gives the jobId and the pallet _id, and childData maps field ids to new values. The
 * stored data is an array of groups, each an array of entry objects. The group that holds an _id
 * entry whose value equals the pallet id, compared without case, is the one edited. Nothing is
 * written when the job has no record or no group matches.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import nz.co.ralralin.tlp.mobile.toby.main.entity.ChepPallets;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChepPalletsTask extends AsyncTask<JSONObject, Void, Void> {

    private TLPDatabase tlpDatabase;

    public UpdateChepPalletsTask(TLPDatabase tlpDatabase){
        this.tlpDatabase = tlpDatabase;
    }

    @Override
    protected Void doInBackground(JSONObject... jsonObjects) {

        // Only the first argument is used.
        JSONObject jsonObject = jsonObjects[0];

        String jobId = null;
        String palletId = null;
        JSONObject dataObj = null;

        try {
            JSONObject parentData = jsonObject.getJSONObject("parentData");
            jobId = parentData.getString("jobId");
            palletId = parentData.getString("_id");
            dataObj = jsonObject.getJSONObject("childData");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ChepPallets chepPallets = tlpDatabase.chepPalletsDao().getChepPallets(jobId);
        if (chepPallets == null) {
            return null;
        }

        try {
            // The outer array holds one inner array per pallet group; the cast below requires
            // every element to be a JSONArray, or a ClassCastException results.
            JSONArray jsonArray = new JSONArray(chepPallets.getChepPalletsData());

            JSONArray dataArray = null;

            for (int n = 0; n < jsonArray.length(); n++) {

                JSONArray _dataArray = (JSONArray)jsonArray.get(n);

                for (int i = 0; i < _dataArray.length(); i++) {
                    JSONObject obj = _dataArray.getJSONObject(i);

                    String fieldId = obj.getString("fieldId");

                    // Both the field name and the pallet id are compared without case.
                    if(fieldId.equalsIgnoreCase("_id") && obj.getString("value").equalsIgnoreCase(palletId)){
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

            // Entries are edited in place, and dataArray is an element of jsonArray, so
            // serialising jsonArray below picks up the changes.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject obj = dataArray.getJSONObject(i);

                String fieldId = obj.getString("fieldId");

                if(dataObj.has(fieldId)){
                    String value = dataObj.getString(fieldId);
                    obj.put("value", value);

                }

            }
            chepPallets.setChepPalletsData(jsonArray.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also runs after a caught JSONException, saving whatever the entity holds at that point.
        tlpDatabase.chepPalletsDao().update(chepPallets);
        return null;
    }

}
