/*
 * Loads the stored jobs of one movement on a background thread and posts their field lists to a
 * shared LiveData. The movement id comes from the parentData object of the first JSONObject passed
 * to execute. Each job row holds a JSON array, which Jackson turns into one inner list of
 * RecyclerModel.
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

import org.json.JSONObject;

public class MovementJobTask extends AsyncTask<JSONObject, Void, Void>
{
	private TLPDatabase tlpDatabase;
	private String userName;
	private  MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;
	
	public MovementJobTask(TLPDatabase tlpDatabase, String userName,  MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData)
	{
		this.tlpDatabase = tlpDatabase;
		this.userName = userName;
		this.recyclerModelResponseLiveData = recyclerModelResponseLiveData;
	}

	@Override
	protected Void doInBackground(JSONObject... jsonObjects)
	{
		List<List<RecyclerModel>> modelList = new ArrayList<>();
		JSONObject jsonObject = jsonObjects[0];
		String movementId = null;
		try
		{
			// If parentData or movementId is missing, the exception is printed, movementId stays
			// null, and the query below still runs with that null.
			movementId = jsonObject.getJSONObject("parentData").getString("movementId");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		List<Job> jobsByUser = tlpDatabase.jobDao().getJobsByMovement(movementId);

		ObjectMapper mapper = new ObjectMapper();

		// The target type is List<RecyclerModel>, built once and reused for every job.
		JavaType typeReference = mapper.getTypeFactory().constructCollectionType(List.class, RecyclerModel.class);

		for (Job driverJob : jobsByUser)
		{
			String jobData = driverJob.getJobData();
			List<RecyclerModel> recyclerModelList = null;
			try
			{
				// A job whose data fails to parse is skipped, so three jobs with one bad array
				// yield two inner lists.
				recyclerModelList = mapper.readValue(jobData, typeReference);
				modelList.add(recyclerModelList);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		// postValue hands the result to the main thread, and an empty list is posted when nothing
		// was found or parsed.
		recyclerModelResponseLiveData.postValue(modelList);
		return null;
	}
}
