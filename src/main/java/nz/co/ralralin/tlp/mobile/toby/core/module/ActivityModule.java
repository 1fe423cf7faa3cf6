/*
 * Hilt module in the activity component that builds the activity-level services. No @Provides
 * method here carries a scope annotation, so each injection point gets a new instance rather than
 * sharing one within the activity.
 */
package nz.co.ralralin.tlp.mobile.toby.core.module;

import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

import nz.co.ralralin.tlp.mobile.toby.core.di.BaseActivityService;
import nz.co.ralralin.tlp.mobile.toby.core.di.MainDashboardService;
import nz.co.ralralin.tlp.mobile.toby.core.di.WorkflowService;

@InstallIn(ActivityComponent.class)
@dagger.Module
public class ActivityModule {

    @Provides
    BaseActivityService baseService() {
        return new BaseActivityService();
    }

    @Provides
    MainDashboardService mainDashboardService() {
        return new MainDashboardService();
    }

    /**
     * The method name starts with a capital letter, and the generated factory's static method
     * copies that name.
     */
    @Provides
    WorkflowService WorkflowService() {
        return new WorkflowService();
    }
}
