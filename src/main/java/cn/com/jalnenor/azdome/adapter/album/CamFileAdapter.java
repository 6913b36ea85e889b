/*
 * Base adapter for camera album lists: it holds the items, inflates one row layout, and leaves
 * reading, writing and drawing an item's selection to subclasses. Selection is kept on the items
 * themselves, and toggle flips it and redraws that row. A long press always toggles; a tap toggles
 * while any item is selected and otherwise goes to the listener, so the first long press switches
 * the list into selecting.
 */
package cn.com.jalnenor.azdome.adapter.album;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.com.jalnenor.azdome.R;

/**
 * Rows of a camera album: a thumbnail, the file's name and time. A long press selects a file, and
 * so does a tap while any is selected; otherwise a tap opens it.
 */
public abstract class CamFileAdapter<T> extends RecyclerView.Adapter<CamFileAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private List<T> data = new ArrayList<>();
    private OnItemClickListener listener;

    public List<T> getData() {
        return data;
    }

    /**
     * Copies the given list, so later changes to the caller's list don't reach the adapter;
     * getData still returns the adapter's own list.
     */
    public void setNewData(List<T> files) {
        data = new ArrayList<>(files);
        notifyDataSetChanged();
    }

    public void addData(List<T> files) {
        data.addAll(files);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    protected abstract boolean isSelected(T item);

    protected abstract void setSelected(T item, boolean selected);

    protected abstract void bind(Holder holder, T item);

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cam_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        T item = data.get(position);
        bind(holder, item);
        // Selected rows get the mask color and others a transparent background (0), which also
        // clears the color left on a recycled row.
        holder.itemView.setBackgroundColor(isSelected(item)
                ? ContextCompat.getColor(holder.itemView.getContext(), R.color.mask_color) : 0);
        // Listeners are set at each bind but read the position from the holder when clicked, so
        // they follow moves in the list.
        holder.itemView.setOnClickListener(v -> {
            if (anySelected()) {
                toggle(holder.getAdapterPosition());
            } else if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            toggle(holder.getAdapterPosition());
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Scans the whole list, so each tap costs time linear in the item count.
     */
    private boolean anySelected() {
        for (T item : data) {
            if (isSelected(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only this row is redrawn; the others look the same either way, because whether any item is
     * selected changes only what a tap does.
     */
    private void toggle(int position) {
        T item = data.get(position);
        setSelected(item, !isSelected(item));
        notifyItemChanged(position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final TextView name;
        public final TextView time;

        Holder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.file_thumb);
            name = itemView.findViewById(R.id.file_name);
            time = itemView.findViewById(R.id.file_time);
        }
    }
}
