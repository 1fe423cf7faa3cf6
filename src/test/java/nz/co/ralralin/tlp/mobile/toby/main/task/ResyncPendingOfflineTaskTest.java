/*
 * Checks that a workflow step stamped before its history row exists is kept as pending offline
 * data, and that after login the downloaded row carries that stamp. The task runs before login on
 * purpose, so the row J1001-H1 does not exist yet.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.AbstractAppTest;
import nz.co.ralralin.tlp.mobile.toby.main.entity.MobilityHistory;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingOfflineData;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

public class ResyncPendingOfflineTaskTest extends AbstractAppTest {

    /**
     * A workflow step stamped before its row is stored is queued with its parentData, and the
     * replay after the download (ResyncPendingOfflineTask) stamps the downloaded row.
     */
    @Test
    public void aStepStampedBeforeTheDownloadIsStampedAfterIt() throws Exception {
        TLPDatabase db = TLPDatabase.getInstance(app);
        String stamp = "2024-06-03T08:05:00.000";
        // Only parentData is sent, with the job, the history id and the same stamp for both date
        // and time.
        new UpdateWorkflowTask(db).execute(new JSONObject(
                "{parentData:{jobId:'J1001',historyId:'J1001-H1',date:'" + stamp + "',time:'" + stamp + "'}}"));
        waitUntil("the step is queued", () -> !pendingOfflineData().isEmpty());
        List<PendingOfflineData> queued = pendingOfflineData();
        // The queued entry names the task class that is run again later.
        assertEquals(UpdateWorkflowTask.class.getName(), queued.get(0).getClassTaskName());
        assertEquals("J1001-H1", new JSONObject(queued.get(0).getData()).getJSONObject("parentData").getString("historyId"));

        login();

        // Polled because the replay happens some time after the download is stored. The stamp is
        // looked for as a JSON date field inside the step's workflows text.
        waitUntil("the downloaded step carries the stamp", () -> {
            MobilityHistory step = onWorker(() -> db.mobilityHistoryDao().getMobilityHistoryById("J1001-H1"));
            return step != null && step.workflows.contains("\"date\":\"" + stamp + "\"");
        });
    }
}
