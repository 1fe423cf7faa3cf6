package nz.co.ralralin.tlp.mobile.toby.main.model;

/**
 * Proof of delivery captured by a signature dialog: the signature as a base64 PNG and the texts
 * entered beside it.
 */
public class SignatureModel {

    private String base64Pod;
    private String name;
    private String reference;
    private String comments;

    public SignatureModel(String base64Pod, String name, String reference, String comments) {
        this.base64Pod = base64Pod;
        this.name = name;
        this.reference = reference;
        this.comments = comments;
    }

    public String getBase64Pod() {
        return base64Pod;
    }

    public String getName() {
        return name;
    }

    public String getReference() {
        return reference;
    }

    public String getComments() {
        return comments;
    }

    /**
     * Prints the length of the signature rather than the image itself.
     */
    @Override
    public String toString() {
        return "SignatureModel{" +
                "base64Pod=" + (base64Pod == null ? "null" : base64Pod.length() + " chars") +
                ", name='" + name + '\'' +
                ", reference='" + reference + '\'' +
                ", comments='" + comments + '\'' +
                '}';
    }
}
