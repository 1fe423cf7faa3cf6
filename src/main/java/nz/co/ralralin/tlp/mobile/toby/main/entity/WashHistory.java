package nz.co.ralralin.tlp.mobile.toby.main.entity;

/**
 * Wash history of one compartment of a manifest, kept as one raw JSON string.
 */
public class WashHistory {
    public int id;
    public String compartmentId;
    public String manifestId;
    public String washHistoryData;

    public void setCompartmentId(String compartmentId) {
        this.compartmentId = compartmentId;
    }

    public void setManifestId(String manifestId) {
        this.manifestId = manifestId;
    }

    public String getWashHistoryData() {
        return washHistoryData;
    }

    public void setWashHistoryData(String washHistoryData) {
        this.washHistoryData = washHistoryData;
    }
}
