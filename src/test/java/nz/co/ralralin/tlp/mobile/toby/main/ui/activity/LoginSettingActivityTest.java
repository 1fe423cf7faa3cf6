/*
 * Checks that the base URL saved on the settings screen is the one the next login uses. The form
 * starts with the current server's URL minus its trailing slash. It rejects a malformed URL with
 * Constants.INVALID_URL and stays open. After a valid save, login reaches a second server.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import backend.TransportStandIn;
import nz.co.ralralin.tlp.mobile.toby.AbstractAppTest;
import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.util.Constants;

public class LoginSettingActivityTest extends AbstractAppTest {

    @Test
    public void theSettingsChangeTheServerTheNextLoginUses() throws Exception {
        // Kept because the server field is replaced later in the test.
        TransportStandIn first = server;
        LoginActivity login = launch();
        TextView message = login.findViewById(R.id.text_login_message);
        type(login, R.id.edittext_login_username, USER);
        type(login, R.id.edittext_login_password, "wrong");
        login.findViewById(R.id.button_login).performClick();
        // A refusal shows that the first server answers before it is moved.
        waitUntil("the first server refuses", () -> message.getText().length() > 0);

        login.findViewById(R.id.button_login_settings).performClick();
        LoginSettingActivity settings = next(login, LoginSettingActivity.class);
        String firstUrl = first.getBaseUrl();
        // getBaseUrl ends with a slash, while the form shows the URL without it, hence the last
        // character is cut.
        assertEquals(firstUrl.substring(0, firstUrl.length() - 1),
                ((EditText) settings.findViewById(R.id.edittext_setting_base_url)).getText().toString());

        type(settings, R.id.edittext_setting_base_url, "not a url");
        settings.findViewById(R.id.button_setting_save).performClick();
        assertEquals(Constants.INVALID_URL,
                ((TextView) settings.findViewById(R.id.text_setting_message)).getText().toString());
        // An invalid URL keeps the settings screen open so it can be corrected.
        assertFalse(settings.isFinishing());

        // The server moves: the first one stops, a second one runs elsewhere.
        first.stop();
        server = TransportStandIn.start(0);
        type(settings, R.id.edittext_setting_base_url, server.getBaseUrl());
        settings.findViewById(R.id.button_setting_save).performClick();
        // A valid save closes the settings screen.
        assertTrue(settings.isFinishing());
        close(settings);

        type(login, R.id.edittext_login_password, PASSWORD);
        login.findViewById(R.id.button_login).performClick();
        waitUntil("the dashboard opens", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainDashboardActivity dashboard = next(login, MainDashboardActivity.class);
        // One socket for the user on the new server shows that the dashboard connected there.
        waitUntil("the dashboard's socket reaches the second server", () -> server.socketCount(USER) == 1);
        // The login model keeps the URL without the trailing slash, so one is added before
        // comparing.
        assertEquals(server.getBaseUrl(), dashboard.getLoginModel().getBaseUrl() + "/");
    }
}
