/*
 * Lists camera settings, one row each showing the item's name, and reports a tapped row's position
 * to the listener.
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
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.NovaCamMenuBean;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.getbean.NovaCamGetItem;

/**
 * Nova相机设置列表: one row a setting, by its name.
 */
public class NovaSettingAdapter extends RecyclerView.Adapter<NovaSettingAdapter.ViewHolder> {
    private List<NovaCamGetItem> items;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Only the item list is kept; the menu list passed in is not stored or used.
     */
    public NovaSettingAdapter(List<NovaCamGetItem> items, List<NovaCamMenuBean> menus) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same setting row layout as the Hi settings list, filling only its name field.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(items.get(position).getName());
        // The listener gets the position captured at this bind and is called directly, so it must
        // be set before rows can be tapped.
        holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.setting_name);
        }
    }
}
