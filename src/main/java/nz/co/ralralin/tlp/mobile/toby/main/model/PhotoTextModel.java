package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.gson.JsonArray;

import java.io.Serializable;

/**
 * Model for photo text JSON
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PhotoTextModel implements Serializable {

    /**
     * The ID for this photo text's job
     */
    @JsonProperty("jobId")
    private String jobId;

    /**
     * The JSON array object that relates to this photo text's data
     */
    @JsonProperty("photoTextData")
    private JsonArray photoTextData;

    /**
     * No-argument constructor so Jackson can create the instance before setting fields from the
     * photo text JSON.
     */
    public PhotoTextModel() {
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    /**
     * Null when the JSON had no photoTextData key.
     */
    public JsonArray getPhotoTextData() {
        return photoTextData;
    }

    public void setPhotoTextData(JsonArray photoTextData) {
        this.photoTextData = photoTextData;
    }
}
