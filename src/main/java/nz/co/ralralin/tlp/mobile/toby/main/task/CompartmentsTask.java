/*
 * Reads the compartments row for a manifest and parses its JSON, an array of rows of field models,
 * into the list of lists posted to the caller's LiveData. It follows the same steps as the pallets
 * lookup but is keyed by manifestId rather than jobId.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Compartments;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class CompartmentsTask extends AsyncTask<JSONObject, Void, Void> {

    private TLPDatabase tlpDatabase;
    private String userName;
    private MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;

    public CompartmentsTask(TLPDatabase tlpDatabase, String userName, MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData){
        this.tlpDatabase = tlpDatabase;
        this.userName = userName;
        this.recyclerModelResponseLiveData = recyclerModelResponseLiveData;
    }

    @Override
    protected Void doInBackground(JSONObject... json) {

        JSONObject jsonNew = json[0];
        String manifestId = null;

        try {

            JSONObject parentData = jsonNew.getJSONObject("parentData");
            // A missing parentData or manifestId is logged, and the DAO is then queried with a
            // null id.
            manifestId = parentData.getString("manifestId");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Compartments compartments = tlpDatabase.compartmentsDao().getCompartments(manifestId);

        ObjectMapper mapper = new ObjectMapper();

        List<List<RecyclerModel>> lModelList = new ArrayList<>();
        JavaType typeReference = mapper.getTypeFactory().constructCollectionType(List.class, RecyclerModel.class);
        JavaType typeReferenceList = mapper.getTypeFactory().constructCollectionType(List.class, typeReference);

        // When the manifest has no row, a value is still posted, carrying the empty list, so
        // observers are notified on this path too.
        if (compartments == null) {
            recyclerModelResponseLiveData.postValue(lModelList);
            return null;
        }
        String data = compartments.getCompartmentsData();

        try {
            // If parsing fails, the variable keeps the empty list, so a corrupt row looks the same
            // to observers as a manifest with no compartments.
            lModelList = mapper.readValue(data, typeReferenceList);
        } catch (IOException e) {
            e.printStackTrace();
        }

        recyclerModelResponseLiveData.postValue(lModelList);

        return null;
    }

}
