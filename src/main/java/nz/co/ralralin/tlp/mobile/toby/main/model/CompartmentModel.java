/*
 * Groups, for one manifest, the compartment entries as a raw Gson JsonArray with an array of wash
 * history records, mapped by Jackson to keys named as the fields. Unknown keys are skipped when
 * reading and null fields omitted when writing; with no toString override it prints in Object's
 * default form.
 */
package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.gson.JsonArray;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CompartmentModel implements Serializable {

    @JsonProperty("manifestId")
    private String manifestId;
    @JsonProperty("compartmentsData")
    private JsonArray compartmentsData;
    @JsonProperty("washHistoryList")
    private WashHistoryModel[] washHistoryList;

    public String getManifestId() {
        return manifestId;
    }

    public void setManifestId(String manifestId) {
        this.manifestId = manifestId;
    }

    public JsonArray getCompartmentsData() {
        return compartmentsData;
    }

    public void setCompartmentsData(JsonArray compartmentsData) {
        this.compartmentsData = compartmentsData;
    }

    public WashHistoryModel[] getWashHistoryList() {
        return washHistoryList;
    }

    public void setWashHistoryList(WashHistoryModel[] washHistoryList) {
        this.washHistoryList = washHistoryList;
    }

}
