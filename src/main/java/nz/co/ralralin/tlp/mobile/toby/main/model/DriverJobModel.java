/*
 * Jackson-mapped job payload holding collect and deliver address rows, reference rows, item rows,
 * one job history record and a flag for showing detect text. Unknown JSON properties are ignored.
 * The no-argument constructor fills every field, so a response missing a key still yields empty
 * lists and a non-null history object. Setters keep the passed reference as given, so changes to a
 * list made after setting show through the model.
 */
package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Extra keys in the payload are skipped instead of failing deserialisation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DriverJobModel implements Serializable {

    @JsonProperty("collectAddress")
    private List<RecyclerModel> collectAddress;

    @JsonProperty("deliverAddress")
    private List<RecyclerModel> deliverAddress;

    @JsonProperty("reference")
    private List<RecyclerModel> reference;

    @JsonProperty("items")
    private List<RecyclerModel> items;

    @JsonProperty("mobilityHistoryModel")
    private MobilityHistoryModel mobilityHistoryModel;

    @JsonProperty("showDetectText")
    private boolean showDetectText;

    /**
     * Defaults are four empty lists, a new MobilityHistoryModel and showDetectText true. A
     * property present in the JSON overwrites its default, including with an explicit null, so
     * readers should still check for null. DriverJobRepository tests the history record, both
     * address lists and the items for emptiness.
     */
    public DriverJobModel() {
        collectAddress = new ArrayList<>();
        deliverAddress = new ArrayList<>();
        reference = new ArrayList<>();
        items = new ArrayList<>();
        mobilityHistoryModel = new MobilityHistoryModel();
        showDetectText = true;
    }

    public List<RecyclerModel> getCollectAddress() {
        return collectAddress;
    }

    public void setCollectAddress(List<RecyclerModel> collectAddress) {
        this.collectAddress = collectAddress;
    }

    public List<RecyclerModel> getDeliverAddress() {
        return deliverAddress;
    }

    public void setDeliverAddress(List<RecyclerModel> deliverAddress) {
        this.deliverAddress = deliverAddress;
    }

    public List<RecyclerModel> getReference() {
        return reference;
    }

    public void setReference(List<RecyclerModel> reference) {
        this.reference = reference;
    }

    public List<RecyclerModel> getItems() {
        return items;
    }

    public void setItems(List<RecyclerModel> items) {
        this.items = items;
    }

    public MobilityHistoryModel getMobilityHistoryModel() {
        return mobilityHistoryModel;
    }

    public void setMobilityHistoryModel(MobilityHistoryModel mobilityHistoryModel) {
        this.mobilityHistoryModel = mobilityHistoryModel;
    }

    public boolean isShowDetectText() {
        return showDetectText;
    }

    public void setShowDetectText(boolean showDetectText) {
        this.showDetectText = showDetectText;
    }
}
