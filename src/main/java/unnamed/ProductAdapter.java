/*
 * Fills a fixed list of eight product rows in the constructor, and the list never changes after
 * that. onBindViewHolder gives each row its icon and name, activates the row whose type key equals
 * selectedType, and attaches a click listener that posts on the default EventBus. setSelectedType
 * is the only way to change the highlight, and it rebinds every row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tw.welvavo.R;

/**
 * The products a user can add, one row each; a tap posts ProductSelectedEvent. The row of the
 * selected type (a search running for it) is highlighted.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    /**
     * productType is the key that selectedType is compared with; nameRes and iconRes are resource
     * ids passed straight to the row's views.
     */
    public static class Item {
        public final String productType;
        public final int nameRes;
        public final int iconRes;

        public Item(String productType, int nameRes, int iconRes) {
            this.productType = productType;
            this.nameRes = nameRes;
            this.iconRes = iconRes;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_product_icon);
            name = view.findViewById(R.id.tv_product_name);
        }
    }

    public final Context context;
    public final List<Item> items = new ArrayList<>();
    /**
     * Starts as null. While it is null, no row is activated, because equals(null) is false for
     * every type key.
     */
    public String selectedType = null;

    /**
     * The order of the adds sets each position: position 0 is "Sliding" and position 7 is
     * "Aphcam".
     */
    public ProductAdapter(Context context) {
        this.context = context;
        items.add(new Item("Sliding", R.string.product_sliding, R.drawable.ic_slide_gate));
        items.add(new Item("Swing", R.string.product_swing, R.drawable.ic_swing_gate));
        items.add(new Item("Garage", R.string.product_garage, R.drawable.ic_overhead_gate));
        items.add(new Item("Led Light", R.string.product_led_light, R.drawable.ic_product_light));
        items.add(new Item("Biitween", R.string.product_biitween, R.drawable.ic_product_relay));
        items.add(new Item("Biicam", R.string.product_biicam, R.drawable.ic_device_camera));
        items.add(new Item("BiiBell", R.string.product_biibell, R.drawable.ic_product_doorbell));
        items.add(new Item("Aphcam", R.string.product_aphcam, R.drawable.ic_device_camera_off));
    }

    public void setSelectedType(String productType) {
        selectedType = productType;
        // Rebinds all rows so the row that was highlighted before loses its activated state, not
        // only the newly selected row.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Item item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.name.setText(item.nameRes);
        // Set on every bind, so a recycled view can never keep the highlight of the row it showed
        // before.
        holder.itemView.setActivated(item.productType.equals(selectedType));
        // The lambda captures this position's item. A recycled holder gets a new listener here, so
        // a tap always reports the row currently shown.
        holder.itemView.setOnClickListener(v -> EventBus.getDefault().post(new ProductSelectedEvent(item)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
