/*
 * Holds one manifest as read from server JSON and turns it into the stored entities for the
 * manifest, its compartments, their wash history and its three checklists. Jackson fills the
 * fields by their @JsonProperty keys, skips keys it does not know, and leaves absent ones null.
 * Each create method copies ids and status across and turns every Gson JsonArray payload into JSON
 * text with toString, so the entities hold raw JSON strings, not parsed structure. The create
 * methods share no state and can run in any order, but each needs the parts it reads to be
 * present.
 */
package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Compartments;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Manifest;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Trailer1CheckList;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Trailer2CheckList;
import nz.co.ralralin.tlp.mobile.toby.main.entity.VehicleCheckList;
import nz.co.ralralin.tlp.mobile.toby.main.entity.WashHistory;

/**
 * Model for parsing manifest JSON received from the server
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ManifestModel implements Serializable {

    /**
     * The user name relating to this manifest
     */
    @JsonProperty("userName")
    private String userName;

    /**
     * The ID of this manifest
     */
    @JsonProperty("manifestId")
    private String manifestId;

    /**
     * The status of this manifest
     */
    @JsonProperty("status")
    private String status;

    /**
     * The JSON object that relates to this manifest's data
     */
    @JsonProperty("manifestData")
    private JsonArray manifestData;

    /**
     * The JSON object that relates to this manifest's checklist data
     */
    @JsonProperty("checklistManifestData")
    private JsonArray checklistManifestData;

    /**
     * Used for storing the array of movement objects for the Movement Entity
     */
    @JsonProperty("movementList")
    private MovementModel[] movementList;

    /**
     * Used for storing the array of vehicle checklist items from server
     */
    @JsonProperty("vehicleChecklistData")
    private CheckListModel[] vehicleChecklistData;

    /**
     * Used for storing the array of trailer 1 checklist items from server
     */
    @JsonProperty("trailer1ChecklistData")
    private CheckListModel[] trailer1ChecklistData;

    /**
     * Used for storing the array of trailer 2 checklist items from server
     */
    @JsonProperty("trailer2ChecklistData")
    private CheckListModel[] trailer2ChecklistData;

    /**
     * Used for storing the compartments object from server
     */
    @JsonProperty("compartments")
    private CompartmentModel compartments;

    /**
     * Jackson creates the object through this empty constructor and then fills the fields one by
     * one.
     */
    public ManifestModel() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getManifestId() {
        return manifestId;
    }

    public void setManifestId(String manifestId) {
        this.manifestId = manifestId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public JsonArray getManifestData() {
        return manifestData;
    }

    public void setManifestData(JsonArray manifestData) {
        this.manifestData = manifestData;
    }

    public JsonArray getChecklistManifestData() {
        return checklistManifestData;
    }

    public void setChecklistManifestData(JsonArray checklistManifestData) {
        this.checklistManifestData = checklistManifestData;
    }

    public MovementModel[] getMovementList() {
        return movementList;
    }

    public void setMovementList(MovementModel[] movementList) {
        this.movementList = movementList;
    }

    public CheckListModel[] getVehicleChecklistData() {
        return vehicleChecklistData;
    }

    public void setVehicleChecklistData(CheckListModel[] vehicleChecklistData) {
        this.vehicleChecklistData = vehicleChecklistData;
    }

    public CheckListModel[] getTrailer1ChecklistData() {
        return trailer1ChecklistData;
    }

    public void setTrailer1ChecklistData(CheckListModel[] trailer1ChecklistData) {
        this.trailer1ChecklistData = trailer1ChecklistData;
    }

    public CheckListModel[] getTrailer2ChecklistData() {
        return trailer2ChecklistData;
    }

    public void setTrailer2ChecklistData(CheckListModel[] trailer2ChecklistData) {
        this.trailer2ChecklistData = trailer2ChecklistData;
    }

    public CompartmentModel getCompartments() {
        return compartments;
    }

    public void setCompartments(CompartmentModel compartments) {
        this.compartments = compartments;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each array element through its own toString, or "null" when the
        // array is absent; the JsonArray fields print as their JSON text.
        return "ManifestModel{" + "userName='" + userName + '\'' + ", manifestId='" + manifestId + '\'' + ", status='"
                + status + '\'' + ", manifestData=" + manifestData + ", checklistManifestData="
                + checklistManifestData + ", movementList=" + Arrays.toString(movementList) +
                ", vehicleChecklistData=" + Arrays.toString(vehicleChecklistData) +
                ", trailer1ChecklistData=" + Arrays.toString(trailer1ChecklistData) +
                ", trailer2ChecklistData=" + Arrays.toString(trailer2ChecklistData) + ", compartments=" + compartments +
                '}';
    }

    /**
     * Copies id, status and user name, then stores both JSON payloads as text. manifestData and
     * checklistManifestData must both be non-null, since toString is called on each.
     */
    public Manifest createManifestEntity() {
        Manifest manifest = new Manifest();
        manifest.setManifestId(getManifestId());
        manifest.setStatus(getStatus());
        manifest.setUserName(getUserName());
        manifest.setManifestData(getManifestData().toString());
        manifest.setChecklistManifestData(getChecklistManifestData().toString());
        return manifest;
    }

    /**
     * Builds one Compartments entity keyed by this manifest's id; compartments and its compartment
     * data must both be set, as the chain calls toString on the data.
     */
    public Compartments createCompartmentsEntity() {
        Compartments compartments = new Compartments();
        compartments.setManifestId(getManifestId());
        compartments.setCompartmentsData(getCompartments().getCompartmentsData().toString());
        return compartments;
    }

    /**
     * Makes one WashHistory entity per entry in the compartments' wash history list, in list
     * order. Unlike the checklist methods, each entity takes its manifest id from the entry, not
     * from this manifest, so it keeps whatever id the server sent for that entry. An empty list
     * gives an empty result, but compartments and its list must be non-null.
     */
    public List<WashHistory> createWashHistory() {
        List<WashHistory> washHistoryList = new ArrayList<>();
        for (WashHistoryModel model : getCompartments().getWashHistoryList()) {
            WashHistory washHistory = new WashHistory();
            washHistory.setCompartmentId(model.getCompartmentId());
            washHistory.setManifestId(model.getManifestId());
            washHistory.setWashHistoryData(model.getWashHistoryData().toString());
            washHistoryList.add(washHistory);
        }
        return washHistoryList;
    }

    /**
     * Turns each trailer 1 checklist item into a Trailer1CheckList, keeping array order; for
     * example three items give three entities that share this manifest's id. An empty array gives
     * an empty list, while a null array makes the for-each loop throw NullPointerException.
     */
    public List<Trailer1CheckList> createTrailer1CheckListEntity() {
        List<Trailer1CheckList> trailer1CheckListArray = new ArrayList<>();
        for (CheckListModel checkListModel : getTrailer1ChecklistData()) {
            Trailer1CheckList trailer1CheckList = new Trailer1CheckList();
            // Every checklist entity takes this manifest's id, not an id from the item itself.
            trailer1CheckList.setManifestId(getManifestId());
            trailer1CheckList.setCheckListData(checkListModel.getCheckListData().toString());
            trailer1CheckListArray.add(trailer1CheckList);
        }
        return trailer1CheckListArray;
    }

    /**
     * Same mapping as the trailer 1 method, reading trailer2ChecklistData and building
     * Trailer2CheckList entities.
     */
    public List<Trailer2CheckList> createTrailer2CheckListEntity() {
        List<Trailer2CheckList> trailer2CheckListArray = new ArrayList<>();
        for (CheckListModel checkListModel : getTrailer2ChecklistData()) {
            Trailer2CheckList trailer2CheckList = new Trailer2CheckList();
            trailer2CheckList.setManifestId(getManifestId());
            trailer2CheckList.setCheckListData(checkListModel.getCheckListData().toString());
            trailer2CheckListArray.add(trailer2CheckList);
        }
        return trailer2CheckListArray;
    }

    /**
     * Same mapping again for vehicleChecklistData; each call builds fresh entities, so two calls
     * give two separate lists of new objects.
     */
    public List<VehicleCheckList> createVehicleCheckListEntity() {
        List<VehicleCheckList> vehicleCheckListArray = new ArrayList<>();
        for (CheckListModel checkListModel : getVehicleChecklistData()) {
            VehicleCheckList vehicleCheckList = new VehicleCheckList();
            vehicleCheckList.setManifestId(getManifestId());
            vehicleCheckList.setCheckListData(checkListModel.getCheckListData().toString());
            vehicleCheckListArray.add(vehicleCheckList);
        }
        return vehicleCheckListArray;
    }

}
