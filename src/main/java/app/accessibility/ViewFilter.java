/*
 * Declares a single-method view predicate and nests a family of empty span marker classes that
 * share one abstract base.
 */
package app.accessibility;

import android.view.View;

public interface ViewFilter {
    /**
     * Returns whether the given view passes this filter.
     */
    boolean matches(View view);

    public static final class ClickSpanBadge extends SpanBase {
    }

    public static final class ClickSpanButton extends SpanBase {
    }

    public static final class ClickSpanHint extends SpanBase {
    }

    public static final class ClickSpanIcon extends SpanBase {
    }

    public static final class ClickSpanLink extends SpanBase {
    }

    public static final class ClickSpanText extends SpanBase {
    }

    public static final class ClickSpanTooltip extends SpanBase {
    }

    /**
     * SpanBase has no members, so its seven subclasses differ only by their type.
     */
    public static abstract class SpanBase {
    }
}
