package nz.co.ralralin.tlp.mobile.toby.core.barcode.datawedge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import nz.co.ralralin.tlp.mobile.toby.R;

/**
 * Sets up the DataWedge profile of this app on a Zebra device. DataWedge is a device app that
 * listens for these broadcasts; where it is not installed nobody receives them and nothing
 * happens. Scans are then delivered by startActivity with the action of
 * R.string.datawedge_intent_action, which MainDashboardActivity's intent filter matches, so they
 * arrive in its onNewIntent with the text under R.string.datawedge_intent_key_data.
 */
public class DWUtilities {

    private static final String PROFILE_NAME = "TLPToby";
    private static final String ACTION_DATAWEDGE = "com.symbol.datawedge.api.ACTION";
    private static final String EXTRA_CREATE_PROFILE = "com.symbol.datawedge.api.CREATE_PROFILE";
    private static final String EXTRA_SET_CONFIG = "com.symbol.datawedge.api.SET_CONFIG";
    /**
     * DataWedge's intent_delivery value for "start activity" (1 starts a service, 2 broadcasts).
     */
    private static final String INTENT_DELIVERY_START_ACTIVITY = "0";

    /**
     * Creates the profile (ignored by DataWedge if it exists), binds it to every activity of this
     * package, then configures the barcode input and the intent output. One plugin is sent per
     * SET_CONFIG, because older DataWedge versions read only one.
     */
    public static void createDWProfile(Context context) {
        sendDataWedgeIntent(context, EXTRA_CREATE_PROFILE, PROFILE_NAME);

        Bundle barcodeProps = new Bundle();
        barcodeProps.putString("scanner_input_enabled", "true");
        setConfig(context, pluginConfig("BARCODE", barcodeProps));

        Bundle intentProps = new Bundle();
        intentProps.putString("intent_output_enabled", "true");
        intentProps.putString("intent_action", context.getString(R.string.datawedge_intent_action));
        intentProps.putString("intent_delivery", INTENT_DELIVERY_START_ACTIVITY);
        setConfig(context, pluginConfig("INTENT", intentProps));

        // Scans go only to the intent, not also typed into the focused field.
        Bundle keystrokeProps = new Bundle();
        keystrokeProps.putString("keystroke_output_enabled", "false");
        setConfig(context, pluginConfig("KEYSTROKE", keystrokeProps));
    }

    /**
     * Sends one SET_CONFIG for this app's profile with the given plugin. A new bundle each time,
     * so an intent already sent is never changed afterwards.
     */
    private static void setConfig(Context context, Bundle pluginConfig) {
        Bundle profileConfig = new Bundle();
        profileConfig.putString("PROFILE_NAME", PROFILE_NAME);
        profileConfig.putString("PROFILE_ENABLED", "true");
        profileConfig.putString("CONFIG_MODE", "UPDATE");

        Bundle appConfig = new Bundle();
        appConfig.putString("PACKAGE_NAME", context.getPackageName());
        appConfig.putStringArray("ACTIVITY_LIST", new String[]{"*"});
        profileConfig.putParcelableArray("APP_LIST", new Bundle[]{appConfig});

        profileConfig.putBundle("PLUGIN_CONFIG", pluginConfig);
        sendDataWedgeIntent(context, EXTRA_SET_CONFIG, profileConfig);
    }

    private static Bundle pluginConfig(String pluginName, Bundle params) {
        Bundle config = new Bundle();
        config.putString("PLUGIN_NAME", pluginName);
        config.putString("RESET_CONFIG", "true");
        config.putBundle("PARAM_LIST", params);
        return config;
    }

    private static void sendDataWedgeIntent(Context context, String extraKey, String extraValue) {
        Intent intent = new Intent(ACTION_DATAWEDGE);
        intent.putExtra(extraKey, extraValue);
        context.sendBroadcast(intent);
    }

    private static void sendDataWedgeIntent(Context context, String extraKey, Bundle extras) {
        Intent intent = new Intent(ACTION_DATAWEDGE);
        intent.putExtra(extraKey, extras);
        context.sendBroadcast(intent);
    }
}
