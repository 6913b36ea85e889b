/*
 * Holds video frame bitmaps in the order they are added and shows each as a fixed-width,
 * full-height image in a strip.
 */
package cn.com.jalnenor.azdome.adapter.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cn.com.jalnenor.azdome.util.video.ShareHelper;

/**
 * The frames of the video in the strip under the range bar, each a tenth of the 20-second window.
 */
public class ThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<Bitmap> thumbs = new ArrayList<>();

    public ThumbAdapter(Context context) {
        this.context = context;
    }

    /**
     * Notifying only the new last position lets frames appear one by one as they are added,
     * without rebinding earlier ones.
     */
    public void addBitmap(Bitmap bitmap) {
        thumbs.add(bitmap);
        notifyItemInserted(thumbs.size() - 1);
    }

    public int getThumbCount() {
        return thumbs.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cell is a bare ImageView built in code, with no layout file; CENTER_CROP fills the
        // cell and trims what overflows.
        ImageView thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each cell is a tenth of ShareHelper.defaultTotalWidth, so ten frames fill that width, up
        // to integer division: a width of 1005 gives cells of 100.
        thumb.setLayoutParams(new RecyclerView.LayoutParams(ShareHelper.defaultTotalWidth / 10, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(thumb) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(thumbs.get(position));
    }

    @Override
    public int getItemCount() {
        return thumbs.size();
    }
}
