package nz.co.ralralin.tlp.mobile.toby.main.ui.activity;

import android.os.Bundle;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.di.BaseActivityService;
import nz.co.ralralin.tlp.mobile.toby.core.di.SharedPreferencesService;
import nz.co.ralralin.tlp.mobile.toby.core.util.Constants;

import okhttp3.HttpUrl;

/**
 * Shows and changes the server address (Constants.BASE_URL in the app preferences) that the next
 * login uses. LoginActivity binds its AccessViewModel to the new address on the next login.
 */
@AndroidEntryPoint(AppCompatActivity.class)
public class LoginSettingActivity extends Hilt_LoginSettingActivity {

    @Inject
    SharedPreferencesService sharedPreferencesService;

    @Inject
    BaseActivityService baseActivityService;

    private EditText baseUrlText;
    private TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_setting);

        baseActivityService.retrieveCustomAppBar(this, getSupportActionBar());

        baseUrlText = findViewById(R.id.edittext_setting_base_url);
        messageText = findViewById(R.id.text_setting_message);

        baseUrlText.setText(sharedPreferencesService.getValue(Constants.BASE_URL, this));

        Button saveButton = findViewById(R.id.button_setting_save);
        saveButton.setOnClickListener(view -> saveBaseUrl());
    }

    private void saveBaseUrl() {
        String baseUrl = trimBaseUrl(baseUrlText.getText().toString());

        if (!isValidBaseUrl(baseUrl)) {
            messageText.setText(Constants.INVALID_URL);
            return;
        }

        sharedPreferencesService.setValue(Constants.BASE_URL, baseUrl, this);
        Toast.makeText(this, R.string.login_setting_saved, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * The base URL is scheme://host[:port] with no trailing "/": TOBY_URL and the websocket path
     * are appended to it.
     */
    private String trimBaseUrl(String baseUrl) {
        String trimmed = baseUrl.trim();
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed;
    }

    /**
     * An http or https URL that Retrofit accepts once TOBY_URL is appended, with no query or
     * fragment.
     */
    private boolean isValidBaseUrl(String baseUrl) {
        if (!URLUtil.isHttpUrl(baseUrl) && !URLUtil.isHttpsUrl(baseUrl)) {
            return false;
        }
        HttpUrl httpUrl = HttpUrl.parse(baseUrl + Constants.TOBY_URL + "/");
        return httpUrl != null && httpUrl.querySize() == 0 && httpUrl.fragment() == null;
    }
}
