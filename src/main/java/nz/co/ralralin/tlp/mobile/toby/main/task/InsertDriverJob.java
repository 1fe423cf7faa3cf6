/*
 * Stores a downloaded list of manifests, with everything nested in them, in the local Room
 * database in a single transaction. The background step walks manifest, then movement, then job,
 * and inserts the entities that each model builds. Per-manifest checklists, compartments and wash
 * history follow each manifest's jobs. After the background work returns, onPostExecute starts a
 * ResyncPendingOfflineTask and asks the dashboard activity passed in to reload its data.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Manifest;
import nz.co.ralralin.tlp.mobile.toby.main.entity.MobilityHistory;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Trailer1CheckList;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Trailer2CheckList;
import nz.co.ralralin.tlp.mobile.toby.main.entity.VehicleCheckList;
import nz.co.ralralin.tlp.mobile.toby.main.entity.WashHistory;
import nz.co.ralralin.tlp.mobile.toby.main.model.JobModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.ManifestModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.MovementModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

public class InsertDriverJob extends AsyncTask<List<ManifestModel>, Void, Void> {

    private TLPDatabase tlpDatabase;
    private String userName;
    /**
     * The activity is held so that onPostExecute can ask it to reload once the import ends.
     */
    private MainDashboardActivity mainDashboardActivity;

    public InsertDriverJob(final MainDashboardActivity mainDashboardActivity, final TLPDatabase tlpDatabase, final String userName) {
        this.tlpDatabase = tlpDatabase;
        this.userName = userName;
        this.mainDashboardActivity = mainDashboardActivity;
    }

    @Override
    protected Void doInBackground(List<ManifestModel>... manifestModelArrayLists) {
        // One catch covers the whole import. The first failure stops all remaining inserts, and
        // the transaction rolls back rows inserted before it.
        tlpDatabase.beginTransaction();
        try {
            // Only the first list passed to execute is imported.
            List<ManifestModel> manifestModelList = manifestModelArrayLists[0];
            for (ManifestModel manifestModel : manifestModelList) {
                // Manifest
                Manifest manifest = manifestModel.createManifestEntity();
                // The manifest row is written before its movements and jobs, all inside the same
                // open transaction.
                tlpDatabase.manifestDao().insert(manifest);

                MovementModel[] movementModelList = manifestModel.getMovementList();
                // The movement list is an array, so a null array throws here; the outer catch then
                // ends the transaction without marking it successful.
                for (MovementModel movementModel : movementModelList) {
                    // Movement
                    tlpDatabase.movementDao().insert(movementModel.createMovementEntity());

                    JobModel[] jobModelList = movementModel.getJobList();
                    // Each job adds one row each to the job, collect address, deliver address,
                    // reference, item, surcharges, pallets, documents and photo text tables, plus
                    // one row for each mobility history entry.
                    for (JobModel jobModel : jobModelList) {
                        // Jobs
                        tlpDatabase.jobDao().insert(jobModel.createJobEntity());
                        // Collect Address
                        tlpDatabase.collectAddressDao().insert(jobModel.createCollectAddressEntity());
                        // Deliver Address
                        tlpDatabase.deliverAddressDao().insert(jobModel.createDeliverAddressEntity());
                        // Reference
                        tlpDatabase.referenceDao().insert(jobModel.createReferenceEntity());
                        // Items
                        tlpDatabase.itemDao().insert(jobModel.createItemEntity());
                        //Surcharges
                        tlpDatabase.surchargesDao().insert(jobModel.createSurchargesEntity());
                        // Mobility History
                        List<MobilityHistory> mobilityHistoryList = jobModel.createMobilityHistoryEntity();
                        // A job can carry several mobility history entries, and each one is
                        // inserted on its own.
                        for(MobilityHistory mobilityHistory: mobilityHistoryList)
                            tlpDatabase.mobilityHistoryDao().insert(mobilityHistory);
                        // CHEP pallets
                        tlpDatabase.chepPalletsDao().insert(jobModel.createChepPalletsEntity());
                        // Job Documents
                        tlpDatabase.jobDocumentsDao().insert(jobModel.createJobDocumentsEntity());
                        // PhotoText
                        tlpDatabase.photoTextDao().insert(jobModel.createPhotoTextEntity());
                    }
                }
                // Trailer1CheckList
                List<Trailer1CheckList> trailer1CheckListList = manifestModel.createTrailer1CheckListEntity();
                // The checklists, compartments and wash history are built once per manifest, after
                // all of its jobs are inserted.
                for(Trailer1CheckList trailer1CheckList: trailer1CheckListList)
                    tlpDatabase.trailer1CheckListDao().insert(trailer1CheckList);
                // Trailer2CheckList
                List<Trailer2CheckList> trailer2CheckListList = manifestModel.createTrailer2CheckListEntity();
                for(Trailer2CheckList trailer2CheckList: trailer2CheckListList)
                    tlpDatabase.trailer2CheckListDao().insert(trailer2CheckList);
                // VehicleCheckList
                List<VehicleCheckList> vehicleCheckListList = manifestModel.createVehicleCheckListEntity();
                for(VehicleCheckList vehicleCheckList: vehicleCheckListList)
                    tlpDatabase.vehicleCheckListDao().insert(vehicleCheckList);
                // Compartments
                tlpDatabase.compartmentsDao().insert(manifestModel.createCompartmentsEntity());
                // WashHistory
                List<WashHistory> washHistoryList = manifestModel.createWashHistory();
                for(WashHistory washHistory: washHistoryList)
                    tlpDatabase.washHistoryDao().insert(washHistory);
            }
            // Reached only when every insert succeeded; without this call, endTransaction rolls
            // back everything written since beginTransaction.
            tlpDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction sits in finally so the transaction is always closed, whether the
            // import succeeded or threw.
            tlpDatabase.endTransaction();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // onPostExecute runs on the main thread after doInBackground returns. That includes an
        // import that failed partway, so the resync and reload run without any of its rows.
        try {
            // The resync task is started from onPostExecute on the main thread, which is where
            // AsyncTask.execute has to be called.
            ResyncPendingOfflineTask task = new ResyncPendingOfflineTask(tlpDatabase);
            task.execute();
            // The reload comes after the resync task is only started, not finished, so the
            // dashboard may load before the resync completes.
            mainDashboardActivity.reloadPriorData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
