/*
 * Dagger factory for the baseService binding. get passes the held ActivityModule to the static
 * baseService helper, which calls the module method and throws if it returns null, because the
 * binding is not marked @Nullable. create and the constructor only wrap the module.
 */
package nz.co.ralralin.tlp.mobile.toby.core.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import nz.co.ralralin.tlp.mobile.toby.core.di.BaseActivityService;

public final class ActivityModule_BaseServiceFactory implements Factory<BaseActivityService> {
  private final ActivityModule module;

  public ActivityModule_BaseServiceFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public BaseActivityService get() {
    return baseService(module);
  }

  public static ActivityModule_BaseServiceFactory create(ActivityModule module) {
    return new ActivityModule_BaseServiceFactory(module);
  }

  /**
   * Static form builds the service without a factory object and still runs the null check.
   */
  public static BaseActivityService baseService(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.baseService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
