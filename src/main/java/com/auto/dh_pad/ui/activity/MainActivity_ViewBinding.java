/*
 * Butter Knife-style binding for MainActivity. The constructor looks up the start button and the
 * banner in the given root view and stores them in the activity's fields. unbind clears those
 * fields again and then hands over to the base binding.
 */
package com.auto.dh_pad.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.internal.Utils;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity_ViewBinding;
import com.stx.xhb.xbanner.XBanner;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
    public MainActivity target;

    /**
     * The base binding runs first, then the target is kept so that unbind can find it. A missing
     * id or a view of another type fails here, and the quoted field description goes into the
     * error.
     */
    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        super(mainActivity, view);
        this.target = mainActivity;
        mainActivity.mBtnStartFood = Utils.findRequiredViewAsType(view, R.id.btn_start_food, "field 'mBtnStartFood'", Button.class);
        mainActivity.mXBanner = Utils.findRequiredViewAsType(view, R.id.xbanner, "field 'mXBanner'", XBanner.class);
    }

    @Override
    public final void unbind() {
        MainActivity mainActivity = this.target;
        if (mainActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so a second unbind call fails at the check
        // above instead of clearing things twice.
        this.target = null;
        mainActivity.mBtnStartFood = null;
        mainActivity.mXBanner = null;
        super.unbind();
    }
}
