package nz.co.ralralin.tlp.mobile.toby.main.entity;

/**
 * Compartment data of a manifest, kept as one raw JSON string.
 */
public class Compartments {
    public int id;
    public String manifestId;
    public String compartmentsData;

    public void setManifestId(String manifestId) {
        this.manifestId = manifestId;
    }

    public String getCompartmentsData() {
        return compartmentsData;
    }

    public void setCompartmentsData(String compartmentsData) {
        this.compartmentsData = compartmentsData;
    }
}
