package parser;

import android.os.Bundle;

import androidx.core.view.inputmethod.InputContentInfoCompat;

/**
 * Content committed by an input method (image keyboards) into an input connection.
 */
public final class ByteParser {

    private ByteParser() {
    }

    /**
     * Receives the content an IME commits; returns true when it was consumed.
     */
    public interface Callback {
        boolean commitInputContent(InputContentInfoCompat content, int flags, Bundle extras);
    }
}
