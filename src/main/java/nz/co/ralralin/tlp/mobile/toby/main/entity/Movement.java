/*
 * Plain holder for one Movement row. MovementDao_Impl binds these six public fields by position
 * and fills them back from cursor columns of the same names.
 */
package nz.co.ralralin.tlp.mobile.toby.main.entity;

/**
 * A movement of a manifest. movementData holds the server's JSON as text.
 */
public class Movement {
    /**
     * Stays 0 on a new object. The insert binds 0 as NULL, so the table picks the key.
     */
    public int id;
    public String userName;
    public String movementId;
    public String manifestId;
    /**
     * getMovements compares this field with the literal 'Completed' to leave a movement out.
     */
    public String status;
    public String movementData;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMovementId(String movementId) {
        this.movementId = movementId;
    }

    public void setManifestId(String manifestId) {
        this.manifestId = manifestId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMovementData() {
        return movementData;
    }

    public void setMovementData(String movementData) {
        this.movementData = movementData;
    }
}
