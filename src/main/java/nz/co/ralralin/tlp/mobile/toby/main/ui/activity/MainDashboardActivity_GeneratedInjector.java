/*
 * Declares the hook through which a MainDashboardActivity instance gets its dependencies injected.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.activity;

public interface MainDashboardActivity_GeneratedInjector {
  void injectMainDashboardActivity(MainDashboardActivity mainDashboardActivity);
}
