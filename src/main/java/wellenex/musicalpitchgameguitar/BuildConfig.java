package wellenex.musicalpitchgameguitar;

public final class BuildConfig {
    public static final String APPLICATION_ID = "wellenex.musicalpitchgameguitar";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 24;
    public static final String VERSION_NAME = "5.1";
}
