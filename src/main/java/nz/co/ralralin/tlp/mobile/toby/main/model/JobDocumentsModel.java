package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.gson.JsonArray;

import java.io.Serializable;

/**
 * Model for job documents JSON
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class JobDocumentsModel implements Serializable {

    /**
     * The JSON array of rows, each row a list of RecyclerModel objects
     */
    @JsonProperty("documentsData")
    private JsonArray documentsData;

    public JobDocumentsModel() {
    }

    /**
     * Null when the JSON had no documentsData key.
     */
    public JsonArray getDocumentsData() {
        return documentsData;
    }
}
