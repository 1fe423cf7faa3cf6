/*
 * Declares the method through which the application component injects BaseApplication.
 */
package nz.co.ralralin.tlp.mobile.toby.core.di;

public interface BaseApplication_GeneratedInjector {
  void injectBaseApplication(BaseApplication baseApplication);
}
