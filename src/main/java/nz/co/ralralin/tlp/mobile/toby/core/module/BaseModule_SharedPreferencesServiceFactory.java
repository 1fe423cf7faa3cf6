/*
 * Dagger factory for the SharedPreferencesService binding. get builds a new instance on every call
 * by running the module method. The single shared instance promised by @Singleton in BaseModule
 * therefore comes from the scoping that wraps this factory, not from this class. A null from the
 * module method fails checkNotNull.
 */
package nz.co.ralralin.tlp.mobile.toby.core.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import nz.co.ralralin.tlp.mobile.toby.core.di.SharedPreferencesService;

public final class BaseModule_SharedPreferencesServiceFactory
    implements Factory<SharedPreferencesService> {
  private final BaseModule module;

  public BaseModule_SharedPreferencesServiceFactory(BaseModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferencesService get() {
    return sharedPreferencesService(module);
  }

  public static BaseModule_SharedPreferencesServiceFactory create(BaseModule module) {
    return new BaseModule_SharedPreferencesServiceFactory(module);
  }

  public static SharedPreferencesService sharedPreferencesService(BaseModule instance) {
    return Preconditions.checkNotNull(
        instance.sharedPreferencesService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
