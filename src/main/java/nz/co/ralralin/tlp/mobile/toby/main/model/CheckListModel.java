/*
 * Carries the check list entries of one manifest as a Gson JsonArray, mapped by Jackson to the
 * keys manifestId and checkListData, with unknown keys ignored and nulls left out when writing.
 */
package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.gson.JsonArray;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CheckListModel implements Serializable {

    @JsonProperty("manifestId")
    private String manifestId;

    /**
     * Entries stay raw JSON array elements; nothing here reads their fields.
     */
    @JsonProperty("checkListData")
    private JsonArray checkListData;

    public String getManifestId() {
        return manifestId;
    }

    public void setManifestId(String manifestId) {
        this.manifestId = manifestId;
    }

    public JsonArray getCheckListData() {
        return checkListData;
    }

    public void setCheckListData(JsonArray checkListData) {
        this.checkListData = checkListData;
    }

    @Override
    public String toString() {
        // Throws NullPointerException when checkListData is unset, because its toString() is
        // called directly.
        return "CheckListModel{" +
                "manifestId='" + manifestId + '\'' +
                ", checkListData=" + checkListData.toString() +
                '}';
    }
}
