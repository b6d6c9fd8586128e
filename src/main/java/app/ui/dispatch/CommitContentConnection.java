package app.ui.dispatch;

import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

/**
 * Sends commitContent to the listener first and falls back to the wrapped connection.
 */
public final class CommitContentConnection extends InputConnectionWrapper {
    public final SelectListener callback;

    @Override
    public final boolean commitContent(InputContentInfo info, int flags, Bundle bundle) {
        SelectListener callback = this.callback;
        InputContentHolder content = info == null ? null : new InputContentHolder(new InputContentHolder.Api(info));
        // The listener must be an ActionRunner. A false result lets the wrapped connection handle
        // the content.
        if (((ActionRunner)callback).commitInputContent(content, flags, bundle)) {
            return true;
        }
        return super.commitContent(info, flags, bundle);
    }

    public CommitContentConnection(InputConnection connection, SelectListener listener) {
        // false makes the wrapper immutable, so its target can't be replaced later.
        super(connection, false);
        this.callback = listener;
    }
}
