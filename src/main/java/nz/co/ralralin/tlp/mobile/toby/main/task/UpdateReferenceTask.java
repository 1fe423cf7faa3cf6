/*
 * Applies childData values to a job's stored reference entries and saves the record. parentData
 * supplies the jobId. The stored data is an array whose first element is the array of entry
 * objects, and only that first group is edited. Each entry whose fieldId is a key in childData
 * takes that value.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Reference;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateReferenceTask extends AsyncTask<JSONObject, Void, Void> {

    private TLPDatabase tlpDatabase;

    public UpdateReferenceTask(TLPDatabase tlpDatabase){
        this.tlpDatabase = tlpDatabase;
    }

    @Override
    protected Void doInBackground(JSONObject... jsonObjects) {

        JSONObject jsonObject = jsonObjects[0];

        String jobId = null;
        JSONObject dataObj = null;

        try {
            JSONObject parentData = jsonObject.getJSONObject("parentData");
            jobId = parentData.getString("jobId");
            dataObj = jsonObject.getJSONObject("childData");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A job with no reference record ends the task without writing.
        Reference reference = tlpDatabase.referenceDao().getReference(jobId);
        if (reference == null) {
            return null;
        }

        try {
            JSONArray jsonArray = new JSONArray(reference.getReferenceData());

            // Only index 0 is read; an empty outer array throws a JSONException, which is caught
            // below.
            JSONArray dataArray = (JSONArray) jsonArray.get(0);


            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject obj = dataArray.getJSONObject(i);

                String fieldId = obj.getString("fieldId");

                // Keys in childData with no matching entry are ignored.
                if(dataObj.has(fieldId)){
                    String value = dataObj.getString(fieldId);
                    obj.put("value", value);

                }

            }
            reference.setReferenceData(jsonArray.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a caught JSONException, saving the data as it stood.
        tlpDatabase.referenceDao().update(reference);
        return null;
    }

}
