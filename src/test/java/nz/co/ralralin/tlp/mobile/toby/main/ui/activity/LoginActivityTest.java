/*
 * Drives the login screen. The seeded user reaches the dashboard with a greeting and three tiles,
 * while a wrong password or empty fields show a refusal and open nothing. After one online login,
 * an offline login succeeds for that same user. An unknown user or a wrong password offline
 * instead gets its own toast.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import nz.co.ralralin.tlp.mobile.toby.AbstractAppTest;
import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.MainDashboardFragment;

public class LoginActivityTest extends AbstractAppTest {

    @Test
    public void theSeededUserReachesTheDashboardWithItsTiles() throws Exception {
        MainDashboardActivity dashboard = login();

        TextView welcome = dashboard.findViewById(R.id.navigation_welcome);
        // Online, the greeting uses the first name from the server.
        assertEquals("Welcome Dana!", welcome.getText().toString());
        assertTrue(currentPage(dashboard) instanceof MainDashboardFragment);
        assertEquals(Arrays.asList("Run Sheets", "Check Lists", "Jobs"), texts(currentPage(dashboard).getView()));
    }

    @Test
    public void aWrongPasswordOrEmptyFieldsShowTheRefusalAndStay() throws Exception {
        LoginActivity login = launch();
        TextView message = login.findViewById(R.id.text_login_message);
        // Both refused attempts are typed into the same open activity, one after the other.
        for (String[] typed : new String[][]{{USER, "wrong"}, {"", ""}}) {
            type(login, R.id.edittext_login_username, typed[0]);
            type(login, R.id.edittext_login_password, typed[1]);
            login.findViewById(R.id.button_login).performClick();
            waitUntil("the refusal shows", () -> message.getText().length() > 0);

            assertEquals("Invalid username or password", message.getText().toString());
            // A refusal starts no activity and leaves the login screen open.
            assertNull(shadowOf(login).peekNextStartedActivity());
            assertFalse(login.isFinishing());
        }
    }

    @Test
    public void afterAnOnlineLoginTheSameUserLogsInOfflineAndOthersAreRefused() throws Exception {
        // An online login must come first so that the user can be checked offline, and its
        // dashboard is closed.
        close(login());
        setOnline(false);
        LoginActivity login = launch();

        String[][] refused = {{"nobody", PASSWORD}, {USER, "wrong"}};
        // Toast ids match the refused pairs by index: an unknown user, then a wrong password.
        int[] toasts = {R.string.no_user_found, R.string.invalid_password};
        for (int i = 0; i < refused.length; i++) {
            // Cleared each round, so the latest toast belongs to this attempt.
            ShadowToast.reset();
            type(login, R.id.edittext_login_username, refused[i][0]);
            type(login, R.id.edittext_login_password, refused[i][1]);
            login.findViewById(R.id.button_login).performClick();
            waitUntil("the refusal shows", () -> ShadowToast.getLatestToast() != null);
            assertEquals(login.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).peekNextStartedActivity());
        }

        type(login, R.id.edittext_login_username, USER);
        type(login, R.id.edittext_login_password, PASSWORD);
        login.findViewById(R.id.button_login).performClick();
        waitUntil("the dashboard opens", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainDashboardActivity dashboard = next(login, MainDashboardActivity.class);
        // Lets the dashboard finish setting up its views before they are read.
        waitForIdle();

        // Offline the task knows no first name and gives the user name.
        TextView welcome = dashboard.findViewById(R.id.navigation_welcome);
        assertEquals("Welcome " + USER + "!", welcome.getText().toString());
        // The same three tiles show offline as online.
        assertEquals(Arrays.asList("Run Sheets", "Check Lists", "Jobs"), texts(currentPage(dashboard).getView()));
    }
}
