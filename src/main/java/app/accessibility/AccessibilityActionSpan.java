/*
 * A ClickableSpan that turns a click on its text into an accessibility action on the owning node,
 * passing its own span id so the receiver can tell which span was clicked.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityActionSpan extends ClickableSpan{
    public final int actionId;
    public final AccessibilityNodeInfoCompat owner;
    public final int spanId;

    public AccessibilityActionSpan(int spanId, AccessibilityNodeInfoCompat owner, int actionId) {
        this.spanId = spanId;
        this.owner = owner;
        this.actionId = actionId;
    }

    @Override
    public final void onClick(View widget) {
        Bundle arguments = new Bundle();
        // The span id travels in the Bundle under this key, so any handler of the action has to
        // read the same key to find out which span triggered it.
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        // Forward the click as an accessibility action, tagged with this span's id
        owner.performAction(actionId, arguments);
    }
}
