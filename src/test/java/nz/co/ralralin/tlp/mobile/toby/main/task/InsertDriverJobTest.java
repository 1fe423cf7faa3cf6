/*
 * Checks that the data downloaded at login is stored in the Room database, and that it reads back
 * the same once the app is offline. The first test takes selection rows from the online lists and
 * feeds the same selections to every list read, online and then offline. It then compares the two
 * joined texts. The second test counts rows per manifestId in five tables after each of two
 * logins. Fence request ids appearing in GeofencingStandIn serve as its sign that a download has
 * been stored.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import geofencing.GeofencingStandIn;
import nz.co.ralralin.tlp.mobile.toby.AbstractAppTest;
import nz.co.ralralin.tlp.mobile.toby.ShadowLocationServices;
import nz.co.ralralin.tlp.mobile.toby.core.util.DataUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.repositories.OfflineDataReporitory;
import nz.co.ralralin.tlp.mobile.toby.main.repositories.WorkflowRepository;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ListViewModel;

public class InsertDriverJobTest extends AbstractAppTest {

    /**
     * Dashboard from login(). readAll and rows use it for the login model, for the service that
     * holds the selected row, and as the repositories' context.
     */
    private MainDashboardActivity dashboard;
    /**
     * The list view model whose posted rows every read collects. It is created and initialised in
     * the first test before readAll or rows run.
     */
    private ListViewModel lists;

    /**
     * The start-up download is stored (Gson writes the models' JSON) and every offline read
     * (Jackson reads it back) gives what the server sends online.
     */
    @Test
    public void theDownloadReadsBackOfflineAsTheServerSendsIt() throws Exception {
        dashboard = login();
        TLPDatabase db = TLPDatabase.getInstance(app);
        // Polls on a worker for the wash history of compartment C3, so the job count below is
        // checked only after the download has written it.
        waitUntil("the download is stored", () -> onWorker(() -> db.washHistoryDao().getWashHistory("C3")) != null);
        // The seeded user's download holds exactly three jobs.
        assertEquals(3, (int) onWorker(() -> db.jobDao().getAllJobByUser(USER).size()));
        lists = new ListViewModel();
        // The model needs the login model and activity before any of its reads is called.
        lists.init(dashboard.getLoginModel(), dashboard);
        // The first manifest row, read with nothing selected. It becomes the selection for the
        // compartment read and, extended, for the checklist read.
        List<RecyclerModel> manifest = rows(null, lists::getManifest).get(0);
        List<RecyclerModel> job = rows(null, lists::getJobs).get(0);
        // The first compartment of that manifest, which selects the wash history read.
        List<RecyclerModel> compartment = rows(manifest, lists::getCompartments).get(0);
        // A copy, so the extra field added next does not change the manifest row that the
        // compartment read takes.
        List<RecyclerModel> checklist = new ArrayList<>(manifest);
        // Adds a fieldId row carrying Checklist_Vehicle to the manifest's fields. This extended
        // row is the selection for getChecklist.
        checklist.add(DataUtil.createNewRecyclerModel("fieldId", "fieldId", "String", "Checklist_Vehicle", false));

        String online = readAll(manifest, job, compartment, checklist);
        // The same reads with the same selections in the same order, so any difference between the
        // strings comes from the offline path.
        setOnline(false);
        String offline = readAll(manifest, job, compartment, checklist);

        // Keeps two equally empty texts from passing: the online text must hold a few known
        // downloaded values, and the failure message prints the whole text.
        assertTrue(online, online.contains("Seal numbers") && online.contains("radius=150.0") && online.contains("Requires Fix"));
        assertEquals(online, offline);
    }

    /**
     * A new login's download (UpdateDriverJob, then InsertDriverJob) replaces the records of every
     * stored run sheet; the fences that the dashboard registers once the download is stored tell
     * when it is done.
     */
    @Test
    @Config(shadows = ShadowLocationServices.class, instrumentedPackages = "com.google.android.gms.location")
    public void aSecondDownloadStoresEachRunSheetsRecordsOnce() throws Exception {
        MainDashboardActivity first = login();
        // A non-empty list of fence request ids marks the first download as stored.
        waitUntil("the download is stored", () -> !GeofencingStandIn.requestIds().isEmpty());
        TLPDatabase db = TLPDatabase.getInstance(app);
        String once = onWorker(() -> recordsPerRunSheet(db));
        // Rows for run sheet M1002 exist, so the later comparison is not between two empty texts.
        assertTrue(once, once.contains("VehicleCheckList M1002") && once.contains("WashHistory M1002"));

        // The first dashboard is closed and its fence ids are cleared. Otherwise the wait after
        // the second login would pass on the old download's fences.
        close(first);
        GeofencingStandIn.clear();
        login();
        waitUntil("the second download is stored", () -> !GeofencingStandIn.requestIds().isEmpty());
        // Equal counts per run sheet show that the second download replaced the stored rows rather
        // than adding them again.
        assertEquals(once, onWorker(() -> recordsPerRunSheet(db)));
    }

    /** The rows of each per-run-sheet table, counted by run sheet. */
    private static String recordsPerRunSheet(TLPDatabase db) {
        StringBuilder out = new StringBuilder();
        String[] tables = {"Trailer1CheckList", "Trailer2CheckList", "VehicleCheckList", "Compartments", "WashHistory"};
        for (String table : tables) {
            // GROUP BY and ORDER BY manifestId give one line per run sheet in a fixed order, such
            // as "WashHistory M1002: 1", so two calls compare as plain strings. A table with no
            // rows adds nothing, and the try-with-resources closes each cursor.
            try (Cursor rows = db.query("SELECT manifestId, COUNT(*) FROM " + table + " GROUP BY manifestId ORDER BY manifestId", null)) {
                while (rows.moveToNext()) {
                    out.append(table).append(' ').append(rows.getString(0)).append(": ").append(rows.getInt(1)).append('\n');
                }
            }
        }
        return out.toString();
    }

    /**
     * Joins every list read of the model and both repositories into one string, one line per read.
     * The fixed order lets the online and offline strings line up.
     */
    private String readAll(List<RecyclerModel> manifest, List<RecyclerModel> job, List<RecyclerModel> compartment,
                           List<RecyclerModel> checklist) {
        StringBuilder out = new StringBuilder();
        // Reads that take no selected row.
        Runnable[] topLevel = {lists::getManifest, lists::getChecklistManifest, lists::getJobs, lists::getMovements};
        for (Runnable read : topLevel) {
            out.append(rows(null, read)).append('\n');
        }
        // Child reads: each one takes the row of its parent list as the selection.
        out.append(rows(manifest, lists::getCompartments)).append('\n');
        out.append(rows(compartment, lists::getWashHistory)).append('\n');
        out.append(rows(checklist, lists::getChecklist)).append('\n');
        // Every job-level read takes the first job row.
        Runnable[] ofJob = {lists::getMovementJobs, lists::getCollectAddress, lists::getDeliverAddress, lists::getReference,
                lists::getItems, lists::getSurcharges, lists::getChepPallets, lists::getJobDocuments, lists::getPhotoText};
        for (Runnable read : ofJob) {
            out.append(rows(job, read)).append('\n');
        }
        WorkflowRepository workflows = WorkflowRepository.getInstance(dashboard.getLoginModel(), dashboard);
        // The workflow read is triggered with the dashboard's params and the user's credentials,
        // and the workflow models it posts are appended.
        out.append(read(workflows.getRecyclerModelResponseLiveData(), () -> workflows.getWorkflow(
                DataUtil.getParamObject(dashboard), USER, PASSWORD)).getWorkflowModels()).append('\n');
        OfflineDataReporitory offlineData = OfflineDataReporitory.getInstance(dashboard.getLoginModel(), dashboard);
        // Wrapping in a TreeMap sorts entries by key, so the text does not depend on the map's
        // iteration order.
        out.append(new TreeMap<>(read(offlineData.getRecyclerModelResponseLiveData(), offlineData::loadSelections)));
        out.append(new TreeMap<>(read(offlineData.getRadioCheckBoxRulesLiveData(), offlineData::loadRadioCheckBoxRules)));
        return out.toString();
    }

    /** The rows a list read posts with this row selected. */
    private List<List<RecyclerModel>> rows(List<RecyclerModel> selected, Runnable call) {
        // Sets the selection before the call. A null clears the row left from an earlier read.
        dashboard.getMainDashboardService().setSelectListModel(selected);
        // Each inner list is one row's fields, so callers take get(0) for the first row.
        return read((MutableLiveData<List<List<RecyclerModel>>>) lists.getRecyclerModelResponseLiveData(), call);
    }
}
