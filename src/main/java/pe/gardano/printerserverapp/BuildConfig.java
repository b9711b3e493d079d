package pe.gardano.printerserverapp;

public final class BuildConfig {
    public static final int DEFAULT_MODE = 0;
}
