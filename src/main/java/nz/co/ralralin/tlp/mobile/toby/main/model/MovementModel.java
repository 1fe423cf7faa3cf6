package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.Arrays;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Movement;

/**
 * Model for parsing movement JSON received from the server
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class MovementModel implements Serializable {

    /**
     * The ID of this movement
     */
    @JsonProperty("movementId")
    private String movementId;

    /**
     * The ID of the manifest that this movement is linked to
     */
    @JsonProperty("manifestId")
    private String manifestId;

    /**
     * The status of this movement
     */
    @JsonProperty("status")
    private String status;

    /**
     * The user that is linked to this movement
     */
    @JsonProperty("userName")
    private String userName;

    /**
     * The JSON object that relates to this movements data
     */
    @JsonProperty("movementData")
    private JsonArray movementData;

    /**
     * Used for storing the array of job objects for the Job Entity
     */
    @JsonProperty("jobList")
    private JobModel[] jobList;

    /**
     * No-argument constructor so Jackson can create the instance before filling fields.
     */
    public MovementModel() {
    }

    public String getMovementId() {
        return movementId;
    }

    public void setMovementId(String movementId) {
        this.movementId = movementId;
    }

    public String getManifestId() {
        return manifestId;
    }

    public void setManifestId(String manifestId) {
        this.manifestId = manifestId;
    }

    public JsonArray getMovementData() {
        return movementData;
    }

    public void setMovementData(JsonArray movementData) {
        this.movementData = movementData;
    }

    public JobModel[] getJobList() {
        return jobList;
    }

    public void setJobList(JobModel[] jobList) {
        this.jobList = jobList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // movementData is concatenated directly, so a movement without movementData prints "null".
        // jobList goes through Arrays.toString and prints "null"
        // instead.
        return "{" + "movementId='" + movementId + '\'' + ", manifestId='" + manifestId + '\'' + ", status='" + status
                + '\'' + ", userName='" + userName + '\'' + ", movementData=" + movementData + ", jobList="
                + Arrays.toString(jobList) + '}';
    }

    /**
     * Copies only the movement's own fields and stores movementData as JSON text. jobList is not
     * carried into the entity. movementData must be non-null, otherwise toString() throws.
     */
    public Movement createMovementEntity() {
        Movement movement = new Movement();
        movement.setMovementId(getMovementId());
        movement.setUserName(getUserName());
        movement.setManifestId(getManifestId());
        movement.setStatus(getStatus());
        movement.setMovementData(getMovementData().toString());
        return movement;
    }
}
