/*
 * Runs the sensor-learning step for one device. On start, it queues the door numbers (1 to 3)
 * taken from the device's door control mode and requests a sensor read for the first. UART events
 * for this uid then update the per-door learn buttons, count the learned doors, move to step 03
 * once the count reaches the model's display index, and read the next queued door. A learn button
 * starts learning for one door and opens a countdown dialog whose ticks poll the learn status.
 * Pass skips straight to step 03.
 */
package tw.welvavo.biitweenAdd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;

import tw.welvavo.PKApplication;
import tw.welvavo.R;

import tw.welvavo.dialog.DialogCountDown;
import androidx.lifecycle.ViewModelProviders;
import unnamed.DataResultEvent;
import unnamed.LearnSensorEvent;
import unnamed.SnackbarFragment;
import unnamed.LearnInfoEvent;
import unnamed.LearnResultEvent;
import unnamed.UartCommandEvent;
import org.greenrobot.eventbus.EventBus;
import unnamed.ShowFragmentEvent;
import unnamed.RelayTriggerDevice;
import org.greenrobot.eventbus.Subscribe;
import unnamed.LearnReply;
import unnamed.DoorControlSettings;
import unnamed.GateDevice;
import unnamed.DebugLog;

public class FragmentBiitweenAdd_02 extends SnackbarFragment {
    @BindView(R.id.imgGuide)
    ImageView imgGuide;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnLearn1)
    Button btnLearn1;
    @BindView(R.id.btnLearn2)
    Button btnLearn2;
    @BindView(R.id.btnLearn3)
    Button btnLearn3;
    @BindView(R.id.btnPass)
    Button btnPass;
    private Unbinder unbinder;

    private DoorControlSettings sharedModel;
    private String uid;
    private GateDevice gateDevice;

    /**
     * Stays -1 until startLearn succeeds; learn-info status 2 re-reads this door's sensor.
     */
    private int selectedIndex = -1; // Door-1,2,3
    /**
     * Counts doors that report learned; compared with getDisplayIndex to finish.
     */
    private int learnCount = 0;
    /**
     * Doors already counted in learnCount.
     */
    private Set<Integer> learnedIndexes = new HashSet<>();
    /**
     * Door numbers still to be read. onStart fills the list, and learnNext takes one from the
     * front after each learn result.
     */
    private List<Integer> pendingLearnIndexes = new ArrayList<>();

    public static FragmentBiitweenAdd_02 newInstance(String uid) {
        Bundle args = new Bundle();
        args.putString("Uid", uid);

        FragmentBiitweenAdd_02 fragment = new FragmentBiitweenAdd_02();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_device, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_biitweenadd_02, container, false);
        unbinder = ButterKnife.bind(this, v);

        //所有fragment共用一個viewModel實體
        if (getActivity() != null) {
            // Same activity-scoped instance that FragmentBiitweenAdd_01 filled in.
            sharedModel = ViewModelProviders.of(getActivity()).get(DoorControlSettings.class);
        } else {
            DebugLog.logInvalidPrecondition();
        }

        if (getArguments() != null) {
            uid = getArguments().getString("Uid", null);
            // When the device is missing the fragment goes back; gateDevice stays null, so the
            // event handler and onStart return early.
            gateDevice = PKApplication.getDevice(uid);
            if (gateDevice == null) {
                getActivity().onBackPressed();
            }
        } else {
            DebugLog.logInvalidPrecondition();
            getActivity().onBackPressed();
        }

        // The learned-door count restarts each time the view is created.
        learnCount = 0;
        learnedIndexes.clear();
        updateButtonVisibility();

        setHasOptionsMenu(true);

        showDetailTitle(getString(R.string.hint_thridDef));

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UartCommandEvent event) {
        String uid = event.getUid();
        DebugLog.logRaw("UartCommand__學習事件返回");
        // Events for other devices are ignored.
        if (!uid.equals(this.uid)) {
            return;
        }
        if (gateDevice == null)
            return;

        if (event instanceof LearnResultEvent) {
            LearnResultEvent learnResult = (LearnResultEvent) event;
            LearnReply learnReply = learnResult.getReply();

            int index = learnReply.getIndex();

            // A learned reply disables that door's button and counts the door once. An unlearned
            // reply re-enables the button so the user can learn that door by hand.
            if (learnReply.isLearned()) {
                learnReply.getSensorId();
                updateLearnButton(index, false);
            } else {

                updateLearnButton(index, true);
            }

            learnReply.getCsi();


            // Completion is checked before the next read is requested, so learnNext still runs
            // after the step-03 event has been posted.
            checkLearnComplete();

            learnNext();


        } else if (event instanceof LearnSensorEvent) {
            // sensor events need no handling here
        } else if (event instanceof LearnInfoEvent) {
            LearnInfoEvent learnInfo = (LearnInfoEvent) event;
            int status = learnInfo.getInfo().getStatus();


            // Status 2 closes the countdown, shows the learn error and re-reads the selected
            // door's sensor. Status 3 closes the countdown and shows the add-sensor failure. Other
            // statuses are ignored.
            switch (status) {
                case 2:
                    if (countDownDialog != null) {
                        countDownDialog.dismiss();
                    }
                    showLearnError();
                    gateDevice.readSensor(selectedIndex);
                    break;
                case 3:
                    if (countDownDialog != null) {
                        countDownDialog.dismiss();
                    }
                    showCountDownDone();
                    break;
            }
        } else if (event instanceof DataResultEvent) {
            // data results need no handling here
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // EventBus registration above happens even without a device.
        if (gateDevice == null)
            return;

        //依據DoorSetting設定學習
        if (!(gateDevice.getOrCreateProduct() instanceof RelayTriggerDevice)) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // Cleared so that a second onStart does not queue the same doors twice.
        pendingLearnIndexes.clear();

        RelayTriggerDevice.DoorControlMode doorControlMode = ((RelayTriggerDevice) gateDevice.getOrCreateProduct()).getDoorControlMode();
        // Door numbers are queued in order 1, 2, 3, one for each setting that is non-null and
        // enabled. Example: with doors 1 and 3 enabled the queue is [1, 3]. A single-door mode
        // queues door 1 only.
        if (doorControlMode instanceof RelayTriggerDevice.TripleDoorControlMode) {
            RelayTriggerDevice.TripleDoorControlMode tripleControlMode = (RelayTriggerDevice.TripleDoorControlMode) doorControlMode;
            if (tripleControlMode.getDoorSetting1() != null && tripleControlMode.getDoorSetting1().isEnabled())
                pendingLearnIndexes.add(1);
            if (tripleControlMode.getDoorSetting2() != null && tripleControlMode.getDoorSetting2().isEnabled())
                pendingLearnIndexes.add(2);
            if (tripleControlMode.getDoorSetting3() != null && tripleControlMode.getDoorSetting3().isEnabled())
                pendingLearnIndexes.add(3);
        } else if (doorControlMode instanceof RelayTriggerDevice.SingleDoorControlMode) {
            pendingLearnIndexes.add(1);
        } else {
            DebugLog.logInvalidPrecondition();
            return;
        }
        // Only the first read starts here; each LearnResultEvent triggers the next.
        learnNext();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.btnLearn1, R.id.btnLearn2, R.id.btnLearn3, R.id.btnPass})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLearn1:
                startLearn(1);
                break;
            case R.id.btnLearn2:
                startLearn(2);
                break;
            case R.id.btnLearn3:
                startLearn(3);
                break;
            case R.id.btnPass:
                // Skips learning and goes to step 03 with the stored type, category and index.
                EventBus.getDefault().post(new ShowFragmentEvent(FragmentBiitweenAdd_03.newInstance(sharedModel.getType(), sharedModel.getCategory(), sharedModel.getIndex())));
                break;
        }
    }

    private void updateLearnButton(int index, boolean isEnable) {
        // Only disabling counts, so re-enabling never lowers learnCount. A repeated learned reply
        // for one door counts once.
        if (!isEnable && learnedIndexes.add(index))
            learnCount++;

        // An index outside 1 to 3 changes no button, but a learned reply for it is still counted
        // above.
        switch (index) {
            case 1:
                btnLearn1.setEnabled(isEnable);
                break;
            case 2:
                btnLearn2.setEnabled(isEnable);
                break;
            case 3:
                btnLearn3.setEnabled(isEnable);
                break;
        }
    }

    private void checkLearnComplete() {
        // Example: with a display index of 2, learned replies for doors 1 and 2 bring learnCount
        // to 2, which posts the step-03 event.
        if (learnCount >= sharedModel.getDisplayIndex()) {
            EventBus.getDefault().post(new ShowFragmentEvent(FragmentBiitweenAdd_03.newInstance(sharedModel.getType(), sharedModel.getCategory(), sharedModel.getIndex())));
        }
    }

    private void updateButtonVisibility() {
        // Types 0 and 1 show only the first button and hide the other two. Type 2 makes visible
        // the first index+1 buttons and leaves the rest at their layout visibility. Any other type
        // changes nothing.
        switch (sharedModel.getType()) {
            case 0:
            case 1:
                btnLearn1.setVisibility(View.VISIBLE);

                btnLearn2.setVisibility(View.GONE);
                btnLearn3.setVisibility(View.GONE);
                break;
            case 2:
                // the door index decides how many learn buttons are shown
                switch (sharedModel.getIndex()) {
                    case 0:
                        btnLearn1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        btnLearn1.setVisibility(View.VISIBLE);
                        btnLearn2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        btnLearn1.setVisibility(View.VISIBLE);
                        btnLearn2.setVisibility(View.VISIBLE);
                        btnLearn3.setVisibility(View.VISIBLE);
                        break;
                    default:
                        DebugLog.logInvalidPrecondition();
                }
        }
    }

    private void startLearn(int doorIndex) {
        if (gateDevice == null)
            return;
        // When the device refuses to start learning, no dialog opens and selectedIndex keeps its
        // previous value.
        if (!gateDevice.learnSensor(doorIndex)) {
            DebugLog.logError("Cannot execute gateSensorLearn");
            return;
        }
        selectedIndex = doorIndex;
        showCountDownDialog();
    }

    //CountDownDialog
    private DialogCountDown countDownDialog;

    private void showCountDownDialog() {
        // An already visible countdown is left running, so only one is shown at a time.
        if (countDownDialog != null && countDownDialog.isVisible()) {
            return;
        }
        if (getContext() == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        countDownDialog = new DialogCountDown(getContext(), R.string.sensor_learning_countdown);
        // A countdown that runs to its end counts as a failed sensor add.
        countDownDialog.setFinishListener(finished -> {
            if (finished) {
                showSnackbar(getString(R.string.failed_add_sensor));
            }
        });
        // Each tick looks the device up again by uid and polls its learn status; the status comes
        // back as a LearnInfoEvent.
        countDownDialog.setTickListener(second -> {
            GateDevice device = PKApplication.getDevice(uid);
            if (device == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }
            device.readSensorLearnStatus();
        });

        countDownDialog.presentDialog(getChildFragmentManager());
    }

    private void showCountDownDone() {
        showSnackbar(getString(R.string.failed_add_sensor));
    }

    private void showLearnError() {
        showSnackbar(getString(R.string.failed_learn_senso));
    }

    /**
     * An empty queue does nothing. Otherwise the front door number is removed and its sensor read
     * is requested.
     */
    private void learnNext() {
        if (pendingLearnIndexes.size() <= 0)
            return;
        Integer doorIndex = pendingLearnIndexes.remove(0);
        if (doorIndex == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        gateDevice.readSensor(doorIndex);
    }
}
