/*
 * Bundles the widgets that show production progress: two arc bars, a temperature text, Chinese and
 * English process layouts and a striped bar, together with a process provider and a view state.
 * The constructor only stores its arguments, rejecting null for each of them except the view
 * state.
 */
package app.process;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.dh_pad.ui.widget.ArcProgressBar;
import com.auto.dh_pad.ui.widget.StripedProgressBar;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressViews {
    public final ArcProgressBar cakeArc;
    public final ProcessProvider processProvider;
    public final ArcProgressBar potArc;
    public final LinearLayout enProcessLayout;
    public final LinearLayout zhProcessLayout;
    public final StripedProgressBar stripedBar;
    public final TextView temperatureView;
    public final ViewState state;

    /**
     * Argument order fixes the roles: the first arc bar becomes the pot bar and the second the
     * cake bar, and the first layout is the Chinese one and the second the English one.
     */
    public ProgressViews(ArcProgressBar arcProgressBar, ArcProgressBar arcProgressBar2, TextView textView, LinearLayout linearLayout, LinearLayout linearLayout2, StripedProgressBar stripedProgressBar, ProcessProvider processProvider, ViewState viewState) {
        Intrinsics.checkNotNullParameter(arcProgressBar, "mArcProgressBarPot");
        Intrinsics.checkNotNullParameter(arcProgressBar2, "mArcProgressBarCake");
        Intrinsics.checkNotNullParameter(textView, "mTvTemperature");
        Intrinsics.checkNotNullParameter(linearLayout, "mLinearProcessZh");
        Intrinsics.checkNotNullParameter(linearLayout2, "mLinearProcessEn");
        Intrinsics.checkNotNullParameter(stripedProgressBar, "mStripedProgressBar");
        Intrinsics.checkNotNullParameter(processProvider, "mProcessProvider");
        this.potArc = arcProgressBar;
        this.cakeArc = arcProgressBar2;
        this.temperatureView = textView;
        this.zhProcessLayout = linearLayout;
        this.enProcessLayout = linearLayout2;
        this.stripedBar = stripedProgressBar;
        this.processProvider = processProvider;
        // This argument is not null-checked, so state can be null.
        this.state = viewState;
    }

    public interface ProcessProvider {
    }

    public interface ViewState {
    }
}
