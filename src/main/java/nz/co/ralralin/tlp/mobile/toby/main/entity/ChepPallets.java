package nz.co.ralralin.tlp.mobile.toby.main.entity;

/**
 * CHEP pallet data of a job, kept as one raw JSON string.
 */
public class ChepPallets {
    public int id;
    public String jobId;
    public String chepPalletsData;

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getChepPalletsData() {
        return chepPalletsData;
    }

    public void setChepPalletsData(String chepPalletsData) {
        this.chepPalletsData = chepPalletsData;
    }
}
