/*
 * Keeps the signed-in user and login models in memory and reads and writes string settings in the
 * app's named SharedPreferences file. The model getters never return null: until a setter stores a
 * model, each call returns a fresh empty one that is not kept. getValue falls back to the base_url
 * string resource when the BASE_URL entry is empty and writes that default back through setValue,
 * so later reads find it stored.
 */
package nz.co.ralralin.tlp.mobile.toby.core.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.util.Constants;
import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.UserModel;

public class SharedPreferencesService {
    private UserModel userModel;
    private LoginModel loginModel;
    /**
     * Kept only in memory, never in preferences; false until setAllocatedSelection is called.
     */
    private boolean isAllocatedSelection;

    public void setUser(UserModel user) {
        this.userModel = user;
    }

    public UserModel getUser() {
        if (userModel == null) {
            return new UserModel();
        }

        return this.userModel;
    }

    public void setLoginModel(LoginModel model) {
        this.loginModel = model;
    }

    public LoginModel getLoginModel() {
        if (loginModel == null) {
            return new LoginModel();
        }
        return this.loginModel;
    }

    public void setValue(String key, String value, Context context) {
        String appPrefs = context.getResources().getString(R.string.app_prefs);
        // Mode 0 is Context.MODE_PRIVATE; getValue must use the same app_prefs resource name to
        // read these values back.
        SharedPreferences sharedPreferences = context.getSharedPreferences(appPrefs, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate getValue already sees the value.
        editor.apply();
    }

    public String getValue(String key, Context context) {
        String preferenceName = context.getResources().getString(R.string.app_prefs);
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, 0);
        // A missing key reads as an empty string, not null.
        String value = preferences.getString(key, "");
        // The key test ignores case, and a stored empty string counts as missing and is replaced
        // by the default.
        if (key.equalsIgnoreCase(Constants.BASE_URL) && TextUtils.isEmpty(value)) {
            value = context.getResources().getString(R.string.base_url);
            setValue(Constants.BASE_URL, value, context);
        }

        return value;
    }

    public boolean isAllocatedSelection() {
        return isAllocatedSelection;
    }

    public void setAllocatedSelection(boolean allocatedSelection) {
        isAllocatedSelection = allocatedSelection;
    }
}
