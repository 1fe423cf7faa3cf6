/*
 * Opens the app's Room database through TLPDatabase.getInstance after clearing its static
 * instance, and closes and clears it after each test, so every test gets a new instance. Each test
 * runs its DAO calls inside one Callable on a single-thread executor and waits for it through run.
 * Assertion failures inside the Callable come back through Future.get and fail the test. The job
 * and movement helpers build rows with manifest M1 and empty JSON data, so each test sets only
 * what it queries by.
 */
package nz.co.ralralin.tlp.mobile.toby.main.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nz.co.ralralin.tlp.mobile.toby.main.entity.ChepPallets;
import nz.co.ralralin.tlp.mobile.toby.main.entity.CollectAddress;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Job;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Movement;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData;

/**
 * The real database from TLPDatabase.getInstance: rows written through the DAOs come back through the
 * queries that the tasks call. Room refuses the main thread, so each test runs on a worker.
 */
@RunWith(RobolectricTestRunner.class)
public class TLPDatabaseTest {

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private TLPDatabase db;

    @Before
    public void open() {
        // Without clearing the instance, getInstance would hand back the previous test's database,
        // which close() has already closed.
        TLPDatabase.instance = null;
        db = TLPDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        // The database is closed before the instance is cleared, so a closed database is never
        // handed out again. The worker is shut down so its thread does not outlive the test.
        db.close();
        TLPDatabase.instance = null;
        worker.shutdown();
    }

    private <T> T run(Callable<T> body) throws Exception {
        // get blocks until the body finishes and rethrows anything it threw, an AssertionError
        // included, wrapped in an ExecutionException.
        return worker.submit(body).get();
    }

    private static Job job(String user, String jobId, String movementId, String status) {
        Job job = new Job();
        job.setUserName(user);
        job.setJobId(jobId);
        // The action id is derived from the job id, so J1 gets AJ1, which the first test reads
        // back.
        job.setActionId("A" + jobId);
        job.setMovementId(movementId);
        job.setManifestId("M1");
        job.setStatus(status);
        job.setJobData("[]");
        return job;
    }

    private static Movement movement(String movementId, String status) {
        Movement movement = new Movement();
        movement.setUserName("driver");
        movement.setMovementId(movementId);
        movement.setManifestId("M1");
        movement.setStatus(status);
        movement.setMovementData("[]");
        return movement;
    }

    @Test
    public void jobQueriesGoByServerIdAndLeaveCompletedJobsOut() throws Exception {
        run(() -> {
            // Four rows: J1 is driver, MV1, in progress; J2 is driver, MV1, completed; J3 is
            // driver, MV2, in progress; J4 is another user on MV1, in progress.
            db.jobDao().insert(job("driver", "J1", "MV1", "In Progress"));
            db.jobDao().insert(job("driver", "J2", "MV1", "Completed"));
            db.jobDao().insert(job("driver", "J3", "MV2", "In Progress"));
            db.jobDao().insert(job("other", "J4", "MV1", "In Progress"));

            // Driver's active jobs are J1 and J3, which makes 2. All of driver's jobs are J1, J2
            // and J3, which makes 3.
            assertEquals(2, db.jobDao().getActiveJobByUser("driver").size());
            assertEquals(3, db.jobDao().getAllJobByUser("driver").size());
            // MV1 holds J1, J2 and J4. With completed J2 left out, 2 remain, J1 and the other
            // user's J4, so this query does not filter by user, and J1 comes first.
            List<Job> movementJobs = db.jobDao().getJobsByMovement("MV1");
            assertEquals(2, movementJobs.size());
            assertEquals("J1", movementJobs.get(0).getJobId());

            Job completing = db.jobDao().getJobsById("J1");
            assertEquals("AJ1", completing.getActionId());
            completing.setStatus("Completed");
            // update saves the changed status on the row fetched by id. MV1 then has only J4 open,
            // which makes 1.
            db.jobDao().update(completing);
            assertEquals(1, db.jobDao().getJobsByMovement("MV1").size());

            // Deleting by user removes J1 to J3 but keeps the other user's J4, which is still
            // active.
            db.jobDao().deleteByUser("driver");
            assertTrue(db.jobDao().getAllJobByUser("driver").isEmpty());
            assertEquals(1, db.jobDao().getActiveJobByUser("other").size());
            return null;
        });
    }

    @Test
    public void movementQueriesLeaveCompletedMovementsOut() throws Exception {
        run(() -> {
            db.movementDao().insert(movement("MV1", "In Progress"));
            db.movementDao().insert(movement("MV2", "In Progress"));

            Movement done = db.movementDao().getMovement("MV2");
            done.setStatus("Completed");
            // MV2 is marked completed through update on the row that getMovement returned.
            db.movementDao().update(done);

            // getMovementsByUser still counts the completed MV2, but getMovements by manifest M1
            // returns only the open MV1.
            assertEquals(2, db.movementDao().getMovementsByUser("driver").size());
            List<Movement> open = db.movementDao().getMovements("M1");
            assertEquals(1, open.size());
            assertEquals("In Progress", db.movementDao().getMovement("MV1").status);
            db.movementDao().deleteByUser("driver");
            // Once the row is deleted, getMovement returns null instead of throwing.
            assertNull(db.movementDao().getMovement("MV1"));
            return null;
        });
    }

    @Test
    public void perJobRowsComeBackByJobIdAndGoWithIt() throws Exception {
        run(() -> {
            ChepPallets pallets = new ChepPallets();
            pallets.setJobId("J1");
            pallets.setChepPalletsData("[[1]]");
            db.chepPalletsDao().insert(pallets);
            // The row is fetched back before its update, so the update targets the stored row and
            // the re-read shows [[2]].
            ChepPallets stored = db.chepPalletsDao().getChepPallets("J1");
            stored.setChepPalletsData("[[2]]");
            db.chepPalletsDao().update(stored);
            assertEquals("[[2]]", db.chepPalletsDao().getChepPallets("J1").getChepPalletsData());

            CollectAddress address = new CollectAddress();
            address.setJobId("J1");
            address.setActionId("A1");
            address.setAddressData("[[]]");
            db.collectAddressDao().insert(address);
            // The address is found only by both ids: J1 with A1 gives one row, and J1 with A2
            // gives none.
            assertEquals(1, db.collectAddressDao().getCollectAddress("J1", "A1").size());
            assertTrue(db.collectAddressDao().getCollectAddress("J1", "A2").isEmpty());

            // Each DAO deletes its own rows by job id, so both lookups for J1 come back empty.
            db.chepPalletsDao().deleteByJobId("J1");
            db.collectAddressDao().deleteByJobId("J1");
            assertNull(db.chepPalletsDao().getChepPallets("J1"));
            assertTrue(db.collectAddressDao().getCollectAddress("J1", "A1").isEmpty());
            return null;
        });
    }

    @Test
    public void pendingDataIsFoundByUserApiAndItemAndReplaysInQueueOrder() throws Exception {
        run(() -> {
            // Two queued rows share the user and the endpoint and differ only in the item id
            // inside parentData, I7 and I8.
            db.pendingDataDao().insert(new PendingData("driver", "/updateitem",
                    new JSONObject("{\"parentData\":{\"itemId\":\"I7\"}}")));
            db.pendingDataDao().insert(new PendingData("driver", "/updateitem",
                    new JSONObject("{\"parentData\":{\"itemId\":\"I8\"}}")));

            // The lookup needs the user, the endpoint and the item id to match. Changing the
            // endpoint or the user gives null even for I8.
            PendingData found = db.pendingDataDao().getPendingDataByUserAPI("driver", "/updateitem", "I8");
            assertNotNull(found);
            assertTrue(found.getData().contains("I8"));
            assertNull(db.pendingDataDao().getPendingDataByUserAPI("driver", "/updatereference", "I8"));
            assertNull(db.pendingDataDao().getPendingDataByUserAPI("other", "/updateitem", "I8"));

            // The queue lists I7 first because it was inserted first. Deleting it leaves I8 alone
            // in the queue.
            List<PendingData> queue = db.pendingDataDao().getPendingData();
            assertTrue(queue.get(0).getData().contains("I7"));
            db.pendingDataDao().delete(queue.get(0));
            assertEquals(1, db.pendingDataDao().getPendingData().size());
            return null;
        });
    }
}
