/*
 * Appends one surcharge row to the JSON array held in a job action's Surcharges record, off the
 * main thread. The job, action, movement and manifest ids are read from "parentData" and the
 * surcharge fields from "childData". The record is then looked up by job and action id. A row of
 * field objects is built with DataUtil.createJSObject, appended to the stored array and written
 * back through the surcharges DAO. The task returns nothing and posts no result.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import nz.co.ralralin.tlp.mobile.toby.core.util.DataUtil;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Surcharges;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateSurchargesTask extends AsyncTask<JSONObject, Void, Void> {

    /**
     * One database handle serves both the lookup and the final update.
     */
    private TLPDatabase tlpDatabase;

    public CreateSurchargesTask(final TLPDatabase tlpDatabase) {
        this.tlpDatabase = tlpDatabase;
    }

    @Override
    protected Void doInBackground(JSONObject... postData) {
        // Only the first argument passed to execute is read; any further JSON objects are ignored.
        JSONObject json = postData[0];
        // If a key is missing, getString throws and the reads stop there, so the later ids stay
        // null and the lookup below still runs with them.
        String jobId = null, actionId = null, movementId = null, manifestId = null;
        JSONObject dataObj = null;
        try {
            JSONObject parentDataObj = json.getJSONObject("parentData");
            jobId = parentDataObj.getString("jobId");
            actionId = parentDataObj.getString("actionId");
            movementId = parentDataObj.getString("movementId");
            manifestId = parentDataObj.getString("manifestId");
            dataObj = json.getJSONObject("childData");
        }catch (JSONException e){
            e.printStackTrace();
        }
        // The record is found by job and action id alone; movement and manifest ids are only
        // copied into the new row.
        Surcharges surcharges = tlpDatabase.surchargesDao().getSurcharges(jobId, actionId);
        // When no record matches, nothing is appended and nothing is written.
        if (surcharges == null) {
            return null;
        }

        try {
            // The stored data is a JSON array of rows, and each row is itself an array of field
            // objects, as the put below keeps it.
            JSONArray dataArray = new JSONArray(surcharges.getSurchargeData());

            JSONArray tempDataArray = new JSONArray();

            // The new row is numbered one past the current row count: with 2 stored rows, newId
            // becomes "3-----".
            int surchargeNo = dataArray.length() + 1;
            String newId = String.format("%s%s", surchargeNo, "-----");

            // No row is appended or saved if reading the child data fails
            try {
                String surcharge = dataObj.getString("Surcharge");
                String surchargeActive = dataObj.getString("Surcharge_Active");
                String quantity = dataObj.getString("Quantity");

                // The last argument is true for the three fields taken from childData and false
                // for the id and link fields.
                tempDataArray.put(DataUtil.createJSObject("Surcharge", "String", "Surcharge", surcharge,true));
                tempDataArray.put(DataUtil.createJSObject("Surcharge_Active", "Boolean", "Surcharge_Active", surchargeActive,true));
                tempDataArray.put(DataUtil.createJSObject("Quantity", "Number", "Quantity", quantity,true));
                tempDataArray.put(DataUtil.createJSObject("_id", "String", "_id", newId,false));
                tempDataArray.put(DataUtil.createJSObject("jobId", "String", "jobId", jobId,false));
                tempDataArray.put(DataUtil.createJSObject("actionId", "String", "actionId", actionId,false));
                tempDataArray.put(DataUtil.createJSObject("movementId", "String", "movementId", movementId,false));
                tempDataArray.put(DataUtil.createJSObject("manifestId", "String", "manifestId", manifestId,false));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            // The row goes in as a nested array, so the stored data stays an array of arrays.
            dataArray.put(tempDataArray);
            surcharges.setSurchargeData(dataArray.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        tlpDatabase.surchargesDao().update(surcharges);

        return null;
    }
}
