/*
 * Fetches the collection address rows that match a job and an action and parses the stored JSON,
 * an array of rows of field models, into the list of lists posted to the caller's LiveData. The
 * work runs on the background thread.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.CollectAddress;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectAddressTask extends AsyncTask<JSONObject, Void, Void> {

    private TLPDatabase tlpDatabase;
    private String userName;
    private MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;

    public CollectAddressTask(TLPDatabase tlpDatabase, String userName, MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData){
        this.tlpDatabase = tlpDatabase;
        this.userName = userName;
        this.recyclerModelResponseLiveData = recyclerModelResponseLiveData;
    }

    @Override
    protected Void doInBackground(JSONObject... json) {

        JSONObject jsonNew = json[0];
        String jobId = null;
        String actionId = null;

        try {

            JSONObject parentData = jsonNew.getJSONObject("parentData");
            jobId = parentData.getString("jobId");
            // A missing key is logged; whichever id was not yet read stays null, and the query
            // runs with it.
            actionId = parentData.getString("actionId");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<CollectAddress> collectAddressList = tlpDatabase.collectAddressDao().getCollectAddress(jobId, actionId);

        ObjectMapper mapper = new ObjectMapper();

        List<List<RecyclerModel>> lModelList = new ArrayList<>();

        JavaType typeReference = mapper.getTypeFactory().constructCollectionType(List.class, RecyclerModel.class);
        // The element type is itself List<RecyclerModel>, which gives the two-level shape stored
        // in addressData.
        JavaType typeReferenceList = mapper.getTypeFactory().constructCollectionType(List.class, typeReference);

        // Each successful parse replaces lModelList instead of adding to it, so the posted value
        // comes from the last row that parsed; with no rows, or none that parse, the empty list is
        // posted.
        for(CollectAddress collectAddress : collectAddressList) {

            String data = collectAddress.getAddressData();

            try {
                lModelList = mapper.readValue(data, typeReferenceList);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        recyclerModelResponseLiveData.postValue(lModelList);

        return null;
    }

}
