package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.gson.JsonArray;

import java.io.Serializable;

/**
 * Model for parsing compartment wash history JSON received from the server
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class WashHistoryModel implements Serializable {

    /**
     * The ID of this compartments associated manifest
     */
    @JsonProperty("manifestId")
    private String manifestId;

    /**
     * The ID of this wash histories compartment
     */
    @JsonProperty("compartmentId")
    private String compartmentId;

    /**
     * The JSON object that relates to this compartments wash history data
     */
    @JsonProperty("washHistoryData")
    private JsonArray washHistoryData;

    /**
     * No-argument constructor so Jackson can create the instance before filling fields.
     */
    public WashHistoryModel() {
    }

    public String getCompartmentId() {
        return compartmentId;
    }

    public void setCompartmentId(String compartmentId) {
        this.compartmentId = compartmentId;
    }

    public String getManifestId() {
        return manifestId;
    }

    public void setManifestId(String manifestId) {
        this.manifestId = manifestId;
    }

    /**
     * Null when the key is absent. ManifestModel.createWashHistory calls toString() on this array,
     * so every wash history entry needs it there. This model's manifestId, not the parent
     * manifest's, is the one copied into the WashHistory entity.
     */
    public JsonArray getWashHistoryData() {
        return washHistoryData;
    }

    public void setWashHistoryData(JsonArray washHistoryData) {
        this.washHistoryData = washHistoryData;
    }
}
