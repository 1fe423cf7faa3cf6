/*
 * Jackson-mapped pallet form made of field rows under palletListData and a map from string keys to
 * option lists under selectionMap. The constructor starts both empty, so a body lacking either key
 * still gives usable collections. PalletRepository treats a model whose palletListData is null or
 * empty as no form and publishes null instead.
 */
package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PalletModel {

    @JsonProperty("palletListData")
    private List<RecyclerModel> palletListData;

    @JsonProperty("selectionMap")
    private Map<String, List<RecyclerModel>> selectionMap;

    public PalletModel() {
        palletListData = new ArrayList<>();
        selectionMap = new HashMap<>();
    }

    public List<RecyclerModel> getPalletListData() {
        return palletListData;
    }

    public void setPalletListData(List<RecyclerModel> palletListData) {
        this.palletListData = palletListData;
    }

    public Map<String, List<RecyclerModel>> getSelectionMap() {
        return selectionMap;
    }

    public void setSelectionMap(Map<String, List<RecyclerModel>> selectionMap) {
        this.selectionMap = selectionMap;
    }
}
