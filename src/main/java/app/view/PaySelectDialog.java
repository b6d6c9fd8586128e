/*
 * Payment-method picker dialog that lists each configured pay way with a non-empty method code and
 * closes itself after two minutes. onCreate wraps the view from createView in a centred,
 * full-screen outer layout whose taps go to a type-1 ClickListener, while the content view is made
 * clickable so taps on it stay inside. show hides the system bars and then either closes again
 * with a toast when no pay ways are configured, or restarts one shared countdown timer. hide and
 * dismiss both cancel that timer, and clicks on list items go to a TaskRouter bound to this
 * dialog.
 */
package app.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.b_2;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.PayWayAdapter;
import app.helpers.AppLog;
import app.serial2.TaskRouter;
import app.vending.PaymentPayWayBean.PaymentPayWayData;

import com.auto.dh_pad.R;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;

import app.config.AppLanguage;
import r5.a_2;

public final class PaySelectDialog extends a_2<PaySelectDialog> {

    public static final int FLAG_DECOR_SYSTEM_UI_VISIBILITY = 0;
    /**
     * Filtered copy of AppLanguage.paymentPayWays, refilled on every createView call and passed to
     * the adapter.
     */
    public ArrayList<PaymentPayWayData> payWays = new ArrayList<>();

    public PayWayAdapter paymentAdapter;

    public PayWay payWay;
    public ImageView closeView;
    public TextView timerInfoView;
    public RecyclerView paymentRecyclerView;

    /**
     * Created on the first show that finds pay ways and reused after that; until then it is null,
     * which cancelTimer2 allows for.
     */
    public PaymentCountDownTimer countDownTimer;

    public PaySelectDialog(Context context) {
        super(context);
    }

    public final void hideSystemUi() {
        if (getWindow() != null) {
            getWindow().setFlags(1024, 1024);
            // Immersive sticky fullscreen with the navigation bar hidden
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    /**
     * Binds the close icon to a type-0 ClickListener, which dismisses without conditions.
     * closeView is set only in createView, so this call has to come after it.
     */
    public final void a() {
        this.closeView.setOnClickListener(new ClickListener(this, 0));
    }

    public final void cancelTimer2() {
        AppLog.debug("Dialog -> cancelTimer()");
        PaymentCountDownTimer paymentCountDownTimer = this.countDownTimer;
        if (paymentCountDownTimer != null) {
            paymentCountDownTimer.cancel();
        }
    }

    public final View createView() {
        View inflate = View.inflate(getContext(), R.layout.dialog_pay_select_new_1024x768, null);
        TextView titleView = (TextView) inflate.findViewById(R.id.tv_title);
        this.timerInfoView = (TextView) inflate.findViewById(R.id.tv_timer_info);
        this.paymentRecyclerView = (RecyclerView) inflate.findViewById(R.id.rv_payment);
        this.closeView = (ImageView) inflate.findViewById(R.id.img_close);
        // Cleared first so that calling createView again does not duplicate entries.
        this.payWays.clear();
        for (PaymentPayWayData next : AppLanguage.paymentPayWays) {
            // Pay ways with a null or empty method code are left out of the list.
            if (!TextUtils.isEmpty(next.getPaymentMethodCode())) {
                this.payWays.add(next);
            }
        }
        RecyclerView recyclerView = this.paymentRecyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        PayWayAdapter payWayAdapter = new PayWayAdapter(this.payWays);
        this.paymentAdapter = payWayAdapter;
        this.paymentRecyclerView.setAdapter(payWayAdapter);
        PayWayAdapter payWayAdapter2 = this.paymentAdapter;
        TaskRouter taskRouter = new TaskRouter(this, 13);
        payWayAdapter2.itemClickListener = taskRouter;
        return inflate;
    }

    public final void dismiss() {
        // Stops the countdown first, so a pending tick or finish cannot act on the dialog after it
        // has closed.
        cancelTimer2();
        super.dismiss();
    }

    public final void hide() {
        cancelTimer2();
        if (getWindow() != null) {
            // Unlike dismiss here, hide also detaches the visibility listener.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }
        super.hide();
    }

    public final void onCreate(Bundle bundle) {
        Log.d(g, "onCreate");
        this.i = h.getResources().getDisplayMetrics();
        this.o = this.i.heightPixels;
        AppLog.debug(b_2.d("mDisplayMetrics.heightPixels-> ").append(this.i.heightPixels).toString());
        AppLog.debug(b_2.d("mMaxHeight-> ").append(this.o).toString());
        this.l = new LinearLayout(h);
        // 17 is Gravity.CENTER, so the content sits in the middle of the outer layout.
        this.l.setGravity(17);
        this.m = new LinearLayout(h);
        // 1 is LinearLayout.VERTICAL.
        this.m.setOrientation(1);
        View createView = createView();
        this.n = createView;
        this.m.addView(createView);
        this.l.addView(this.m);
        // MATCH_PARENT in both directions makes the outer layout fill the window, so it receives
        // taps around the content.
        setContentView(this.l, new ViewGroup.LayoutParams(-1, -1));
        this.l.setOnClickListener(new ClickListener(this, 1));
        // A clickable content view consumes its own taps, so they never reach the outer layout's
        // dismissing listener.
        this.n.setClickable(true);
    }

    public final void onStart() {
        super.onStart();
        getWindow().setGravity(17);
        hideSystemUi();
        if (getWindow() != null) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener2(this, 1));
        }
    }

    public final void show() {
        if (getWindow() != null) {
            // Show without focus so the system bars are not brought back
            getWindow().setFlags(8, 8);
            hideSystemUi();
            super.show();
            getWindow().clearFlags(8);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener2(this, 1));
        }
        // Checks the unfiltered list: if the list has entries but none of them has a method code,
        // the dialog still opens with an empty list.
        if (AppLanguage.paymentPayWays.isEmpty()) {
            ToastUtils.showShort(getContext().getString(R.string.payment_pay_way_error_alert));
            // The dialog has already been shown above, so this closes it again and returns before
            // any timer starts.
            dismiss();
            return;
        }
        PaymentCountDownTimer paymentCountDownTimer = this.countDownTimer;
        // Only one timer is ever kept: an existing one is cancelled and started again from the
        // full 120 s, so repeated shows never run two countdowns.
        if (paymentCountDownTimer == null) {
            this.countDownTimer = new PaymentCountDownTimer(this);
        } else {
            paymentCountDownTimer.cancel();
        }
        this.countDownTimer.start();
    }

    public interface PayWay {
    }
}
