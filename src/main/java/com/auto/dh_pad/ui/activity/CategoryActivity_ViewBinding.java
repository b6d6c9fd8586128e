/*
 * Binds the CategoryActivity layout views into the activity's public fields when constructed and
 * clears them on unbind. The base binding handles the inherited fields first, through super, and
 * is unbound last.
 */
package com.auto.dh_pad.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity_ViewBinding;
import com.auto.dh_pad.ui.widget.ArcProgressBar;
import com.stx.xhb.xbanner.XBanner;

public class CategoryActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Kept separately from the base binding's own reference; it is non-null between construction
     * and unbind.
     */
    public CategoryActivity target2;

    public CategoryActivity_ViewBinding(CategoryActivity target, View source) {
        super(target, source);

        this.target2 = target;

        // findRequiredViewAsType throws if a view id is missing or has another type, and the
        // quoted field name is used in that error. The remote-order dialog views are not bound
        // here.
        target.mArcProgressBarPot = Utils.findRequiredViewAsType(source, R.id.arcProgressBarPot, "field 'mArcProgressBarPot'", ArcProgressBar.class);
        target.mArcProgressBarCake = Utils.findRequiredViewAsType(source, R.id.arcProgressBarCake, "field 'mArcProgressBarCake'", ArcProgressBar.class);
        target.mRvCommodities = Utils.findRequiredViewAsType(source, R.id.rv_commodities, "field 'mRvCommodities'", RecyclerView.class);
        target.mTvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'mTvAmount'", TextView.class);
        target.mTvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'mTvProductName'", TextView.class);
        target.mBtnPay = Utils.findRequiredViewAsType(source, R.id.btn_Pay, "field 'mBtnPay'", Button.class);
        target.mXBanner = Utils.findRequiredViewAsType(source, R.id.xbanner, "field 'mXBanner'", XBanner.class);
        target.mAdvertisementRl = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'mAdvertisementRl'", RelativeLayout.class);
        target.mBtnStartFood = Utils.findRequiredViewAsType(source, R.id.btn_start_food, "field 'mBtnStartFood'", Button.class);
        target.mBtnChinese = Utils.findRequiredViewAsType(source, R.id.btn_chinese, "field 'mBtnChinese'", Button.class);
        target.mBtnEnglish = Utils.findRequiredViewAsType(source, R.id.btn_english, "field 'mBtnEnglish'", Button.class);

        target.img_wares = Utils.findRequiredViewAsType(source, R.id.img_wares, "field 'img_wares'", ImageView.class);

        target.img_pic = Utils.findRequiredViewAsType(source, R.id.img_pic, "field 'img_pic'", ImageView.class);
        target.mLayoutRemoteOrderEntry = Utils.findRequiredViewAsType(source, R.id.layout_remote_order_entry, "field 'mLayoutRemoteOrderEntry'", LinearLayout.class);
        target.mTvRemoteOrderTitle = Utils.findRequiredViewAsType(source, R.id.tv_remote_order_title, "field 'mTvRemoteOrderTitle'", TextView.class);
        target.mTvRemoteOrderSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_remote_order_sub_title, "field 'mTvRemoteOrderSubTitle'", TextView.class);
        target.mLinearTemperature = Utils.findRequiredViewAsType(source, R.id.linear_temperature, "field 'mLinearTemperature'", LinearLayout.class);
        target.mTvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'mTvTemperature'", TextView.class);
    }

    @Override
    public void unbind() {
        CategoryActivity target = this.target2;
        // A second unbind fails fast; the target is cleared before the fields, so a repeated call
        // cannot reach the activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target2 = null;


        target.mArcProgressBarPot = null;
        target.mArcProgressBarCake = null;
        target.mRvCommodities = null;
        target.mTvAmount = null;
        target.mTvProductName = null;
        target.mBtnPay = null;
        target.mXBanner = null;
        target.mAdvertisementRl = null;
        target.mBtnStartFood = null;
        target.mBtnChinese = null;
        target.mBtnEnglish = null;


        target.img_wares = null;

        target.img_pic = null;

        target.mLayoutRemoteOrderEntry = null;
        target.mTvRemoteOrderTitle = null;
        target.mTvRemoteOrderSubTitle = null;
        target.mLinearTemperature = null;
        target.mTvTemperature = null;
        // The base class is unbound only after this class's fields are cleared, which reverses the
        // order used in the constructor.
        super.unbind();
    }
}
