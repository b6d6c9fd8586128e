/*
 * Shows material rows as tappable text chips whose colours follow each row's isCheckBox flag:
 * white on dark blue when it is set, dark grey on light grey otherwise. A tap finds the holder's
 * current position and calls the flavour listener, then the topping listener, whichever are set.
 * It then rebinds every row so that changed flags repaint. The adapter never changes a flag
 * itself; the listeners decide the selection.
 */
package adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.bean2.DeviceInfoBean;

/**
 * Option chips of the product picker (PayWayPicker): one adapter for the flavours, one for the
 * toppings. A tap is forwarded to the listener, which decides the selection (see
 * PayWayPicker.canSelect) and the adapter is refreshed afterwards.
 */
public final class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionHolder> {
    public final List<DeviceInfoBean.DeviceRow.MaterialRow> items;
    /**
     * Topping list listener.
     */
    public SelectListener selectListener;
    /**
     * Flavour list listener.
     */
    public FlavorSelectListener flavorSelectListener;

    public OptionAdapter(List<DeviceInfoBean.DeviceRow.MaterialRow> items) {
        this.items = items;
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        // Padding is 12 dp in pixels. For example, density 2.0 gives 24 px at the sides, 12 px at
        // the top and bottom, and 12 px margins all round.
        int padding = (int) (12 * density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
        textView.setLayoutParams(lp);
        return new OptionHolder(textView);
    }

    @Override
    public void onBindViewHolder(OptionHolder holder, int position) {
        DeviceInfoBean.DeviceRow.MaterialRow row = items.get(position);
        holder.textView.setText(row.getMaterialName());
        holder.textView.setTextColor(row.isCheckBox() ? Color.WHITE : Color.parseColor("#333333"));
        holder.textView.setBackgroundColor(row.isCheckBox() ? Color.parseColor("#012BAF") : Color.parseColor("#EEEEEE"));
        holder.textView.setOnClickListener(v -> {
            // The position is read at tap time rather than at bind time, because rows can move
            // after binding. NO_POSITION means the row is being removed or is not laid out yet, so
            // the tap is ignored.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            if (flavorSelectListener != null) {
                flavorSelectListener.onFlavorSelect(index);
            }
            if (selectListener != null) {
                selectListener.onSelect(index);
            }
            // Rebinds all rows after the listeners run, so any flag they changed, on this row or
            // on others, shows with its new colours.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static final class OptionHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public OptionHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView;
        }
    }

    /**
     * An item of a list was tapped.
     */
    public interface SelectListener {
        void onSelect(int position);
    }

    /**
     * An item of the flavour list was tapped.
     */
    public interface FlavorSelectListener {
        void onFlavorSelect(int position);
    }
}
