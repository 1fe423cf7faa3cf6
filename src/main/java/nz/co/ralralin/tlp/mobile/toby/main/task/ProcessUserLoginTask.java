package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.util.PasswordHash;
import nz.co.ralralin.tlp.mobile.toby.main.entity.UserLogin;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessUserLoginTask extends AsyncTask<JSONObject, Void,String>
{
	private TLPDatabase tlpDatabase;
	private MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData;
	private String userName;
	/**
	 * This sentinel is returned by doInBackground, and onPostExecute compares against it to tell
	 * the no-user case apart from the null returned otherwise.
	 */
	private String message = "show message";
	private LoginActivity activity;

	public ProcessUserLoginTask(TLPDatabase tlpDatabase, MutableLiveData<List<List<RecyclerModel>>> recyclerModelResponseLiveData, LoginActivity activity)
	{
		this.tlpDatabase = tlpDatabase;
		this.recyclerModelResponseLiveData = recyclerModelResponseLiveData;
		this.activity = activity;
	}

	@Override
	protected String doInBackground(JSONObject... jsonObjects)
	{
		JSONObject jsonObject = jsonObjects[0];
		String username = null;
		String password = null;
		String fcmToken = null;
		try
		{
			JSONObject parentData = jsonObject.getJSONObject("parentData");
			username = parentData.getString("username");
			password = parentData.getString("password");
			// fcmToken is read last, so if only it is missing, username and password are already
			// set. fcmToken then stays null and the token entry is left out below.
			fcmToken = parentData.getString("fcmToken");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		UserLogin userLogin = tlpDatabase.userLoginDao().getUserLogin(username);

		if(userLogin == null)
			return message;

		String savedPassword = userLogin.getPassword();

		// The check is delegated to PasswordHash.checkPass, given the entered password and the
		// stored value.
		if(PasswordHash.checkPass(password, savedPassword))
		{
			List<List<RecyclerModel>> loginList = new ArrayList<>();
			List<RecyclerModel> recyclerModelList = new ArrayList<>();
			recyclerModelList.add(new RecyclerModel("result","String",false,"result","Success"));
			// firstname and lastname are both filled with the entered username.
			recyclerModelList.add(new RecyclerModel("firstname","String",false,"firstname",username));
			recyclerModelList.add(new RecyclerModel("lastname","String",false,"lastname",username));
			if(fcmToken != null)
				recyclerModelList.add(new RecyclerModel("fcmToken","String",false,"fcmToken",fcmToken));

			loginList.add(recyclerModelList);

			recyclerModelResponseLiveData.postValue(loginList);

		}
		else
		{
			// Toasts must be shown from the UI thread
			activity.runOnUiThread(() -> Toast.makeText(activity, R.string.invalid_password, Toast.LENGTH_LONG).show());
		}
		// Both the success and the wrong-password paths return null, so onPostExecute shows no
		// extra toast for them.
		return null;
	}

	@Override
	protected void onPostExecute(String result)
	{
	    // equalsIgnoreCase returns false for a null result, so the null case needs no separate
	    // check.
	    if(message.equalsIgnoreCase(result))
	    	Toast.makeText(activity, R.string.no_user_found, Toast.LENGTH_LONG).show();
	}
}
