/*
 * Looks up the checklist rows for one manifest in one of three checklist tables, chosen by the
 * fieldId in the request, and parses each row's JSON into a list of recycler models. All parsed
 * lists are posted together from the background thread to the caller's LiveData.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.CheckList;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONObject;

public class ChecklistTask extends AsyncTask<JSONObject, Void, Void> {

    private TLPDatabase tlpDatabase;
    private String userName;
    private MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;

    public ChecklistTask(TLPDatabase tlpDatabase, String userName, MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData){
        this.tlpDatabase = tlpDatabase;
        this.userName = userName;
        this.recyclerModelResponseLiveData = recyclerModelResponseLiveData;
    }

    @Override
    protected Void doInBackground(JSONObject... json) {

        List<List<RecyclerModel>> lModelList =  new ArrayList<>();

        // Only the first argument passed to execute is read; it must carry a parentData object
        // with manifestId and fieldId.
        JSONObject jsonNew = json[0];
        String manifestId = null;
        String fieldId = null;

        // A missing key is logged and leaves fieldId null, because fieldId is read last; a null
        // fieldId then falls through every branch below.
        try {

            JSONObject parentData = jsonNew.getJSONObject("parentData");
            manifestId = parentData.getString("manifestId");
            fieldId = parentData.getString("fieldId");

        } catch (Exception e) {
            e.printStackTrace();
        }

        List<CheckList> checkListList = new ArrayList<>();

        // The literal is the receiver of equalsIgnoreCase, so a null fieldId matches nothing
        // instead of throwing; any unknown value keeps the empty list, and an empty outer list is
        // posted.
        if("Checklist_Vehicle".equalsIgnoreCase(fieldId)){
            checkListList = tlpDatabase.vehicleCheckListDao().getCheckLists(manifestId);
        }else if("Checklist_Trailer1".equalsIgnoreCase(fieldId)){
            checkListList = tlpDatabase.trailer1CheckListDao().getCheckLists(manifestId);
        }else if("Checklist_Trailer2".equalsIgnoreCase(fieldId)){
            checkListList = tlpDatabase.trailer2CheckListDao().getCheckLists(manifestId);
        }

        ObjectMapper mapper = new ObjectMapper();
        JavaType typeReference = mapper.getTypeFactory().constructCollectionType(List.class, RecyclerModel.class);

        for(CheckList checkList : checkListList) {

            String data = checkList.getCheckListData();

            try {
                // Each checklist row becomes one inner list; rows with malformed JSON are logged
                // and left out.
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
