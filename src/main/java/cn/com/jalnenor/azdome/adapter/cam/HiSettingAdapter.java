/*
 * Lists camera settings where each entry's item value picks the row kind: 0 is a heading showing
 * its subtopic, anything else is a clickable setting showing its name and current title. The value
 * is used both as the view type and again at bind, so a holder is always bound to an entry of its
 * own kind.
 */
package cn.com.jalnenor.azdome.adapter.cam;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.model.bean.cam.HiSetting.HiSettingBean;

/**
 * Hi相机设置列表: heading rows (item 0) and setting rows with their current value (item 1).
 */
public class HiSettingAdapter extends RecyclerView.Adapter<HiSettingAdapter.ViewHolder> {
    private List<HiSettingBean> settings;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public HiSettingAdapter(List<HiSettingBean> settings) {
        this.settings = settings;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return settings.get(position).getItem();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 0 gets the setting layout, so values beyond 1 show as settings
        // too.
        int layout = viewType == 0 ? R.layout.item_setting_top : R.layout.item_setting;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HiSettingBean bean = settings.get(position);
        if (bean.getItem() == 0) {
            // Heading rows get no click listener; a heading holder is only ever reused for
            // headings, since the view type keeps the two kinds apart.
            holder.name.setText(bean.getSubTopic());
        } else {
            holder.name.setText(bean.getName());
            holder.value.setText(bean.getItem_title());
            // Passes the position captured at bind time; if the list changes without a rebind, the
            // listener gets the old position.
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(position));
        }
    }

    @Override
    public int getItemCount() {
        return settings.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView value;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.setting_name);
            value = itemView.findViewById(R.id.setting_value);
        }
    }
}
