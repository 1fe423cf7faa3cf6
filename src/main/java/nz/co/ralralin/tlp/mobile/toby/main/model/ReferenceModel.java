package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.gson.JsonArray;

import java.io.Serializable;

/**
 * Model for reference JSON
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ReferenceModel implements Serializable {

    /**
     * The ID for this reference object
     */
    @JsonProperty("id")
    private String id;

    /**
     * The JSON array object for this reference data
     */
    @JsonProperty("referenceData")
    private JsonArray referenceData;

    public ReferenceModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public JsonArray getReferenceData() {
        return referenceData;
    }

    public void setReferenceData(JsonArray referenceData) {
        this.referenceData = referenceData;
    }

    @Override
    public String toString() {
        // A null referenceData or id just prints as "null".
        return "{" + "id='" + id + '\'' + ", referenceData=" + referenceData + '}';
    }
}
