/*
 * Loads the wash history of one compartment and publishes it as a grid of RecyclerModel rows. The
 * compartment comes from parentData in the payload. The record's stored JSON text is deserialised
 * with Jackson into a list of lists, one inner list per row. The result is posted to the supplied
 * LiveData from the background thread, so observers receive it on the main thread.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.WashHistory;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class WashHIstoryTask extends AsyncTask<JSONObject, Void, Void> {
    private String userName;
    private MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;
    private TLPDatabase tlpDatabase;

    public WashHIstoryTask(TLPDatabase tlpDatabase, String userName,
                           MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData){
        this.tlpDatabase = tlpDatabase;
        this.userName = userName;
        this.recyclerModelResponseLiveData = recyclerModelResponseLiveData;
    }

    @Override
    protected Void doInBackground(JSONObject... jsonObjects) {
        JSONObject jsonObject = jsonObjects[0];
        String compartment = null;
        try {
            JSONObject parentData = jsonObject.getJSONObject("parentData");
            compartment = parentData.getString("compartment");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WashHistory washHistory = tlpDatabase.washHistoryDao().getWashHistory(compartment);

        ObjectMapper mapper = new ObjectMapper();
        List<List<RecyclerModel>> modelList = new ArrayList<>();
        // The nested Jackson type List<List<RecyclerModel>> is built in two steps, because a
        // generic class literal cannot express the element type.
        JavaType listType = mapper.getTypeFactory().constructCollectionType(List.class, RecyclerModel.class);
        JavaType listListType = mapper.getTypeFactory().constructCollectionType(List.class, listType);
        // When the compartment has no history, observers still get a value: an empty list.
        if (washHistory == null) {
            recyclerModelResponseLiveData.postValue(modelList);
            return null;
        }
        String data = washHistory.getWashHistoryData();

        try {
            // If parsing throws, modelList is still the empty list created above, so an empty grid
            // is posted instead of nothing.
            modelList = mapper.readValue(data, listListType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        recyclerModelResponseLiveData.postValue(modelList);
        return null;
    }
}
