package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Reference;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceTask extends AsyncTask<JSONObject, Void, Void>
{
	private  TLPDatabase tlpDatabase;
	private  String userName;
	private MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;

	public ReferenceTask(TLPDatabase tlpDatabase, String userName, MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData)
	{
		this.tlpDatabase = tlpDatabase;
		this.userName = userName;
		this.recyclerModelResponseLiveData = recyclerModelResponseLiveData;
	}

	@Override
	protected Void doInBackground(JSONObject... jsonObjects)
	{
		JSONObject jsonObject = jsonObjects[0];
		String jobId = null;
		try
		{
			// If parentData or jobId is missing, the exception is printed and jobId stays null for
			// the query.
			jobId = jsonObject.getJSONObject("parentData").getString("jobId");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		Reference reference = tlpDatabase.referenceDao().getReference(jobId);

		if (reference == null)
		{
			// With no stored reference, an empty list is posted and the method returns before any
			// parsing setup.
			recyclerModelResponseLiveData.postValue(new ArrayList<List<RecyclerModel>>());
			return null;
		}

		ObjectMapper mapper = new ObjectMapper();

		List<List<RecyclerModel>> modelList = new ArrayList<>();

		JavaType listType = mapper.getTypeFactory().constructCollectionType(List.class, RecyclerModel.class);

		// The type is List<List<RecyclerModel>>, matching the array-of-arrays form of the stored
		// data.
		JavaType listListType = mapper.getTypeFactory().constructCollectionType(List.class, listType);

		String data = reference.getReferenceData();

		try
		{
			// When parsing throws, modelList stays the empty list created above, and that list is
			// posted.
			modelList = mapper.readValue(data, listListType);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		recyclerModelResponseLiveData.postValue(modelList);

		return null;
	}
}
