/*
 * Hilt module in the application component whose @Singleton binding gives every injection point in
 * the app one shared SharedPreferencesService, so a user or login model set on it is seen
 * everywhere.
 */
package nz.co.ralralin.tlp.mobile.toby.core.module;

import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ApplicationComponent;

import javax.inject.Singleton;

import nz.co.ralralin.tlp.mobile.toby.core.di.SharedPreferencesService;

@InstallIn(ApplicationComponent.class)
@dagger.Module
public class BaseModule {

    @Singleton
    @Provides
    SharedPreferencesService sharedPreferencesService() {
        return new SharedPreferencesService();
    }
}
