package nz.co.ralralin.tlp.mobile.toby.main.entity;

/**
 * Item data of a job, kept as one raw JSON string.
 */
public class Item {
    public int id;
    public String jobId;
    public String itemData;

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getItemData() {
        return itemData;
    }

    public void setItemData(String itemData) {
        this.itemData = itemData;
    }
}
