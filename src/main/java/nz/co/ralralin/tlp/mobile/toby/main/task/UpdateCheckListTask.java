/*
 * Writes one checklist edit from a JSON message into local storage, picking one of three checklist
 * kinds by the parentData fieldId, compared without case. parentData names the manifest, the
 * checklist _id and the kind, and childData maps field ids to new values. If a stored checklist
 * matches, the values in its JSON array of field entries are replaced and the row is updated.
 * Otherwise a new record holding Item, Status, Details, _id and manifestId entries is built and
 * inserted. Each private helper repeats the same three-way dispatch to the matching DAO, so a new
 * checklist kind must be added to all four.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.core.util.DataUtil;
import nz.co.ralralin.tlp.mobile.toby.main.entity.CheckList;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Trailer1CheckList;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Trailer2CheckList;
import nz.co.ralralin.tlp.mobile.toby.main.entity.VehicleCheckList;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCheckListTask extends AsyncTask<JSONObject, Void, Void> {

    /**
     * Database handed in by the caller; every DAO call below goes through it on the background
     * thread.
     */
    private TLPDatabase tlpDatabase;

    public UpdateCheckListTask(TLPDatabase tlpDatabase){
        this.tlpDatabase = tlpDatabase;
    }

    @Override
    protected Void doInBackground(JSONObject... jsonObjects) {

        // Only the first argument is read; any further JSON objects passed to execute are ignored.
        JSONObject jsonObject = jsonObjects[0];

        String manifestId = null;
        String checklistId = null;
        JSONObject dataObj = null;
        String fieldId= null;

        // A missing key makes getJSONObject or getString throw, which leaves the later variables
        // null; the exception is only printed.
        try {
            JSONObject parentData = jsonObject.getJSONObject("parentData");
            manifestId = parentData.getString("manifestId");
            checklistId = parentData.getString("_id");
            fieldId = parentData.getString("fieldId");
            dataObj = jsonObject.getJSONObject("childData");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns null both when no row has this id and when fieldId names none of the three
        // kinds.
        CheckList checkList = getCheckList(fieldId, manifestId, checklistId);

        if (checkList != null) {
            try {
                // The stored data is a JSON array of entry objects, each carrying a fieldId and a
                // value.
                JSONArray jsonArray = new JSONArray(checkList.getCheckListData());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String _fieldId = obj.getString("fieldId");
                    // Only entries whose fieldId is a key in childData change. For example,
                    // childData {"Status":"OK"} rewrites just the Status entry's value, and
                    // childData keys with no matching entry are dropped.
                    if (dataObj.has(_fieldId)) {
                        String value = dataObj.getString(_fieldId);
                        obj.put("value", value);

                    }

                }
                // The edits were made to the parsed array, not to the entity's string, so it must
                // be serialised back before the update.
                checkList.setCheckListData(jsonArray.toString());


            } catch (JSONException e) {
                e.printStackTrace();
            }

            updateCheckList(fieldId, checkList);


        }else{

            // The existing rows for this manifest are counted only to derive the new id.
            List<CheckList> checkLists = getCheckLists(fieldId, manifestId);
            int checkListSize = 1;

            if(checkLists != null){
                checkListSize = checkLists.size() + 1;
            }
            // With two stored checklists, checkListSize is 3 and newId becomes "3-----"; with
            // none, it is "1-----".
            String newId = String.format("%s%s",checkListSize,"-----");
            JSONArray jsonArray = new JSONArray();
            try {
                // All three getString calls run before any put, so if Status, Item or Details is
                // missing from childData, the array stays empty.
                String status = dataObj.getString("Status");
                String item = dataObj.getString("Item");
                String details = dataObj.getString("Details");

                jsonArray.put(createJSObject("Item", "Item", item, true));
                jsonArray.put(createJSObject("Status", "Status", status, true));
                jsonArray.put(createJSObject("Details", "Details", details, true));
                // The _id and manifestId entries pass false as the last argument, unlike the three
                // user fields, and carry the generated id and the owning manifest.
                jsonArray.put(createJSObject("_id", "_id", newId, false));
                jsonArray.put(createJSObject("manifestId", "manifestId", manifestId, false));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The subclass created here must match the DAO that createCheckList later casts to.
            if("Checklist_Vehicle".equalsIgnoreCase(fieldId)){
                checkList = new VehicleCheckList();

            }else if ("Checklist_Trailer1".equalsIgnoreCase(fieldId)){
                checkList = new Trailer1CheckList();

            }else if ("Checklist_Trailer2".equalsIgnoreCase(fieldId)){
                checkList = new Trailer2CheckList();

            }
            // The manifest id is set on the entity as well as stored inside the data array.
            checkList.setManifestId(manifestId);
            checkList.setCheckListData(jsonArray.toString());
            createCheckList(fieldId, checkList);

        }

        return null;
    }
    /**
     * Builds one entry object by delegating to DataUtil.createJSObject, always passing the
     * constant "String" as its second argument.
     */
    public JSONObject createJSObject(String fieldId, String label, String value, boolean isShow) throws JSONException {
        return DataUtil.createJSObject(fieldId,"String", label, value,isShow);
    }


    /**
     * Returns null for an unknown fieldId, which the caller counts as zero existing checklists.
     */
    private List<CheckList> getCheckLists(String fieldId, String manifestId) {
        List<CheckList> checkLists = null;
        if("Checklist_Vehicle".equalsIgnoreCase(fieldId)){
            checkLists =  tlpDatabase.vehicleCheckListDao().getCheckLists(manifestId);
        }else if ("Checklist_Trailer1".equalsIgnoreCase(fieldId)){
            checkLists = tlpDatabase.trailer1CheckListDao().getCheckLists(manifestId);
        }else if ("Checklist_Trailer2".equalsIgnoreCase(fieldId)){
            checkLists = tlpDatabase.trailer2CheckListDao().getCheckLists(manifestId);
        }
        return checkLists;
    }


    /**
     * Looks up one checklist by manifest and checklist id through the DAO chosen by fieldId.
     */
    private CheckList getCheckList(String fieldId, String manifestId, String checklistId) {
        CheckList checkList = null;
        if("Checklist_Vehicle".equalsIgnoreCase(fieldId)){
            checkList =  tlpDatabase.vehicleCheckListDao().getCheckListById(manifestId, checklistId);
        }else if ("Checklist_Trailer1".equalsIgnoreCase(fieldId)){
            checkList = tlpDatabase.trailer1CheckListDao().getCheckListById(manifestId, checklistId);
        }else if ("Checklist_Trailer2".equalsIgnoreCase(fieldId)){
            checkList = tlpDatabase.trailer2CheckListDao().getCheckListById(manifestId, checklistId);
        }
        return checkList;
    }

    /**
     * The cast must match the subclass the entity was loaded as; an unknown fieldId writes
     * nothing.
     */
    private void updateCheckList(String fieldId, CheckList checkList){
        if("Checklist_Vehicle".equalsIgnoreCase(fieldId)){
             tlpDatabase.vehicleCheckListDao().update((VehicleCheckList)checkList);
        }else if ("Checklist_Trailer1".equalsIgnoreCase(fieldId)){
             tlpDatabase.trailer1CheckListDao().update((Trailer1CheckList)checkList);
        }else if ("Checklist_Trailer2".equalsIgnoreCase(fieldId)){
             tlpDatabase.trailer2CheckListDao().update((Trailer2CheckList)checkList);
        }
    }

    /**
     * Uses the same dispatch as updateCheckList but inserts; the subclass chosen in doInBackground
     * keeps the cast valid.
     */
    private void createCheckList(String fieldId, CheckList checkList){
        if("Checklist_Vehicle".equalsIgnoreCase(fieldId)){
            tlpDatabase.vehicleCheckListDao().insert((VehicleCheckList)checkList);
        }else if ("Checklist_Trailer1".equalsIgnoreCase(fieldId)){
            tlpDatabase.trailer1CheckListDao().insert((Trailer1CheckList)checkList);
        }else if ("Checklist_Trailer2".equalsIgnoreCase(fieldId)){
            tlpDatabase.trailer2CheckListDao().insert((Trailer2CheckList)checkList);
        }
    }


}
