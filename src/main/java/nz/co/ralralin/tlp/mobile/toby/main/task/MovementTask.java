package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Movement;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONObject;

public class MovementTask extends AsyncTask<JSONObject, Void, Void>
{
	private TLPDatabase tlpDatabase;
	private String userName;
	private MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;

	public MovementTask(TLPDatabase tlpDatabase, String userName, MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData)
	{
		this.tlpDatabase = tlpDatabase;
		this.userName = userName;
		this.recyclerModelResponseLiveData = recyclerModelResponseLiveData;
	}

	@Override
	protected Void doInBackground(JSONObject... jsonObjects)
	{
		List<List<RecyclerModel>> modelList = new ArrayList<>();
		// optString with a null fallback leaves manifestId null when the key is absent, and then
		// no manifest filter is applied below.
		String manifestId = jsonObjects[0].optJSONObject("parentData").optString("manifestId", null);
		List<Movement> movementList = tlpDatabase.movementDao().getMovementsByUser(userName);

		 ObjectMapper mapper = new ObjectMapper();

		JavaType typeReference =  mapper.getTypeFactory().constructCollectionType(List.class, RecyclerModel.class);

		for (Movement movement : movementList)
		{
			// Only the movements of the manifest asked for, as the server lists them.
			if (manifestId != null && !manifestId.equals(movement.manifestId)) continue;
			String data = movement.getMovementData();
			List<RecyclerModel> recyclerModelList = null;
			try
			{
				// A parse failure is printed and that movement is left out, so the outer list may
				// be shorter than movementList.
				recyclerModelList = mapper.readValue(data, typeReference);
				modelList.add(recyclerModelList);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		// The list is posted even when empty, so each completed run delivers a value to observers.
		recyclerModelResponseLiveData.postValue(modelList);

		return null;
	}
}
