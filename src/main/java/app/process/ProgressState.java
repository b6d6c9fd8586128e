/*
 * Mutable record shared with ProcessListener: label selects which results apply, tracker is the
 * reported source, maxProgress starts at 5 and only rises, and lastUpdateSeconds holds the latest
 * update time.
 */
package app.process;

import app.protocol.CommandFrame;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressState {
    public final ProgressCallback callback;

    public long lastUpdateSeconds;

    public String label;
    public int maxProgress;
    public CommandFrame tracker;

    public ProgressState(ProgressCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "mCallback");
        this.callback = callback;
        this.maxProgress = 5;
    }

    public interface ProgressCallback {
    }
}
