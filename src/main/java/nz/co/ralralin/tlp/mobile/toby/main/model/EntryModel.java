/*
 * Only setValue changes a built EntryModel; fieldId, type, label and showField stay as the
 * constructor set them, so code keyed on fieldId can rely on it.
 */
package nz.co.ralralin.tlp.mobile.toby.main.model;

/**
 * One editable field of a pallet entry, copied from a RecyclerModel of the pallet form. Only the
 * value changes while the form is edited.
 */
public class EntryModel {

    private String fieldId;
    private String type;
    private String label;
    private String value;
    private boolean showField;

    /**
     * Takes showField last, while RecyclerModel's constructor takes it third, so copying from one
     * to the other needs the arguments reordered.
     */
    public EntryModel(String fieldId, String type, String label, String value, boolean showField) {
        this.fieldId = fieldId;
        this.type = type;
        this.label = label;
        this.value = value;
        this.showField = showField;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isShowField() {
        return showField;
    }

    /**
     * Prints all five fields; a null value shows as value='null'.
     */
    @Override
    public String toString() {
        return "EntryModel{" +
                "fieldId='" + fieldId + '\'' +
                ", type='" + type + '\'' +
                ", label='" + label + '\'' +
                ", value='" + value + '\'' +
                ", showField=" + showField +
                '}';
    }
}
