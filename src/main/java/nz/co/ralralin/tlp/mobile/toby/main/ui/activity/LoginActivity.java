package nz.co.ralralin.tlp.mobile.toby.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.di.BaseActivityService;
import nz.co.ralralin.tlp.mobile.toby.core.di.SharedPreferencesService;
import nz.co.ralralin.tlp.mobile.toby.core.util.Constants;
import nz.co.ralralin.tlp.mobile.toby.core.util.DataUtil;
import nz.co.ralralin.tlp.mobile.toby.core.util.NetworkUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.UserModel;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;
import nz.co.ralralin.tlp.mobile.toby.main.task.InsertUserLoginTask;
import nz.co.ralralin.tlp.mobile.toby.main.task.ProcessUserLoginTask;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.AccessViewModel;

/**
 * Launcher screen. Online the user name and password go to the server's login; offline they are
 * checked against the user stored by the last online login. A "Success" reply puts the
 * LoginModel and UserModel into the shared SharedPreferencesService and opens
 * MainDashboardActivity; any other reply shows the server's message.
 */
@AndroidEntryPoint(AppCompatActivity.class)
public class LoginActivity extends Hilt_LoginActivity {

    private static final String TAG = "LoginActivity";

    @Inject
    SharedPreferencesService sharedPreferencesService;

    @Inject
    BaseActivityService baseActivityService;

    private AccessViewModel accessViewModel;
    /**
     * The reply live data observed here, and the access URL it belongs to.
     */
    private MutableLiveData<List<List<RecyclerModel>>> loginResponseLiveData;
    private String accessUrl;
    /**
     * The login waiting for its reply; null when none is, so a reply that is delivered again
     * (the live data keeps its last value) is not handled twice.
     */
    private LoginModel pendingLoginModel;
    private JSONObject pendingLoginData;
    private boolean isOfflineLogin;

    private EditText usernameText;
    private EditText passwordText;
    private TextView messageText;
    private TextView serverText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // title "app_name_short app_version", no menu button
        baseActivityService.retrieveCustomAppBar(this, getSupportActionBar());

        usernameText = findViewById(R.id.edittext_login_username);
        passwordText = findViewById(R.id.edittext_login_password);
        messageText = findViewById(R.id.text_login_message);
        serverText = findViewById(R.id.text_login_server);

        Button loginButton = findViewById(R.id.button_login);
        loginButton.setOnClickListener(view -> login());

        Button settingsButton = findViewById(R.id.button_login_settings);
        settingsButton.setOnClickListener(view ->
                startActivity(new Intent(this, LoginSettingActivity.class)));

        accessViewModel = ViewModelProviders.of(this).get(AccessViewModel.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LoginSettingActivity may have changed the server address.
        serverText.setText(getString(R.string.login_server_label, getBaseUrl()));
    }

    private String getBaseUrl() {
        return sharedPreferencesService.getValue(Constants.BASE_URL, this);
    }

    private void login() {
        messageText.setText(Constants.EMPTY);

        String baseUrl = getBaseUrl();

        LoginModel loginModel = new LoginModel();
        loginModel.setUsername(usernameText.getText().toString());
        loginModel.setPassword(passwordText.getText().toString());
        loginModel.setBaseUrl(baseUrl);
        loginModel.setTobyUrl(Constants.TOBY_URL);

        if (!bindAccessViewModel(baseUrl)) {
            return;
        }

        pendingLoginModel = loginModel;
        pendingLoginData = createLoginData(loginModel);

        if (NetworkUtil.isConnected(this)) {
            isOfflineLogin = false;
            accessViewModel.login(pendingLoginData);
        } else {
            // Posts a "Success" reply to the same live data, or toasts the refusal itself.
            isOfflineLogin = true;
            new ProcessUserLoginTask(TLPDatabase.getInstance(this),
                    accessViewModel.getRecyclerModelResponseLiveData(), this).execute(pendingLoginData);
        }
    }

    /**
     * Binds the view model to the current server address, again whenever that address has
     * changed. It uses reInit rather than init: AccessRepository.getInstance keeps the URL of
     * the first call from a context, so a changed address would not reach the server. Returns false
     * for an address Retrofit does not accept.
     */
    private boolean bindAccessViewModel(String baseUrl) {
        String url = String.format("%s%s/", baseUrl, Constants.TOBY_URL);
        if (url.equals(accessUrl)) {
            return true;
        }

        try {
            accessViewModel.reInit(url, getApplicationContext());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "bindAccessViewModel: " + url, e);
            messageText.setText(Constants.INVALID_URL);
            return false;
        }
        accessUrl = url;

        if (loginResponseLiveData != null) {
            loginResponseLiveData.removeObservers(this);
        }
        loginResponseLiveData = accessViewModel.getRecyclerModelResponseLiveData();
        // A null is posted before every reply and after a failed call.
        loginResponseLiveData.setValue(null);
        loginResponseLiveData.observe(this, response -> {
            if (response != null) {
                processLoginResponse(response);
            }
        });
        return true;
    }

    /**
     * The body the server's login and both login tasks read: {"parentData":{"username",
     * "password","fcmToken"}}. The user name is lower-cased as LoginModel returns it, so the user
     * stored for offline logins is found again. No FCM token is obtained, so it is empty.
     */
    private JSONObject createLoginData(LoginModel loginModel) {
        JSONObject loginData = new JSONObject();
        try {
            JSONObject parentData = new JSONObject();
            parentData.put("username", loginModel.getUsername());
            parentData.put("password", loginModel.getPassword());
            parentData.put("fcmToken", Constants.EMPTY);
            loginData.put("parentData", parentData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginData;
    }

    /**
     * The reply is one row: result, firstname, lastname (and fcmToken).
     */
    private void processLoginResponse(List<List<RecyclerModel>> response) {
        if (pendingLoginModel == null) {
            return;
        }
        LoginModel loginModel = pendingLoginModel;
        JSONObject loginData = pendingLoginData;
        pendingLoginModel = null;
        pendingLoginData = null;

        List<RecyclerModel> reply = response.isEmpty() ? null : response.get(0);
        String result = DataUtil.fieldValue(reply, "result");

        if (Constants.SUCCESS.equalsIgnoreCase(result)) {
            // Kept for the next offline login; the offline check itself found the stored one.
            if (!isOfflineLogin) {
                new InsertUserLoginTask(TLPDatabase.getInstance(this)).execute(loginData);
            }

            UserModel userModel = new UserModel();
            userModel.setFirstName(DataUtil.fieldValue(reply, "firstname"));
            userModel.setLastName(DataUtil.fieldValue(reply, "lastname"));

            sharedPreferencesService.setLoginModel(loginModel);
            sharedPreferencesService.setUser(userModel);

            startActivity(new Intent(this, MainDashboardActivity.class));
            finish();
        } else {
            String message = DataUtil.fieldValue(reply, "message");
            if (message == null || message.isEmpty()) {
                message = result;
            }
            if (message == null || message.isEmpty()) {
                message = Constants.INVALID;
            }
            messageText.setText(message);
        }
    }
}
