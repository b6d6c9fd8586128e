// Stand-in for XUpdate's UpdateError message table: the text of each update error code
// (2000.. check, 3000.. prompt, 4000.. download, 5000 install), filled by the app at start.
package updateerror;

import android.util.SparseArray;

public final class ErrorMessages {
    public static final SparseArray<String> errors = new SparseArray<>();

    private ErrorMessages() {
    }

    /** The text for a code, or the code itself when none is known. */
    public static String get(int code) {
        String text = errors.get(code);
        return text != null ? text : "update error " + code;
    }
}
