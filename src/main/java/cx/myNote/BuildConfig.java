package cx.myNote;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
