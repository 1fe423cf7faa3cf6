/*
 * Provides helpers shared by activities. It builds the app bar header text from string resources
 * and installs a custom app bar view with an optional button that toggles the end-side drawer. It
 * also builds server URLs from the login settings stored in SharedPreferencesService. Every
 * retrieveCustomAppBar overload ends in the four-argument version with a String title, which does
 * the actual work.
 */
package nz.co.ralralin.tlp.mobile.toby.core.di;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.util.ColorUtil;

public class BaseActivityService {

    /**
     * Joins the short app name and the version with a single space; for example, "A" and "1.2"
     * give "A 1.2".
     */
    public String getAppBarHeaderTitle(Resources resource) {
        return String.format("%s %s", resource.getString(R.string.app_name_short),
                                        resource.getString(R.string.app_version));
    }

    /**
     * Shows the versioned header title and hides the menu button.
     */
    public void retrieveCustomAppBar(Activity activity, ActionBar actionBar) {
        retrieveCustomAppBar(activity,
                actionBar,
                false,
                getAppBarHeaderTitle(activity.getResources()));
    }

    /**
     * Shows or hides the menu button as requested and leaves the title empty.
     */
    public void retrieveCustomAppBar(Activity activity, ActionBar actionBar, Boolean isShowMenu) {
        retrieveCustomAppBar(activity,
                actionBar,
                isShowMenu,
                "");
    }

    /**
     * Uses the versioned header title only when isShowVersion is true; otherwise the title is
     * empty.
     */
    public void retrieveCustomAppBar(Activity activity, ActionBar actionBar, Boolean isShowMenu, Boolean isShowVersion) {
        retrieveCustomAppBar(activity,
                actionBar,
                isShowMenu,
                isShowVersion ? getAppBarHeaderTitle(activity.getResources()) : "");
    }

    public void retrieveCustomAppBar(Activity activity, ActionBar actionBar, Boolean isShowMenu, String titleAppBar) {
        // When the activity has no action bar, nothing is changed.
        if (actionBar != null) {
            // The background color is read from the theme's colorPrimaryDark attribute.
            ColorDrawable colorDrawable
                    = new ColorDrawable(
                    ColorUtil.getColorIntFromStyle(activity, R.attr.colorPrimaryDark));

            actionBar.setBackgroundDrawable(colorDrawable);
            // Turns off the up arrow and turns on custom-view display, so the inflated layout
            // takes the place of the default title.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);

            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            View customView = null;
            // If no inflater service is returned, customView stays null and the action bar gets no
            // custom view.
            if (layoutInflater != null) {
                customView = layoutInflater.inflate(R.layout.app_bar_main, null);
            }

            actionBar.setCustomView(customView);

            // These lookups go through the activity and find views from the custom layout, so they
            // must come after setCustomView has attached it.
            TextView appBarText = activity.findViewById(R.id.text_app_bar_title);
            appBarText.setText(titleAppBar);

            ImageButton menuButton = activity.findViewById(R.id.btnMenu);

            if (isShowMenu) {
                menuButton.setVisibility(View.VISIBLE);
                DrawerLayout drawer = activity.findViewById(R.id.drawer_main);

                // Without a drawer_main view, the button is still shown but has no click handler.
                if (drawer != null) {
                    // Each click toggles the drawer on the END side: it closes the drawer if it is
                    // open and opens it otherwise.
                    menuButton.setOnClickListener(view -> {
                        if (drawer.isDrawerOpen(GravityCompat.END)) {
                            drawer.closeDrawer(GravityCompat.END);
                        } else {
                            drawer.openDrawer(GravityCompat.END);
                        }
                    });
                }
            } else {
                menuButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Concatenates baseUrl, tobyUrl and action, then appends the stored username and password as
     * URI-encoded query parameters. For example, "B", "T", "/x", user "a b" and password "p" give
     * "BT/x?username=a%20b&password=p".
     */
    public String getBaseURL(String action, SharedPreferencesService sharedPreferencesService) {
        String baseUrl = sharedPreferencesService.getLoginModel().getBaseUrl();
        String tobyUrl = sharedPreferencesService.getLoginModel().getTobyUrl();
        String user = sharedPreferencesService.getLoginModel().getUsername();
        String password = sharedPreferencesService.getLoginModel().getPassword();

        return String.format("%s%s%s?username=%s&password=%s", baseUrl, tobyUrl, action, Uri.encode(user), Uri.encode(password));
    }

    /**
     * Returns the same prefix without an action or credentials. The parts are joined directly, so
     * any separator must already be present in the stored values.
     */
    public String getBaseURL(SharedPreferencesService sharedPreferencesService) {
        String baseUrl = sharedPreferencesService.getLoginModel().getBaseUrl();
        String tobyUrl = sharedPreferencesService.getLoginModel().getTobyUrl();

        return String.format("%s%s", baseUrl, tobyUrl);
    }
}
