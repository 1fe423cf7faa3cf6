/*
 * Builds request and list data for the dashboard. getParamObject wraps the dashboard service's
 * hidden fields in a JSON object under "parentData". createJSObject and createNewRecyclerModel
 * build one field entry with the same five properties, as JSON or as a RecyclerModel. The two
 * lookup helpers search RecyclerModel lists by value or by field id.
 */
package nz.co.ralralin.tlp.mobile.toby.core.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtil {

    public static JSONObject getParamObject(MainDashboardActivity activity) {
        Map<String, String> parentData = new HashMap<>();
        // Hidden fields are read only when a select list model exists; otherwise parentData stays
        // an empty map and the result is {"parentData":{}}.
        if (activity.getMainDashboardService().getSelectListModel() != null) {
            parentData = activity.getMainDashboardService().getHiddenField();
            Log.i("DataUtil", "parentData=" + parentData);
        }
        Map<String, Map<String, String>> postData = new HashMap<>();
        postData.put("parentData", parentData);
        // JSONObject(Map) turns the nested map into a nested object, so a hidden field a=1 gives
        // {"parentData":{"a":"1"}}.
        return new JSONObject(postData);
    }

    /**
     * A null argument removes that key instead of storing null, so a null value produces an object
     * with no "value" key; isShow is stored under "showField".
     */
    public static JSONObject createJSObject(String fieldId, String type, String label, String value, boolean isShow) throws JSONException {
        JSONObject emptyModel = new JSONObject();
        emptyModel.put("fieldId", fieldId);
        emptyModel.put("type", type);
        emptyModel.put("label", label);
        emptyModel.put("value", value);
        emptyModel.put("showField", isShow);
        return emptyModel;
    }

    /**
     * Parameter order differs from createJSObject: label comes before type here, so swapping the
     * calls also means swapping those two arguments.
     */
    public static RecyclerModel createNewRecyclerModel(String fieldId, String label, String type, String value, boolean isShow) {
        RecyclerModel recyclerModel = new RecyclerModel();
        recyclerModel.setFieldId(fieldId);
        recyclerModel.setType(type);
        recyclerModel.setLabel(label);
        recyclerModel.setValue(value);
        recyclerModel.setShowField(isShow);
        return recyclerModel;
    }

    // Returns the first list that contains a model with the value "-1", or an empty list.
    public static List<RecyclerModel> createNewRecyclerModels(List<List<RecyclerModel>> listModelArray) {
        // Lists are checked in order and the search stops at the first hit: for
        // [[a,b],[c=-1],[d=-1]] it returns the second list object itself. A null value never
        // matches, because the literal "-1" is the receiver of equalsIgnoreCase.
        for (List<RecyclerModel> list : listModelArray) {
            RecyclerModel recyclerModel = list.stream().filter(e -> "-1".equalsIgnoreCase(e.getValue())).findFirst().orElse(null);
            if (recyclerModel != null) {
                return list;
            }
        }
        // A new empty list is returned when nothing matches, which includes an empty outer list.
        return new ArrayList<>();
    }

    /**
     * The value of the first model with this fieldId; null for a null list or no match.
     */
    public static String fieldValue(List<RecyclerModel> models, String fieldId) {
        if (models == null) {
            return null;
        }
        // equals is called on fieldId, so a null fieldId throws a NullPointerException once the
        // list holds any model; a match whose value is null also gives null.
        return models.stream().filter(e -> fieldId.equals(e.getFieldId())).findFirst()
                .map(RecyclerModel::getValue).orElse(null);
    }
}
