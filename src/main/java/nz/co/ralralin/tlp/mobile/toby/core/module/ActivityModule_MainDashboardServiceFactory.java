/*
 * Dagger factory that turns ActivityModule.mainDashboardService into a
 * Factory<MainDashboardService>. Each get call runs the module method again, so it returns a new
 * service every time, and Preconditions.checkNotNull rejects a null result with the message shown.
 */
package nz.co.ralralin.tlp.mobile.toby.core.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import nz.co.ralralin.tlp.mobile.toby.core.di.MainDashboardService;

public final class ActivityModule_MainDashboardServiceFactory
    implements Factory<MainDashboardService> {
  private final ActivityModule module;

  public ActivityModule_MainDashboardServiceFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public MainDashboardService get() {
    return mainDashboardService(module);
  }

  public static ActivityModule_MainDashboardServiceFactory create(ActivityModule module) {
    return new ActivityModule_MainDashboardServiceFactory(module);
  }

  /**
   * Usable without a factory object; it checks the module's result for null before returning it.
   */
  public static MainDashboardService mainDashboardService(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.mainDashboardService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
