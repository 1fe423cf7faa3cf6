/*
 * Appends a new item row to a job's stored item data by copying the first row, overwriting every
 * field that childData supplies and giving the copy a fresh itemId. The JSON is then saved back
 * through the DAO. Nothing happens when the job has no item row.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Item;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateItemTask extends AsyncTask<JSONObject, Void, Void> {

    private TLPDatabase tlpDatabase;

    public CreateItemTask(TLPDatabase tlpDatabase){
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

        Item item = tlpDatabase.itemDao().getItem(jobId);
        if (item == null) {
            return null;
        }

        try {

            JSONArray jsonArray = new JSONArray(item.getItemData());
            // The first row is always the template; an empty array makes get(0) throw, which is
            // caught, and the data is saved unchanged.
            JSONArray dataArray = (JSONArray) jsonArray.get(0);

            JSONArray newDataArray = new JSONArray(dataArray.toString());

            for (int i = 0; i < newDataArray.length(); i++) {

                JSONObject obj = newDataArray.getJSONObject(i);

                String fieldId = obj.getString("fieldId");

                // Unlike the pallets task, fields without a submitted value keep the template's
                // value instead of being dropped.
                if (dataObj.has(fieldId)){
                    String value = dataObj.getString(fieldId);
                    obj.put("value", value);
                }

                if ("itemId".equalsIgnoreCase(fieldId)){
                    String oldItemId = obj.getString("value");
                    // The prefix is applied after any submitted itemId, so with 2 existing rows
                    // and an itemId of A1 the new row's id becomes 3-----A1.
                    String newItemId = String.format("%s%s%s", Integer.toString(jsonArray.length() + 1), "-----", oldItemId);

                    obj.put("value", newItemId);
                }
            }

            jsonArray.put(newDataArray);
            item.setItemData(jsonArray.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        tlpDatabase.itemDao().update(item);

        return null;
    }

}
