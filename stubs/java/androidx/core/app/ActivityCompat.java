package androidx.core.app;

/**
 * Stand-in for androidx.core's ActivityCompat (androidx is not served here): the static helpers
 * the code calls (checkSelfPermission, requestPermissions) resolve through the support library
 * 28.0.0 class.
 */
public class ActivityCompat extends android.support.v4.app.ActivityCompat {
    protected ActivityCompat() {
    }
}
