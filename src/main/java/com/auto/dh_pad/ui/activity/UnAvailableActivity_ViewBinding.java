/*
 * Binds UnAvailableActivity's two image views and clears them on unbind. Unlike the other bindings
 * the lookups are optional, so a layout without either id leaves that field null instead of
 * failing; this is why setupViews checks both fields for null. A second unbind throws.
 */
package com.auto.dh_pad.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity_ViewBinding;

public class UnAvailableActivity_ViewBinding extends BaseActivity_ViewBinding {
  public UnAvailableActivity target;

  public UnAvailableActivity_ViewBinding(UnAvailableActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mImgRepose = Utils.findOptionalViewAsType(source, R.id.img_repose, "field 'mImgRepose'", ImageView.class);
    target.mImgReposeChunJie = Utils.findOptionalViewAsType(source, R.id.img_repose_chunjie, "field 'mImgReposeChunJie'", ImageView.class);
  }

  @Override
  public final void unbind() {
    UnAvailableActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgRepose = null;
    target.mImgReposeChunJie = null;

    super.unbind();
  }
}
