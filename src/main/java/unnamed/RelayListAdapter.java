/*
 * RecyclerView adapter that shows RelayItem rows in a two-line list item with a title, a subtitle
 * and an icon. onCreateViewHolder inflates a row and caches its three views in the holder, and
 * onBindViewHolder fills them from items by position. Each row click goes to the listener set
 * through setClickListener, if one is set. items is the caller's own list, so changes made to it
 * need the usual adapter notifications.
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
import tw.welvavo.R;

public class RelayListAdapter extends RecyclerView.Adapter<RelayListAdapter.RelayViewHolder>{
    public ArrayList<RelayItem> items;
    public Context context;
    public View.OnClickListener clickListener;

    public RelayListAdapter( Context context, ArrayList<RelayItem> items) {
        this.context = context;
        this.items = items;
        clickListener = null;
    }

    public String getItemName(int position)
    {
        // Returns null only when items is null; a position outside the list throws from
        // ArrayList.get.
        if (items != null)
        {
            RelayItem ri = items.get(position);
            return ri.getTitle();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RelayListAdapter.RelayViewHolder holder, int position) {
        // A position past the end is logged and left unbound instead of throwing.
        if (items.size() <= position) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        RelayItem ri = items.get(position);
        // Skips binding when the item or any cached view is missing, for example when the layout
        // lacks one of the looked-up ids.
        if (ri == null || holder.titleView == null || holder.subtitleView == null || holder.iconView == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        holder.titleView.setText(ri.getTitle());
        holder.subtitleView.setText(ri.getSubtitle());

        int resid = ri.getIconResId();
        // The first row never shows an icon
        if (position != 0) {
            holder.iconView.setImageResource(resid);
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so the text of row 0 lines up with the other rows.
            holder.iconView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RelayListAdapter.RelayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.listitem_device_list_2lines, parent, false);
        final RelayViewHolder viewHolder = new RelayViewHolder(view);
        viewHolder.titleView = (TextView) view.findViewById(R.id.list_item_text_title);
        viewHolder.subtitleView = (TextView) view.findViewById(R.id.list_item_text_subtitle);
        viewHolder.iconView = (ImageView) view.findViewById(R.id.device_list_connection_mode);
        // The listener is read at click time, so setClickListener also covers rows created
        // earlier; the clicked row's view is passed on, not its position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onClick(v);
            }
        });
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Needs a non-null items, unlike getItemName, which handles null.
        return items.size();
    }

    public void setClickListener(View.OnClickListener listener)
    {
        clickListener = listener;
    }

    public class RelayViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public TextView subtitleView;
        public ImageView iconView;
        public RelayViewHolder(View itemView) {
            super(itemView);
        }
    }


}
