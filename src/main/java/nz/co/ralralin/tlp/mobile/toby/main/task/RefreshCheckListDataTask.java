/*
 * Replaces the checklist rows of one manifest with new checklist lists on a background thread. The
 * caller gives the parent JSON to the constructor and passes the lists as the first execute
 * argument. The manifestId and fieldId are read from the parentData object, and fieldId picks
 * which of the three checklist tables is cleared and refilled. The delete runs before the inserts,
 * so the chosen table ends up holding only the new rows for that manifest.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Trailer1CheckList;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Trailer2CheckList;
import nz.co.ralralin.tlp.mobile.toby.main.entity.VehicleCheckList;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshCheckListDataTask extends AsyncTask<Object, Void, Void> {

    private TLPDatabase tlpDatabase;
    private String userName;
    private JSONObject tobyDataObject;
    private Gson gson;

    public RefreshCheckListDataTask(TLPDatabase tlpDatabase, String userName, JSONObject tobyDataObject) {
        this.gson = new Gson();
        this.tlpDatabase = tlpDatabase;
        this.userName = userName;
        this.tobyDataObject = tobyDataObject;
    }

    @Override
    protected Void doInBackground(Object... objectResponse) {
        // The first argument must be a List, since an object of any other type fails this cast and
        // a call with no arguments fails on the index.
        List<List<RecyclerModel>> recyclerModelList = (List<List<RecyclerModel>>) objectResponse[0];

        String manifestId = null;
        String fieldId = null;

        // If parentData or either key is missing, the exception is logged and each id keeps
        // whatever was read before the failure; with no manifestId nothing is written.
        try {
            JSONObject parentData = tobyDataObject.getJSONObject("parentData");
            manifestId = parentData.getString("manifestId");
            fieldId = parentData.getString("fieldId");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (manifestId != null) {

            // fieldId is compared ignoring case, and a null or unrecognised value matches no
            // branch, so nothing is deleted and the loop below inserts nothing.
            if ("Checklist_Vehicle".equalsIgnoreCase(fieldId)) {
                tlpDatabase.vehicleCheckListDao().deleteByManifestId(manifestId);
            } else if ("Checklist_Trailer1".equalsIgnoreCase(fieldId)) {
                tlpDatabase.trailer1CheckListDao().deleteByManifestId(manifestId);
            } else if ("Checklist_Trailer2".equalsIgnoreCase(fieldId)) {
                tlpDatabase.trailer2CheckListDao().deleteByManifestId(manifestId);
            }

            // Each inner list becomes its own row: three inner lists for a vehicle checklist give
            // three VehicleCheckList rows, each holding one list as Gson text. An empty outer list
            // only clears the manifest's rows.
            for (List<RecyclerModel> recyclerModels : recyclerModelList) {
                if ("Checklist_Vehicle".equalsIgnoreCase(fieldId)) {
                    VehicleCheckList vehicleCheckList = new VehicleCheckList();
                    vehicleCheckList.setManifestId(manifestId);
                    vehicleCheckList.setCheckListData(gson.toJson(recyclerModels));
                    tlpDatabase.vehicleCheckListDao().insert(vehicleCheckList);
                } else if ("Checklist_Trailer1".equalsIgnoreCase(fieldId)) {
                    Trailer1CheckList trailer1CheckList = new Trailer1CheckList();
                    trailer1CheckList.setManifestId(manifestId);
                    trailer1CheckList.setCheckListData(gson.toJson(recyclerModels));
                    tlpDatabase.trailer1CheckListDao().insert(trailer1CheckList);
                } else if ("Checklist_Trailer2".equalsIgnoreCase(fieldId)) {
                    Trailer2CheckList trailer2CheckList = new Trailer2CheckList();
                    trailer2CheckList.setManifestId(manifestId);
                    trailer2CheckList.setCheckListData(gson.toJson(recyclerModels));
                    tlpDatabase.trailer2CheckListDao().insert(trailer2CheckList);
                }
            }
        }
        return null;
    }
}
