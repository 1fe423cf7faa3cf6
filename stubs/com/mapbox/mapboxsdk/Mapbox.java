/*
 * Plain stand-in for the Mapbox map SDK (com.mapbox.mapboxsdk:mapbox-android-sdk), which cannot run
 * here: its accounts library is not served and its renderer is native. It has only the member this
 * app calls, Mapbox.getInstance(Context, String), and keeps the application context and access
 * token it is given. No network call and no native code.
 */
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {

    private static Mapbox instance;

    private final Context context;
    private String accessToken;

    private Mapbox(Context context, String accessToken) {
        this.context = context;
        this.accessToken = accessToken;
    }

    /**
     * Like the SDK, the first call creates the instance with the application context; later calls
     * return it and only replace the access token.
     */
    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new Mapbox(appContext != null ? appContext : context, accessToken);
        } else {
            instance.accessToken = accessToken;
        }
        return instance;
    }
}
