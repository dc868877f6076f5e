package tw.com.garnonia.aevo1st;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
