/*
 * Carries an address block for one job and action, read and written by Jackson under keys named as
 * the fields; unknown keys are ignored on reading and null fields left out on writing, and the
 * address details stay a raw Gson JsonArray.
 */
package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.gson.JsonArray;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AddressModel implements Serializable {

    @JsonProperty("jobId")
    private String jobId;
    @JsonProperty("actionId")
    private String actionId;
    @JsonProperty("addressData")
    private JsonArray addressData;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public JsonArray getAddressData() {
        return addressData;
    }

    public void setAddressData(JsonArray addressData) {
        this.addressData = addressData;
    }

    @Override
    public String toString() {
        // addressData must be set, since its toString() is called directly; a null jobId or
        // actionId just prints as null.
        return "{" +
                "jobId='" + jobId + '\'' +
                ", actionId='" + actionId + '\'' +
                ", addressData=" + addressData.toString() +
                '}';
    }
}
