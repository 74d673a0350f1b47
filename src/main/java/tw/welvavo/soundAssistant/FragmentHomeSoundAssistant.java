/*
 * Lists the voice assistants that SoundAssistantConfig enables as tappable rows and, on a tap,
 * opens FragmentSoundAssistant for the chosen one. onViewCreated builds SoundOption entries and
 * hands them to SoundOptionAdapter, which binds title and icon and reports a click through
 * optionListener with the row's key. The key strings "google" and "alexa" are the contract that
 * ties the rows, the listener's switch and the next screen's "sound_type" argument together.
 */
package tw.welvavo.soundAssistant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import tw.welvavo.R;

import unnamed.ShowFragmentEvent;
import org.greenrobot.eventbus.EventBus;
import unnamed.SnackbarFragment;
import unnamed.SoundAssistantConfig;

public class FragmentHomeSoundAssistant extends SnackbarFragment {

    public Unbinder unbinder;

    @BindView(R.id.rv_sound_assistant)
    public RecyclerView rvSoundAssistant;

    public SoundOptionAdapter adapter;

    /**
     * Keys without a matching case fall through the switch and do nothing.
     */
    public SoundOptionAdapter.OnOptionSelectedListener optionListener =
            new SoundOptionAdapter.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(final String key) {
                    switch (key) {
                        case "alexa":
                            navigateToAlexaAssistant();
                            break;
                        case "google":
                            navigateToGoogleAssistant();
                            break;
                    }
                }
            };

    public FragmentHomeSoundAssistant() {
        super();
    }

    public static FragmentHomeSoundAssistant newInstance() {
        return new FragmentHomeSoundAssistant();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_sound_assistant, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Sets the title here, at view creation, rather than in onViewCreated.
        showDetailTitle(getString(R.string.sound_assistant_notice));

        // Without this flag the framework would never call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Google is added before Alexa, so that is the row order; with both disabled the list is
        // empty and nothing can be tapped.
        ArrayList<SoundOption> options = new ArrayList<>();

        if (SoundAssistantConfig.isGoogleAssistantEnabled()) {
            options.add(new SoundOption(
                    "google",
                    getString(R.string.sound_assistant_google),
                    R.drawable.ic_google
            ));
        }

        if (SoundAssistantConfig.isAlexaEnabled()) {
            options.add(new SoundOption(
                    "alexa",
                    getString(R.string.sound_assistant_alexa),
                    R.drawable.ic_alexa
            ));
        }

        adapter = new SoundOptionAdapter(options);
        // Set before the adapter is attached, so taps on the first bound rows already reach the
        // listener.
        adapter.setOptionSelectedListener(optionListener);

        rvSoundAssistant.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSoundAssistant.setAdapter(adapter);
    }

    /**
     * Navigation goes through the event bus, with the next screen wrapped in a ShowFragmentEvent.
     * The key is passed on as "sound_type".
     */
    public final void navigateToAlexaAssistant() {
        EventBus.getDefault().post(new ShowFragmentEvent(FragmentSoundAssistant.newInstance("alexa")));
    }

    public final void navigateToGoogleAssistant() {
        EventBus.getDefault().post(new ShowFragmentEvent(FragmentSoundAssistant.newInstance("google")));
    }

    /**
     * Key routes the tap, while title and iconRes are only for display.
     */
    public class SoundOption {

        public String key;
        public String title;
        public int iconRes;

        public SoundOption(String key, String title, int iconRes) {
            this.key = key;
            this.title = title;
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Keeps the caller's list as given and shows one row per entry.
     */
    public static class SoundOptionAdapter extends RecyclerView.Adapter<SoundOptionAdapter.SoundOptionViewHolder> {

        public ArrayList<SoundOption> options;

        public OnOptionSelectedListener listener;

        public SoundOptionAdapter(ArrayList<SoundOption> options) {
            this.options = options;
        }

        @Override
        public void onBindViewHolder(SoundOptionViewHolder holder, final int position) {
            final SoundOption option = options.get(position);

            holder.titleView.setText(option.getTitle());
            holder.iconView.setImageResource(option.getIconRes());
            // The listener is read at click time, not at bind time, so one set after binding still
            // receives clicks, and a null listener makes taps a no-op.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener == null) {
                        return;
                    }
                    // The option captured for this bind supplies the key, so a tap reports the row
                    // it was bound to.
                    listener.onOptionSelected(option.key);
                }
            });
        }

        @Override
        public SoundOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sound_option, parent, false);
            parent.getContext();

            return new SoundOptionViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        public void setOptionSelectedListener(OnOptionSelectedListener listener) {
            this.listener = listener;
        }

        public interface OnOptionSelectedListener {
            void onOptionSelected(String key);
        }

        /**
         * Looks up the title and icon views once per holder so binding only sets their content.
         */
        public class SoundOptionViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public ImageView iconView;

            public SoundOptionViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.tv_sound_assistant_option);
                iconView = itemView.findViewById(R.id.iv_sound_assistant_icon);
            }
        }
    }

}
