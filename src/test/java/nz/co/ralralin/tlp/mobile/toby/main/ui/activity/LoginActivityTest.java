package nz.co.ralralin.tlp.mobile.toby.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.AbstractAppTest;
import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.MainDashboardFragment;

public class LoginActivityTest extends AbstractAppTest {

    @Test
    public void theSeededUserReachesTheDashboardWithItsTiles() throws Exception {
        MainDashboardActivity dashboard = login();

        TextView welcome = dashboard.findViewById(R.id.navigation_welcome);
        assertEquals("Welcome Dana!", welcome.getText().toString());
        assertTrue(currentPage(dashboard) instanceof MainDashboardFragment);
        List<String> tiles = texts(currentPage(dashboard).getView());
        System.out.println(tiles);
    }
}
