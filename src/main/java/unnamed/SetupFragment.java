package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tw.welvavo.PKApplication;
import tw.welvavo.R;

/**
 * The device's setup page (its parameters, travel learning, restore defaults, PIN reset), for one
 * product index of the device. The device page opens it when the device still needs setting up.
 *
 * The page reads the board's function fields over the device's link and lists them with
 * FunctionListAdapter (which also holds the restore, PIN-reset and notification buttons of the
 * product's table); Save writes the changed list back, Learn opens the product's learn dialog.
 */
public class SetupFragment extends SnackbarFragment {

    public String uid;
    public int productIndex;

    public GateDevice device;
    public FunctionListAdapter adapter;

    public ListView lvFunctions;
    public ProgressBar pbSetup;
    public TextView tvMessage;
    public Button btnSave;
    public Button btnLearn;

    public static SetupFragment newInstance(String uid, int productIndex) {
        Bundle args = new Bundle();
        args.putString("Uid", uid);
        args.putInt("Product Index", productIndex);
        SetupFragment fragment = new SetupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        uid = getArguments().getString("Uid");
        productIndex = getArguments().getInt("Product Index", 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup, container, false);
        lvFunctions = view.findViewById(R.id.lv_setup_functions);
        pbSetup = view.findViewById(R.id.pb_setup);
        tvMessage = view.findViewById(R.id.tv_setup_message);
        btnSave = view.findViewById(R.id.btn_setup_save);
        btnLearn = view.findViewById(R.id.btn_setup_learn);
        btnSave.setOnClickListener(v -> saveParameters());
        btnLearn.setOnClickListener(v -> startLearning());
        btnSave.setEnabled(false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        device = PKApplication.getDevice(uid);
        if (device == null || device.getOrCreateProduct() == null) {
            DebugLog.logInvalidPrecondition();
            getActivity().onBackPressed();
            return;
        }
        setToolbarTitle(getString(R.string.setup_title));
        btnLearn.setEnabled(FeatureFlags2.isFullyEditable(device));
        readParameters();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Asks the board for its function fields; while the link is not up it is started and the
     * read follows once the device answers.
     */
    public void readParameters() {
        pbSetup.setVisibility(View.VISIBLE);
        if (!device.isConnected()) {
            tvMessage.setText(R.string.setup_connecting);
            device.getConnection().startSession();
            return;
        }
        tvMessage.setText(R.string.setup_reading);
        device.resetFunction(false);
        device.sendReadFunction();
    }

    public void showParameters(String payload) {
        adapter = new FunctionListAdapter(getActivity(), device.getOrCreateProduct(), uid, payload, productIndex);
        lvFunctions.setAdapter(adapter);
        pbSetup.setVisibility(View.GONE);
        tvMessage.setText("");
        btnSave.setEnabled(false);
    }

    public void saveParameters() {
        if (adapter == null) {
            return;
        }
        device.resetFunction(true);
        if (!device.writeFunction(adapter.encodeValues())) {
            showSnackbar(getString(R.string.setup_offline));
            return;
        }
        btnSave.setEnabled(false);
        pbSetup.setVisibility(View.VISIBLE);
        tvMessage.setText(R.string.setup_saving);
    }

    public void startLearning() {
        if (!device.isConnected()) {
            showSnackbar(getString(R.string.setup_offline));
            return;
        }
        device.getOrCreateProduct().showLearnDialog(getActivity(), device);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectStageEvent event) {
        if (uid == null || !uid.equals(event.getUid()) || getView() == null) {
            return;
        }
        // The link came up: read what could not be read before.
        if (event.getType() == 0 && adapter == null && device.isConnected()) {
            readParameters();
            return;
        }
        if (event.getType() != 2 || event.getMessage() == null) {
            return;
        }
        if (event.getMessage().contains("READ FUNCTION")) {
            // A board that answers in parts has the whole list only with its last part.
            String payload = device.getFunctionPayload();
            if (payload != null) {
                showParameters(payload);
            }
        } else if (event.getMessage().contains("WRITE FUNCTION")) {
            showSnackbar(getString(R.string.setup_saved));
            readParameters();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ParameterChangedEvent event) {
        if (btnSave != null && event.isChanged()) {
            btnSave.setEnabled(true);
        }
    }
}
