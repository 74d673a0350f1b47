/*
 * Shows a camera's privacy masks as up to three coloured rows over a snapshot preview, and lets
 * the user add, open or delete them. The fragment reads the camera uid from its arguments and
 * looks up the session for it. It backs out unless that session is a CameraTimeZoneSession with
 * status 1002 that is online. On start it asks the camera for its regions; the list event fills
 * the adapter and the shared view model and requests a snapshot, and the snapshot event shows the
 * picture and hides the progress bar. Edits open FragmentPrivacyMaskEdit through a
 * ShowFragmentEvent carrying the same activity-scoped view model, and deletions are written back
 * to the camera with setMotionRegions.
 */
package tw.welvavo.privacymask;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tutk.IOTC.Monitor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import ru.rambler.libs.swipe_layout.SwipeLayout;

import tw.welvavo.PKApplication;
import tw.welvavo.R;

import unnamed.BaseDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import unnamed.SnackbarFragment;
import unnamed.PrivacyMaskListEvent;
import org.greenrobot.eventbus.EventBus;
import unnamed.ConnectionLogEvent;
import unnamed.ShowFragmentEvent;
import unnamed.SnapshotEvent;
import androidx.fragment.app.FragmentActivity;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DebugLog;
import unnamed.DeviceChannel;
import unnamed.PrivacyMaskViewModel;
import unnamed.CameraTimeZoneSession;

public class FragmentPrivacyMaskHome extends SnackbarFragment {

    @BindView(R.id.img_filter_result)
    public ImageView imgFilterResult;

    @BindView(R.id.rv_privacy_mask_edit_list)
    public RecyclerView rvPrivacyMaskEditList;

    @BindView(R.id.pb_privacy_home)
    public ProgressBar pbPrivacyHome;



    /**
     * Scoped to the activity, so the instance passed to FragmentPrivacyMaskEdit is the same one
     * that refreshMaskPreview reads back.
     */
    public PrivacyMaskViewModel viewModel;
    /**
     * Stays null until the first PrivacyMaskListEvent for this uid arrives; the add menu item and
     * the delete dialog check for that before using it.
     */
    public PrivacyMaskAdapter adapter;
    public Unbinder unbinder;

    /**
     * Camera uid from the "Uid" argument; the snapshot, connection-log and list handlers ignore
     * events carrying any other uid.
     */
    public String uid;

    /**
     * Set only when the looked-up session passes the checks in onCreateView; otherwise it stays
     * null and checkConnection does nothing.
     */
    public CameraTimeZoneSession connection;

    /**
     * The "Uid" key must match the one read back in onCreateView.
     */
    public static FragmentPrivacyMaskHome newInstance(String uid) {

        Bundle args = new Bundle();

        FragmentPrivacyMaskHome fragment = new FragmentPrivacyMaskHome();
        args.putString("Uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.logRaw("PrivacyMaskHome___onCreate");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Taken from the activity's provider rather than this fragment's, so the edit fragment
            // created later receives this same instance.
            viewModel = ViewModelProviders.of(activity).get(
                    PrivacyMaskViewModel.class);

            viewModel.reset();
        }
        else {
            DebugLog.logInvalidPrecondition();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DebugLog.logRaw("PrivacyMaskHome___onCreateView");
        View view = inflater.inflate(R.layout.fragment_privacy_mask_home, container, false);

        unbinder = ButterKnife.bind(this, view);

        if (getArguments() != null) {
            uid = getArguments().getString("Uid", null);

            DeviceChannel conn = PKApplication.getConnection(uid);
            // A session of another type, or one not at status 1002 and online, leaves connection
            // null and pops this screen; the view is still inflated and returned afterwards.
            if (!(conn instanceof CameraTimeZoneSession)) {
                DebugLog.logInvalidPrecondition();
                getActivity().onBackPressed();
            }
            else if (conn.getConnectionStatus() == 1002 && conn.isOnline()) {
                connection = (CameraTimeZoneSession) conn;
            }
            else {
                DebugLog.logError("Invalid connection status, isVerified = " + conn.isOnline() +
                        ", getStatus = " + conn.getStatus());
                getActivity().onBackPressed();
            }
        }
        else {
            DebugLog.logInvalidPrecondition();
            getActivity().onBackPressed();
        }

        // Without this, onCreateOptionsMenu is never called and the add item does not appear.
        setHasOptionsMenu(true);
        setToolbarTitle(getString(R.string.title_config_privacy_mask));

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_menu_generic_items, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()){
            case R.id.menu_action_generic_add:

                if (adapter == null) {
                    DebugLog.logInvalidPrecondition();
                    return true;
                }

                // Offers the first colour not yet used, checked in red, blue, yellow order. For
                // example, with red and yellow rows present, blue is chosen and passed to the edit
                // screen as the new mask's colour.
                if (!adapter.isFull()) {
                    int colorRed = ContextCompat.getColor(getContext(), R.color.motion_red);
                    int colorBlue = ContextCompat.getColor(getContext(), R.color.button_color_blue);
                    int colorYellow = ContextCompat.getColor(getContext(), R.color.motion_yellow);

                    if (!adapter.containsColor(colorRed)) {
                        DebugLog.logRaw("新增紅色遮罩");
                        EventBus.getDefault().post(new ShowFragmentEvent(FragmentPrivacyMaskEdit.newInstance(uid, colorRed, viewModel)));
                    }
                    else if (!adapter.containsColor(colorBlue)) {
                        DebugLog.logRaw("新增藍色遮罩");
                        EventBus.getDefault().post(new ShowFragmentEvent(FragmentPrivacyMaskEdit.newInstance(uid, colorBlue, viewModel)));
                    }
                    else if (!adapter.containsColor(colorYellow)) {
                        DebugLog.logRaw("新增黃色遮罩");
                        EventBus.getDefault().post(new ShowFragmentEvent(FragmentPrivacyMaskEdit.newInstance(uid, colorYellow, viewModel)));
                    }
                } else {
                    showSnackbar(getString(R.string.title_privacy_mask_error));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because the binder exists only after onCreateView has run; unbind nulls the
        // three bound view fields.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids registering twice, which EventBus rejects. Registering
        // also delivers a pending sticky PrivacyMaskEvent to this fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Requests the regions on every start, so the list is reloaded each time the fragment
        // becomes visible again.
        checkConnection();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Stops the stream started by the list handler while the fragment is not visible.
        if (connection != null) {
            connection.stopMainShow();
        }
    }

    /**
     * Shared by onStart and connection-log events. While the session is still at status 1002 and
     * online, it asks for the regions and shows the progress bar; otherwise it leaves the screen.
     */
    public final void checkConnection() {
        if (connection != null) {
            if (connection.getConnectionStatus() == 1002 && connection.isOnline()) {
                connection.requestMotionRegions();
                pbPrivacyHome.setVisibility(View.VISIBLE);
            }
            else {
                DebugLog.logError("Invalid connection status, isVerified = " + connection.isOnline() +
                        ", getStatus = " + connection.getStatus());
                getActivity().onBackPressed();
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PrivacyMaskEvent event) {
        // Removing the sticky event keeps it from being delivered again at the next register in
        // onStart.
        EventBus.getDefault().removeStickyEvent(event);
        refreshMaskPreview();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SnapshotEvent event) {
        if (!event.getUid().equals(uid)) {
            return;
        }

        // Once a still picture has arrived, the stream started by the list handler is stopped.
        if (connection != null) {
            connection.stopMainShow();
        }

        if (viewModel == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // The snapshot is kept in the shared view model as well as shown here.
        viewModel.setSnapshot(event.getSnapshot());
        imgFilterResult.setImageBitmap(event.getSnapshot());

        pbPrivacyHome.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionLogEvent c) {
        if (!c.getUid().equals(uid)) {
            return;
        }

        checkConnection();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PrivacyMaskListEvent c) {
        if (!c.getUid().equals(uid)) {
            return;
        }

        // A new adapter is built for every list event, and its constructor stamps colours onto the
        // received regions.
        adapter = new PrivacyMaskAdapter(getContext(), c.getMasks());
        rvPrivacyMaskEditList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvPrivacyMaskEditList.setAdapter(adapter);

        List<CameraTimeZoneSession.MotionRegion> selectedItems = new ArrayList<>();

        if (viewModel == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // The adapter is then refilled from the view model's masks, so the rows follow the model's
        // list rather than the raw event list.
        viewModel.setMasks(getContext(), c.getMasks());
        adapter.setItems(viewModel.getMasks());
        // The progress bar shown by checkConnection stays up until the SnapshotEvent handler
        // receives the requested picture.
        connection.requestSnapshot();
        connection.startLiveView((Monitor) null, true);
    }

    /**
     * Runs for each PrivacyMaskEvent, redrawing the preview from the view model and reloading the
     * rows; it expects both viewModel and adapter to be set.
     */
    public final void refreshMaskPreview() {

        imgFilterResult.setImageBitmap(viewModel.getPreviewBitmap());
        adapter.setItems(viewModel.getMasks());
    }

    /**
     * Carries no data; its arrival alone triggers refreshMaskPreview.
     */
    public static class PrivacyMaskEvent {
    }

    /**
     * Rows are slots for at most three masks. removeMask leaves a null slot in place, and
     * onBindViewHolder hides such slots instead of dropping them.
     */
    public class PrivacyMaskAdapter extends RecyclerView.Adapter<PrivacyMaskAdapter.PrivacyMaskViewHolder> {
        public int colorRed, colorBlue, colorYellow;

        public List<CameraTimeZoneSession.MotionRegion> items;

        public TypedArray iconArray, textArray, backgroundArray;

        public Context context;

        public PrivacyMaskAdapter(Context context, List<CameraTimeZoneSession.MotionRegion> menuItems) {
            this.context  = context;

            colorRed = ContextCompat.getColor(this.context, R.color.motion_red);
            colorBlue = ContextCompat.getColor(this.context, R.color.button_color_blue);
            colorYellow = ContextCompat.getColor(this.context, R.color.motion_yellow);

            // Must run after the three colours are resolved, because buildItems stamps them onto
            // the regions.
            items = buildItems(context, menuItems);
        }

        /**
         * Counts only non-null slots, because removed masks leave null holes: [red, null, yellow]
         * has size 3 but a count of 2, so it is not full.
         */
        public boolean isFull() {

            int count = 0;

            for (int i = 0; i < items.size(); ++i) {
                if (items.get(i) != null) {
                    ++count;
                }
            }

            return count >= 3;
        }

        /**
         * Clears only the first slot with that colour and keeps the list size, so later rows keep
         * their positions.
         */
        public void removeMask(int color) {

            if (items == null) {
                return;
            }

            for (int i = 0; i < items.size(); ++i) {
                if (items.get(i) == null) {
                    continue;
                }
                else if (items.get(i).getColor() == color) {
                    items.set(i, null);
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        /**
         * Compares against the colours that buildItems assigned; returns false when no list exists
         * yet.
         */
        public boolean containsColor(int color) {

            if (items == null) {
                return false;
            }

            boolean result = false;

            for (int i = 0; i < items.size(); ++i) {
                if (items.get(i) == null) {
                    break;
                }
                else if (items.get(i).getColor() == color) {
                    result = true;
                }
            }

            return result;
        }

        @NonNull
        @Override
        public PrivacyMaskViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {


            // Switches to the parent's context and loads the icon, text and background arrays that
            // onBindViewHolder indexes by colour.
            context = viewGroup.getContext();
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.privacy_filter_hint_enable, viewGroup, false);

            iconArray = context.getResources().obtainTypedArray(R.array.motion_region_icon);
            textArray = context.getResources().obtainTypedArray(R.array.motion_region_text);
            backgroundArray = context.getResources().obtainTypedArray(R.array.motion_region_background);

            return new PrivacyMaskViewHolder(view);
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItems(List<CameraTimeZoneSession.MotionRegion> items) {
            // Rebuilt through buildItems, so each region's colour again matches its position in
            // the new list.
            this.items = buildItems(context, items);
            notifyDataSetChanged();
        }

        public class PrivacyMaskViewHolder extends RecyclerView.ViewHolder {
            public ConstraintLayout container;

            public ImageView icon;

            public TextView label;

            public SwipeLayout swipeLayout;

            public ImageView deleteIcon;

            public PrivacyMaskViewHolder(@NonNull View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.cl_motion_region_area_indicator_motion_enable);
                icon = itemView.findViewById(R.id.iv_motion_region_area_indicator_number);
                label = itemView.findViewById(R.id.tv_menu_hint_items_common_name);
                swipeLayout = itemView.findViewById(R.id.scll_menu_hint_items_setting);
                deleteIcon = itemView.findViewById(R.id.img_privacy_filter_remove);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull PrivacyMaskViewHolder holder, int position) {
            // A null slot is hidden rather than removed, so getItemCount still counts it.
            CameraTimeZoneSession.MotionRegion motionRegion = items.get(position);

            if (motionRegion == null) {
                holder.itemView.setVisibility(View.GONE);
            }
            else {
                holder.itemView.setVisibility(View.VISIBLE);
            }

            if (motionRegion != null) {
                // Red, blue and yellow rows use entries 0, 1 and 2 of the three resource arrays. A
                // colour matching none of them keeps whatever the recycled holder last showed.
                if (motionRegion.getColor() == colorRed) {
                    holder.container.setBackgroundResource(backgroundArray.getResourceId(0, 0));
                    holder.icon.setImageResource(iconArray.getResourceId(0, 0));
                    holder.label.setText(textArray.getResourceId(0, 0));
                }
                else if (motionRegion.getColor() == colorBlue) {
                    holder.container.setBackgroundResource(backgroundArray.getResourceId(1, 1));
                    holder.icon.setImageResource(iconArray.getResourceId(1, 1));
                    holder.label.setText(textArray.getResourceId(1, 1));
                }
                else if (motionRegion.getColor() == colorYellow) {
                    holder.container.setBackgroundResource(backgroundArray.getResourceId(2, 2));
                    holder.icon.setImageResource(iconArray.getResourceId(2, 2));
                    holder.label.setText(textArray.getResourceId(2, 2));
                }

                // Opening an existing mask passes its colour, so the edit screen works on that
                // same slot.
                holder.container.setOnClickListener(v -> {

                    EventBus.getDefault().post(new ShowFragmentEvent(
                            FragmentPrivacyMaskEdit.newInstance(uid, motionRegion.getColor(), viewModel)));
                });

                // Closes any swipe left open while this recycled holder showed another row.
                holder.swipeLayout.reset();

                holder.deleteIcon.setOnClickListener(v -> {
                    DebugLog.logRaw("正在刪除遮罩顏色 = " + items.get(position).getColor());

                    holder.swipeLayout.reset();

                    showDeleteDialog(items.get(position).getColor());
                });
            }
        }

        // The slot index decides the mask colour: 0 red, 1 blue, 2 yellow
        public final List<CameraTimeZoneSession.MotionRegion> buildItems(Context context, List<CameraTimeZoneSession.MotionRegion> menuItems) {
            List<CameraTimeZoneSession.MotionRegion> items = new ArrayList<>();

            // Null entries are skipped and entries past index 2 are dropped, so the result is
            // compacted. For example, input [null, A, B] gives A as blue and B as yellow, at
            // positions 0 and 1. The input regions themselves are changed by setColor.
            for (int i = 0; i < menuItems.size(); ++i) {
                if (menuItems.get(i) == null) {
                    continue;
                }

                if (i == 0) {
                    menuItems.get(i).setColor(colorRed);
                    items.add(menuItems.get(i));
                }
                else if (i == 1) {
                    menuItems.get(i).setColor(colorBlue);
                    items.add(menuItems.get(i));
                }
                else if (i == 2) {
                    menuItems.get(i).setColor(colorYellow);
                    items.add(menuItems.get(i));
                }
            }

            return items;
        }
    }

    /**
     * Asks for confirmation; cancelling only dismisses the dialog.
     */
    public final void showDeleteDialog(int color) {
        BaseDialog pkBaseDialog = new BaseDialog();
        pkBaseDialog.setTitle(getString(R.string.title_privacy_mask_sure_delete));
        pkBaseDialog.setMessage(getString(R.string.title_privacy_mask_filter));

        pkBaseDialog.setPositiveButton(getString(R.string.title_dialog_positive), view -> {

            if (adapter == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            // The mask is removed from both the adapter and the view model before the view model's
            // remaining list is sent to the camera.
            adapter.removeMask(color);
            viewModel.removeMask(color);
            connection.setMotionRegions(viewModel.getMasks());

            pkBaseDialog.dismissDialog();
        });

        pkBaseDialog.setNegativeButton(getString(R.string.title_dialog_negative), view -> {
            pkBaseDialog.dismissDialog();
        });

        pkBaseDialog.show(getFragmentManager());
    }
}
