/*
 * Builds each product card in code and fills it from the list of rows, one card per row.
 * onCreateViewHolder makes the card layout once per holder, and onBindViewHolder refills a
 * recycled holder with a row's picture, name, price and checked highlight. A tap reads the
 * holder's current adapter position and hands it to itemListener. The adapter keeps the list it is
 * given, so the caller changes the rows and must notify the adapter itself.
 */
package recycler;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import adapter.OptionAdapter;
import app.bean2.DeviceInfoBean;

/**
 * Product cards of the ordering screen (CategoryActivity.orderItems): picture, name and price; the
 * checked row is highlighted. A tap goes to itemListener with the row position.
 */
public final class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderHolder> {
    /**
     * The caller's list itself, kept without a copy, so its later edits show here only after a
     * notify call; it may be null, which getItemCount treats as empty.
     */
    public final List<DeviceInfoBean.DeviceRow> items;
    /**
     * May stay null, in which case taps on cards are ignored.
     */
    public OptionAdapter.SelectListener itemListener;

    public OrderAdapter(List<DeviceInfoBean.DeviceRow> items) {
        this.items = items;
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes below are in dp and are turned into pixels with the screen density, so at density
        // 2.0 the 8 dp padding becomes 16 px.
        float density = parent.getResources().getDisplayMetrics().density;
        int padding = (int) (8 * density);
        LinearLayout card = new LinearLayout(parent.getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(padding, padding, padding, padding);
        // Each card is 200 dp wide (400 px at density 2.0) and as tall as its content, with the
        // same 8 dp margin on every side.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams((int) (200 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(padding, padding, padding, padding);
        card.setLayoutParams(lp);
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The picture fills the card's width at a fixed 160 dp height, and center-crop scaling
        // trims whatever does not fit that box.
        card.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (160 * density)));
        TextView nameView = new TextView(parent.getContext());
        // setTextSize with a bare number takes scaled pixels, so the name follows the user's font
        // size setting.
        nameView.setTextSize(20);
        nameView.setGravity(Gravity.CENTER);
        card.addView(nameView);
        TextView priceView = new TextView(parent.getContext());
        priceView.setTextSize(18);
        priceView.setGravity(Gravity.CENTER);
        card.addView(priceView);
        // The holder keeps the three child views so that binding does not need to look them up
        // again.
        return new OrderHolder(card, imageView, nameView, priceView);
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        DeviceInfoBean.DeviceRow row = items.get(position);
        holder.nameView.setText(row.getProductName());
        // The price is shown exactly as String.valueOf prints it, with no currency sign or
        // rounding.
        holder.priceView.setText(String.valueOf(row.getPrice()));
        // Both colors are set on every bind because a recycled card keeps the background of the
        // row it showed before.
        holder.itemView.setBackgroundColor(row.isCheckBox() ? Color.parseColor("#D6DEFF") : Color.WHITE);
        // Glide ties the load to the ImageView, so a new load into a recycled card replaces the
        // one it started for its previous row.
        Glide.with(holder.imageView).load(row.getUrl()).into(holder.imageView);
        // The listener is set again on each bind so it always belongs to this holder's current
        // row.
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, not taken from the bind, so rows added or moved
            // after binding still report the right index; NO_POSITION means the row was removed
            // and the tap is dropped.
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && itemListener != null) {
                itemListener.onSelect(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards instead of throwing.
        return items == null ? 0 : items.size();
    }

    public static final class OrderHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView nameView;
        public final TextView priceView;

        public OrderHolder(View itemView, ImageView imageView, TextView nameView, TextView priceView) {
            super(itemView);
            this.imageView = imageView;
            this.nameView = nameView;
            this.priceView = priceView;
        }
    }
}
