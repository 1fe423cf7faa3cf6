package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.gson.JsonArray;

import java.io.Serializable;

/**
 * Model for chep pallets JSON
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ChepPalletsModel implements Serializable {

    /**
     * The JSON array of rows, each row a list of RecyclerModel objects
     */
    @JsonProperty("chepPalletsData")
    private JsonArray chepPalletsData;

    public ChepPalletsModel() {
    }

    /**
     * Null when the JSON had no chepPalletsData key.
     */
    public JsonArray getChepPalletsData() {
        return chepPalletsData;
    }
}
