/*
 * Clears every locally stored record for the user before new manifests are saved, then hands the
 * incoming models to InsertDriverJob. doInBackground reads the user's manifests and jobs first,
 * because their ids are needed to delete child rows keyed by job id and by manifest id. Only after
 * that are the parent rows removed. onPostExecute runs on the UI thread and starts InsertDriverJob
 * with the same activity, database, user name and model list, so the stored data is replaced
 * across two chained tasks.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Job;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Manifest;
import nz.co.ralralin.tlp.mobile.toby.main.model.ManifestModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

public class UpdateDriverJob extends AsyncTask<List<ManifestModel>,Void,List<ManifestModel>> {

    private TLPDatabase tlpDatabase;
    private String userName;
    private MainDashboardActivity mainDashboardActivity;

    public UpdateDriverJob(MainDashboardActivity mainDashboardActivity, TLPDatabase tlpDatabase, String userName){
        this.tlpDatabase = tlpDatabase;
        this.userName = userName;
        this.mainDashboardActivity = mainDashboardActivity;
    }

    @Override
    protected List<ManifestModel> doInBackground(List<ManifestModel> ... lists) {
        // The models are not touched here; they only pass through to onPostExecute.
        List<ManifestModel> manifestModels = lists[0];
        List<Manifest> manifestList = tlpDatabase.manifestDao().getManifests(userName);

       // With no stored manifests nothing is deleted, but the models still flow on to the insert
       // task.
       if(manifestList.size() > 0){

           Manifest manifest = manifestList.get(0);
           // This local shadows the field, so the deletes below use the first manifest's own user
           // name.
           String userName = manifest.getUserName();
           tlpDatabase.manifestDao().deleteByUser(userName);
           tlpDatabase.movementDao().deleteByUser(userName);

           // Jobs must be read before jobDao().deleteByUser runs further down, or their ids would
           // be lost and the per-job tables left populated.
           List<Job> listJob = tlpDatabase.jobDao().getAllJobByUser(userName);
           for(Job job : listJob){
               String jobId = job.getJobId();
               tlpDatabase.collectAddressDao().deleteByJobId(jobId);
               tlpDatabase.deliverAddressDao().deleteByJobId(jobId);
               tlpDatabase.mobilityHistoryDao().deleteByJobId(jobId);
               tlpDatabase.referenceDao().deleteByJobId(jobId);
               tlpDatabase.itemDao().deleteByJobId(jobId);
               tlpDatabase.surchargesDao().deleteByJobId(jobId);
               tlpDatabase.chepPalletsDao().deleteByJobId(jobId);
               tlpDatabase.jobDocumentsDao().deleteByJobId(jobId);
               tlpDatabase.photoTextDao().deleteByJobId(jobId);

           }

           tlpDatabase.jobDao().deleteByUser(userName);
           // manifestList was read before the manifest rows were deleted, so its ids are still
           // available for clearing the per-manifest tables.
           for(Manifest storedManifest : manifestList){
               String manifestId = storedManifest.getManifestId();
               tlpDatabase.trailer1CheckListDao().deleteByManifestId(manifestId);
               tlpDatabase.trailer2CheckListDao().deleteByManifestId(manifestId);
               tlpDatabase.vehicleCheckListDao().deleteByManifestId(manifestId);
               tlpDatabase.compartmentsDao().delete(manifestId);
               tlpDatabase.washHistoryDao().delete(manifestId);
           }

       }

        return manifestModels;
    }

    @Override
    protected void onPostExecute(List<ManifestModel> manifestModels) {
        // Chained here so that the insert starts only after all the deletes above have finished.
        new InsertDriverJob(mainDashboardActivity, tlpDatabase, userName)
                .execute(manifestModels);
    }
}
