/*
 * Appends a new row to a job's CHEP pallets data by cloning a template row, filling it from
 * submitted values and writing the whole JSON back through the DAO. parentData supplies jobId, and
 * childData maps each fieldId to its new value. Nothing is stored when the job has no pallets row.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import nz.co.ralralin.tlp.mobile.toby.core.util.DataUtil;
import nz.co.ralralin.tlp.mobile.toby.main.entity.ChepPallets;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateChepPalletsTask extends AsyncTask<JSONObject, Void, Void> {

    private TLPDatabase tlpDatabase;

    public CreateChepPalletsTask(TLPDatabase tlpDatabase){
        this.tlpDatabase = tlpDatabase;
    }

    @Override
    protected Void doInBackground(JSONObject... json) {

        JSONObject jsonNew = json[0];
        String jobId = null;
        JSONObject dataObj = null;

        try {

            JSONObject parentData = jsonNew.getJSONObject("parentData");
            jobId = parentData.getString("jobId");

            dataObj = jsonNew.getJSONObject("childData");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ChepPallets chepPallets = tlpDatabase.chepPalletsDao().getChepPallets(jobId);
        if (chepPallets == null) {
            return null;
        }

        try {

            JSONArray jsonArray = new JSONArray(chepPallets.getChepPalletsData());
            // Use the first row containing a newId field as the template for the new row
            JSONArray dataArray = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                // The check matches newId anywhere in the row's text, values included. When no row
                // matches, the loop leaves the last row as the template; an empty array leaves it
                // null, so nothing is appended.
                dataArray = (JSONArray) jsonArray.get(i);
                if (dataArray.toString().contains("newId"))
                    break;
            }

            if (dataArray != null) {

                // Round-tripping through a string gives an independent copy, so setting values
                // below never changes the template row held in jsonArray.
                JSONArray tempDataArray = new JSONArray(dataArray.toString());

                JSONArray newDataArray = new JSONArray();

                for (int i = 0; i < tempDataArray.length(); i++) {

                    JSONObject obj = tempDataArray.getJSONObject(i);

                    String fieldId = obj.getString("fieldId");

                    // Only the fields that childData supplies are copied into the new row;
                    // template fields without a submitted value are dropped.
                    if (dataObj.has(fieldId)){
                        String value = dataObj.getString(fieldId);
                        obj.put("value", value);
                        newDataArray.put(obj);
                    }

                    if ("newId".equalsIgnoreCase(fieldId)){
                        String oldItemId = obj.getString("value");
                        // The prefix is the new row's one-based position: with 3 existing rows and
                        // a newId value of P7, the generated _id is 4-----P7.
                        String newId = String.format("%s%s%s", Integer.toString(jsonArray.length() + 1), "-----", oldItemId);

                        newDataArray.put(DataUtil.createJSObject("_id", "String", "_id", newId, false));
                    }
                }

                newDataArray.put(DataUtil.createJSObject("jobId", "String", "jobId", jobId, false));

                jsonArray.put(newDataArray);
                chepPallets.setChepPalletsData(jsonArray.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This update also runs after a JSONException and writes back unchanged data, because the
        // new JSON is only set once the row is complete.
        tlpDatabase.chepPalletsDao().update(chepPallets);

        return null;
    }

}
