/*
 * Reads the user's active jobs and posts them as one RecyclerModel list per job, each parsed from
 * that job's stored JSON. The result goes to the LiveData passed to the constructor.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Job;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

public class JobTask extends AsyncTask<Void, Void, Void> {

    private TLPDatabase tlpDatabase;
    private MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;
    private String userName;

    public JobTask(TLPDatabase tlpDatabase, String userName, MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData) {
        this.tlpDatabase = tlpDatabase;
        this.userName = userName;
        this.recyclerModelResponseLiveData = recyclerModelResponseLiveData;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        List<List<RecyclerModel>> finalRecyclerModelResponseList = new ArrayList<List<RecyclerModel>>();
        // Only jobs returned by getActiveJobByUser for the stored userName are included.
        List<Job> driverJobList = tlpDatabase.jobDao().getActiveJobByUser(userName);
        ObjectMapper objectMapper = new ObjectMapper();

        // convert JSON string to List of object
        JavaType javaType = objectMapper.getTypeFactory().constructCollectionType(List.class, RecyclerModel.class);


        // The outer list follows the order of the DAO results, one entry per job.
        for (Job driverJob : driverJobList) {
            String recyclerModelResponse = driverJob.getJobData();
            try {
                List<RecyclerModel> recyclerModelList = objectMapper.readValue(recyclerModelResponse, javaType);
                finalRecyclerModelResponseList.add(recyclerModelList);
            } catch (IOException e) {
                // A job whose data fails to parse is left out, so the outer list can be shorter
                // than driverJobList.
                e.printStackTrace();
            }
        }

        // The list is posted even when empty, so observers are told there are no jobs.
        recyclerModelResponseLiveData.postValue(finalRecyclerModelResponseList);

        return null;
    }
}
