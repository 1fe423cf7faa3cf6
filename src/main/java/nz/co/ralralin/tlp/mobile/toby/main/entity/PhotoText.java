package nz.co.ralralin.tlp.mobile.toby.main.entity;

/**
 * Photo text data of a job, kept as one raw JSON string.
 */
public class PhotoText {
    public int id;
    public String jobId;
    public String photoTextData;

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getPhotoTextData() {
        return photoTextData;
    }

    public void setPhotoTextData(String photoTextData) {
        this.photoTextData = photoTextData;
    }
}
