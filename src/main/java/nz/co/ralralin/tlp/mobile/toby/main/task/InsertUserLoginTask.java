/*
 * Replaces the stored login for a user with the username and password taken from "parentData". Any
 * existing record for that username is deleted first. A new UserLogin is then inserted, with its
 * password set to whatever PasswordHash.encryptPass returns.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import nz.co.ralralin.tlp.mobile.toby.core.util.PasswordHash;
import nz.co.ralralin.tlp.mobile.toby.main.entity.UserLogin;
import nz.co.ralralin.tlp.mobile.toby.main.model.MobilityHistoryModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertUserLoginTask extends AsyncTask<JSONObject, Void, Void> {

    private TLPDatabase tlpDatabase;
    private String userName;
    private MutableLiveData<MobilityHistoryModel> recyclerModelResponseLiveData;

    public InsertUserLoginTask(final TLPDatabase tlpDatabase) {
        this.tlpDatabase = tlpDatabase;
    }

    @Override
    protected Void doInBackground(JSONObject... postData) {
        JSONObject json = postData[0];

        // If "parentData" or either key is missing, the values stay null and the delete and insert
        // below still run with them.
        String username = null, password = null;
        try {
            JSONObject parentDataObj = json.getJSONObject("parentData");
            username = parentDataObj.getString("username");
            password = parentDataObj.getString("password");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Deleting before inserting leaves this task with at most one record per username.
        UserLogin userLogin = tlpDatabase.userLoginDao().getUserLogin(username);
        if(userLogin != null){
            tlpDatabase.userLoginDao().delete(userLogin);
        }
        UserLogin newUserLogin = new UserLogin();
        newUserLogin.setUserId(username);
        // The entity keeps the output of PasswordHash.encryptPass, not the password text as
        // received.
        newUserLogin.setPassword(PasswordHash.encryptPass(password));
        tlpDatabase.userLoginDao().insert(newUserLogin);

        return null;
    }
}
