/*
 * Scroller whose scrolls always run for the duration field set at construction, whatever duration
 * a caller asks for.
 */
package app.scroll;

import android.content.Context;
import android.widget.Scroller;

public final class FixedDurationScroller extends Scroller {

    public int duration;

    public FixedDurationScroller(Context context, int fixedDuration) {
        super(context);
        this.duration = fixedDuration;
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }


    /**
     * The four-argument overload, which would otherwise use Scroller's default, also takes
     * this.duration.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
