package cn.com.jalnenor.azdome.ui.widgets.video;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves space before the first and after the last of the thumbnails, so that the strip can
 * scroll each end under the range bar's handles.
 */
public class ThumbSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int thumbCount;

    public ThumbSpaceDecoration(int space, int thumbCount) {
        this.space = space;
        this.thumbCount = thumbCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) outRect.left = space;
        if (position == thumbCount - 1) outRect.right = space;
    }
}
