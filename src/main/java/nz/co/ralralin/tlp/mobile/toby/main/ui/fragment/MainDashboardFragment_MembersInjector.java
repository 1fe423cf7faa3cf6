/*
 * Sets MainDashboardFragment's sharedPreferencesService field from a Dagger provider. The static
 * inject method writes the field directly, so that field must stay visible to this package. create
 * and the constructor only capture the provider; nothing is resolved until injection.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import nz.co.ralralin.tlp.mobile.toby.core.di.SharedPreferencesService;

public final class MainDashboardFragment_MembersInjector implements MembersInjector<MainDashboardFragment> {
  private final Provider<SharedPreferencesService> sharedPreferencesServiceProvider;

  public MainDashboardFragment_MembersInjector(
      Provider<SharedPreferencesService> sharedPreferencesServiceProvider) {
    this.sharedPreferencesServiceProvider = sharedPreferencesServiceProvider;
  }

  public static MembersInjector<MainDashboardFragment> create(
      Provider<SharedPreferencesService> sharedPreferencesServiceProvider) {
    return new MainDashboardFragment_MembersInjector(sharedPreferencesServiceProvider);
  }

  @Override
  public void injectMembers(MainDashboardFragment instance) {
    // Each injection calls get() on the provider, so whether fragments share one service instance
    // or get fresh ones depends on the provider's scope.
    injectSharedPreferencesService(instance, sharedPreferencesServiceProvider.get());
  }

  public static void injectSharedPreferencesService(MainDashboardFragment instance,
      SharedPreferencesService sharedPreferencesService) {
    instance.sharedPreferencesService = sharedPreferencesService;
  }
}
