/*
 * Stores or loads a single map of selection lists keyed by string, and reports the result through
 * a LiveData the caller supplies. Passing the map to execute saves it as one Gson string after the
 * table is cleared. Calling execute with no arguments reads that row back with Jackson. Either way
 * the map is posted to the LiveData, so observers receive what was just saved or what was loaded.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Selections;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

public class SelectionsTask extends AsyncTask<Object, Void, Void> {

    private TLPDatabase tlpDatabase;
    private String userName;
    private MutableLiveData<Map<String, List<RecyclerModel>>> recyclerModelResponseLiveData;
    private Gson gson = new Gson();

    public SelectionsTask(TLPDatabase tlpDatabase, String userName, MutableLiveData<Map<String, List<RecyclerModel>>> recyclerModelResponseLiveData) {
        this.tlpDatabase = tlpDatabase;
        this.userName = userName;
        this.recyclerModelResponseLiveData = recyclerModelResponseLiveData;
    }

    @Override
    protected Void doInBackground(Object... objectResponse) {

        Map<String, List<RecyclerModel>> recyclerModelMap = new HashMap<>();

        // With an argument the selections are stored, without one they are loaded from the database
        if (objectResponse.length > 0) {
            recyclerModelMap = (Map<String, List<RecyclerModel>>) objectResponse[0];

            // Clearing the table before the insert leaves one selections row, which is the row
            // getSelections reads later.
            tlpDatabase.selectionsDao().deleteAll();

            Selections selections = new Selections();
            selections.setSelectionsData(gson.toJson(recyclerModelMap));
            tlpDatabase.selectionsDao().insert(selections);

        } else {
            Selections selections = tlpDatabase.selectionsDao().getSelections();
            // When no row is stored, the text "{}" parses to an empty map.
            String data = selections != null ? selections.getSelectionsData() : "{}";

            ObjectMapper mapper = new ObjectMapper();
            JavaType javaType = mapper.getTypeFactory().constructCollectionType(List.class, RecyclerModel.class);
            JavaType javaTypeOfString = mapper.getTypeFactory().constructType(String.class);
            // The target type is Map<String, List<RecyclerModel>>, built from its parts so that
            // Jackson fills each value with RecyclerModel objects rather than plain maps.
            JavaType javaTypeMapOfStringListRecyclerModel = mapper.getTypeFactory().constructMapType(Map.class, javaTypeOfString, javaType);

            try {
                recyclerModelMap = mapper.readValue(data, javaTypeMapOfStringListRecyclerModel);
            } catch (IOException e) {
                // On a parse failure recyclerModelMap is still the empty HashMap created above,
                // and that is what gets posted.
                e.printStackTrace();
            }
        }
        // postValue is used because this runs off the main thread; observers receive the value
        // later on the main thread.
        recyclerModelResponseLiveData.postValue(recyclerModelMap);
        return null;
    }
}
