/*
 * Holds pallet entry rows next to a map from string keys to RecyclerModel option lists. With no
 * constructor both fields start null, and toString prints both for logging.
 */
package nz.co.ralralin.tlp.mobile.toby.main.model;

import java.util.List;
import java.util.Map;

public class PalletEntry {

    private List<EntryModel> entryModelList;
    /**
     * Null until set, so callers must check it before looking up a key.
     */
    private Map<String, List<RecyclerModel>> selectionMap;

    public List<EntryModel> getEntryModelList() {
        return entryModelList;
    }

    public void setEntryModelList(List<EntryModel> entryModelList) {
        this.entryModelList = entryModelList;
    }

    public Map<String, List<RecyclerModel>> getSelectionMap() {
        return selectionMap;
    }

    public void setSelectionMap(Map<String, List<RecyclerModel>> selectionMap) {
        this.selectionMap = selectionMap;
    }

    @Override
    public String toString() {
        return "PalletEntry{" +
                "entryModelList=" + entryModelList +
                ", selectionMap=" + selectionMap +
                '}';
    }
}
