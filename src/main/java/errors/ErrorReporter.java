package errors;

import android.util.Log;

/**
 * Reports errors that the user is not shown.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(String message) {
        // String.valueOf turns a null message into "null".
        Log.e("ErrorReporter", String.valueOf(message));
    }
}
