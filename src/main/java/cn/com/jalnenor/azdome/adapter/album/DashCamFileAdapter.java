/*
 * Shows a local album as a grid mixing date header rows and file cells, both taken from one
 * caller-owned list whose entries say which they are. File cells load their picture with Glide
 * from the file path, show a minutes:seconds length only in the video album, and show a check box
 * only in edit mode. Clicks and long clicks pass the cell's position and the whole list to the
 * listener, which decides what they do.
 */
package cn.com.jalnenor.azdome.adapter.album;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;
import java.util.Locale;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.constant.DashCamFileLocal;

/**
 * The local album's grid: a cell a file (its picture and, for a video, its length) and a
 * full-width row a date. In edit mode each cell shows whether it is selected.
 */
public class DashCamFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types, chosen per entry by isDateHeader.
     */
    private static final int TYPE_DATE = 0;
    private static final int TYPE_FILE = 1;

    public interface ItemActionListener {
        void onItemClick(int pos, List<DashCamFileLocal> videos);

        void onItemLongClick(int pos, List<DashCamFileLocal> videos);
    }

    private final Context context;
    /**
     * The caller's list itself, not a copy; changes made to it must be followed by a notify call.
     */
    private final List<DashCamFileLocal> fileList;
    private final boolean isVideo;
    private boolean editMode;
    private ItemActionListener listener;

    public DashCamFileAdapter(Context context, List<DashCamFileLocal> fileList, boolean isVideo) {
        this.context = context;
        this.fileList = fileList;
        this.isVideo = isVideo;
    }

    public void setOnItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public List<DashCamFileLocal> getFileList() {
        return fileList;
    }

    /**
     * Returns the same list as getFileList.
     */
    public List<DashCamFileLocal> getDataList() {
        return fileList;
    }

    @Override
    public int getItemViewType(int position) {
        return fileList.get(position).isDateHeader() ? TYPE_DATE : TYPE_FILE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_DATE) {
            // The date row needs no holder fields: its root view is itself the TextView set in
            // onBindViewHolder.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_local_date, parent, false)) {
            };
        }
        FileHolder holder = new FileHolder(inflater.inflate(R.layout.item_local_file, parent, false));
        // Listeners are set once per holder here rather than at each bind, and the listener is
        // called directly, so it must be set before any file cell can be clicked.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition(), fileList));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemLongClick(holder.getAdapterPosition(), fileList);
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DashCamFileLocal file = fileList.get(position);
        if (file.isDateHeader()) {
            ((TextView) holder.itemView).setText(file.getDate());
            return;
        }
        FileHolder fileHolder = (FileHolder) holder;
        Glide.with(context).load(new File(file.getFilePath())).into(fileHolder.thumb);
        fileHolder.time.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        // Seconds split into minutes and seconds, each at least two digits: 125 gives "02:05";
        // Locale.US keeps the digits ASCII.
        fileHolder.time.setText(String.format(Locale.US, "%02d:%02d", file.getVideoTime() / 60, file.getVideoTime() % 60));
        // Both the check's visibility and its image are set on every bind, so a recycled cell
        // never keeps another file's state.
        fileHolder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        fileHolder.check.setImageResource(file.isSelected()
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView time;
        final ImageView check;

        FileHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.item_thumb);
            time = itemView.findViewById(R.id.item_time);
            check = itemView.findViewById(R.id.item_check);
        }
    }
}
