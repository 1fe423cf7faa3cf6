package nz.co.ralralin.tlp.mobile.toby.main.entity;

/**
 * Reference data of a job, kept as one raw JSON string.
 */
public class Reference {
    public int id;
    public String jobId;
    public String referenceData;

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getReferenceData() {
        return referenceData;
    }

    public void setReferenceData(String referenceData) {
        this.referenceData = referenceData;
    }
}
