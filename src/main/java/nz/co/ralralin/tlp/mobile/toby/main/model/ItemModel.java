/*
 * Carries the item entries of one job as a raw Gson JsonArray, mapped by Jackson to jobId and
 * itemData, ignoring unknown keys and omitting nulls.
 */
package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.gson.JsonArray;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ItemModel implements Serializable {

    @JsonProperty("jobId")
    private String jobId;
    @JsonProperty("itemData")
    private JsonArray itemData;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public JsonArray getItemData() {
        return itemData;
    }

    public void setItemData(JsonArray itemData) {
        this.itemData = itemData;
    }

    @Override
    public String toString() {
        // itemData must be non-null here; JobModel.toString() reaches this through its item field.
        return "{" +
                "jobId='" + jobId + '\'' +
                ", itemData=" + itemData.toString() +
                '}';
    }
}
