/*
 * Each field is bound by @JsonProperty to the JSON key of the same name, and keys with no field
 * are ignored on reading. When written, null fields such as an unset date, latitude or geoFence
 * are left out, while the primitive int and boolean fields are always written. Every field except
 * geoFence has a plain getter and setter, so the class holds no logic of its own besides toString.
 */
package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * One step of a job workflow, read by Jackson from the "workflows" JSON. A null date means the
 * step is still pending; the app writes date and time as yyyy-MM-dd'T'HH:mm:ss.SSS.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class WorkflowModel implements Serializable {

    /**
     * The five ids are held as strings just as the JSON gives them; nothing here parses or checks
     * them, and a missing key leaves null.
     */
    @JsonProperty("jobId")
    private String jobId;

    @JsonProperty("actionId")
    private String actionId;

    @JsonProperty("historyId")
    private String historyId;

    @JsonProperty("manifestId")
    private String manifestId;

    @JsonProperty("movementId")
    private String movementId;

    /**
     * The step's text, e.g. "Accepted" or "On site"
     */
    @JsonProperty("status")
    private String status;

    /**
     * Kept as text: no parsing happens here, so a value in any other format passes through
     * unchanged to whatever reads it.
     */
    @JsonProperty("date")
    private String date;

    @JsonProperty("time")
    private String time;

    @JsonProperty("workType")
    private String workType;

    /**
     * Position of the step within its workflow
     */
    @JsonProperty("sequence")
    private int sequence;

    /**
     * Boxed, like longitude, so a step without a position reads as null rather than 0.0; unboxing
     * it without a null check throws a NullPointerException.
     */
    @JsonProperty("latitude")
    private Double latitude;

    @JsonProperty("longitude")
    private Double longitude;

    /**
     * Read as a nested object through GeoFenceModel's own annotations; there is no setter, so only
     * deserialisation fills it.
     */
    @JsonProperty("geoFence")
    private GeoFenceModel geoFence;

    /**
     * A primitive, so a step JSON that omits the key reads as false.
     */
    @JsonProperty("completed")
    private boolean completed;

    /**
     * This and the next three flags are primitives too: each requirement is off unless the server
     * sends true for it.
     */
    @JsonProperty("mandatoryReference")
    private boolean mandatoryReference;

    @JsonProperty("palletsRequired")
    private boolean palletsRequired;

    @JsonProperty("photoRequired")
    private boolean photoRequired;

    @JsonProperty("podRequired")
    private boolean podRequired;

    /**
     * Jackson creates the object through this no-argument constructor before filling its fields.
     */
    public WorkflowModel() {
    }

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

    public String getHistoryId() {
        return historyId;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public String getManifestId() {
        return manifestId;
    }

    public void setManifestId(String manifestId) {
        this.manifestId = manifestId;
    }

    public String getMovementId() {
        return movementId;
    }

    public void setMovementId(String movementId) {
        this.movementId = movementId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    /**
     * Returns 0 when the JSON had no sequence key, since the field is a primitive int.
     */
    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Null when the step has no geofence.
     */
    public GeoFenceModel getGeoFence() {
        return geoFence;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isMandatoryReference() {
        return mandatoryReference;
    }

    public void setMandatoryReference(boolean mandatoryReference) {
        this.mandatoryReference = mandatoryReference;
    }

    public boolean isPalletsRequired() {
        return palletsRequired;
    }

    public void setPalletsRequired(boolean palletsRequired) {
        this.palletsRequired = palletsRequired;
    }

    public boolean isPhotoRequired() {
        return photoRequired;
    }

    public void setPhotoRequired(boolean photoRequired) {
        this.photoRequired = photoRequired;
    }

    public boolean isPodRequired() {
        return podRequired;
    }

    public void setPodRequired(boolean podRequired) {
        this.podRequired = podRequired;
    }

    /**
     * Nulls show as the text null, quoted for the string fields, so jobId='null' means an absent
     * id rather than the word null; geoFence is printed through GeoFenceModel.toString.
     */
    @Override
    public String toString() {
        return "WorkflowModel{" +
                "jobId='" + jobId + '\'' +
                ", actionId='" + actionId + '\'' +
                ", historyId='" + historyId + '\'' +
                ", manifestId='" + manifestId + '\'' +
                ", movementId='" + movementId + '\'' +
                ", status='" + status + '\'' +
                ", date='" + date + '\'' +
                ", time='" + time + '\'' +
                ", workType='" + workType + '\'' +
                ", sequence=" + sequence +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", geoFence=" + geoFence +
                ", completed=" + completed +
                ", mandatoryReference=" + mandatoryReference +
                ", palletsRequired=" + palletsRequired +
                ", photoRequired=" + photoRequired +
                ", podRequired=" + podRequired +
                '}';
    }
}
