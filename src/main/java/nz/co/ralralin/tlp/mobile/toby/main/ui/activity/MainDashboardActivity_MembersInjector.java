/*
 * Puts the four services a MainDashboardActivity needs into its @Inject fields. injectMembers asks
 * each Provider for a value on every call and passes it to a static helper that writes the field
 * directly. The fields are set in this order: shared preferences, base activity, main dashboard,
 * workflow. Each static helper can also be called alone to set a single field.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import nz.co.ralralin.tlp.mobile.toby.core.di.BaseActivityService;
import nz.co.ralralin.tlp.mobile.toby.core.di.MainDashboardService;
import nz.co.ralralin.tlp.mobile.toby.core.di.SharedPreferencesService;
import nz.co.ralralin.tlp.mobile.toby.core.di.WorkflowService;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class MainDashboardActivity_MembersInjector
    implements MembersInjector<MainDashboardActivity> {
  // Providers are held rather than values, so each injection gets a new or a shared instance, as
  // the provider decides.
  private final Provider<SharedPreferencesService> sharedPreferencesServiceProvider;

  private final Provider<BaseActivityService> baseActivityServiceProvider;

  private final Provider<MainDashboardService> mainDashboardServiceProvider;

  private final Provider<WorkflowService> workflowServiceProvider;

  public MainDashboardActivity_MembersInjector(
      Provider<SharedPreferencesService> sharedPreferencesServiceProvider,
      Provider<BaseActivityService> baseActivityServiceProvider,
      Provider<MainDashboardService> mainDashboardServiceProvider,
      Provider<WorkflowService> workflowServiceProvider) {
    this.sharedPreferencesServiceProvider = sharedPreferencesServiceProvider;
    this.baseActivityServiceProvider = baseActivityServiceProvider;
    this.mainDashboardServiceProvider = mainDashboardServiceProvider;
    this.workflowServiceProvider = workflowServiceProvider;
  }

  // Factory with the same effect as the constructor.
  public static MembersInjector<MainDashboardActivity> create(
      Provider<SharedPreferencesService> sharedPreferencesServiceProvider,
      Provider<BaseActivityService> baseActivityServiceProvider,
      Provider<MainDashboardService> mainDashboardServiceProvider,
      Provider<WorkflowService> workflowServiceProvider) {
    return new MainDashboardActivity_MembersInjector(
        sharedPreferencesServiceProvider,
        baseActivityServiceProvider,
        mainDashboardServiceProvider,
        workflowServiceProvider);
  }

  // Each get() runs at injection time; if one provider throws, the fields before it are already
  // set and the later ones are not.
  @Override
  public void injectMembers(MainDashboardActivity instance) {
    injectSharedPreferencesService(instance, sharedPreferencesServiceProvider.get());
    injectBaseActivityService(instance, baseActivityServiceProvider.get());
    injectMainDashboardService(instance, mainDashboardServiceProvider.get());
    injectWorkflowService(instance, workflowServiceProvider.get());
  }

  // Writes straight to the field, which only works because the activity's @Inject fields are not
  // private.
  public static void injectSharedPreferencesService(
      MainDashboardActivity instance,
      SharedPreferencesService sharedPreferencesService) {
    instance.sharedPreferencesService = sharedPreferencesService;
  }

  public static void injectBaseActivityService(
      MainDashboardActivity instance,
      BaseActivityService baseActivityService) {
    instance.baseActivityService = baseActivityService;
  }

  public static void injectMainDashboardService(
      MainDashboardActivity instance, MainDashboardService mainDashboardService) {
    instance.mainDashboardService = mainDashboardService;
  }

  public static void injectWorkflowService(
      MainDashboardActivity instance, WorkflowService workflowService) {
    instance.workflowService = workflowService;
  }
}
