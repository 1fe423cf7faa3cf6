/*
 * Holds one job as received in JSON, with its ids, status, user and nested blocks, and turns it
 * into storage entities. Jackson fills the fields from keys of the same names, ignoring unknown
 * keys and skipping nulls when writing. Each create...Entity method copies ids into a fresh entity
 * and keeps a nested JsonArray as its JSON text via toString(), so the entities hold strings
 * rather than parsed trees. Callers pick the methods for the blocks present: only
 * createSurchargesEntity checks for a missing block, and the rest read theirs without a null
 * check.
 */
package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.ChepPallets;
import nz.co.ralralin.tlp.mobile.toby.main.entity.CollectAddress;
import nz.co.ralralin.tlp.mobile.toby.main.entity.DeliverAddress;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Item;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Job;
import nz.co.ralralin.tlp.mobile.toby.main.entity.JobDocuments;
import nz.co.ralralin.tlp.mobile.toby.main.entity.MobilityHistory;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PhotoText;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Reference;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Surcharges;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class JobModel implements Serializable {

    @JsonProperty("jobId")
    private String jobId;
    @JsonProperty("actionId")
    private String actionId;
    @JsonProperty("movementId")
    private String movementId;
    @JsonProperty("manifestId")
    private String manifestId;
    @JsonProperty("status")
    private String status;
    @JsonProperty("userName")
    private String userName;
    /**
     * Raw job details; createJobEntity stores them as JSON text.
     */
    @JsonProperty("jobData")
    private JsonArray jobData;
    /**
     * Its own actionId, not this job's, goes into the collect address entity.
     */
    @JsonProperty("collectionAddress")
    private AddressModel collectionAddress;
    @JsonProperty("deliverAddress")
    private AddressModel deliverAddress;
    @JsonProperty("reference")
    private ReferenceModel reference;
    /**
     * Source of createMobilityHistoryEntity, which emits one entity per workflow in it.
     */
    @JsonProperty("mobilityHistoryModel")
    private MobilityHistoryModel mobilityHistoryModel;
    @JsonProperty("item")
    private ItemModel item;
    /**
     * May be absent: createSurchargesEntity then still returns a Surcharges object.
     */
    @JsonProperty("surcharges")
    private SurchargesModel surcharges;
    @JsonProperty("chepPallets")
    private ChepPalletsModel chepPallets;
    @JsonProperty("jobDocuments")
    private JobDocumentsModel jobDocuments;
    @JsonProperty("photoText")
    private PhotoTextModel photoText;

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

    public JsonArray getJobData() {
        return jobData;
    }

    public void setJobData(JsonArray jobData) {
        this.jobData = jobData;
    }

    public AddressModel getCollectionAddress() {
        return collectionAddress;
    }

    public void setCollectionAddress(AddressModel collectionAddress) {
        this.collectionAddress = collectionAddress;
    }

    public AddressModel getDeliverAddress() {
        return deliverAddress;
    }

    public void setDeliverAddress(AddressModel deliverAddress) {
        this.deliverAddress = deliverAddress;
    }

    public ReferenceModel getReference() {
        return reference;
    }

    public void setReference(ReferenceModel reference) {
        this.reference = reference;
    }

    public MobilityHistoryModel getMobilityHistoryModel() {
        return mobilityHistoryModel;
    }

    public void setMobilityHistoryModel(MobilityHistoryModel mobilityHistoryModel) {
        this.mobilityHistoryModel = mobilityHistoryModel;
    }

    public ItemModel getItem() {
        return item;
    }

    public void setItem(ItemModel item) {
        this.item = item;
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

    public SurchargesModel getSurcharges() {
        return surcharges;
    }

    public void setSurcharges(SurchargesModel surcharges) {
        this.surcharges = surcharges;
    }

    public ChepPalletsModel getChepPallets() {
        return chepPallets;
    }

    public void setChepPallets(ChepPalletsModel chepPallets) {
        this.chepPallets = chepPallets;
    }

    public JobDocumentsModel getJobDocuments() {
        return jobDocuments;
    }

    public void setJobDocuments(JobDocumentsModel jobDocuments) {
        this.jobDocuments = jobDocuments;
    }

    public PhotoTextModel getPhotoText() {
        return photoText;
    }

    public void setPhotoText(PhotoTextModel photoText) {
        this.photoText = photoText;
    }

    @Override
    public String toString() {
        // Nested models print through their own toString(), so a present address or item with a
        // null data array throws here, while a null nested model prints as null.
        return "JobModel{" +
                "jobId='" + jobId + '\'' +
                ", actionId='" + actionId + '\'' +
                ", movementId='" + movementId + '\'' +
                ", manifestId='" + manifestId + '\'' +
                ", status='" + status + '\'' +
                ", userName='" + userName + '\'' +
                ", jobData=" + jobData +
                ", collectionAddress=" + collectionAddress +
                ", deliverAddress=" + deliverAddress +
                ", reference=" + reference +
                ", mobilityHistoryModel=" + mobilityHistoryModel +
                ", item=" + item +
                ", surcharges=" + surcharges +
                ", chepPallets=" + chepPallets +
                ", jobDocuments=" + jobDocuments +
                ", photoText=" + photoText +
                '}';
    }

    /**
     * Copies the six scalar fields and stores jobData as JSON text, so an array holding one object
     * becomes the string [{...}]; jobData must be non-null or this throws NullPointerException.
     */
    public Job createJobEntity() {
        Job job = new Job();
        job.setUserName(getUserName());
        job.setJobId(getJobId());
        job.setActionId(getActionId());
        job.setMovementId(getMovementId());
        job.setManifestId(getManifestId());
        job.setStatus(getStatus());
        job.setJobData(getJobData().toString());
        return job;
    }

    /**
     * Takes jobId from this job but actionId and addressData from collectionAddress;
     * collectionAddress and its addressData must both be non-null.
     */
    public CollectAddress createCollectAddressEntity() {
        CollectAddress collectAddress = new CollectAddress();
        collectAddress.setJobId(getJobId());
        collectAddress.setActionId(getCollectionAddress().getActionId());
        collectAddress.setAddressData(getCollectionAddress().getAddressData().toString());
        return collectAddress;
    }

    /**
     * Works like the collect address method but reads deliverAddress, with the same non-null
     * requirement.
     */
    public DeliverAddress createDeliverAddressEntity() {
        DeliverAddress deliverAddress = new DeliverAddress();
        deliverAddress.setJobId(getJobId());
        deliverAddress.setActionId(getDeliverAddress().getActionId());
        deliverAddress.setAddressData(getDeliverAddress().getAddressData().toString());
        return deliverAddress;
    }

    /**
     * Pairs this jobId with the reference data as JSON text; reference and its data must be
     * present.
     */
    public Reference createReferenceEntity() {
        Reference reference = new Reference();
        reference.setJobId(getJobId());
        reference.setReferenceData(getReference().getReferenceData().toString());
        return reference;
    }

    /**
     * Pairs this jobId with itemData as JSON text; ItemModel's own jobId is not read.
     */
    public Item createItemEntity() {
        Item item = new Item();
        item.setJobId(getJobId());
        item.setItemData(getItem().getItemData().toString());
        return item;
    }

    /**
     * Pairs this jobId with the photo text data as JSON text; photoText must be present.
     */
    public PhotoText createPhotoTextEntity() {
        PhotoText photoText = new PhotoText();
        photoText.setJobId(getJobId());
        photoText.setPhotoTextData(getPhotoText().getPhotoTextData().toString());
        return photoText;
    }

    /**
     * Pairs this jobId with the pallet data as JSON text; chepPallets must be present.
     */
    public ChepPallets createChepPalletsEntity() {
        ChepPallets chepPallets = new ChepPallets();
        chepPallets.setJobId(getJobId());
        chepPallets.setChepPalletsData(getChepPallets().getChepPalletsData().toString());
        return chepPallets;
    }

    /**
     * Pairs this jobId with the documents data as JSON text; jobDocuments must be present.
     */
    public JobDocuments createJobDocumentsEntity() {
        JobDocuments jobDocuments = new JobDocuments();
        jobDocuments.setJobId(getJobId());
        jobDocuments.setDocumentsData(getJobDocuments().getDocumentsData().toString());
        return jobDocuments;
    }

    /**
     * Unlike the other methods, takes jobId and actionId from the surcharges block itself rather
     * than from this job.
     */
    public Surcharges createSurchargesEntity() {
        Surcharges surcharges = new Surcharges();
        SurchargesModel surchargesModel = getSurcharges();
        // With no surcharges block the new entity is returned without any of these setters called;
        // a present block must carry non-null surchargeData.
        if (surchargesModel != null) {
            surcharges.setJobId(surchargesModel.getJobId());
            surcharges.setActionId(surchargesModel.getActionId());
            surcharges.setSurchargeData(surchargesModel.getSurchargeData().toString());
        }

        return surcharges;
    }

    /**
     * Splits the workflows array into one MobilityHistory per element, each repeating this jobId
     * and the block's actionId and title. Workflows [{historyId:h1,...},{historyId:h2,...}] give
     * two entities, historyIds h1 and h2, each holding its own object as JSON text; an empty array
     * gives an empty list. mobilityHistoryModel and its workflows must be non-null.
     */
    public List<MobilityHistory> createMobilityHistoryEntity() {
        List<MobilityHistory> mobilityHistoryList = new ArrayList<>();
        MobilityHistoryModel mobilityHistoryModel = getMobilityHistoryModel();
        JsonArray historyWorkflowArray = mobilityHistoryModel.getWorkflows();
        Iterator<JsonElement> historyWorkflowElements = historyWorkflowArray.iterator();
        while (historyWorkflowElements.hasNext()) {
            MobilityHistory mobilityHistory = new MobilityHistory();
            // Each element must be a JSON object, or getAsJsonObject() throws
            // IllegalStateException.
            JsonObject historyWorkflowObj = historyWorkflowElements.next().getAsJsonObject();
            // A missing historyId key makes get() return null and this line throw
            // NullPointerException.
            String historyId = historyWorkflowObj.get("historyId").getAsString();
            mobilityHistory.setHistoryId(historyId);
            mobilityHistory.setJobId(getJobId());
            mobilityHistory.setActionId(mobilityHistoryModel.getActionId());
            mobilityHistory.setTitle(mobilityHistoryModel.getTitle());
            mobilityHistory.setWorkflows(historyWorkflowObj.toString());
            mobilityHistoryList.add(mobilityHistory);
        }

        return mobilityHistoryList;
    }
}
