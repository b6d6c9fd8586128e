// Stand-in for XBanner (com.stx.xhb.xbanner.XBanner): a view that pages through banner images,
// turning the page every few seconds when auto play is on. The app's BannerAdapter puts each item
// into its ImageView; a tap on a page goes to the item click listener.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import adapter.BannerAdapter;

/**
 * XBanner.b_2 gets no arguments in this stub, so the handler cannot tell which page or item was
 * tapped; XBanner's own item click listener is given the banner, the item, the view and the
 * position.
 */
public class XBanner extends FrameLayout {
    private static final long PAGE_INTERVAL_MS = 5000;

    /** Told when a banner page is tapped. */
    public interface b_2 {
        void b();
    }

    private final ViewPager pager;
    private final List<Object> data = new ArrayList<>();
    private BannerAdapter adapter;
    private b_2 itemClickListener;
    private boolean autoPlay = true;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = data.size();
            if (count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            }
            schedule();
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new Pages());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemClickListener(b_2 listener) {
        this.itemClickListener = listener;
    }

    public void setAutoPlayAble(boolean autoPlay) {
        this.autoPlay = autoPlay;
        schedule();
    }

    /** Shows the items, each loaded into its page by the adapter. */
    public void j(List<?> items, BannerAdapter adapter) {
        this.adapter = adapter;
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        schedule();
    }

    private void schedule() {
        removeCallbacks(nextPage);
        if (autoPlay && data.size() > 1 && isAttachedToWindow() && getVisibility() == VISIBLE) {
            postDelayed(nextPage, PAGE_INTERVAL_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (pager != null) {
            schedule();
        }
    }

    private final class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView page = new ImageView(container.getContext());
            page.setScaleType(ImageView.ScaleType.FIT_XY);
            page.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.b();
                }
            });
            if (adapter != null) {
                adapter.loadBanner(data.get(position), page, position);
            }
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
