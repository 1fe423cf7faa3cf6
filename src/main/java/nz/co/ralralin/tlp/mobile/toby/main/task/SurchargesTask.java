/*
 * Loads the surcharge lists saved for one job and action and delivers them through a LiveData
 * supplied by the caller. The two ids come from parentData in the JSONObject passed to execute,
 * the same pair RefreshSurchargesDataTask uses as its key. The stored Gson text is read back with
 * Jackson as a list of lists. When no row exists or the text cannot be parsed, an empty list is
 * posted instead.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Surcharges;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class SurchargesTask extends AsyncTask<JSONObject, Void, Void> {

    private TLPDatabase tlpDatabase;
    private String userName;
    private MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;

    public SurchargesTask(TLPDatabase tlpDatabase, String userName, MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData) {
        this.tlpDatabase = tlpDatabase;
        this.userName = userName;
        this.recyclerModelResponseLiveData = recyclerModelResponseLiveData;
    }

    @Override
    protected Void doInBackground(JSONObject... jsonObjects) {

        JSONObject jsonObject = jsonObjects[0];

        String jobId = null;
        String actionId = null;
        try {
            JSONObject parentData = jsonObject.getJSONObject("parentData");
            jobId = parentData.getString("jobId");
            actionId = parentData.getString("actionId");

        } catch (JSONException e) {
            // A missing key leaves one or both ids null, and the lookup below still runs with
            // those values.
            e.printStackTrace();
        }

        Surcharges surcharges = tlpDatabase.surchargesDao().getSurcharges(jobId, actionId);
        ObjectMapper mapper = new ObjectMapper();
        List<List<RecyclerModel>> modelList = new ArrayList<>();
        JavaType javaType = mapper.getTypeFactory().constructCollectionType(List.class, RecyclerModel.class);
        // The type List<List<RecyclerModel>> is built from its parts so that the inner elements
        // are read as RecyclerModel objects.
        JavaType javaTypeListOfListRecyclerModel = mapper.getTypeFactory().constructCollectionType(List.class, javaType);

        // With no saved row, the empty list is posted and the method returns before reading any
        // data.
        if (surcharges == null) {
            recyclerModelResponseLiveData.postValue(modelList);
            return null;
        }
        String data = surcharges.getSurchargeData();

        try {
            modelList = mapper.readValue(data, javaTypeListOfListRecyclerModel);

        } catch (IOException e) {
            // If the text does not parse, modelList keeps the empty list created above, and that
            // list is posted.
            e.printStackTrace();
        }

        recyclerModelResponseLiveData.postValue(modelList);

        return null;
    }
}
