package nz.co.ralralin.tlp.mobile.toby.main.entity;

/**
 * Surcharge data of a job action, kept as one raw JSON string.
 */
public class Surcharges {
    public int id;
    public String jobId;
    public String actionId;
    public String surchargeData;

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getSurchargeData() {
        return surchargeData;
    }

    public void setSurchargeData(String surchargeData) {
        this.surchargeData = surchargeData;
    }
}
