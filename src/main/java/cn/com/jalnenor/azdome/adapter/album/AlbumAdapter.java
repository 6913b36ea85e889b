/*
 * Fills the shared album rows for Hi camera files, keeping each file's selection in its own select
 * flag and loading the thumbnail with Glide from the image URL.
 */
package cn.com.jalnenor.azdome.adapter.album;

import com.bumptech.glide.Glide;

import cn.com.jalnenor.azdome.model.bean.hi.HiCameraDevice;

/**
 * The Hi camera's files, with the thumbnail the camera keeps beside each.
 */
public class AlbumAdapter extends CamFileAdapter<HiCameraDevice> {

    @Override
    protected boolean isSelected(HiCameraDevice item) {
        return item.getSelect();
    }

    @Override
    protected void setSelected(HiCameraDevice item, boolean selected) {
        item.setSelect(selected);
    }

    @Override
    protected void bind(Holder holder, HiCameraDevice item) {
        holder.name.setText(item.getStrFileName());
        // Shows the date part and the time, joined by one space.
        holder.time.setText(item.getStrNameTime() + " " + item.getStrLiveTime());
        Glide.with(holder.thumb).load(item.getStrUrlImg()).into(holder.thumb);
    }
}
