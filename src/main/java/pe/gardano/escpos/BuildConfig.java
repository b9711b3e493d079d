package pe.gardano.escpos;

public final class BuildConfig {
  public static final int versionCode;

  static {
    versionCode = 0;
  }
}
