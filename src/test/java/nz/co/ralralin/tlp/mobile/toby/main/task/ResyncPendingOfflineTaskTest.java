package nz.co.ralralin.tlp.mobile.toby.main.task;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nz.co.ralralin.tlp.mobile.toby.AbstractAppTest;
import nz.co.ralralin.tlp.mobile.toby.main.entity.MobilityHistory;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingOfflineData;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

public class ResyncPendingOfflineTaskTest extends AbstractAppTest {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    /**
     * A workflow step stamped before its row is stored is queued with its parentData, and the
     * replay after the download (ResyncPendingOfflineTask) stamps the downloaded row.
     */
    @Test
    public void aStepStampedBeforeTheDownloadIsStampedAfterIt() throws Exception {
        TLPDatabase db = TLPDatabase.getInstance(app);
        String stamp = "2024-06-03T08:05:00.000";
        new UpdateWorkflowTask(db).execute(new JSONObject(
                "{parentData:{jobId:'J1001',historyId:'J1001-H1',date:'" + stamp + "',time:'" + stamp + "'}}"));
        waitUntil("the step is queued", () -> !background(() -> db.pendingOfflineDataDao().getPendingOfflineData()).isEmpty());
        List<PendingOfflineData> queued = background(() -> db.pendingOfflineDataDao().getPendingOfflineData());
        assertEquals(UpdateWorkflowTask.class.getName(), queued.get(0).getClassTaskName());
        assertEquals("J1001-H1", new JSONObject(queued.get(0).getData()).getJSONObject("parentData").getString("historyId"));

        login();

        waitUntil("the downloaded step carries the stamp", () -> {
            MobilityHistory step = background(() -> db.mobilityHistoryDao().getMobilityHistoryById("J1001-H1"));
            return step != null && step.workflows.contains("\"date\":\"" + stamp + "\"");
        });
    }

    /** Room refuses the main thread. */
    private static <T> T background(Callable<T> query) {
        try {
            return WORKER.submit(query).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
