package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list that shows pageSize check boxes across the screen at a time.
 */
public abstract class CheckableAdapter<VH extends CheckableAdapter.CheckableViewHolder> extends RecyclerView.Adapter<VH> {

    public static class CheckableViewHolder extends RecyclerView.ViewHolder {
        public CheckableViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final Activity activity;
    public final int pageSize;
    public RecyclerView recyclerView;

    public CheckableAdapter(Activity activity, int pageSize) {
        this.activity = activity;
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Each row takes a pageSize-th of the list's width (of the screen before the list is laid
     * out).
     */
    public void bindCheckable(VH holder, int position) {
        int width = recyclerView != null && recyclerView.getWidth() > 0 ? recyclerView.getWidth() : screenWidth();
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params != null) {
            params.width = width / pageSize;
            holder.itemView.setLayoutParams(params);
        }
    }

    public int screenWidth() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * The position of the row at percent of the list's width; null when no row is there.
     */
    public Integer findPositionAt(int percent) {
        if (recyclerView == null) {
            return null;
        }
        View child = recyclerView.findChildViewUnder(recyclerView.getWidth() * percent / 100f, recyclerView.getHeight() / 2f);
        if (child == null) {
            return null;
        }
        int position = recyclerView.getChildAdapterPosition(child);
        return position == RecyclerView.NO_POSITION ? null : position;
    }
}
