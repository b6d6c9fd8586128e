/*
 * A back-press handler that subclasses implement, carrying an enabled flag, its cancellables and a
 * listener notified of enabled changes.
 */
package androidx.activity;

import java.util.concurrent.CopyOnWriteArrayList;

import util.BooleanCallback;

public abstract class OnBackPressedCallback {
    public CopyOnWriteArrayList<Cancellable> cancellables = new CopyOnWriteArrayList<>();
    public boolean enabled = false;
    public BooleanCallback<Boolean> enabledChangedCallback;

    public abstract void handleOnBackPressed();
}
