/*
 * Intercepts IME content commits on a wrapped InputConnection and offers them to an ActionRunner
 * first, falling back to the wrapped connection only when the runner does not consume them.
 */
package app.ui.dispatch;

import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputContentInfoCompat;

import parser.ByteParser;

public final class CommitContentConnection extends InputConnectionWrapper {
    public final ByteParser.Callback callback;

    @Override
    public final boolean commitContent(InputContentInfo info, int flags, Bundle bundle) {
        ByteParser.Callback callback = this.callback;
        // A null info reaches the runner as null content.
        InputContentInfoCompat content = info == null ? null : InputContentInfoCompat.wrap(info);
        if (((ActionRunner)callback).commitInputContent(content, flags, bundle)) {
            return true;
        }
        return super.commitContent(info, flags, bundle);
    }

    public CommitContentConnection(InputConnection connection, ByteParser.Callback listener) {
        // Passing false makes the wrapper immutable, so its target cannot be replaced later.
        super(connection, false);
        this.callback = listener;
    }
}
