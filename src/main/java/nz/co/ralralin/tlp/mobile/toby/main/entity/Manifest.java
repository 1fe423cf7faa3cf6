/*
 * Plain holder for one manifest row, with public fields and accessors. The same manifestId string
 * field also appears on Movement and Job, and userName ties the row to one user.
 */
package nz.co.ralralin.tlp.mobile.toby.main.entity;

/**
 * A downloaded manifest. Its data columns hold the server's JSON as text.
 */
public class Manifest {
    public int id;
    public String userName;
    public String manifestId;
    /**
     * status has a setter only, so it is read through the public field.
     */
    public String status;
    public String manifestData;
    /**
     * Check-list JSON for the manifest, kept in its own field apart from manifestData.
     */
    public String checklistManifestData;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getManifestData() {
        return manifestData;
    }

    public void setManifestData(String manifestData) {
        this.manifestData = manifestData;
    }

    public String getChecklistManifestData() {
        return checklistManifestData;
    }

    public void setChecklistManifestData(String checklistManifestData) {
        this.checklistManifestData = checklistManifestData;
    }
}
