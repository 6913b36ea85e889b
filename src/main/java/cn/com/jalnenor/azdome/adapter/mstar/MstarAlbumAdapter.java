/*
 * Fills the shared album rows for Mstar camera files, keeping selection in each item's own select
 * flag.
 */
package cn.com.jalnenor.azdome.adapter.mstar;

import android.text.format.Formatter;

import com.bumptech.glide.Glide;

import cn.com.jalnenor.azdome.adapter.album.CamFileAdapter;
import cn.com.jalnenor.azdome.model.bean.mstar.MstarCameraDevice;

/**
 * The Mstar camera's photos, each its own thumbnail.
 */
public class MstarAlbumAdapter extends CamFileAdapter<MstarCameraDevice> {

    @Override
    protected boolean isSelected(MstarCameraDevice item) {
        return item.getSelect();
    }

    @Override
    protected void setSelected(MstarCameraDevice item, boolean selected) {
        item.setSelect(selected);
    }

    @Override
    protected void bind(Holder holder, MstarCameraDevice item) {
        holder.name.setText(item.getStrFileName());
        // Time and size joined by two spaces; formatShortFileSize turns the byte count into a
        // short readable size in the context's locale, such as "1.2 MB".
        holder.time.setText(item.getStrTime() + "  "
                + Formatter.formatShortFileSize(holder.itemView.getContext(), item.getSize()));
        Glide.with(holder.thumb).load(item.getStrUrlPath()).into(holder.thumb);
    }
}
