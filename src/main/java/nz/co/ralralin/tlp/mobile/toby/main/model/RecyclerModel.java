package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * One field of a row: the server sends a row as a list of these. Gson reads them from the API and
 * writes them to the local cache, Jackson reads the cache back, so the JSON keys are the field
 * names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RecyclerModel implements Serializable {

    @JsonProperty("fieldId")
    private String fieldId;

    /**
     * "String", "Date", "Time", "Boolean" or "Number"
     */
    @JsonProperty("type")
    private String type;

    @JsonProperty("label")
    private String label;

    @JsonProperty("value")
    private String value;

    /**
     * False for hidden fields, which are sent back to the server as parent data.
     */
    @JsonProperty("showField")
    private boolean showField;

    public RecyclerModel() {
    }

    public RecyclerModel(String fieldId, String type, boolean showField, String label, String value) {
        this.fieldId = fieldId;
        this.type = type;
        this.showField = showField;
        this.label = label;
        this.value = value;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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

    public void setShowField(boolean showField) {
        this.showField = showField;
    }

    @Override
    public String toString() {
        return "RecyclerModel{" +
                "fieldId='" + fieldId + '\'' +
                ", type='" + type + '\'' +
                ", label='" + label + '\'' +
                ", value='" + value + '\'' +
                ", showField=" + showField +
                '}';
    }
}
