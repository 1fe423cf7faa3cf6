package nz.co.ralralin.tlp.mobile.toby.main.entity;

/**
 * Document list of a job, kept as one raw JSON string.
 */
public class JobDocuments {
    public int id;
    public String jobId;
    public String documentsData;

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getDocumentsData() {
        return documentsData;
    }

    public void setDocumentsData(String documentsData) {
        this.documentsData = documentsData;
    }
}
