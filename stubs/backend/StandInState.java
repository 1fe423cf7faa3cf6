// STAND-IN for the transport back end: not the real server, which cannot be had here.
// In-memory state of the stand-in, seeded from /backend/seed.json. Every reply is built here from
// that state and from what the app sent; creates and updates change the stored records.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Seed layout: users, selections, radioCheckBoxRules, templates (per section; one holding "newId"
 * also adds the app's create-template row to that list), unallocated (jobs to hand out) and
 * manifests → movements → jobs. A record's Capitalised primitive keys become visible rows, keys in
 * {@link #HIDDEN} hidden ones; other keys (status, title, nested lists) stay internal.
 */
public class StandInState {
    static final String IN_PROGRESS = "In Progress", COMPLETED = "Completed";
    static final Set<String> HIDDEN = new HashSet<>(Arrays.asList("_id", "jobId", "actionId", "movementId",
            "manifestId", "itemId", "compartment", "newId", "fieldId", "pod", "Add_Product_Mobility"));
    static final String[][] CHECKLISTS = {{"Checklist_Vehicle", "vehicleChecklistData"},
            {"Checklist_Trailer1", "trailer1ChecklistData"}, {"Checklist_Trailer2", "trailer2ChecklistData"}};
    /** List endpoint → job section. */
    static final Map<String, String> SECTIONS = new HashMap<>();
    /** Update endpoint → {section, "create"|"update"}. */
    static final Map<String, String[]> CHANGES = new HashMap<>();
    static {
        String[] s = {"collectaddress", "collect", "deliveraddress", "deliver", "reference", "reference",
                "items", "items", "surcharges", "surcharges", "cheppallets", "chepPallets",
                "jobdocuments", "documents", "phototext", "photoText"};
        for (int i = 0; i < s.length; i += 2) SECTIONS.put(s[i], s[i + 1]);
        String[] c = {"updateitem", "items", "update", "createitem", "items", "create",
                "updatereference", "reference", "update", "updatephototext", "photoText", "update",
                "updatesurcharges", "surcharges", "update", "createsurcharges", "surcharges", "create",
                "updatecheppallets", "chepPallets", "update", "createcheppallets", "chepPallets", "create"};
        for (int i = 0; i < c.length; i += 3) CHANGES.put(c[i], new String[]{c[i + 1], c[i + 2]});
    }
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject root;
    private final Map<String, byte[]> pdfs = new HashMap<>();
    private final List<JsonObject> photos = new ArrayList<>(), pods = new ArrayList<>();
    private int seq = 1000;

    public StandInState(String seedJson) {
        root = JsonParser.parseString(seedJson).getAsJsonObject();
        indexPdfs(root);
    }

    /** The bundled seed data, /backend/seed.json on the class path. */
    public static String readSeed() throws IOException {
        try (InputStream in = StandInState.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IOException("/backend/seed.json not on the class path");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** A stored job with the manifest and movement holding it. */
    public static final class JobRef {
        public final JsonObject manifest, movement, job;

        JobRef(JsonObject manifest, JsonObject movement, JsonObject job) {
            this.manifest = manifest;
            this.movement = movement;
            this.job = job;
        }

        String jobId() { return str(job, "jobId"); }

        String[] ctx() {
            return new String[]{"jobId", jobId(), "actionId", str(job, "actionId"),
                    "movementId", str(movement, "movementId"), "manifestId", str(manifest, "manifestId")};
        }
    }

    // ---- JSON helpers ----

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        o.add(k, a);
        return a;
    }

    /** The object under k; an absent one is added empty (a non-object value is left alone). */
    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        JsonObject n = new JsonObject();
        if (o != null && e == null) o.add(k, n);
        return n;
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonArray list(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** One RecyclerModel: {fieldId,type,label,value,showField}. */
    static JsonObject rm(String fieldId, String type, String label, String value, boolean show) {
        JsonObject o = new JsonObject();
        o.addProperty("fieldId", fieldId);
        o.addProperty("type", type);
        o.addProperty("label", label);
        o.addProperty("value", value);
        o.addProperty("showField", show);
        return o;
    }

    static String type(String key, JsonPrimitive p) {
        if (p.isBoolean()) return "Boolean";
        if (p.isNumber()) return "Number";
        return key.endsWith("Date") ? "Date" : key.endsWith("Time") ? "Time" : "String";
    }

    /** One row: the record's fields, then hidden context pairs (key, value) it does not already hold. */
    static JsonArray row(JsonObject rec, String... ctx) {
        JsonArray r = new JsonArray();
        Set<String> hidden = new HashSet<>();
        for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
            String k = e.getKey();
            if (k.isEmpty() || !e.getValue().isJsonPrimitive()) continue;
            boolean hide = HIDDEN.contains(k);
            if (!hide && !Character.isUpperCase(k.charAt(0))) continue;
            JsonPrimitive v = e.getValue().getAsJsonPrimitive();
            r.add(rm(k, hide ? "String" : type(k, v), hide ? k : k.replace('_', ' '), v.getAsString(), !hide));
            if (hide) hidden.add(k);
        }
        for (int i = 0; i + 1 < ctx.length; i += 2)
            if (ctx[i + 1] != null && hidden.add(ctx[i])) r.add(rm(ctx[i], "String", ctx[i], ctx[i + 1], false));
        return r;
    }

    static JsonArray rows(JsonArray recs, String... ctx) {
        JsonArray out = new JsonArray();
        for (JsonObject rec : objs(recs)) out.add(row(rec, ctx));
        return out;
    }

    /** Sets the record's Capitalised fields from childData, keeping each stored value's JSON type. */
    static void apply(JsonObject rec, JsonObject child) {
        for (Map.Entry<String, JsonElement> e : child.entrySet()) {
            String k = e.getKey();
            if (k.isEmpty() || HIDDEN.contains(k) || !Character.isUpperCase(k.charAt(0))
                    || !e.getValue().isJsonPrimitive()) continue;
            String v = e.getValue().getAsString();
            JsonElement old = rec.get(k);
            JsonPrimitive nv = new JsonPrimitive(v);
            if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isBoolean()) {
                nv = new JsonPrimitive(Boolean.parseBoolean(v.trim()));
            } else if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber()) {
                try {
                    nv = new JsonPrimitive(v.contains(".") ? (Number) Double.valueOf(v.trim()) : Long.valueOf(v.trim()));
                } catch (NumberFormatException ignored) { /* keep the text */ }
            }
            rec.add(k, nv);
        }
    }

    static JsonObject byId(JsonArray a, String key, String id) {
        for (JsonObject o : objs(a)) if (id != null && id.equals(str(o, key))) return o;
        return null;
    }

    // ---- lookups ----

    JsonObject user(String name) {
        for (JsonObject u : objs(arr(root, "users")))
            if (name != null && name.trim().equalsIgnoreCase(str(u, "username"))) return u;
        return null;
    }

    List<JsonObject> manifests(String user) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : objs(arr(root, "manifests"))) if (user.equalsIgnoreCase(str(m, "userName"))) l.add(m);
        return l;
    }

    List<JobRef> jobs(String user) {
        List<JobRef> l = new ArrayList<>();
        for (JsonObject m : manifests(user))
            for (JsonObject mv : objs(arr(m, "movements")))
                for (JsonObject j : objs(arr(mv, "jobs"))) l.add(new JobRef(m, mv, j));
        return l;
    }

    JobRef job(String user, String jobId) {
        for (JobRef r : jobs(user)) if (r.jobId().equals(jobId)) return r;
        return null;
    }

    JsonObject manifest(String user, String manifestId) {
        for (JsonObject m : manifests(user)) if (str(m, "manifestId").equals(manifestId)) return m;
        return null;
    }

    // ---- login ----

    /** The stored user name when name and password match a stored user, else null. */
    public synchronized String auth(String name, String password) {
        JsonObject u = user(name);
        return u != null && password != null && password.equals(str(u, "password")) ? str(u, "username") : null;
    }

    /** The login result row: Success with first name, last name and FCM token, or Constants.INVALID. */
    public synchronized JsonArray login(String name, String password, String fcmToken) {
        String user = auth(name, password);
        JsonArray r = list(rm("result", "String", "result", user != null ? "Success" : "Invalid username or password", false));
        if (user != null) {
            JsonObject u = user(user);
            if (fcmToken != null) u.addProperty("fcmToken", fcmToken);
            for (String k : new String[]{"firstname", "lastname", "fcmToken"})
                r.add(rm(k, "String", k, str(u, k) == null ? "" : str(u, k), false));
        }
        return list(r);
    }

    // ---- reads ----

    JsonArray manifestRow(JsonObject m) {
        return row(m, "_id", str(m, "manifestId"), "manifestId", str(m, "manifestId"));
    }

    JsonArray movementRow(JsonObject m, JsonObject mv) {
        return row(mv, "movementId", str(mv, "movementId"), "manifestId", str(m, "manifestId"));
    }

    JsonArray jobRow(JobRef r) {
        String[] c = r.ctx(), all = Arrays.copyOf(c, c.length + 2);
        all[c.length] = "_id";
        all[c.length + 1] = r.jobId();
        return row(r.job, all);
    }

    /** A job section as rows; a template holding "newId" adds the app's create-template row. */
    JsonArray section(JobRef r, String name) {
        JsonElement e = r.job.get(name);
        JsonArray recs = e == null ? new JsonArray() : e.isJsonArray() ? e.getAsJsonArray() : list(e);
        JsonArray out = rows(recs, r.ctx());
        JsonObject t = obj(obj(root, "templates"), name);
        if (t.has("newId")) out.add(row(t, r.ctx()));
        return out;
    }

    JsonArray washRows(JsonObject m, JsonObject comp) {
        String[] ctx = {"compartment", str(comp, "compartment"), "manifestId", str(m, "manifestId")};
        JsonArray out = rows(arr(comp, "washHistory"), ctx);
        JsonObject t = obj(obj(root, "templates"), "washHistory").deepCopy();
        if (t.has("Compartment") && comp.has("Compartment")) t.add("Compartment", comp.get("Compartment"));
        if (t.has("newId")) out.add(row(t, ctx));
        return out;
    }

    JsonArray checklistRows(JsonObject m, String fieldId) {
        return rows(arr(obj(m, "checklists"), fieldId), "manifestId", str(m, "manifestId"), "fieldId", fieldId);
    }

    JsonObject[] compartment(String user, JsonObject p) {
        for (JsonObject m : manifests(user))
            for (JsonObject c : objs(arr(m, "compartments")))
                if (str(c, "compartment").equals(str(p, "compartment"))
                        && (!p.has("manifestId") || str(m, "manifestId").equals(str(p, "manifestId"))))
                    return new JsonObject[]{m, c};
        return null;
    }

    /** The list endpoints: [[RM…],…] from parentData p. */
    public synchronized JsonArray list(String user, String name, JsonObject p) {
        JsonArray out = new JsonArray();
        String mid = str(p, "manifestId");
        switch (name) {
            case "manifest":
            case "checklistmanifest":
                for (JsonObject m : manifests(user)) if (!COMPLETED.equals(str(m, "status"))) out.add(manifestRow(m));
                return out;
            case "movements":
                for (JsonObject m : manifests(user))
                    if (mid == null || mid.equals(str(m, "manifestId")))
                        for (JsonObject mv : objs(arr(m, "movements"))) out.add(movementRow(m, mv));
                return out;
            case "jobs":
            case "movementjobs":
                for (JobRef r : jobs(user))
                    if (!COMPLETED.equals(str(r.job, "status")) && (name.equals("jobs")
                            || str(r.movement, "movementId").equals(str(p, "movementId")))) out.add(jobRow(r));
                return out;
            case "checklist": {
                JsonObject m = manifest(user, mid);
                return m == null ? out : checklistRows(m, str(p, "fieldId"));
            }
            case "compartments": {
                JsonObject m = manifest(user, mid);
                return m == null ? out : rows(arr(m, "compartments"), "manifestId", mid);
            }
            case "washhistory": {
                JsonObject[] mc = compartment(user, p);
                return mc == null ? out : washRows(mc[0], mc[1]);
            }
            default:
                JobRef r = job(user, str(p, "jobId"));
                return r == null ? out : section(r, SECTIONS.get(name));
        }
    }

    public static boolean isList(String name) {
        return SECTIONS.containsKey(name) || Arrays.asList("manifest", "checklistmanifest", "movements", "jobs",
                "movementjobs", "checklist", "compartments", "washhistory").contains(name);
    }

    /** MobilityHistoryModel {title, jobId, actionId, workflows:[step…]} of a job. */
    JsonObject workflow(JobRef r) {
        JsonObject w = new JsonObject();
        w.addProperty("title", str(r.job, "title") == null ? r.jobId() : str(r.job, "title"));
        w.addProperty("jobId", r.jobId());
        w.addProperty("actionId", str(r.job, "actionId"));
        JsonArray steps = new JsonArray();
        String[] c = r.ctx();
        for (JsonObject s : objs(arr(r.job, "workflow"))) {
            JsonObject step = s.deepCopy();
            for (int i = 0; i < c.length; i += 2) step.addProperty(c[i], c[i + 1]);
            // Every flag of the step model is sent, false when unset (UpdateWorkflowTask reads "completed").
            for (String f : new String[]{"completed", "mandatoryReference", "palletsRequired", "photoRequired", "podRequired"})
                if (!step.has(f)) step.addProperty(f, false);
            steps.add(step);
        }
        w.add("workflows", steps);
        return w;
    }

    public synchronized JsonObject workflow(String user, JsonObject p) {
        JobRef r = job(user, str(p, "jobId"));
        if (r != null) return workflow(r);
        JsonObject w = new JsonObject();
        w.add("workflows", new JsonArray());
        return w;
    }

    JsonObject jobModel(JobRef r) {
        JsonObject j = new JsonObject();
        String[] c = r.ctx();
        for (int i = 0; i < c.length; i += 2) j.addProperty(c[i], c[i + 1]);
        j.addProperty("status", str(r.job, "status"));
        j.addProperty("userName", str(r.manifest, "userName"));
        j.add("jobData", jobRow(r));
        String[][] parts = {{"collectionAddress", "collect", "addressData"}, {"deliverAddress", "deliver", "addressData"},
                {"reference", "reference", "referenceData"}, {"item", "items", "itemData"},
                {"surcharges", "surcharges", "surchargeData"}, {"chepPallets", "chepPallets", "chepPalletsData"},
                {"jobDocuments", "documents", "documentsData"}, {"photoText", "photoText", "photoTextData"}};
        for (String[] p : parts) {
            JsonObject o = new JsonObject();
            o.addProperty("jobId", r.jobId());
            o.addProperty("id", r.jobId());
            o.addProperty("actionId", str(r.job, "actionId"));
            o.add(p[2], section(r, p[1]));
            j.add(p[0], o);
        }
        j.add("mobilityHistoryModel", workflow(r));
        return j;
    }

    /** driverjobs: List&lt;ManifestModel&gt;, the user's whole tree. */
    public synchronized JsonArray driverJobs(String user) {
        JsonArray out = new JsonArray();
        for (JsonObject m : manifests(user)) {
            String mid = str(m, "manifestId");
            JsonObject o = new JsonObject();
            o.addProperty("manifestId", mid);
            o.addProperty("userName", str(m, "userName"));
            o.addProperty("status", str(m, "status"));
            o.add("manifestData", manifestRow(m));
            o.add("checklistManifestData", manifestRow(m));
            JsonArray movements = new JsonArray();
            for (JsonObject mv : objs(arr(m, "movements"))) {
                JsonObject v = new JsonObject();
                v.addProperty("movementId", str(mv, "movementId"));
                v.addProperty("manifestId", mid);
                v.addProperty("status", str(mv, "status"));
                v.addProperty("userName", str(m, "userName"));
                v.add("movementData", movementRow(m, mv));
                JsonArray jobs = new JsonArray();
                for (JsonObject j : objs(arr(mv, "jobs"))) jobs.add(jobModel(new JobRef(m, mv, j)));
                v.add("jobList", jobs);
                movements.add(v);
            }
            o.add("movementList", movements);
            for (String[] cl : CHECKLISTS) {
                JsonArray lists = new JsonArray();
                for (JsonElement row : checklistRows(m, cl[0])) {
                    JsonObject x = new JsonObject();
                    x.addProperty("manifestId", mid);
                    x.add("checkListData", row);
                    lists.add(x);
                }
                o.add(cl[1], lists);
            }
            JsonObject comps = new JsonObject();
            comps.addProperty("manifestId", mid);
            comps.add("compartmentsData", rows(arr(m, "compartments"), "manifestId", mid));
            JsonArray washes = new JsonArray();
            for (JsonObject c : objs(arr(m, "compartments"))) {
                JsonObject w = new JsonObject();
                w.addProperty("manifestId", mid);
                w.addProperty("compartmentId", str(c, "compartment"));
                w.add("washHistoryData", washRows(m, c));
                washes.add(w);
            }
            comps.add("washHistoryList", washes);
            o.add("compartments", comps);
            out.add(o);
        }
        return out;
    }

    /** selections: {"fieldId":[RM…]}, the option text in value. */
    public synchronized JsonObject selections() {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : obj(root, "selections").entrySet()) {
            JsonArray opts = new JsonArray();
            for (JsonElement v : e.getValue().getAsJsonArray())
                opts.add(rm(e.getKey(), "String", v.getAsString(), v.getAsString(), true));
            out.add(e.getKey(), opts);
        }
        return out;
    }

    public synchronized JsonObject radioCheckBoxRules() {
        return obj(root, "radioCheckBoxRules").deepCopy();
    }

    public synchronized byte[] pdf(String docId) {
        return pdfs.get(docId);
    }

    // ---- changes ----

    JsonObject newRecord(String section, JsonArray existing) {
        JsonObject t = obj(obj(root, "templates"), section);
        JsonObject rec = t.size() > 0 ? t.deepCopy() : existing.size() > 0 ? existing.get(0).getAsJsonObject().deepCopy() : t;
        rec.remove("newId");
        return rec;
    }

    String newId(String prefix) {
        return prefix + "-" + (++seq);
    }

    /** create*, update* of job sections, updatechecklist, createwashhistory: the refreshed list. */
    public synchronized JsonArray change(String user, String name, JsonObject body) {
        JsonObject p = obj(body, "parentData"), c = obj(body, "childData");
        if (name.equals("updatechecklist")) {
            JsonObject m = manifest(user, str(p, "manifestId"));
            String fid = str(p, "fieldId");
            if (m == null || fid == null) return new JsonArray();
            JsonArray lists = arr(obj(m, "checklists"), fid);
            JsonObject rec = byId(lists, "_id", str(p, "_id"));
            if (rec == null) {
                rec = newRecord("checklist", lists);
                rec.addProperty("_id", newId(str(m, "manifestId")));
                lists.add(rec);
            }
            apply(rec, c);
            return checklistRows(m, fid);
        }
        if (name.equals("createwashhistory")) {
            JsonObject[] mc = compartment(user, p);
            if (mc == null) return new JsonArray();
            JsonArray washes = arr(mc[1], "washHistory");
            JsonObject rec = p.has("newId") || c.has("copy_to_all") ? null : byId(washes, "_id", str(p, "_id"));
            if (rec != null) apply(rec, c);
            else for (JsonObject comp : objs(arr(mc[0], "compartments"))) {
                if (comp != mc[1] && !"true".equalsIgnoreCase(str(c, "copy_to_all"))) continue;
                rec = newRecord("washHistory", washes);
                apply(rec, c);
                if (rec.has("Compartment") && comp.has("Compartment")) rec.add("Compartment", comp.get("Compartment"));
                rec.addProperty("_id", newId(str(comp, "compartment")));
                arr(comp, "washHistory").add(rec);
            }
            return washRows(mc[0], mc[1]);
        }
        String[] what = CHANGES.get(name);
        JobRef r = job(user, str(p, "jobId"));
        if (what == null || r == null) return new JsonArray();
        JsonElement e = r.job.get(what[0]);
        if (e != null && e.isJsonObject()) {
            apply(e.getAsJsonObject(), c);
        } else {
            JsonArray recs = arr(r.job, what[0]);
            String idKey = what[0].equals("items") ? "itemId" : "_id";
            JsonObject rec = what[1].equals("create") ? null : byId(recs, idKey, str(p, idKey));
            if (rec == null && what[1].equals("create")) {
                rec = newRecord(what[0], recs);
                rec.addProperty(idKey, newId(r.jobId()));
                recs.add(rec);
            }
            if (rec != null) apply(rec, c);
        }
        return section(r, what[0]);
    }

    /** Marks a job Completed, then its movement and manifest once none of theirs is left open. */
    void complete(JobRef r) {
        r.job.addProperty("status", COMPLETED);
        for (JsonObject j : objs(arr(r.movement, "jobs"))) if (!COMPLETED.equals(str(j, "status"))) return;
        r.movement.addProperty("status", COMPLETED);
        for (JsonObject mv : objs(arr(r.manifest, "movements"))) if (!COMPLETED.equals(str(mv, "status"))) return;
        r.manifest.addProperty("status", COMPLETED);
    }

    static void stampStep(JsonObject step, JsonObject p) {
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new java.util.Date());
        step.addProperty("date", str(p, "date") == null ? now : str(p, "date"));
        step.addProperty("time", str(p, "time") == null ? now : str(p, "time"));
        for (String k : new String[]{"latitude", "longitude"})
            try {
                if (p.has(k)) step.addProperty(k, Double.parseDouble(str(p, k)));
            } catch (NumberFormatException ignored) { /* leave unset */ }
    }

    /**
     * updateworkflow, updatepodworkflow, updategeoworkflow: stamps the step found by historyId
     * (within jobId when given) and replies with the job's refreshed workflow; a POD is stored.
     */
    public synchronized JsonObject stamp(String user, JsonObject p, boolean pod) {
        for (JobRef r : jobs(user)) {
            if (p.has("jobId") && !r.jobId().equals(str(p, "jobId"))) continue;
            JsonObject step = byId(arr(r.job, "workflow"), "historyId", str(p, "historyId"));
            if (step == null) continue;
            stampStep(step, p);
            if (pod) {
                JsonObject sub = p.deepCopy();
                sub.addProperty("kind", "workflow");
                pods.add(sub);
            }
            if (step.has("completed") && step.get("completed").getAsBoolean()) complete(r);
            return workflow(r);
        }
        return workflow(user, p);
    }

    /** updatepodjobs: stores the submission, stamps each listed job's POD step, completes the jobs. */
    public synchronized JsonArray podJobs(String user, JsonObject body) {
        JsonObject sub = body.deepCopy();
        sub.addProperty("kind", "jobs");
        pods.add(sub);
        JsonElement pe = body.get("parentData");
        JsonObject p = pe != null && pe.isJsonArray() && pe.getAsJsonArray().size() > 0
                ? pe.getAsJsonArray().get(0).getAsJsonObject() : obj(body, "parentData");
        JsonElement ce = body.get("childData");
        int done = 0;
        for (JsonObject c : ce != null && ce.isJsonArray() ? objs(ce.getAsJsonArray()) : new ArrayList<JsonObject>()) {
            JobRef r = job(user, str(c, "jobId"));
            if (r == null) continue;
            for (JsonObject step : objs(arr(r.job, "workflow")))
                if (step.has("podRequired") && step.get("podRequired").getAsBoolean() && !step.has("date")) {
                    stampStep(step, p);
                    break;
                }
            complete(r);
            done++;
        }
        return list(list(rm("result", "String", "result", "Success", false),
                rm("jobs", "Number", "jobs", String.valueOf(done), false)));
    }

    /** uploadphoto: stores {parentData, childData:{photoFile, filename}}. */
    public synchronized JsonArray photo(JsonObject body) {
        photos.add(body.deepCopy());
        return list(list(rm("result", "String", "result", "success", false),
                rm("filename", "String", "filename", String.valueOf(str(obj(body, "childData"), "filename")), false)));
    }

    /**
     * Allocates a job to a user (isNewJob: taken from "unallocated" or, if absent there, copied from
     * the user's first job under fresh ids, into movementId or the first open movement) or alters one
     * of the user's jobs; changes (Capitalised fields) are applied either way. Returns the job.
     */
    public synchronized JsonObject allocate(String username, String jobId, boolean isNewJob, JsonObject changes,
                                            String movementId) {
        JsonObject u = user(username);
        if (u == null || jobId == null) throw new IllegalArgumentException("unknown user or no jobId");
        String user = str(u, "username");
        JobRef r = job(user, jobId);
        if (r == null && !isNewJob) throw new IllegalArgumentException("no job " + jobId + " for " + user);
        if (r == null) {
            JsonObject[] target = null;
            for (JsonObject m : manifests(user))
                for (JsonObject mv : objs(arr(m, "movements")))
                    if (target == null && (movementId != null ? movementId.equals(str(mv, "movementId"))
                            : !COMPLETED.equals(str(m, "status")))) target = new JsonObject[]{m, mv};
            if (target == null) throw new IllegalArgumentException("no movement to put " + jobId + " in");
            JsonObject job = byId(arr(root, "unallocated"), "jobId", jobId);
            if (job != null) {
                arr(root, "unallocated").remove(job);
            } else {
                List<JobRef> mine = jobs(user);
                if (mine.isEmpty()) throw new IllegalArgumentException("nothing to copy " + jobId + " from");
                JobRef from = mine.get(0);
                job = JsonParser.parseString(from.job.toString().replace(from.jobId(), jobId)).getAsJsonObject();
                job.addProperty("actionId", jobId + "-A");
                for (Map.Entry<String, JsonElement> e : job.entrySet()) renumber(e.getValue(), jobId);
            }
            job.addProperty("status", IN_PROGRESS);
            target[0].addProperty("status", IN_PROGRESS);
            target[1].addProperty("status", IN_PROGRESS);
            arr(target[1], "jobs").add(job);
            indexPdfs(job);
            r = new JobRef(target[0], target[1], job);
        }
        if (changes != null) apply(r.job, changes);
        return r.job.deepCopy();
    }

    void renumber(JsonElement e, String jobId) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) renumber(x, jobId);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        for (String k : new String[]{"_id", "itemId", "historyId"}) if (o.has(k)) o.addProperty(k, newId(jobId));
        if (o.has("historyId")) for (String k : new String[]{"date", "time", "latitude", "longitude"}) o.remove(k);
        for (Map.Entry<String, JsonElement> x : o.entrySet()) renumber(x.getValue(), jobId);
    }

    // ---- documents ----

    /**
     * Builds one PDF per job document (_id) found under e: a page for each form-feed-separated part of
     * its "text", or its title.
     */
    void indexPdfs(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) indexPdfs(x);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
            if (x.getKey().equals("documents") && x.getValue().isJsonArray())
                for (JsonObject d : objs(x.getValue().getAsJsonArray()))
                    pdfs.put(str(d, "_id"), makePdf(str(d, "text") != null ? str(d, "text") : String.valueOf(str(d, "Document"))));
            else indexPdfs(x.getValue());
        }
    }

    /** A minimal valid PDF 1.4, one page per form feed in text (Helvetica text, exact xref offsets). */
    public static byte[] makePdf(String text) {
        // One page per form feed in the text; objects: catalog, pages, font, then a page and its content each.
        String[] pages = text.split("\f");
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages.length; p++) kids.append(4 + 2 * p).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.length + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int p = 0; p < pages.length; p++) {
            String t = pages[p].replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            String content = "BT /F1 18 Tf 72 720 Td (" + t + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * p) + " 0 R >>");
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        }
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---- inspection for tests ----

    /** A copy of the first stored record whose jobId, _id, itemId, historyId, movementId, manifestId or compartment is id. */
    public synchronized JsonObject find(String id) {
        JsonObject o = find(root, id);
        return o == null ? null : o.deepCopy();
    }

    static JsonObject find(JsonElement e, String id) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) {
            JsonObject f = find(x, id);
            if (f != null) return f;
        }
        if (!e.isJsonObject()) return null;
        JsonObject o = e.getAsJsonObject();
        for (String k : new String[]{"jobId", "_id", "itemId", "historyId", "movementId", "manifestId", "compartment"})
            if (id.equals(str(o, k)) && o.get(k).isJsonPrimitive()) return o;
        for (Map.Entry<String, JsonElement> x : o.entrySet()) {
            JsonObject f = find(x.getValue(), id);
            if (f != null) return f;
        }
        return null;
    }

    public synchronized List<JsonObject> getUploadedPhotos() { return new ArrayList<>(photos); }

    public synchronized List<JsonObject> getPodSubmissions() { return new ArrayList<>(pods); }

    /** A copy of the whole state tree. */
    public synchronized JsonObject snapshot() { return root.deepCopy(); }
}
