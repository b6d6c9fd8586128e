/*
 * Lists pay ways as full-width, centred text rows, each with 16 dp padding on every side and
 * showing the pay way's method name. Taps are reported through OptionAdapter's SelectListener
 * type, reused here as a plain position callback. The adapter keeps no selection and does not
 * refresh itself.
 */
package adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.vending.PaymentPayWayBean.PaymentPayWayData;

/**
 * Rows of the pay-way dialog (PaySelectDialog): one row per pay way, showing its name. A tap goes
 * to itemClickListener with the row position.
 */
public final class PayWayAdapter extends RecyclerView.Adapter<PayWayAdapter.PayWayHolder> {
    /**
     * Kept as given; each bind reads the row from this list.
     */
    public final List<PaymentPayWayData> payWays;
    public OptionAdapter.SelectListener itemClickListener;

    public PayWayAdapter(List<PaymentPayWayData> payWays) {
        this.payWays = payWays;
    }

    @Override
    public PayWayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(22);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PayWayHolder(textView);
    }

    @Override
    public void onBindViewHolder(PayWayHolder holder, int position) {
        holder.textView.setText(payWays.get(position).getPaymentMethodName());
        holder.textView.setOnClickListener(v -> {
            // The index is looked up when the row is tapped, so a row that moved since binding
            // reports its current position. The tap is dropped when there is no position or no
            // listener.
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && itemClickListener != null) {
                itemClickListener.onSelect(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return payWays == null ? 0 : payWays.size();
    }

    public static final class PayWayHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public PayWayHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView;
        }
    }
}
