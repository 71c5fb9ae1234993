package androidx.appcompat.app;

/**
 * Stand-in for androidx.appcompat's AppCompatActivity (androidx is not served here): the support
 * library 28.0.0 class under the name the code imports.
 */
public class AppCompatActivity extends android.support.v7.app.AppCompatActivity {
}
