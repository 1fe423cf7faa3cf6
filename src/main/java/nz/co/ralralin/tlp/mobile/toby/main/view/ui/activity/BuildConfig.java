package nz.co.ralralin.tlp.mobile.toby.main.view.ui.activity;

/**
 * Build information
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "nz.co.ralralin.tlp.mobile.toby";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 2121;
  public static final String VERSION_NAME = "TOBY Version 2.12";
}
