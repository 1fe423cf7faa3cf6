package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import com.google.gson.Gson;

import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONObject;

public class PendingDataTask extends AsyncTask<JSONObject, Void, Void>
{
	private TLPDatabase tlpDatabase;
	private String api;
	private String userName;
	private String keyId;
	private Gson gson = new Gson();

	public PendingDataTask(TLPDatabase tlpDatabase, String userName, String api, String keyId)
	{
		this.tlpDatabase = tlpDatabase;
		this.api = api;
		this.userName = userName;
		this.keyId = keyId;
	}

	@Override
	protected Void doInBackground(JSONObject... jsonObjects)
	{
		JSONObject  jsonObject = jsonObjects[0];

		String itemId = null;

		try {
			JSONObject parentData = jsonObject.getJSONObject("parentData");
			itemId = parentData.getString(keyId);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// If keyId was missing from parentData, itemId is null and that null is used in the
		// lookup.
		PendingData pendingData = tlpDatabase.pendingDataDao().getPendingDataByUserAPI(userName, api, itemId);

		if(pendingData == null)
		{
			pendingData = new PendingData(userName, api, jsonObject);
			tlpDatabase.pendingDataDao().insert(pendingData);
		}
		else
		{
			// The existing row keeps its identity, and only its data is replaced with the new
			// JSON.
			pendingData.setData(gson.toJson(jsonObject));
			tlpDatabase.pendingDataDao().update(pendingData);
		}

		return null;
	}
}
