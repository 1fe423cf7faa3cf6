package nz.co.ralralin.tlp.mobile.toby.main.entity;

/**
 * Shared shape of the vehicle and trailer check lists. Each subclass has its own table with these
 * columns; check-list data is kept as one raw JSON string.
 */
public class CheckList {
    public int id;
    public String manifestId;
    public String checkListData;

    public void setManifestId(String manifestId) {
        this.manifestId = manifestId;
    }

    public String getCheckListData() {
        return checkListData;
    }

    public void setCheckListData(String checkListData) {
        this.checkListData = checkListData;
    }
}
