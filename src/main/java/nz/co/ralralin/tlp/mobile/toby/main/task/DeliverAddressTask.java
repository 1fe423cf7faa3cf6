/*
 * Loads the deliver address data for one job action and posts it to the LiveData given at
 * construction. The job and action ids come from "parentData". Each matching DeliverAddress row
 * holds JSON that Jackson reads as a list of lists of RecyclerModel. The result is posted from the
 * background thread with postValue.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.DeliverAddress;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliverAddressTask extends AsyncTask<JSONObject, Void, Void> {

    private TLPDatabase tlpDatabase;
    private String userName;
    private MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;

    public DeliverAddressTask(final TLPDatabase tlpDatabase, final String userName, MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData) {
        this.tlpDatabase = tlpDatabase;
        this.userName = userName;
        this.recyclerModelResponseLiveData = recyclerModelResponseLiveData;
    }

    @Override
    protected Void doInBackground(JSONObject... postData) {
        JSONObject json = postData[0];

        String jobId = null, actionId = null;
        try {
            JSONObject parentDataObj = json.getJSONObject("parentData");
            jobId = parentDataObj.getString("jobId");
            actionId = parentDataObj.getString("actionId");
        }catch (JSONException e){
            e.printStackTrace();
        }

        // If the ids could not be read they stay null, and the DAO is queried with nulls.
        List<DeliverAddress> deliverAddressList = tlpDatabase.deliverAddressDao().getDeliverAddress(jobId, actionId);

        ObjectMapper objectMapper = new ObjectMapper();
        List<List<RecyclerModel>> finalRecyclerModelResponseList = new ArrayList<>();

        // The inner type is List<RecyclerModel>; the next line wraps it so that readValue returns
        // List<List<RecyclerModel>> without casts.
        JavaType javaType = objectMapper.getTypeFactory().constructCollectionType(List.class, RecyclerModel.class);
        JavaType jType = objectMapper.getTypeFactory().constructCollectionType(List.class, javaType);
        // Each row's parse replaces the previous result instead of adding to it, so only the last
        // row that parses is posted; with no rows an empty list is posted.
        for (DeliverAddress deliverAddress : deliverAddressList) {
            String recyclerModelResponse = deliverAddress.getAddressData();
            try {
                finalRecyclerModelResponseList = objectMapper.readValue(recyclerModelResponse, jType);
            } catch (IOException e) {
                // A row that fails to parse leaves the result from earlier rows in place.
                e.printStackTrace();
            }
        }
        // postValue hands the list to the main thread, where observers of the LiveData receive it.
        recyclerModelResponseLiveData.postValue(finalRecyclerModelResponseList);
        return null;
    }
}
