package tw.welvavo.devicecontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tw.welvavo.R;

/**
 * The row of function buttons at the bottom of the device page (external device, light, balance,
 * resume ...). The page builds the items once and changes their state; it then asks for a rebind
 * with notifyDataSetChanged.
 */
public class FunctionListAdapter extends RecyclerView.Adapter<FunctionListAdapter.ViewHolder> {

    /**
     * One button: a label, an icon, and what a tap (or a touch, for buttons that act while held)
     * does.
     */
    public static class FunctionItem {
        public int titleRes;
        public int iconRes;
        public boolean enabled = true;
        public View.OnClickListener clickListener;
        public View.OnTouchListener touchListener;

        public FunctionItem(int titleRes, int iconRes, View.OnClickListener clickListener) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.clickListener = clickListener;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setIcon(int iconRes) {
            this.iconRes = iconRes;
        }

        /**
         * A touch listener takes the button's events in place of the click listener.
         */
        public void setOnTouchListener(View.OnTouchListener touchListener) {
            this.touchListener = touchListener;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_functionIcon);
            title = itemView.findViewById(R.id.tv_functionTitle);
        }
    }

    public List<FunctionItem> items = new ArrayList<>();

    public FunctionListAdapter(List<FunctionItem> items) {
        setItems(items);
    }

    /**
     * A null list shows no buttons.
     */
    public void setItems(List<FunctionItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_function, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FunctionItem item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.titleRes);
        // A disabled button shows dimmed and takes no taps or touches.
        holder.itemView.setEnabled(item.enabled);
        holder.itemView.setAlpha(item.enabled ? 1f : 0.4f);
        holder.itemView.setOnClickListener(item.enabled ? item.clickListener : null);
        holder.itemView.setOnTouchListener(item.enabled ? item.touchListener : null);
        holder.itemView.setClickable(item.enabled && (item.clickListener != null || item.touchListener != null));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
