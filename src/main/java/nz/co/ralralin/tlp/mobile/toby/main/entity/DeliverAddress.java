package nz.co.ralralin.tlp.mobile.toby.main.entity;

/**
 * Delivery address of a job action, kept as one raw JSON string.
 */
public class DeliverAddress {
    public int id;
    public String jobId;
    public String actionId;
    public String addressData;

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getAddressData() {
        return addressData;
    }

    public void setAddressData(String addressData) {
        this.addressData = addressData;
    }
}
