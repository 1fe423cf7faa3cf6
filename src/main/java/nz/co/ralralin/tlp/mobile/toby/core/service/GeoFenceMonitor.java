/*
 * Detects geofence ENTER and EXIT from app GPS fixes, measuring each fix against fences kept as
 * JSON in shared preferences, and turns new crossings into workflow actions. saveFences and
 * setOverlayFences store fences, with overlay fences replacing stored ones of the same job.
 * onLocation groups fences by site, keeps a persisted inside flag per site and picks one batch of
 * ENTER or EXIT request ids per fix. notifyWorkflowActions, also fed by Play Services events,
 * needs a selected, Accepted job and an active session, dedupes against persisted fired ids, posts
 * updategeoworkflow and hands dialog ids to the listener or a broadcast. clearSession resets all
 * shared static state.
 */
package nz.co.ralralin.tlp.mobile.toby.core.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.GeoFenceModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.WorkflowModel;
import nz.co.ralralin.tlp.mobile.toby.main.task.UpdateGeoFenceWorkflow;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fires geofence actions from app GPS fixes.
 *
 * Flow:
 * 1. Save workflow fences.
 * 2. Customer taps a job → select that job (no ENTER/EXIT yet).
 * 3. Next GPS fix: ENTER/EXIT for the selected job's sites; duplicates suppressed by the fired-id snapshot.
 * 4. Call updategeoworkflow for each newly fired requestId.
 * 5. Logout clears all GPS geofence state; Play Services waits for a fresh GPS baseline.
 */
public final class GeoFenceMonitor {

    /**
     * Key for the stored fences as one JSON array string; the code reads requestId, lat, lng,
     * radius, direction, jobId, historyId and status from each object. clearSession writes "[]"
     * here rather than removing the key.
     */
    private static final String PREF_FENCES = "geo_fences_json";
    /**
     * Prefix for per-site boolean keys, completed by siteKey. A missing key means no GPS baseline
     * yet for that site, which processLocation and siteInsideFromGps treat differently from a
     * stored false.
     */
    private static final String PREF_INSIDE = "geo_inside_";
    /**
     * Key for the JSON array of fired ids. takeUnfiredRequestIds stores both the full requestId
     * and its firedKey here, so a fence rebuilt for the same step with moved coordinates still
     * counts as fired.
     */
    private static final String PREF_FIRED_IDS = "geo_fired_request_ids";
    private static final String TAG = "GeoFenceMonitor";
    /**
     * Key for the JSON array of job ids still waiting for Accept; loadAwaitingAcceptJobIds drops
     * empty and repeated entries when reading it.
     */
    private static final String PREF_AWAITING_ACCEPT = "geo_awaiting_accept_job_ids";

    /**
     * Guards overlayFences, the lastFiredKey/lastFiredAtMs pair and the load-check-save of fired
     * ids in takeUnfiredRequestIds; the volatile fields are read and written without it.
     */
    private static final Object LOCK = new Object();

    /** Overlay fences merged into the saved GPS fences. */
    private static JSONArray overlayFences = new JSONArray();
    /**
     * Together with lastFiredKey, lets fire drop the same id list and transition when it repeats
     * within 15 seconds.
     */
    private static long lastFiredAtMs = 0L;
    private static String lastFiredKey;
    /**
     * Wall-clock time of the last empty-fences warning, limiting that warning in processLocation
     * to one per 30 seconds.
     */
    private static long lastEmptyFenceLogMs = 0L;

    /**
     * Fixes whose reported accuracy radius exceeds this are rejected; fixes that report no
     * accuracy pass this check.
     */
    private static final float MAX_LOCATION_ACCURACY_M = 80f;
    /**
     * Fixes older than this on the elapsed-realtime clock are rejected.
     */
    private static final long MAX_LOCATION_AGE_MS = 20_000L;

    /**
     * When set, receives dialog ids directly and notifyWorkflowActions skips its
     * queue-and-broadcast fallback; clearSession resets it to null.
     */
    private static GeoFenceActionsListener actionsListener;

    /** True while navigation UI is dialog-only (Job Detail) — re-fire dialogs for pending ENTER steps. */
    private static volatile boolean navigationUiActive;

    /** When true, never POST to updategeoworkflow (Movement Jobs uses update-workflows only). */
    private static volatile boolean skipUpdateGeoWorkflow;

    /** Last app GPS fix — used when customer opens Job Detail while already inside a geofence. */
    private static volatile Location lastUsableLocation;

    /** Set when customer taps a job — geofence actions only run for this job. */
    private static volatile boolean jobSelected;
    /**
     * Holds a value only while jobSelected is true; deselecting sets it to null.
     */
    private static volatile String selectedJobId;

    /** True while the selected job has not been Accepted yet. */
    private static volatile boolean selectedJobAwaitingAccept;

    /**
     * Application context kept from the last processed fix or evaluateEnterIfAlreadyInside call;
     * setJobSelected and isPendingRequestId rely on it because they take no context, and it is
     * null until then and after clearSession.
     */
    private static volatile Context appContext;

    /** True once a transition has fired on the current GPS sample. */
    private static volatile boolean firedThisSample;
    /**
     * Elapsed-realtime stamp of the last processed fix, so the same fix delivered twice is
     * processed once unless a re-evaluation is forced.
     */
    private static long lastAcceptedElapsedNanos;
    /**
     * Wall-clock time a site last got an inside baseline; isSettlingAfterLoginInside ignores EXIT
     * for 25 seconds after it.
     */
    private static long lastBaselineInsideAtMs;

    /** Extra distance past the radius before EXIT fires. */
    private static final float EXIT_HYSTERESIS_METERS = 15f;

    private GeoFenceMonitor() {
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null makes
     * notifyWorkflowActions queue and broadcast instead.
     */
    public static void setActionsListener(GeoFenceActionsListener listener) {
        actionsListener = listener;
    }

    /** Movement Jobs — do not POST updategeoworkflow. */
    public static void setSkipUpdateGeoWorkflow(boolean skip) {
        skipUpdateGeoWorkflow = skip;
    }

    public static boolean isSkipUpdateGeoWorkflow() {
        return skipUpdateGeoWorkflow;
    }

    /** True while Job Detail is showing. */
    public static void setNavigationUiActive(boolean active) {
        navigationUiActive = active;
    }

    public static boolean isNavigationUiActive() {
        return navigationUiActive;
    }

    /** Customer tapped a job in Job List — geofence actions will run for this job only. */
    public static void setJobSelected(boolean selected) {
        // With a null job id the in-memory awaiting flag is still set on selection, but nothing
        // can be added to the persisted awaiting list.
        setJobSelected(selected, null);
    }

    /** Customer tapped a job in Job List — geofence actions will run for this job only. */
    public static void setJobSelected(boolean selected, String jobId) {
        // The previous flag is captured so the awaiting-Accept mark is applied only on a
        // false-to-true change; picking another job while one is already selected just replaces
        // selectedJobId without marking it as awaiting.
        boolean wasSelected = jobSelected;
        jobSelected = selected;
        selectedJobId = selected ? jobId : null;
        // Deselecting clears only the in-memory awaiting flag; the job id stays in the persisted
        // awaiting list.
        if (!selected) {
            selectedJobAwaitingAccept = false;
            return;
        }
        if (selected && !wasSelected) {
            selectedJobAwaitingAccept = true;
            Context ctx = appContext;
            // Before the first fix, or after clearSession, appContext is null and only the
            // in-memory flag blocks the job.
            if (ctx != null && !TextUtils.isEmpty(jobId)) {
                setJobAwaitingAccept(ctx, jobId, true);
            }
            Log.i(TAG, "Job opened — geofence blocked until Accepted jobId=" + jobId);
        }
    }

    /**
     * Customer opened Job Detail. Evaluates ENTER from the last usable GPS fix, unless the job is not
     * Accepted yet or a transition already fired on this sample. Only runs when we already have a GPS fix.
     */
    public static void evaluateEnterIfAlreadyInside(Context context) {
        if (!jobSelected) {
            return;
        }
        // processLocation resets firedThisSample at the start of every accepted fix, so this block
        // lasts only until the next fix.
        if (firedThisSample) {
            Log.i(TAG, "Skip ENTER — already fired a transition on this GPS sample");
            return;
        }
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        Context ctx = appContext;
        if (isSelectedJobAwaitingAccept(ctx)) {
            Log.i(TAG, "Skip ENTER — job not Accepted yet jobId=" + selectedJobId);
            return;
        }
        Location loc = lastUsableLocation;
        if (ctx == null || loc == null) {
            Log.i(TAG, "Job opened — waiting for GPS to evaluate ENTER while inside radius");
            return;
        }
        // forceReevaluate bypasses the repeat-sample check, because lastUsableLocation normally
        // carries the same elapsed stamp as the last processed fix.
        processLocation(ctx, loc, true);
    }

    public static boolean isJobSelected() {
        return jobSelected;
    }

    public static String getSelectedJobId() {
        return selectedJobId;
    }

    /** Accepted steps without a date are pending. */
    public static boolean isPendingAccept(WorkflowModel step) {
        // Example: status "accepted" with date "  " is pending; status "Accepted" with any
        // non-blank date is not.
        return step != null
                && "Accepted".equalsIgnoreCase(step.getStatus())
                && isUndated(step);
    }

    public static boolean isUndated(WorkflowModel step) {
        if (step == null) {
            return false;
        }
        String date = step.getDate();
        // A blank or whitespace-only date counts as undated, just like null.
        return date == null || date.trim().isEmpty();
    }

    public static boolean isSelectedJobAwaitingAccept(Context context) {
        // The job counts as awaiting if either the in-memory flag or the persisted list says so;
        // clearing only one of them does not release it.
        return selectedJobAwaitingAccept || isJobAwaitingAccept(context, selectedJobId);
    }

    public static boolean jobHasPendingAccept(List<WorkflowModel> workflowSteps) {
        if (workflowSteps == null) {
            return false;
        }
        // Only the first undated step decides: [dated On Site, undated Accepted, undated Off Site]
        // gives true, while [undated Off Site, undated Accepted] gives false.
        for (WorkflowModel step : workflowSteps) {
            if (isUndated(step)) {
                return isPendingAccept(step);
            }
        }
        return false;
    }

    /**
     * Replaces the whole stored list; empty ids are dropped, while repeats in the argument are
     * stored and only removed on the next load.
     */
    public static void saveAwaitingAcceptJobIds(Context context, List<String> jobIds) {
        if (context == null) {
            return;
        }
        JSONArray array = new JSONArray();
        if (jobIds != null) {
            for (String jobId : jobIds) {
                if (!TextUtils.isEmpty(jobId)) {
                    array.put(jobId);
                }
            }
        }
        prefs(context).edit().putString(PREF_AWAITING_ACCEPT, array.toString()).apply();
        Log.i(TAG, "Jobs still waiting for Accept=" + array);
    }

    public static void setSelectedJobAwaitingAccept(Context context, String jobId, boolean awaiting) {
        // The in-memory flag changes only when jobId is the selected job; the persisted list is
        // updated for any job.
        if (!TextUtils.isEmpty(jobId) && jobId.equals(selectedJobId)) {
            selectedJobAwaitingAccept = awaiting;
        }
        setJobAwaitingAccept(context, jobId, awaiting);
        Log.i(TAG, "Job awaiting Accept=" + awaiting + " jobId=" + jobId);
    }

    public static void setJobAwaitingAccept(Context context, String jobId, boolean awaiting) {
        if (context == null || TextUtils.isEmpty(jobId)) {
            return;
        }
        // Read-modify-write of the preference without LOCK; it writes only when membership
        // actually changes.
        List<String> jobs = loadAwaitingAcceptJobIds(context);
        boolean exists = jobs.contains(jobId);
        if (awaiting && !exists) {
            jobs.add(jobId);
            saveAwaitingAcceptJobIds(context, jobs);
        } else if (!awaiting && exists) {
            jobs.remove(jobId);
            saveAwaitingAcceptJobIds(context, jobs);
        }
    }

    public static boolean isJobAwaitingAccept(Context context, String jobId) {
        if (context == null || TextUtils.isEmpty(jobId)) {
            return false;
        }
        return loadAwaitingAcceptJobIds(context).contains(jobId);
    }

    public static boolean isRequestAwaitingAccept(Context context, String requestId) {
        // parsed[0] is taken as the job id; a requestId that does not parse is treated as not
        // awaiting.
        String[] parsed = UpdateGeoFenceWorkflow.parseRequestId(requestId);
        return parsed != null && isJobAwaitingAccept(context, parsed[0]);
    }

    private static List<String> loadAwaitingAcceptJobIds(Context context) {
        List<String> ids = new ArrayList<>();
        if (context == null) {
            return ids;
        }
        // Malformed stored JSON leaves the list empty, which reads as no job awaiting Accept.
        String raw = prefs(context).getString(PREF_AWAITING_ACCEPT, "[]");
        try {
            JSONArray array = new JSONArray(raw);
            for (int i = 0; i < array.length(); i++) {
                String jobId = array.optString(i);
                if (!TextUtils.isEmpty(jobId) && !ids.contains(jobId)) {
                    ids.add(jobId);
                }
            }
        } catch (Exception ignored) {
        }
        return ids;
    }

    /** True when the step needs pallets, photo or POD dialogs. */
    public static boolean requiresWorkflowDialogs(WorkflowModel step) {
        return step != null
                && (step.isPalletsRequired() || step.isPhotoRequired() || step.isPodRequired());
    }

    public static boolean isOffDeliverSite(WorkflowModel step) {
        // Trimmed, case-insensitive exact match, so "off deliver site " matches but "Off Deliver
        // Site 2" does not.
        return step != null && step.getStatus() != null
                && "Off Deliver Site".equalsIgnoreCase(step.getStatus().trim());
    }

    /**
     * Clears the three flags on the object in place, so requiresWorkflowDialogs returns false for
     * it afterwards.
     */
    public static void clearDialogRequirements(WorkflowModel step) {
        if (step == null) {
            return;
        }
        step.setPalletsRequired(false);
        step.setPhotoRequired(false);
        step.setPodRequired(false);
    }

    /** ORs dialog flags from source into target when both share a historyId. */
    public static void mergeDialogFlags(WorkflowModel target, WorkflowModel source) {
        if (target == null || source == null) {
            return;
        }
        // Flags move only between copies of the same step; a null or different historyId leaves
        // target untouched.
        if (!sameHistoryId(target, source)) {
            return;
        }
        target.setPalletsRequired(target.isPalletsRequired() || source.isPalletsRequired());
        target.setPhotoRequired(target.isPhotoRequired() || source.isPhotoRequired());
        target.setPodRequired(target.isPodRequired() || source.isPodRequired());
        // completed can only go from false to true here, never back.
        if (source.isCompleted()) {
            target.setCompleted(true);
        }
    }

    /** Alias of {@link #mergeDialogFlags(WorkflowModel, WorkflowModel)}. */
    public static void orDialogFlags(WorkflowModel target, WorkflowModel source) {
        mergeDialogFlags(target, source);
    }

    public static boolean sameHistoryId(WorkflowModel a, WorkflowModel b) {
        if (a == null || b == null) {
            return false;
        }
        String ha = a.getHistoryId();
        String hb = b.getHistoryId();
        // Two null historyIds are not treated as the same step.
        return ha != null && ha.equals(hb);
    }

    /**
     * Resolves the workflow step for a geofence {@code requestId}.
     * Matches the historyId in the requestId; otherwise uses the first undated step when its historyId agrees.
     */
    public static WorkflowModel resolveStepForRequestId(
            List<WorkflowModel> steps,
            String requestId,
            WorkflowModel fallback) {
        if (steps == null || steps.isEmpty()) {
            return fallback;
        }

        // The primary step is the first whose date is exactly null; unlike isUndated, a blank date
        // string does not qualify.
        WorkflowModel primary = null;
        for (WorkflowModel step : steps) {
            if (step != null && step.getDate() == null) {
                primary = step;
                break;
            }
        }

        String[] parts = UpdateGeoFenceWorkflow.parseRequestId(requestId);
        // parts[2] is used as the historyId; a requestId that does not parse leaves it null.
        String historyId = parts != null ? parts[2] : null;

        WorkflowModel match = null;
        if (historyId != null) {
            for (WorkflowModel step : steps) {
                if (step != null && historyId.equals(step.getHistoryId())) {
                    match = step;
                    break;
                }
            }
        }

        // Example: steps H1 (dated) and H2 (null date) with requestId historyId H9 find no match
        // and H9 differs from H2, so fallback is returned; with historyId H2, or an id that does
        // not parse, the H2 step is returned.
        if (match == null && primary != null
                && (historyId == null || historyId.equals(primary.getHistoryId()))) {
            match = primary;
        }
        return match != null ? match : fallback;
    }

    public static boolean needsWorkflowDialogs(JSONObject fence) {
        if (fence == null) {
            return false;
        }
        // Flags are read with optFlag, so stored boolean, numeric or text values all count.
        return optFlag(fence, "podRequired")
                || optFlag(fence, "photoRequired")
                || optFlag(fence, "palletsRequired");
    }

    public static boolean needsWorkflowDialogs(Context context, String requestId) {
        return needsWorkflowDialogs(findFence(context, requestId));
    }

    public static JSONObject findFence(Context context, String requestId) {
        if (context == null || TextUtils.isEmpty(requestId)) {
            return null;
        }
        // Linear scan returning the first stored fence with an exactly equal requestId; because
        // the id embeds coordinates, a moved site yields a different id.
        JSONArray fences = loadFences(context);
        for (int i = 0; i < fences.length(); i++) {
            JSONObject fence = fences.optJSONObject(i);
            if (fence != null && requestId.equals(fence.optString("requestId"))) {
                return fence;
            }
        }
        return null;
    }

    /** Saved fence requestId for the job with the same direction as the given requestId. */
    public static String fenceRequestIdForJob(
            Context context,
            String jobId,
            String templateRequestId) {
        String[] notified = UpdateGeoFenceWorkflow.parseRequestId(templateRequestId);
        if (context == null || TextUtils.isEmpty(jobId) || notified == null) {
            return null;
        }
        // The direction segment is compared as text with the fence's integer direction, so "2"
        // matches direction 2 while "02" would not.
        String direction = notified[5];
        JSONArray fences = loadFences(context);
        for (int i = 0; i < fences.length(); i++) {
            JSONObject fence = fences.optJSONObject(i);
            if (fence == null || !jobId.equals(fence.optString("jobId"))) {
                continue;
            }
            if (!direction.equals(String.valueOf(fence.optInt("direction")))) {
                continue;
            }
            String requestId = fence.optString("requestId");
            if (!TextUtils.isEmpty(requestId)) {
                return requestId;
            }
        }
        return null;
    }

    public static WorkflowModel workflowFromFence(JSONObject fence) {
        if (fence == null) {
            return null;
        }
        // Missing or empty text fields become null and a missing sequence becomes 0, giving back
        // the fields fenceObjectFromWorkflow writes.
        WorkflowModel model = new WorkflowModel();
        model.setJobId(emptyToNull(fence.optString("jobId")));
        model.setActionId(emptyToNull(fence.optString("actionId")));
        model.setHistoryId(emptyToNull(fence.optString("historyId")));
        model.setMovementId(emptyToNull(fence.optString("movementId")));
        model.setManifestId(emptyToNull(fence.optString("manifestId")));
        model.setStatus(emptyToNull(fence.optString("status")));
        model.setWorkType(emptyToNull(fence.optString("workType")));
        model.setSequence(fence.optInt("sequence"));
        model.setPodRequired(optFlag(fence, "podRequired"));
        model.setPhotoRequired(optFlag(fence, "photoRequired"));
        model.setPalletsRequired(optFlag(fence, "palletsRequired"));
        model.setCompleted(optFlag(fence, "completed"));
        return model;
    }

    public static void queueDialogRequestIds(Context context, List<String> requestIds) {
        if (context == null || requestIds == null || requestIds.isEmpty()) {
            return;
        }
        // Merges with ids queued earlier and not yet consumed, keeping first-seen order and
        // skipping repeats.
        JSONArray merged = loadPendingDialogIds(context);
        for (String id : requestIds) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            boolean exists = false;
            for (int i = 0; i < merged.length(); i++) {
                if (id.equals(merged.optString(i))) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                merged.put(id);
            }
        }
        prefs(context).edit().putString("geo_pending_dialog_ids", merged.toString()).apply();
        Log.i(TAG, "Queued geofence dialog requestIds=" + merged);
    }

    public static List<String> consumePendingDialogRequestIds(Context context) {
        List<String> ids = new ArrayList<>();
        if (context == null) {
            return ids;
        }
        JSONArray array = loadPendingDialogIds(context);
        for (int i = 0; i < array.length(); i++) {
            String id = array.optString(i);
            if (!TextUtils.isEmpty(id)) {
                ids.add(id);
            }
        }
        // The whole key is removed after reading, so each queued id reaches at most one consumer.
        prefs(context).edit().remove("geo_pending_dialog_ids").apply();
        return ids;
    }

    private static JSONArray loadPendingDialogIds(Context context) {
        String raw = prefs(context).getString("geo_pending_dialog_ids", "[]");
        if (TextUtils.isEmpty(raw)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(raw);
        } catch (Exception ignored) {
            return new JSONArray();
        }
    }

    private static boolean optFlag(JSONObject object, String key) {
        // Accepts several encodings. Example: true, 2 and "Y" give true; "y" and " TRUE " also
        // give true; "yes", 0 and JSON null give false.
        if (object == null || !object.has(key) || object.isNull(key)) {
            return false;
        }
        Object value = object.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            return "true".equalsIgnoreCase(text)
                    || "Y".equalsIgnoreCase(text)
                    || "1".equals(text);
        }
        return object.optBoolean(key);
    }

    private static String emptyToNull(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }

    public static void saveFences(Context context, JSONArray fences) {
        // The overlay is merged before saving, so a later save of server fences keeps the overlay
        // fences in place of that job's server fences.
        persistFences(context, mergeOverlay(fences));
    }

    /** Extra fences merged into the saved GPS fences (same objects as getGeoWorkflow steps). */
    public static void setOverlayFences(Context context, JSONArray fences) {
        synchronized (LOCK) {
            // Kept as a text round-trip copy, so later edits to the caller's array do not change
            // the overlay.
            overlayFences = copyJsonArray(fences);
        }
        if (context == null) {
            return;
        }
        // Re-merges into the already stored fences; stored fences of jobs named in the new overlay
        // are dropped and replaced, so repeating the call does not duplicate them.
        persistFences(context, mergeOverlay(loadFences(context)));
    }

    public static JSONObject fenceObjectFromWorkflow(WorkflowModel step) {
        return fenceObjectFromWorkflow(step, null);
    }

    public static JSONObject fenceObjectFromWorkflow(WorkflowModel step, List<WorkflowModel> catalog) {
        // Only undated steps produce a fence; a dated step returns null.
        if (step == null || !isUndated(step)) {
            return null;
        }
        Double baseLat = fenceLatitude(step);
        Double baseLng = fenceLongitude(step);
        Double radius = fenceRadius(step);
        int direction = fenceDirection(step);
        // When the step has no coordinates of its own, position and, if needed, radius are
        // borrowed from a peer step's geofence.
        if (baseLat == null || baseLng == null) {
            GeoFenceModel peer = borrowGeoFence(step, catalog);
            if (peer != null) {
                baseLat = peer.getLatitude();
                baseLng = peer.getLongitude();
                if ((radius == null || radius <= 0) && peer.getRadius() != null && peer.getRadius() > 0) {
                    radius = peer.getRadius();
                }
            }
        }
        // The 50 m default applies only when coordinates exist, e.g. a borrowed position with no
        // usable radius becomes a 50 m fence.
        if (radius == null || radius <= 0) {
            radius = baseLat != null && baseLng != null ? 50.0 : null;
        }
        // direction 0 means neither the step's geofence nor an "on "/"off " status gave one, and
        // such a step gets no fence.
        if (baseLat == null || baseLng == null || radius == null || radius <= 0 || direction == 0) {
            Log.w(TAG, "Cannot overlay geofence — missing lat/lng/radius/direction jobId="
                    + step.getJobId() + " status=" + step.getStatus());
            return null;
        }
        // The possibly borrowed coordinates go into the id, so it names where the fence actually
        // sits.
        String requestId = requestIdFrom(step, baseLat, baseLng, direction);
        if (TextUtils.isEmpty(requestId)) {
            return null;
        }
        try {
            JSONObject fence = new JSONObject();
            fence.put("requestId", requestId);
            fence.put("lat", baseLat);
            fence.put("lng", baseLng);
            fence.put("radius", radius);
            fence.put("direction", direction);
            fence.put("jobId", step.getJobId());
            fence.put("actionId", step.getActionId());
            fence.put("historyId", step.getHistoryId());
            fence.put("movementId", step.getMovementId());
            fence.put("manifestId", step.getManifestId());
            fence.put("status", step.getStatus());
            fence.put("sequence", step.getSequence());
            fence.put("workType", step.getWorkType());
            fence.put("podRequired", step.isPodRequired());
            fence.put("photoRequired", step.isPhotoRequired());
            fence.put("palletsRequired", step.isPalletsRequired());
            fence.put("completed", step.isCompleted());
            return fence;
        } catch (Exception e) {
            Log.e(TAG, "Could not build GPS fence from workflow", e);
            return null;
        }
    }

    public static String requestIdFromWorkflow(WorkflowModel step) {
        if (step == null) {
            return null;
        }
        // Uses only the step's own geofence, without borrowing from peers, and returns null when
        // that lacks coordinates or a direction.
        return requestIdFrom(step, fenceLatitude(step), fenceLongitude(step), fenceDirection(step));
    }

    /** Builds jobId|actionId|historyId|lat|lng|direction|sequence|1. */
    private static String requestIdFrom(
            WorkflowModel step,
            Double lat,
            Double lon,
            int direction) {
        if (step == null || lat == null || lon == null || direction == 0) {
            return null;
        }
        // Example: job J1, action A2, history H3 at -36.85, 174.76, direction 1, sequence 4 gives
        // "J1|A2|H3|-36.85|174.76|1|4|1"; Double.toString formats the coordinates the same way in
        // every locale.
        return String.format(
                "%s|%s|%s|%s|%s|%s|%s|%s",
                step.getJobId(),
                step.getActionId(),
                step.getHistoryId(),
                Double.toString(lat),
                Double.toString(lon),
                direction,
                step.getSequence(),
                1);
    }

    /**
     * A null context skips saving entirely; a null array is saved as "[]".
     */
    private static void persistFences(Context context, JSONArray fences) {
        if (context == null) {
            return;
        }
        if (fences == null) {
            fences = new JSONArray();
        }
        prefs(context).edit()
                .putString(PREF_FENCES, fences.toString())
                .apply();
        Log.i(TAG, "Saved " + fences.length() + " GPS geofence(s)");
    }

    private static JSONArray mergeOverlay(JSONArray base) {
        JSONArray overlay;
        synchronized (LOCK) {
            // The overlay is copied under LOCK and the merge then works on the copy outside it.
            overlay = copyJsonArray(overlayFences);
        }
        if (overlay.length() == 0) {
            return base != null ? base : new JSONArray();
        }
        // The overlay takes over per job: every base fence whose jobId appears in the overlay is
        // dropped whatever its direction. Example: base [J1 enter, J1 exit, J2 enter] with overlay
        // [J1 exit'] gives [J2 enter, J1 exit'].
        Set<String> overlayJobIds = new HashSet<>();
        for (int i = 0; i < overlay.length(); i++) {
            JSONObject fence = overlay.optJSONObject(i);
            if (fence == null) {
                continue;
            }
            String jobId = fence.optString("jobId");
            if (!TextUtils.isEmpty(jobId)) {
                overlayJobIds.add(jobId);
            }
        }

        JSONArray merged = new JSONArray();
        if (base != null) {
            for (int i = 0; i < base.length(); i++) {
                JSONObject fence = base.optJSONObject(i);
                if (fence == null) {
                    continue;
                }
                String jobId = fence.optString("jobId");
                // Base fences without a jobId are always kept.
                if (!TextUtils.isEmpty(jobId) && overlayJobIds.contains(jobId)) {
                    continue;
                }
                merged.put(fence);
            }
        }
        for (int i = 0; i < overlay.length(); i++) {
            JSONObject fence = overlay.optJSONObject(i);
            if (fence != null) {
                merged.put(fence);
            }
        }
        Log.i(TAG, "Merged overlay fences=" + overlay.length() + " into GPS total=" + merged.length());
        return merged;
    }

    private static JSONArray copyJsonArray(JSONArray source) {
        if (source == null || source.length() == 0) {
            return new JSONArray();
        }
        try {
            // Round-trips through text for a deep copy; a null or empty source, or a failed parse,
            // gives a new empty array.
            return new JSONArray(source.toString());
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Expects a non-null step; returns null when it has no geofence or no latitude.
     */
    private static Double fenceLatitude(WorkflowModel step) {
        if (step.getGeoFence() != null && step.getGeoFence().getLatitude() != null) {
            return step.getGeoFence().getLatitude();
        }
        return null;
    }

    private static Double fenceLongitude(WorkflowModel step) {
        if (step.getGeoFence() != null && step.getGeoFence().getLongitude() != null) {
            return step.getGeoFence().getLongitude();
        }
        return null;
    }

    /**
     * A zero or negative radius counts as missing.
     */
    private static Double fenceRadius(WorkflowModel step) {
        if (step.getGeoFence() != null
                && step.getGeoFence().getRadius() != null
                && step.getGeoFence().getRadius() > 0) {
            return step.getGeoFence().getRadius();
        }
        return null;
    }

    /** First peer fence with the same direction, else the last peer fence at the same kind of site. */
    private static GeoFenceModel borrowGeoFence(WorkflowModel pending, List<WorkflowModel> catalog) {
        GeoFenceModel sameSite = null;
        if (pending == null || catalog == null || catalog.isEmpty()) {
            return sameSite;
        }
        // When the pending step has direction 0, direction matching is off and only the
        // collect/deliver status pairing can pick a peer.
        int direction = fenceDirection(pending);
        for (WorkflowModel peer : catalog) {
            if (peer == null
                    || peer.getGeoFence() == null
                    || peer.getGeoFence().getLatitude() == null
                    || peer.getGeoFence().getLongitude() == null) {
                continue;
            }
            if (direction != 0 && peer.getGeoFence().getDirection() == direction) {
                return peer.getGeoFence();
            }
            // Keeps overwriting, so the last matching peer in catalog order wins.
            if (sameSitePair(pending.getStatus(), peer.getStatus())) {
                sameSite = peer.getGeoFence();
            }
        }
        return sameSite;
    }

    private static boolean sameSitePair(String pendingStatus, String peerStatus) {
        if (TextUtils.isEmpty(pendingStatus) || TextUtils.isEmpty(peerStatus)) {
            return false;
        }
        String pending = pendingStatus.toLowerCase();
        String peer = peerStatus.toLowerCase();
        // Example: "On Collect Site" pairs with "Off Collect Site"; "On Deliver Site" does not
        // pair with "Off Collect Site".
        return (pending.contains("collect") && peer.contains("collect"))
                || (pending.contains("deliver") && peer.contains("deliver"));
    }

    private static int fenceDirection(WorkflowModel step) {
        // A non-zero direction on the step's geofence wins over the status text.
        if (step.getGeoFence() != null && step.getGeoFence().getDirection() != 0) {
            return step.getGeoFence().getDirection();
        }
        String status = step.getStatus();
        if (TextUtils.isEmpty(status)) {
            return 0;
        }
        // Example: "Off Deliver Site" gives EXIT, " On Site " gives ENTER after trimming, and
        // "Accepted" gives 0.
        String value = status.trim().toLowerCase();
        if (value.startsWith("off ")) {
            return Geofence.GEOFENCE_TRANSITION_EXIT;
        }
        if (value.startsWith("on ")) {
            return Geofence.GEOFENCE_TRANSITION_ENTER;
        }
        return 0;
    }

    /**
     * Clears fences, inside state, and fired ids.
     */
    public static void clearSession(Context context) {
        // In-memory state is reset before preferences, so a fix arriving mid-clear already sees no
        // selected job.
        synchronized (LOCK) {
            lastFiredKey = null;
            lastFiredAtMs = 0L;
            lastEmptyFenceLogMs = 0L;
            lastAcceptedElapsedNanos = 0L;
            lastBaselineInsideAtMs = 0L;
            overlayFences = new JSONArray();
            firedThisSample = false;
        }
        actionsListener = null;
        jobSelected = false;
        selectedJobAwaitingAccept = false;
        selectedJobId = null;
        appContext = null;
        lastUsableLocation = null;
        if (context == null) {
            return;
        }
        SharedPreferences p = prefs(context);
        SharedPreferences.Editor e = p.edit();
        // Emptying fences and removing geo_update_api makes isSessionActive false, which stops
        // processLocation, notifyWorkflowActions and postUpdateGeoWorkflow.
        e.putString(PREF_FENCES, "[]");
        e.remove(PREF_FIRED_IDS);
        e.remove("geo_pending_dialog_ids");
        e.remove("geo_update_api");
        e.remove("geo_update_username");
        e.remove(PREF_AWAITING_ACCEPT);
        // Inside flags go too, so the first fix after the next login records a fresh baseline
        // instead of firing ENTER or EXIT from stale state.
        for (String key : p.getAll().keySet()) {
            if (key != null && key.startsWith(PREF_INSIDE)) {
                e.remove(key);
            }
        }
        e.apply();
        Log.i(TAG, "Cleared GPS geofence session");
    }

    public static boolean isSessionActive(Context context) {
        if (context == null) {
            return false;
        }
        // Active means an API URL stored under geo_update_api plus at least one stored fence; no
        // code here writes that URL.
        String api = prefs(context).getString("geo_update_api", null);
        if (TextUtils.isEmpty(api)) {
            return false;
        }
        JSONArray fences = loadFences(context);
        return fences != null && fences.length() > 0;
    }

    public static List<String> savedRequestIds(Context context) {
        List<String> ids = new ArrayList<>();
        JSONArray fences = loadFences(context);
        // Ids follow stored fence order; fences without a requestId are skipped.
        for (int i = 0; i < fences.length(); i++) {
            JSONObject fence = fences.optJSONObject(i);
            if (fence != null) {
                String id = fence.optString("requestId");
                if (!TextUtils.isEmpty(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    public static boolean isUsableGeofenceLocation(Location location) {
        if (location == null) {
            return false;
        }
        // Age is taken on the elapsed-realtime clock, so wall-clock changes do not matter.
        // Example: a fix 25 s old is rejected; a negative age from clock jitter is clamped to 0
        // and accepted.
        long ageNanos = SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos();
        long ageMs = ageNanos / 1_000_000L;
        if (ageMs < 0L) {
            ageMs = 0L;
        }
        if (ageMs > MAX_LOCATION_AGE_MS) {
            Log.i(TAG, "Skip stale location age=" + ageMs + "ms");
            return false;
        }

        // Example: accuracy 100 m is rejected, 60 m is accepted.
        if (location.hasAccuracy() && location.getAccuracy() > MAX_LOCATION_ACCURACY_M) {
            Log.i(TAG, "Skip inaccurate location acc=" + location.getAccuracy() + "m");
            return false;
        }
        return true;
    }

    /**
     * Called for every app GPS fix. Updates inside/outside state from real coordinates and fires
     * dialogs on ENTER/EXIT.
     */
    public static void onLocation(Context context, Location location) {
        processLocation(context, location, false);
    }

    private static void processLocation(Context context, Location location, boolean forceReevaluate) {
        if (context == null || location == null) {
            return;
        }
        if (!isUsableGeofenceLocation(location)) {
            return;
        }
        appContext = context.getApplicationContext();
        // A copy is saved, so the caller may reuse its Location object; it is saved even when the
        // session is inactive.
        lastUsableLocation = new Location(location);
        if (!isSessionActive(context)) {
            return;
        }

        long sampleNanos = location.getElapsedRealtimeNanos();
        // A zero elapsed stamp is never treated as a repeat.
        if (!forceReevaluate && sampleNanos != 0L && sampleNanos == lastAcceptedElapsedNanos) {
            return;
        }
        // Recorded before the fence check, so a fix that finds no fences still counts as
        // processed.
        lastAcceptedElapsedNanos = sampleNanos;

        JSONArray fences = loadFences(context);
        if (fences == null || fences.length() == 0) {
            long nowMs = System.currentTimeMillis();
            if (nowMs - lastEmptyFenceLogMs > 30_000L) {
                lastEmptyFenceLogMs = nowMs;
                Log.w(TAG, "GPS geofence skipped — no saved fences (getGeoWorkflow empty or missing lat/lng/radius/direction)");
            }
            return;
        }

        // Fences with the same rounded coordinates and radius share one inside flag and are
        // evaluated together.
        Map<String, List<JSONObject>> bySite = groupBySite(fences);
        SharedPreferences p = prefs(context);
        SharedPreferences.Editor editor = p.edit();

        // Reset for each processed fix; only fireOnePendingTransition sets it again.
        firedThisSample = false;

        List<String> pendingEnterIds = new ArrayList<>();
        List<String> pendingExitIds = new ArrayList<>();
        float pendingEnterM = 0f;
        float pendingExitM = 0f;

        for (Map.Entry<String, List<JSONObject>> entry : bySite.entrySet()) {
            List<JSONObject> siteFences = entry.getValue();
            // The first fence's lat, lng and radius stand for the whole site; the others in the
            // group agree to five decimals and whole meters.
            JSONObject first = siteFences.get(0);
            double fenceLat = first.optDouble("lat");
            double fenceLon = first.optDouble("lng");
            float radius = (float) first.optDouble("radius");

            float[] results = new float[1];
            Location.distanceBetween(
                    location.getLatitude(), location.getLongitude(),
                    fenceLat, fenceLon, results);
            float distance = results[0];
            String insideKey = PREF_INSIDE + entry.getKey();
            boolean hasPrevious = p.contains(insideKey);
            boolean wasInside = p.getBoolean(insideKey, false);
            // Example with radius 50: 50 m is inside; 60 m is outside but within the 65 m band, so
            // the stored flag stays inside; 70 m passes the band and EXIT is considered.
            boolean nowInside = distance <= radius;
            boolean nowPastExitBand = distance > radius + EXIT_HYSTERESIS_METERS;

            Log.d(TAG, String.format("site=%s dist=%.1fm radius=%.0f inside=%s",
                    entry.getKey(), distance, radius, nowInside));

            if (!hasPrevious) {
                // First GPS fix for this site — record a baseline; ENTER only if Job Detail is already open.
                editor.putBoolean(insideKey, nowInside);
                if (nowInside) {
                    lastBaselineInsideAtMs = System.currentTimeMillis();
                    if (isJobSelected()) {
                        Log.i(TAG, "GPS already inside site=" + entry.getKey() + " dist=" + distance
                                + "m — ENTER because Job Detail is open");
                        addPendingIds(pendingEnterIds, context, siteFences,
                                Geofence.GEOFENCE_TRANSITION_ENTER);
                        pendingEnterM = distance;
                    } else {
                        Log.i(TAG, "GPS baseline inside site=" + entry.getKey() + " dist=" + distance
                                + "m — wait for Job Detail before ENTER");
                    }
                } else {
                    Log.i(TAG, "GPS baseline outside site=" + entry.getKey() + " dist=" + distance
                            + "m radius=" + radius + " — skip EXIT (left while logged out)");
                }
                // A baseline fix never produces EXIT, and an inside baseline gets ENTER only when
                // a job is selected.
                continue;
            }

            // The flag is stored even without a selected job, so this ENTER is not replayed later;
            // once a job is selected, the staying-inside branch offers it on later fixes.
            if (!wasInside && nowInside) {
                editor.putBoolean(insideKey, true);
                if (!isJobSelected()) {
                    Log.i(TAG, "Skip ENTER — no job selected from Job List site=" + entry.getKey());
                    continue;
                }
                addPendingIds(pendingEnterIds, context, siteFences,
                        Geofence.GEOFENCE_TRANSITION_ENTER);
                pendingEnterM = distance;
            } else if (wasInside && nowPastExitBand) {
                editor.putBoolean(insideKey, false);
                // Fired ids for every fence at the site are cleared before the job checks, so
                // re-entering later can fire ENTER again even if this EXIT was skipped.
                clearFired(context, siteFences);
                if (!isJobSelected()) {
                    Log.i(TAG, "Skip EXIT — no job selected from Job List site=" + entry.getKey());
                    continue;
                }
                // Within 25 s of an inside baseline, EXIT is ignored even though the flag and
                // fired ids were already cleared.
                if (isSettlingAfterLoginInside()) {
                    Log.i(TAG, "Skip EXIT just after login — likely left while logged out site="
                            + entry.getKey());
                    continue;
                }
                addPendingIds(pendingExitIds, context, siteFences,
                        Geofence.GEOFENCE_TRANSITION_EXIT);
                pendingExitM = distance;
            } else if (wasInside && nowInside) {
                if (!isJobSelected()) {
                    continue;
                }
                addPendingIds(pendingEnterIds, context, siteFences,
                        Geofence.GEOFENCE_TRANSITION_ENTER);
                pendingEnterM = distance;
            } else if (wasInside && !nowInside && !nowPastExitBand) {
                Log.d(TAG, "GPS in EXIT hysteresis site=" + entry.getKey()
                        + " dist=" + distance + "m need>" + (radius + EXIT_HYSTERESIS_METERS) + "m");
            }
        }
        // All flag changes are applied before firing, so listeners calling siteInsideFromGps see
        // the new state.
        editor.apply();

        // At most one transition batch fires per fix; its distance is that of the last site added
        // to the chosen list.
        fireOnePendingTransition(context, pendingEnterIds, pendingEnterM, pendingExitIds, pendingExitM);
    }

    /**
     * Last GPS inside/outside state for this exact fence (requestId), if a baseline exists.
     */
    public static Boolean siteInsideFromGps(Context context, String requestId) {
        JSONObject fence = findFence(context, requestId);
        if (fence == null || context == null) {
            return null;
        }
        String insideKey = PREF_INSIDE + siteKey(fence);
        SharedPreferences p = prefs(context);
        if (!p.contains(insideKey)) {
            return null;
        }
        return p.getBoolean(insideKey, false);
    }

    /**
     * Removes Play Services geofences that conflict with the latest GPS reading.
     * ENTER is stripped when GPS is outside (moved while logged out). EXIT is stripped when GPS is inside.
     * When there is no GPS baseline yet, Play Services is not used until the next real app location fix.
     */
    public static List<String> filterPlayServicesAgainstGps(
            Context context,
            List<String> triggeringRequestIds,
            int transition) {
        // Example: an ENTER id whose site flag is false is dropped; an id with no stored fence or
        // no flag yet is also dropped, because siteInsideFromGps returns null.
        List<String> filtered = new ArrayList<>();
        if (triggeringRequestIds == null) {
            return filtered;
        }
        for (String id : triggeringRequestIds) {
            Boolean insideGps = siteInsideFromGps(context, id);
            if (insideGps == null) {
                Log.i(TAG, "Skip Play Services until GPS baseline after login id=" + id);
                continue;
            }
            if (transition == Geofence.GEOFENCE_TRANSITION_ENTER && !insideGps) {
                Log.i(TAG, "Skip Play Services ENTER — GPS outside (moved while logged out) id=" + id);
                continue;
            }
            if (transition == Geofence.GEOFENCE_TRANSITION_EXIT && insideGps) {
                Log.i(TAG, "Skip Play Services EXIT — GPS still inside id=" + id);
                continue;
            }
            filtered.add(id);
        }
        return filtered;
    }

    private static boolean isSettlingAfterLoginInside() {
        // 25 s after the last inside baseline; lastBaselineInsideAtMs is 0 after clearSession,
        // which disables this check.
        return lastBaselineInsideAtMs > 0L
                && (System.currentTimeMillis() - lastBaselineInsideAtMs) < 25_000L;
    }

    private static void addPendingIds(
            List<String> target,
            Context context,
            List<JSONObject> siteFences,
            int transition) {
        target.addAll(unfiredPendingIds(context, siteFences, transition));
    }

    private static void fireOnePendingTransition(
            Context context,
            List<String> pendingEnterIds,
            float pendingEnterM,
            List<String> pendingExitIds,
            float pendingExitM) {
        // When every overlay fence shares one direction, only that direction may fire on this fix.
        int onlyDirection = overlayPendingDirection();
        List<String> ids;
        String transitionName;
        float distanceM;
        // Example: with a mixed or empty overlay and both lists filled, EXIT wins and the ENTER
        // ids wait for a later fix; with an all-ENTER overlay the ENTER list fires, and the EXIT
        // ids are not offered again because the site flag is already false.
        if (onlyDirection == Geofence.GEOFENCE_TRANSITION_EXIT
                || (onlyDirection == 0 && !pendingExitIds.isEmpty())) {
            ids = pendingExitIds;
            transitionName = "EXIT";
            distanceM = pendingExitM;
        } else {
            ids = pendingEnterIds;
            transitionName = "ENTER";
            distanceM = pendingEnterM;
        }
        if (ids.isEmpty()) {
            if (onlyDirection == Geofence.GEOFENCE_TRANSITION_ENTER && !pendingExitIds.isEmpty()) {
                Log.i(TAG, "Skip EXIT — pending step is On Site ENTER");
            } else if (onlyDirection == Geofence.GEOFENCE_TRANSITION_EXIT && !pendingEnterIds.isEmpty()) {
                Log.i(TAG, "Skip ENTER — pending step is Off Site EXIT");
            }
            return;
        }
        // Set even when fire then drops the batch as a 15 s duplicate.
        firedThisSample = true;
        fire(context, ids, transitionName, distanceM);
    }

    /** True when this site notification matches a still-pending workflow step. */
    public static boolean isPendingRequestId(String requestId) {
        // With appContext null (before the first fix or after logout) the parsed-id path is used,
        // matching only on job, history and direction.
        JSONObject fence = appContext != null ? findFence(appContext, requestId) : null;
        if (fence != null) {
            return isPendingFence(fence);
        }
        return isPendingParsedId(requestId);
    }

    private static List<String> unfiredPendingIds(
            Context context,
            List<JSONObject> siteFences,
            int direction) {
        // Fired ids are read once per call and without LOCK; takeUnfiredRequestIds repeats the
        // check under LOCK.
        List<String> fired = loadFiredIds(context);
        List<String> ids = new ArrayList<>();
        for (JSONObject fence : siteFences) {
            // A missing direction reads as 0 and matches neither transition.
            if (fence.optInt("direction") != direction) {
                continue;
            }
            if (!isPendingFence(fence)) {
                continue;
            }
            String id = fence.optString("requestId");
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            if (alreadyFired(fired, id)) {
                // Job Detail is showing — allow ENTER re-fire so it can show the dialogs.
                if (navigationUiActive
                        && direction == Geofence.GEOFENCE_TRANSITION_ENTER
                        && needsWorkflowDialogs(fence)) {
                    // Re-fired ids are still skipped by takeUnfiredRequestIds in
                    // notifyWorkflowActions; isDialogRefire lets them through for dialogs only,
                    // without another POST.
                    ids.add(id);
                }
                continue;
            }
            ids.add(id);
        }
        return ids;
    }

    private static boolean isPendingFence(JSONObject fence) {
        if (fence == null) {
            return false;
        }
        return isPendingJob(
                fence.optString("jobId"),
                fence.optString("historyId"),
                fence.optString("status"),
                fence.optInt("direction"));
    }

    private static boolean isPendingParsedId(String requestId) {
        String[] parsed = UpdateGeoFenceWorkflow.parseRequestId(requestId);
        if (parsed == null) {
            return false;
        }
        int direction = 0;
        try {
            // A non-numeric direction segment leaves 0, so against an overlay only a historyId
            // match can make it pending.
            direction = Integer.parseInt(parsed[5]);
        } catch (NumberFormatException ignored) {
        }
        return isPendingJob(parsed[0], parsed[2], null, direction);
    }

    private static boolean isPendingJob(
            String jobId,
            String historyId,
            String status,
            int direction) {
        JSONArray overlay;
        synchronized (LOCK) {
            overlay = copyJsonArray(overlayFences);
        }
        // Example: overlay [J1, H2, "On Deliver Site", 1]: a fence J1/H7/"On Deliver Site"/1
        // matches on status; a parsed id J1/H7 direction 1 with no status matches on direction;
        // anything for job J2 fails the job check.
        if (overlay.length() > 0) {
            for (int i = 0; i < overlay.length(); i++) {
                JSONObject fence = overlay.optJSONObject(i);
                if (fence == null) {
                    continue;
                }
                // An empty jobId skips this filter, so it can match overlay fences of any job.
                if (!TextUtils.isEmpty(jobId) && !jobId.equals(fence.optString("jobId"))) {
                    continue;
                }
                String fenceHistoryId = fence.optString("historyId");
                if (!TextUtils.isEmpty(historyId) && !TextUtils.isEmpty(fenceHistoryId)) {
                    if (historyId.equals(fenceHistoryId)) {
                        return true;
                    }
                }
                String fenceStatus = fence.optString("status");
                if (!TextUtils.isEmpty(status) && status.equals(fenceStatus)) {
                    return true;
                }
                if (direction != 0 && direction == fence.optInt("direction")
                        && (TextUtils.isEmpty(status) || TextUtils.isEmpty(fenceStatus)
                        || status.equals(fenceStatus))) {
                    return true;
                }
            }
            return false;
        }
        // No overlay loaded — only the selected job is pending.
        return !TextUtils.isEmpty(selectedJobId) && selectedJobId.equals(jobId);
    }

    /** Direction shared by all overlay fences, or 0 when there is none or they differ. */
    private static int overlayPendingDirection() {
        JSONArray overlay;
        synchronized (LOCK) {
            overlay = copyJsonArray(overlayFences);
        }
        // Example: directions [1, 1, 0] give 1; [1, 2] give 0; an empty overlay gives 0.
        int mixed = 0;
        for (int i = 0; i < overlay.length(); i++) {
            JSONObject fence = overlay.optJSONObject(i);
            if (fence == null) {
                continue;
            }
            int direction = fence.optInt("direction");
            if (direction == 0) {
                continue;
            }
            if (mixed == 0) {
                mixed = direction;
            } else if (mixed != direction) {
                return 0;
            }
        }
        return mixed;
    }

    private static void fireUnfired(
            Context context,
            List<JSONObject> siteFences,
            int direction,
            float distanceM) {
        // Fires one site's unfired pending ids for one direction straight through fire, without
        // the single-transition choice of fireOnePendingTransition, and logs when nothing is left.
        List<String> toFire = unfiredPendingIds(context, siteFences, direction);
        String transitionLabel = direction == Geofence.GEOFENCE_TRANSITION_ENTER ? "ENTER" : "EXIT";
        if (toFire.isEmpty()) {
            if (direction == Geofence.GEOFENCE_TRANSITION_ENTER) {
                Log.d(TAG, "GPS already inside — ENTER already handled for this fence");
            } else {
                Log.w(TAG, "GPS EXIT but no matching Off Site workflow fence");
            }
            return;
        }
        fire(context, toFire, transitionLabel, distanceM);
    }

    /**
     * Marks requestIds as fired once and returns the ones that had not fired yet.
     * GPS and Play Services events dedupe against the same snapshot.
     */
    public static List<String> takeUnfiredRequestIds(Context context, List<String> firedIdsFromPlay) {
        List<String> unfired = new ArrayList<>();
        if (context == null || firedIdsFromPlay == null) {
            return unfired;
        }
        // The whole load-check-save runs under LOCK, so concurrent GPS and Play Services callers
        // cannot both claim the same id.
        synchronized (LOCK) {
            List<String> fired = loadFiredIds(context);
            for (String id : firedIdsFromPlay) {
                if (TextUtils.isEmpty(id) || alreadyFired(fired, id)) {
                    continue;
                }
                unfired.add(id);
                // Both the full id and its coordinate-free key are recorded; alreadyFired checks
                // both forms.
                fired.add(id);
                String key = firedKey(id);
                if (!fired.contains(key)) {
                    fired.add(key);
                }
            }
            // Saves only when something new was claimed.
            if (!unfired.isEmpty()) {
                saveFiredIds(context, fired);
            }
            return unfired;
        }
    }

    /** Runs workflow actions for fired geofence requestIds (GPS or Play Services). */
    public static void notifyWorkflowActions(Context context, List<String> firedRequestIds) {
        if (context == null || firedRequestIds == null || firedRequestIds.isEmpty()) {
            return;
        }
        // The gates run in order: selected job, Accepted, active session; any failure drops the
        // whole batch without marking ids fired.
        if (!isJobSelected()) {
            Log.i(TAG, "Skip geofence actions — no job selected from Job List");
            return;
        }
        if (isSelectedJobAwaitingAccept(context)) {
            Log.i(TAG, "Skip geofence until job is Accepted jobId=" + selectedJobId);
            return;
        }
        if (!isSessionActive(context)) {
            Log.i(TAG, "Skip geofence actions — session inactive (logged out)");
            return;
        }
        Context app = context.getApplicationContext();
        List<String> acceptFiltered = new ArrayList<>();
        for (String requestId : firedRequestIds) {
            // Each id is checked against the persisted list too, which catches fences of other
            // jobs still awaiting Accept.
            if (isRequestAwaitingAccept(app, requestId)) {
                Log.i(TAG, "Skip geofence until job is Accepted id=" + requestId);
                continue;
            }
            acceptFiltered.add(requestId);
        }
        if (acceptFiltered.isEmpty()) {
            return;
        }
        // Ids are marked fired before the POST and dialogs run, so a later failure does not bring
        // them back.
        List<String> unfired = takeUnfiredRequestIds(app, acceptFiltered);
        List<String> dialogIds = new ArrayList<>(unfired);
        // Dialog ids are the newly fired ones plus already-fired ENTER ids that need dialogs while
        // Job Detail is showing.
        for (String requestId : acceptFiltered) {
            if (!dialogIds.contains(requestId) && isDialogRefire(app, requestId)) {
                dialogIds.add(requestId);
            }
        }
        if (dialogIds.isEmpty()) {
            Log.i(TAG, "Skip duplicate geofence actions — already fired ids=" + acceptFiltered);
            return;
        }
        // Already-fired ids only refresh dialogs; they are not posted again.
        if (unfired.isEmpty()) {
            Log.i(TAG, "Re-fire geofence dialogs only — already fired ids=" + dialogIds);
        } else if (skipUpdateGeoWorkflow) {
            Log.i(TAG, "Skip updategeoworkflow — Movement Jobs uses update-workflows only ids=" + unfired);
        } else {
            postUpdateGeoWorkflow(app, unfired);
        }

        GeoFenceActionsListener listener = actionsListener;
        if (listener != null) {
            // The listener gets its own copy of the list and runs synchronously on the calling
            // thread.
            listener.onGeoFenceActions(new ArrayList<>(dialogIds));
            return;
        }

        // No listener — queue the ids and broadcast them
        queueDialogRequestIds(app, dialogIds);
        // Queued ids stay until consumePendingDialogRequestIds; setPackage limits the broadcast to
        // this app.
        Intent intent = new Intent("nz.co.ralralin.tlp.mobile.toby.GEO_WORKFLOW_ACTIONS");
        intent.putStringArrayListExtra("geo_dialog_request_ids", new ArrayList<>(dialogIds));
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
    }

    /** True when Job Detail is showing and this ENTER fence needs dialogs shown again. */
    private static boolean isDialogRefire(Context context, String requestId) {
        JSONObject fence = findFence(context, requestId);
        return navigationUiActive && fence != null
                && fence.optInt("direction") == Geofence.GEOFENCE_TRANSITION_ENTER
                && needsWorkflowDialogs(fence);
    }

    /** POSTs updategeoworkflow for each requestId on a background thread. */
    public static void postUpdateGeoWorkflow(Context context, List<String> requestIds) {
        if (context == null || requestIds == null || requestIds.isEmpty()) {
            return;
        }
        if (!isSessionActive(context)) {
            Log.i(TAG, "Skip updategeoworkflow — session inactive (logged out)");
            return;
        }
        SharedPreferences p = prefs(context);
        String api = p.getString("geo_update_api", null);
        String username = p.getString("geo_update_username", null);
        if (TextUtils.isEmpty(api)) {
            Log.e(TAG, "Cannot POST updategeoworkflow — API URL not saved yet");
            return;
        }

        Context app = context.getApplicationContext();
        // Copied so later changes to the caller's list do not reach the worker thread.
        List<String> calls = new ArrayList<>(requestIds);
        new Thread(() -> {
            // Checked again on the worker, because logout may clear the session between scheduling
            // and running.
            if (!isSessionActive(app)) {
                Log.i(TAG, "Skip updategeoworkflow thread — session inactive (logged out)");
                return;
            }
            UpdateGeoFenceWorkflow task = new UpdateGeoFenceWorkflow(app);
            for (String id : calls) {
                Log.i(TAG, "POST updategeoworkflow requestId=" + id);
                // Calls run one after another on this single thread, in list order.
                task.updateSync(id, api, username);
            }
        }, "geo-updategeoworkflow").start();
    }

    private static void fire(Context context, List<String> requestIds, String transition, float distanceM) {
        // The key is the list's text plus the transition. Example: [A, B] ENTER repeated 10 s
        // later is dropped, while [B, A] or an EXIT is not.
        String firedKey = requestIds.toString() + "," + transition;
        synchronized (LOCK) {
            long now = System.currentTimeMillis();
            if (firedKey.equals(lastFiredKey) && now - lastFiredAtMs < 15_000L) {
                Log.i(TAG, "Skip duplicate " + transition + " within 15s");
                return;
            }
            lastFiredKey = firedKey;
            lastFiredAtMs = now;
        }
        Log.i(TAG, "GPS " + transition + " at " + distanceM + "m — ids=" + requestIds);
        notifyWorkflowActions(context, requestIds);
    }

    private static List<String> loadFiredIds(Context context) {
        List<String> ids = new ArrayList<>();
        // Malformed stored JSON gives an empty list, so nothing counts as fired.
        String raw = prefs(context).getString(PREF_FIRED_IDS, "[]");
        try {
            JSONArray array = new JSONArray(raw);
            for (int i = 0; i < array.length(); i++) {
                String id = array.optString(i);
                if (!TextUtils.isEmpty(id)) {
                    ids.add(id);
                }
            }
        } catch (Exception ignored) {
        }
        return ids;
    }

    private static boolean alreadyFired(List<String> fired, String requestId) {
        if (fired.contains(requestId)) {
            return true;
        }
        // The key check catches a fence rebuilt for the same step with moved coordinates.
        return fired.contains(firedKey(requestId));
    }

    /**
     * Fired-id key from the parsed requestId without its coordinates:
     * jobId|actionId|historyId|direction|sequence.
     */
    public static String firedKey(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            // An empty id gives ""; an id that does not parse is returned unchanged, so
            // alreadyFired then checks the raw id twice.
            return "";
        }
        String[] p = UpdateGeoFenceWorkflow.parseRequestId(requestId);
        if (p == null) {
            return requestId;
        }
        return p[0] + "|" + p[1] + "|" + p[2] + "|" + p[5] + "|" + p[6];
    }

    /** True when two requestIds share the same site coordinates and direction. */
    public static boolean sameSiteCrossing(String idA, String idB) {
        String[] a = UpdateGeoFenceWorkflow.parseRequestId(idA);
        String[] b = UpdateGeoFenceWorkflow.parseRequestId(idB);
        if (a == null || b == null) {
            return false;
        }
        return TextUtils.equals(a[3], b[3])
                && TextUtils.equals(a[4], b[4])
                && TextUtils.equals(a[5], b[5]);
    }

    private static void clearFired(Context context, List<JSONObject> siteFences) {
        List<String> fired = loadFiredIds(context);
        for (JSONObject fence : siteFences) {
            String id = fence.optString("requestId");
            // Both forms are removed for every fence at the site, whatever its direction.
            fired.remove(id);
            fired.remove(firedKey(id));
        }
        saveFiredIds(context, fired);
    }

    private static void saveFiredIds(Context context, List<String> ids) {
        JSONArray array = new JSONArray();
        for (String id : ids) {
            array.put(id);
        }
        prefs(context).edit().putString(PREF_FIRED_IDS, array.toString()).apply();
    }

    private static Map<String, List<JSONObject>> groupBySite(JSONArray fences) {
        // LinkedHashMap keeps sites in first-seen stored order, which sets the order ids join the
        // pending lists.
        Map<String, List<JSONObject>> sites = new LinkedHashMap<>();
        for (int i = 0; i < fences.length(); i++) {
            JSONObject fence = fences.optJSONObject(i);
            if (fence == null) {
                continue;
            }
            String key = siteKey(fence);
            List<JSONObject> list = sites.get(key);
            if (list == null) {
                list = new ArrayList<>();
                sites.put(key, list);
            }
            list.add(fence);
        }
        return sites;
    }

    private static String siteKey(JSONObject fence) {
        // Example: lat -36.848461, lng 174.763336, radius 50.4 give "-36.84846,174.76334,50";
        // fences differing only beyond these roundings share one site and one inside flag.
        return String.format("%.5f,%.5f,%.0f",
                fence.optDouble("lat"),
                fence.optDouble("lng"),
                fence.optDouble("radius"));
    }

    private static JSONArray loadFences(Context context) {
        // Malformed stored JSON is logged and read as no fences, which also makes isSessionActive
        // false.
        String raw = prefs(context).getString(PREF_FENCES, "[]");
        if (TextUtils.isEmpty(raw)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(raw);
        } catch (Exception e) {
            Log.e(TAG, "Bad geo fence JSON", e);
            return new JSONArray();
        }
    }

    private static SharedPreferences prefs(Context context) {
        // Every key above lives in one private preference file named by the app_prefs string
        // resource.
        return context.getSharedPreferences(
                context.getString(R.string.app_prefs),
                Context.MODE_PRIVATE);
    }

    /**
     * Receives request ids whose workflow dialogs should be shown; notifyWorkflowActions calls it
     * on its own thread and then skips the broadcast.
     */
    public interface GeoFenceActionsListener {
        void onGeoFenceActions(List<String> requestIds);
    }
}
