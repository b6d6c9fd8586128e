/*
 * Feeds a RecyclerView from a list of strings that it keeps as given. Each row is a plain TextView
 * built in code and bound to the string at its position. The count is read from that list on every
 * call, so lines the owner adds appear once it notifies the adapter.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Log lines of the command test screen (CmdTestActivity): one text row per sent or received frame.
 */
public final class CmdInfoAdapter extends RecyclerView.Adapter<CmdInfoAdapter.LineHolder> {
    public final List<String> lines;

    public CmdInfoAdapter(List<String> lines) {
        this.lines = lines;
    }

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextSize(14);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LineHolder(textView);
    }

    @Override
    public void onBindViewHolder(LineHolder holder, int position) {
        holder.textView.setText(lines.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound; binding would otherwise call get
        // on null.
        return lines == null ? 0 : lines.size();
    }

    public static final class LineHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public LineHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView;
        }
    }
}
