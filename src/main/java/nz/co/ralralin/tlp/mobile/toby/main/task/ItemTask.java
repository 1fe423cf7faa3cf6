/*
 * Loads the item data for one job and posts it as nested RecyclerModel lists. The job id comes
 * from "parentData". The item row is fetched by that id, and its JSON is read by Jackson as a list
 * of lists of RecyclerModel. The result goes to the LiveData given at construction.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Item;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemTask extends AsyncTask<JSONObject, Void, Void> {

    private TLPDatabase tlpDatabase;
    private String userName;
    private MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;

    public ItemTask(final TLPDatabase tlpDatabase, final String userName, MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData) {
        this.tlpDatabase = tlpDatabase;
        this.userName = userName;
        this.recyclerModelResponseLiveData = recyclerModelResponseLiveData;
    }

    @Override
    protected Void doInBackground(JSONObject... postData) {
        JSONObject json = postData[0];

        String jobId = null;
        try {
            JSONObject parentDataObj = json.getJSONObject("parentData");
            jobId = parentDataObj.getString("jobId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A single item row is expected per job id; if "jobId" could not be read, the lookup runs
        // with null.
        Item item = tlpDatabase.itemDao().getItem(jobId);

        ObjectMapper objectMapper = new ObjectMapper();
        List<List<RecyclerModel>> finalRecyclerModelResponseList = new ArrayList<>();

        // The inner type is List<RecyclerModel>, and the next line wraps it to give the element
        // type of the posted list.
        JavaType javaType = objectMapper.getTypeFactory().constructCollectionType(List.class, RecyclerModel.class);
        JavaType jType = objectMapper.getTypeFactory().constructCollectionType(List.class, javaType);

        // With no item row, an empty list is posted so observers still get an update.
        if (item == null) {
            recyclerModelResponseLiveData.postValue(finalRecyclerModelResponseList);
            return null;
        }
        String recyclerModelResponse = item.getItemData();
        try {
            // On a parse failure the list stays empty from its initialisation, and that empty list
            // is what gets posted.
            finalRecyclerModelResponseList = objectMapper.readValue(recyclerModelResponse, jType);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // postValue delivers the list to LiveData observers on the main thread.
        recyclerModelResponseLiveData.postValue(finalRecyclerModelResponseList);

        return null;
    }
}
