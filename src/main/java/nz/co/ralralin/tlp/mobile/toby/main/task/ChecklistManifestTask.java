/*
 * Loads every manifest stored for one user on a background thread and turns each manifest's
 * checklist JSON into a list of recycler models. The resulting list of lists is posted to the
 * LiveData supplied by the caller, whose observers receive it on the main thread.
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

public class ChecklistManifestTask extends AsyncTask<Void, Void, Void> {

    private TLPDatabase tlpDatabase;
    private String userName;
    private MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;

    public ChecklistManifestTask(TLPDatabase tlpDatabase, String userName, MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData) {
        this.tlpDatabase = tlpDatabase;
        this.userName = userName;
        this.recyclerModelResponseLiveData = recyclerModelResponseLiveData;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        List<List<RecyclerModel>> lModelList = new ArrayList<>();

        List<Manifest> manifestList = tlpDatabase.manifestDao().getManifests(userName);

        ObjectMapper mapper = new ObjectMapper();
        // Describes List<RecyclerModel> so that Jackson builds model objects instead of generic
        // maps.
        JavaType typeReference = mapper.getTypeFactory().constructCollectionType(List.class, RecyclerModel.class);

        for (Manifest manifest : manifestList) {

            String data = manifest.getChecklistManifestData();

            try {
                // A manifest whose data fails to parse is logged and skipped, so the posted outer
                // list can be shorter than the manifest list; a user with no manifests gets an
                // empty list.
                List<RecyclerModel> recyclerModelList = mapper.readValue(data, typeReference);
                lModelList.add(recyclerModelList);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        recyclerModelResponseLiveData.postValue(lModelList);

        return null;
    }

}
