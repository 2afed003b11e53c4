package zalnonix.storystalker.privateprofile;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "zalnonix.storystalker.privateprofile";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "Anonymous Story Viewer for Instagram";
}
