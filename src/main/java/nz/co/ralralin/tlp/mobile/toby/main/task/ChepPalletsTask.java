/*
 * Reads the single CHEP pallets row for a job and parses its stored JSON, an array of rows that
 * each hold an array of field models, straight into the list of lists posted to the caller's
 * LiveData. An empty list is posted when no row exists or the JSON fails to parse.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.ChepPallets;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class ChepPalletsTask extends AsyncTask<JSONObject, Void, Void> {

    private TLPDatabase tlpDatabase;
    private String userName;
    private MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;

    public ChepPalletsTask(TLPDatabase tlpDatabase, String userName, MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData){
        this.tlpDatabase = tlpDatabase;
        this.userName = userName;
        this.recyclerModelResponseLiveData = recyclerModelResponseLiveData;
    }


    @Override
    protected Void doInBackground(JSONObject... json) {

        JSONObject jsonNew = json[0];
        String jobId = null;

        try {

            JSONObject parentData = jsonNew.getJSONObject("parentData");
            // A missing parentData or jobId is logged, and the lookup then runs with a null jobId.
            jobId = parentData.getString("jobId");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ChepPallets chepPallets = tlpDatabase.chepPalletsDao().getChepPallets(jobId);

        ObjectMapper mapper = new ObjectMapper();

        List<List<RecyclerModel>> lModelList = new ArrayList<>();
        JavaType typeReference = mapper.getTypeFactory().constructCollectionType(List.class, RecyclerModel.class);
        // Nested collection type, List<List<RecyclerModel>>, matching the two-level array stored
        // in the row.
        JavaType typeReferenceList = mapper.getTypeFactory().constructCollectionType(List.class, typeReference);

        // Posting here still notifies observers, with an empty list, when the job has no pallets
        // row.
        if (chepPallets == null) {
            recyclerModelResponseLiveData.postValue(lModelList);
            return null;
        }
        String data = chepPallets.getChepPalletsData();

        try {
            // On an IOException the assignment never happens, so the empty list created above is
            // what gets posted.
            lModelList = mapper.readValue(data, typeReferenceList);
        } catch (IOException e) {
            e.printStackTrace();
        }

        recyclerModelResponseLiveData.postValue(lModelList);

        return null;
    }

}
