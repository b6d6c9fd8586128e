package adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.info.InfoHolder;

/**
 * Image loader of the advertisement banner (XBanner on CategoryActivity and MainActivity): the
 * items are InfoHolder entries whose info is the picture URL.
 */
public final class BannerAdapter {
    public List data;

    public BannerAdapter(List data) {
        this.data = data;
    }

    public void setData(List data) {
        this.data = data;
    }

    /**
     * Shows the picture of one banner item in its page view.
     */
    public void loadBanner(Object model, View view, int position) {
        if (!(view instanceof ImageView)) {
            return;
        }
        Object source = model instanceof InfoHolder ? ((InfoHolder) model).getInfo() : model;
        Glide.with(view).load(source).into((ImageView) view);
    }
}
