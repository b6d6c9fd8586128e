/*
 * A dialog that owns a lifecycle registry and a back-press dispatcher, and feeds Dialog callbacks
 * into both. Back presses go to the dispatcher. onCreate, onStart and onStop send ON_CREATE,
 * ON_RESUME and ON_DESTROY to the registry, and onStop then drops the registry so a later access
 * builds a fresh one.
 */
package androidx.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class ComponentDialog extends Dialog implements LifecycleOwner, OnBackPressedDispatcherOwner {
    public final OnBackPressedDispatcher onBackPressedDispatcher;
    /**
     * Created lazily by getLifecycleRegistry and reset to null in onStop, so read it through that
     * method.
     */
    public LifecycleRegistry lifecycleRegistry;

    public ComponentDialog(Context context, int i) {
        super(context, i);
        // The dispatcher is built once, with a kind-0 g_2 wrapping this dialog as its fallback
        // runnable.
        this.onBackPressedDispatcher = new OnBackPressedDispatcher(new g_2(this, 0));
    }

    // Fallback run by the dispatcher when no callback handles the back press
    public static void b(ComponentDialog dialog) {
        dialog.invokeSuperOnBackPressed();
    }

    private void invokeSuperOnBackPressed() {
        super.onBackPressed();
    }

    public final LifecycleRegistry getLifecycleRegistry() {
        LifecycleRegistry registry = this.lifecycleRegistry;
        if (registry == null) {
            registry = new LifecycleRegistry(this);
            this.lifecycleRegistry = registry;
        }
        return registry;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // From API 33 the platform back-invoked dispatcher is attached, and registration is
        // re-synced so enabled callbacks reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            OnBackPressedDispatcher onBackPressedDispatcher = this.onBackPressedDispatcher;
            onBackPressedDispatcher.mInvokedDispatcher = getOnBackInvokedDispatcher();
            onBackPressedDispatcher.updateBackInvokedCallbackState();
        }
        getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // ON_RESUME is sent directly; the registry moves through STARTED to RESUMED in this one
        // call.
        getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onStop() {
        // The event must come before the field is cleared, or getLifecycleRegistry would destroy a
        // brand-new registry and leave the old one's observers undestroyed.
        getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        this.lifecycleRegistry = null;
        super.onStop();
    }

    @Override // androidx.lifecycle.LifecycleOwner
    public final Lifecycle getLifecycle() {
        // The instance can differ across an onStop, so observers are not carried over to the new
        // registry.
        return getLifecycleRegistry();
    }

    @Override // androidx.activity.OnBackPressedDispatcherOwner
    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return this.onBackPressedDispatcher;
    }

    @Override // android.app.Dialog
    public final void onBackPressed() {
        // Dialog's default handling is not called here directly.
        this.onBackPressedDispatcher.onBackPressed();
    }
}
