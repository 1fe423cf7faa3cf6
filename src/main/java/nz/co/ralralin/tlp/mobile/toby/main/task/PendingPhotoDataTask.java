/*
 * Saves a JSON payload as a pending record in the Room database on a background thread, tagged
 * with the user name and API passed to the constructor. Callers hand the payload to execute.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONObject;

public class PendingPhotoDataTask extends AsyncTask<JSONObject, Void, Void>
{
	private  TLPDatabase tlpDatabase;
	private  String api;
	private  String userName;

	public PendingPhotoDataTask(TLPDatabase tlpDatabase, String userName, String api)
	{
		this.tlpDatabase = tlpDatabase;
		this.api = api;
		this.userName = userName;
	}

	@Override
	protected Void doInBackground(JSONObject... jsonObjects)
	{
		// Only the first argument is stored; further payloads are ignored, and calling execute
		// with none throws here.
		JSONObject  jsonObject = jsonObjects[0];
		PendingData pendingData = new PendingData(userName, api, jsonObject);
		tlpDatabase.pendingDataDao().insert(pendingData);
		return null;
	}
}
