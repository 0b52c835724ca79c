package al.android.racktor.ckt;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
