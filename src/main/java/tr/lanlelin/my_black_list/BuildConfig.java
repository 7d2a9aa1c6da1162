package tr.lanlelin.my_black_list;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
