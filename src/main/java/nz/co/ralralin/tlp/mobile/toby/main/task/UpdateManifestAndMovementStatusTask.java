/*
 * Cascades completion upward from a job. When the job DAO returns no jobs for the job's movement,
 * that movement is marked Completed. When the movement DAO then returns no movements for the
 * manifest, the manifest is marked Completed too. UpdatePODTask starts this task after marking
 * jobs completed.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Job;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Manifest;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Movement;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

public class UpdateManifestAndMovementStatusTask extends AsyncTask<Job, Void, Void> {

    private TLPDatabase tlpDatabase;

    public UpdateManifestAndMovementStatusTask(TLPDatabase tlpDatabase){
        this.tlpDatabase = tlpDatabase;

    }
    @Override
    protected Void doInBackground(Job... jobs) {

        Job job = jobs[0];

        // An empty result is the only trigger; a non-empty list leaves both statuses unchanged.
        List<Job> jobList = tlpDatabase.jobDao().getJobsByMovement(job.getMovementId());

        if(jobList.size() == 0){

            Movement movement = tlpDatabase.movementDao().getMovement(job.getMovementId());
            if(movement != null){
                movement.setStatus("Completed");
                tlpDatabase.movementDao().update(movement);

                // This query runs after the movement update, so that change is already stored when
                // the list is read.
                List<Movement> movementsList = tlpDatabase.movementDao().getMovements(job.getManifestId());

                if(movementsList.size() == 0){
                    Manifest manifest = tlpDatabase.manifestDao().getManifest(job.getManifestId());
                    manifest.setStatus("Completed");
                    tlpDatabase.manifestDao().update(manifest);
                }

            }
        }

        return null;
    }

}
