/*
 * Holds dashboard state shared between callers: the selected items, the selectable field models
 * and the last known location, each stored and returned exactly as set.
 */
package nz.co.ralralin.tlp.mobile.toby.core.di;

import android.location.Location;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;

public class MainDashboardService {
    private List<RecyclerModel> itemSelectedModel;

    private List<RecyclerModel> selectListModel;

    private Location location;

    public List<RecyclerModel> getItemSelectedModel() {
        return itemSelectedModel;
    }

    public void setItemSelectedModel(List<RecyclerModel> itemSelectedModel) {
        this.itemSelectedModel = itemSelectedModel;
    }

    public List<RecyclerModel> getSelectListModel() {
        return selectListModel;
    }

    public void setSelectListModel(List<RecyclerModel> selectListModel) {
        this.selectListModel = selectListModel;
    }

    /**
     * Maps fieldId to value for each model whose field is not shown; for example, hidden f1="a"
     * and f2="b" give {f1=a, f2=b}. Collectors.toMap throws on a duplicate fieldId or a null
     * value.
     */
    public Map<String, String> getHiddenField() {
        return getSelectListModel().stream().filter(model -> !model.isShowField()).collect(Collectors.toMap(RecyclerModel::getFieldId, RecyclerModel::getValue));
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
