/*
 * Writes log lines at four levels through android.util.Log, all under one shared tag.
 */
package app.log;

import android.util.Log;

/**
 * The app's one logger, over android.util.Log.
 */
public final class AppLog {
    private static final String TAG = "Cyvanor";

    private AppLog() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    /**
     * String.valueOf turns a throwable without a message into the text "null", so Log.e still gets
     * a message.
     */
    public static void error(Throwable error) {
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }

    public static void error(Throwable error, String message) {
        Log.e(TAG, message, error);
    }
}
