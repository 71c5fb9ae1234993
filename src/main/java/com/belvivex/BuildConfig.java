package com.belvivex;

/**
 * Automatic configuration for the app's different build types
 *
 */
public final class BuildConfig {

    /**
     * True if app's debug version
     */
    public static final boolean DEBUG = false;

    /**
     * Application ID
     */
    public static final String APPLICATION_ID = "com.belvivex";

    /**
     * Actual build type of the app
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Version name of the app
     */
    public static final String VERSION_NAME = "2.0.0";

    /**
     * Version code of the app
     */
    public static final int VERSION_CODE = 7;
}
