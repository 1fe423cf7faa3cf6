/*
 * Declares the POST endpoints the app calls, one Retrofit method each. No request is sent until
 * the returned Call is executed or enqueued. Each Call runs only once, so a retry needs clone().
 * Most replies are parsed by Gson into inner lists of RecyclerModel; workflow calls yield one
 * MobilityHistoryModel, and the offline calls yield maps or a list of ManifestModel. A reply
 * outside 2xx gives a null body() with the text in errorBody(). A reply of the wrong shape fails
 * with a parse exception. A null @Query value drops that parameter, and a null @Body throws when
 * the call is built.
 */
package nz.co.ralralin.tlp.mobile.toby.core.connection;

import java.util.List;
import java.util.Map;

import nz.co.ralralin.tlp.mobile.toby.core.util.Constants;
import nz.co.ralralin.tlp.mobile.toby.main.model.ManifestModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.MobilityHistoryModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit service of the transport mobility actions, returned by
 * AbstractRepository.getApiService(). The paths are absolute, so they are resolved against the
 * host of the base URL whatever path that URL has. Every call but login carries the lower-cased
 * username and the plain password as query parameters. Bodies are serialised by Gson, so a
 * JSONObject goes on the wire wrapped in "nameValuePairs".
 */
public interface ApiService {

    /**
     * Sends only the query credentials and no body, yet its reply is still read as row lists.
     */
    @POST(Constants.LOGOUT_API_ACTION)
    Call<List<List<RecyclerModel>>> logout(@Query("username") String username, @Query("password") String password);

    /**
     * The only call without username and password query parameters, so anything it needs travels
     * in the JSONObject body.
     */
    @POST(Constants.LOGIN_API_ACTION)
    Call<List<List<RecyclerModel>>> login(@Body JSONObject body);

    /**
     * Takes the same query credentials as the other calls but sends no body.
     */
    @POST(Constants.PROCESS_LOGIN_API_ACTION)
    Call<List<List<RecyclerModel>>> processLogin(@Query("username") String username, @Query("password") String password);

    /**
     * The write calls from here on take a body plus the query credentials and return their reply
     * as row lists.
     */
    @POST(Constants.UPDATE_CHECKLIST_API_ACTION)
    Call<List<List<RecyclerModel>>> updateChecklist(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * The reply is the raw PDF.
     */
    @POST(Constants.JOB_DOCUMENT_FILE_API_ACTION)
    Call<ResponseBody> getJobDocumentFile(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Same shape as the other writes; Gson serialises the whole body in memory before it is sent.
     */
    @POST(Constants.UPLOAD_PHOTO_API_ACTION)
    Call<List<List<RecyclerModel>>> uploadPhoto(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Differs from createItem below only in the action constant it posts to.
     */
    @POST(Constants.UPDATE_ITEM_API_ACTION)
    Call<List<List<RecyclerModel>>> updateItem(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Same request and reply types as updateItem.
     */
    @POST(Constants.CREATE_ITEM_API_ACTION)
    Call<List<List<RecyclerModel>>> createItem(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * getReference further down has the same signature but posts to REFERENCE_API_ACTION.
     */
    @POST(Constants.UPDATE_REFERENCE_API_ACTION)
    Call<List<List<RecyclerModel>>> updateReference(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Shares its signature with getPhotoText near the end of the list reads.
     */
    @POST(Constants.UPDATE_PHOTO_TEXT_FILE_API_ACTION)
    Call<List<List<RecyclerModel>>> updatePhotoText(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Returns row lists, while updatePODWorkflow below returns a single MobilityHistoryModel.
     */
    @POST(Constants.UPDATE_PODJOBS_API_ACTION)
    Call<List<List<RecyclerModel>>> updatePODJobs(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Differs from createSurcharges below only in the action constant.
     */
    @POST(Constants.UPDATE_SURCHARGES_API_ACTION)
    Call<List<List<RecyclerModel>>> updateSurcharges(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Same request and reply types as updateSurcharges.
     */
    @POST(Constants.CREATE_SURCHARGES_API_ACTION)
    Call<List<List<RecyclerModel>>> createSurcharges(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Differs from updateChepPallets below only in the action constant.
     */
    @POST(Constants.CREATE_CHEPPALLETS_API_ACTION)
    Call<List<List<RecyclerModel>>> createChepPallets(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Same types as createChepPallets; getChepPallets reads with this signature too.
     */
    @POST(Constants.UPDATE_CHEPPALLETS_API_ACTION)
    Call<List<List<RecyclerModel>>> updateChepPallets(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    // lists: one inner list per row

    @POST(Constants.MOVEMENTS_API_ACTION)
    Call<List<List<RecyclerModel>>> getMovements(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Any filter goes in the body, since the only query parameters are the credentials.
     */
    @POST(Constants.MOVEMENTS_JOBS_API_ACTION)
    Call<List<List<RecyclerModel>>> getMovementJobs(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Each inner list of the reply is one row.
     */
    @POST(Constants.JOBS_API_ACTION)
    Call<List<List<RecyclerModel>>> getJobs(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Same types as getDeliverAddress; only the action constant differs.
     */
    @POST(Constants.COLLECT_ADDRESS_API_ACTION)
    Call<List<List<RecyclerModel>>> getCollectAddress(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Paired with getCollectAddress above.
     */
    @POST(Constants.DELIVER_ADDRESS_API_ACTION)
    Call<List<List<RecyclerModel>>> getDeliverAddress(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Read counterpart by signature of updateReference.
     */
    @POST(Constants.REFERENCE_API_ACTION)
    Call<List<List<RecyclerModel>>> getReference(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Read counterpart by signature of updateItem and createItem.
     */
    @POST(Constants.ITEMS_API_ACTION)
    Call<List<List<RecyclerModel>>> getItems(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Read counterpart by signature of the two surcharge writes.
     */
    @POST(Constants.SURCHARGES_API_ACTION)
    Call<List<List<RecyclerModel>>> getSurcharges(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Read counterpart by signature of the two CHEP pallet writes.
     */
    @POST(Constants.CHEPPALLETS_API_ACTION)
    Call<List<List<RecyclerModel>>> getChepPallets(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Lists documents as rows, unlike getJobDocumentFile, which returns the raw PDF; the two
     * constants differ only by an S.
     */
    @POST(Constants.JOB_DOCUMENTS_FILE_API_ACTION)
    Call<List<List<RecyclerModel>>> getJobDocuments(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Same types as getChecklistManifest below.
     */
    @POST(Constants.MANIFEST_API_ACTION)
    Call<List<List<RecyclerModel>>> getManifest(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Posts to CHECKLIST_MANIFEST_API_ACTION rather than MANIFEST_API_ACTION.
     */
    @POST(Constants.CHECKLIST_MANIFEST_API_ACTION)
    Call<List<List<RecyclerModel>>> getChecklistManifest(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Read counterpart by signature of updateChecklist.
     */
    @POST(Constants.CHECKLIST_API_ACTION)
    Call<List<List<RecyclerModel>>> getChecklist(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Returns rows like the other list reads.
     */
    @POST(Constants.COMPARTMENTS_API_ACTION)
    Call<List<List<RecyclerModel>>> getCompartments(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Read counterpart by signature of createWashHistory below.
     */
    @POST(Constants.WASH_HISTORY_API_ACTION)
    Call<List<List<RecyclerModel>>> getWashHistory(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Read counterpart by signature of updatePhotoText.
     */
    @POST(Constants.PHOTO_TEXT_FILE_API_ACTION)
    Call<List<List<RecyclerModel>>> getPhotoText(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * A create call placed among the list reads; it shares their request and reply types.
     */
    @POST(Constants.CREATE_WASH_HISTORY_API_ACTION)
    Call<List<List<RecyclerModel>>> createWashHistory(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    // workflow steps of a job

    @POST(Constants.WORKFLOW_API_ACTION)
    Call<MobilityHistoryModel> getWorkflow(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Replies with one MobilityHistoryModel, not row lists, like getWorkflow.
     */
    @POST(Constants.UPDATE_WORKFLOW_API_ACTION)
    Call<MobilityHistoryModel> updateWorkflow(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    /**
     * Same types as updateWorkflow; only the action constant differs.
     */
    @POST(Constants.UPDATE_POD_WORKFLOW_API_ACTION)
    Call<MobilityHistoryModel> updatePODWorkflow(@Body JSONObject body, @Query("username") String username, @Query("password") String password);

    // offline data

    @POST(Constants.SELECTIONS_API_ACTION)
    Call<Map<String, List<RecyclerModel>>> getSelections(@Query("username") String username, @Query("password") String password);

    /**
     * Gson builds a map of maps with Boolean leaves; a JSON null leaf stays null, so unboxing it
     * throws.
     */
    @POST(Constants.RADIO_CHECKBOX_RULES_API_ACTION)
    Call<Map<String, Map<String, Boolean>>> getRadioCheckBoxRules(@Query("username") String username, @Query("password") String password);

    /**
     * No body, so the only inputs are the credentials; the reply is a flat list of ManifestModel
     * rather than row lists.
     */
    @POST(Constants.DRIVER_JOBS_API_ACTION)
    Call<List<ManifestModel>> getDriverJobs(@Query("username") String username, @Query("password") String password);
}
