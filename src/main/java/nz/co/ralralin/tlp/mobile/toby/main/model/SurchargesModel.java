/*
 * Carries one surcharge record from server JSON: a job id, an action id and the surcharge payload
 * as a Gson JsonArray. Unknown keys are skipped on reading, and with no constructor declared, the
 * implicit no-argument one is what Jackson uses to create it.
 */
package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.gson.JsonArray;

import java.io.Serializable;

/**
 * Model for surcharges JSON
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SurchargesModel implements Serializable {

    /**
     * The associated job id
     */
    @JsonProperty("jobId")
    private String jobId;

    /**
     * The associated action id
     */
    @JsonProperty("actionId")
    private String actionId;

    /**
     * The surcharges JSON object
     */
    @JsonProperty("surchargeData")
    private JsonArray surchargeData;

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

    public JsonArray getSurchargeData() {
        return surchargeData;
    }

    public void setSurchargeData(JsonArray surchargeData) {
        this.surchargeData = surchargeData;
    }

    /**
     * surchargeData prints as its JSON text, and any field left unset prints as "null".
     */
    @Override
    public String toString() {
        return "SurchargesModel{" + "jobId='" + jobId + '\'' + ", actionId='" + actionId + '\'' + ", surchargeData="
                + surchargeData + '}';
    }
}
