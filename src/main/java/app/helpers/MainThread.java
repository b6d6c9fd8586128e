/*
 * Keeps a Handler on the main looper; post wraps the given block in a d1_2 with argument 6 and
 * posts that wrapper to it.
 */
package app.helpers;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.d1_2;

import kotlin.jvm.functions.Function0;

public final class MainThread {
    public static final MainThread INSTANCE = null;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final void post(Function0<?> block) {
        mainHandler.post(new d1_2(block, 6));
    }
}
