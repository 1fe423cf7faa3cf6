/*
 * Reads the user's manifests and posts them as one RecyclerModel list per manifest, each parsed
 * from that manifest's stored JSON. The result goes to the LiveData passed to the constructor.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Manifest;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

public class ManifestTask extends AsyncTask<Void, Void, Void> {

    private TLPDatabase tlpDatabase;
    private MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;
    private String userName;

    public ManifestTask(TLPDatabase tlpDatabase, String userName, MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData){
        this.tlpDatabase = tlpDatabase;
        this.userName = userName;
        this.recyclerModelResponseLiveData = recyclerModelResponseLiveData;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        List<List<RecyclerModel>> finalRecyclerModelResponseList = new ArrayList<List<RecyclerModel>>();
        // Manifests are selected by the user name given at construction.
        List<Manifest> manifestList = tlpDatabase.manifestDao().getManifests(userName);
        ObjectMapper objectMapper = new ObjectMapper();

        // Each manifest's JSON is read as a single List<RecyclerModel>, which is one entry of the
        // outer list.
        JavaType javaType = objectMapper.getTypeFactory().constructCollectionType(List.class, RecyclerModel.class);


        // The outer list keeps the DAO order, one entry per manifest.
        for(Manifest manifest: manifestList){
            String recyclerModelResponse = manifest.getManifestData();
            try {
                List<RecyclerModel> recyclerModelList = objectMapper.readValue(recyclerModelResponse, javaType);
                finalRecyclerModelResponseList.add(recyclerModelList);
            } catch (IOException e) {
                // A manifest whose data fails to parse is skipped, so the outer list can be
                // shorter than manifestList.
                e.printStackTrace();
            }
        }

        // The list is posted even when empty, so observers still get an update.
        recyclerModelResponseLiveData.postValue(finalRecyclerModelResponseList);

        return null;
    }
}
