/*
 * Plain holder for one job row. It has public fields that data-access code reads and writes
 * directly, plus getters and setters over some of them. Its string ids tie it by value to a user,
 * action, movement and manifest.
 */
package nz.co.ralralin.tlp.mobile.toby.main.entity;

/**
 * A job of a movement. jobId is the server's id, not the row id; jobData holds the server's
 * JSON as text.
 */
public class Job {
    public int id;
    public String userName;
    public String jobId;
    public String actionId;
    public String movementId;
    public String manifestId;
    /**
     * status and userName have setters only, so reading them goes through the public fields.
     */
    public String status;
    public String jobData;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getMovementId() {
        return movementId;
    }

    public void setMovementId(String movementId) {
        this.movementId = movementId;
    }

    public String getManifestId() {
        return manifestId;
    }

    public void setManifestId(String manifestId) {
        this.manifestId = manifestId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJobData() {
        return jobData;
    }

    public void setJobData(String jobData) {
        this.jobData = jobData;
    }
}
