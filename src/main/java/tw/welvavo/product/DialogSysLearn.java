/*
 * Drives a gate-learning dialog by polling on a Handler. EventBus connection events for this
 * dialog's device record the latest command text and add a pending tick. A self-reposting runnable
 * works through those ticks, reads learn status from the device, and moves the UI on by changing
 * mUIType and calling the subclass's setupLayout. The ack flags mWaitAck and mWaitAckCommand and
 * the press state mLastPress are shared with the runnable, which only ever clears mWaitAck. The
 * constructor starts the polling and registers on the bus, and onStop undoes both.
 */
package tw.welvavo.product;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ConnectStageEvent;
import unnamed.GateDevice;

public abstract class DialogSysLearn extends Dialog {

    /**
     * Command ids compared against mWaitAckCommand; while any id except GATE_STOP awaits its ack,
     * status reads are held off, and its reply advances mUIType.
     */
    public final int GATE_CLOSE = 0;
    public final int GATE_STOP = 1;
    public final int GATE_MANUAL_LEARN = 2;
    public final int GATE_AUTO_LEARN = 3;
    public final int GATE_SET_OPEN_LIMIT = 4;
    public final int GATE_SET_CLOSE_LIMIT = 5;
    public final int GATE_LEARN_TEST = 6;

    /**
     * Delays in milliseconds for the status runnable: NOW starts it at once, BUSY is both the
     * minimum gap between idle rounds and the slow repost delay, and CLICK_TIMEOUT is the fast
     * repost delay.
     */
    public int NOW = 0;
    public int BUSY = 1999;
    public int IDLE = 4000;
    public int PRESS_TIMOUT = 31;
    public int PRESS_COUNT_MAX = 11;
    public int PRESS_DURATION = 739;
    public int CLICK_TIMEOUT = 200;

    public Context mContext = null;
    public static int TYPE_START = 0;
    public static int TYPE_END;
    public int mUIType = TYPE_START;
    public String mUID = null;
    public GateDevice mDevice = null;
    public long mLastTrigger = 0;
    public long mLastSendCmd = 0;
    public long mLastReadStatus = 0;
    public int mPlusCount = 0;
    public int mMinusCount = 0;

    /**
     * mTickIndex counts accepted events and mCurrentTick counts events the runnable has handled;
     * both wrap from above TICK_LIMIT back to 0, so any difference means unhandled events.
     */
    public final int TICK_LIMIT = 5000;
    public int mTickIndex = 0;
    public int mCurrentTick = 0;
    /**
     * -1 or 0 lets the idle branch keep polling the device; 8 or 9 from the device switches the
     * layout.
     */
    public int mCurrentStatus = -1;
    public String mTickCommand = null;
    public boolean mWaitAck = false;
    public int mWaitAckCommand;

    /**
     * Any value other than PRESS_IDLE suppresses the read-status request in the idle branch.
     */
    public int mLastPress = PRESS_IDLE;
    public static final int PRESS_IDLE = 0;
    public static final int PRESS_UP = 1;
    public static final int PRESS_PLUS_DOWN = 2;
    public static final int PRESS_MINUS_DOWN = 3;

    public final static int TYPE_COMPLETED = 5;
    public final static int TYPE_FAIL = 6;

    public LinearLayout llCancel;
    public LinearLayout llAction;
    public LinearLayout llLimit;
    public Button btAction;
    public Button btConfirm;
    public Button btCancel;
    public Button btPlus;
    public Button btMinus;
    public Button btOK;
    public TextView tvTitle;
    public TextView tvDescription;
    public LinkedBlockingQueue<Object> mCommandQueue = new LinkedBlockingQueue<Object>();
    public LinkedBlockingQueue<Object> mPriorityQueue = new LinkedBlockingQueue<Object>();

    /**
     * When false, idle rounds still reschedule but send no read-status request; it is set true
     * after each acknowledged learn-flow command.
     */
    public boolean mCheckStatus=false;
    public DialogSysLearn(Context context, int themeResId, GateDevice device) {
        super(context, themeResId);
        mContext = context;
        mDevice = device;
        mUID = device.getUid();
        // setupLayout is abstract and called from this superclass constructor, so it runs before
        // any subclass constructor body and must not depend on fields that body sets.
        EventBus.getDefault().register(this);
        setupLayout();
        mUIType = TYPE_START;
        mStatusHandler.postDelayed(mStatusRunnable, NOW);

    }

    public void checkStatus(boolean check) {
        mCheckStatus = check;
    }

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * dialog.
     */
    public Handler mStatusHandler = new Handler();
    public Runnable mStatusRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other queued copy first, so however many posts are pending only one run
            // follows.
            mStatusHandler.removeCallbacks(mStatusRunnable);
            long now = System.currentTimeMillis();

            // Nothing below runs until more than BUSY ms have passed since the last idle round;
            // earlier runs just repost at CLICK_TIMEOUT.
            if (now-mLastReadStatus > BUSY ) {
                // Handles one pending event per run; with mTickIndex 3 and mCurrentTick 1, this
                // run handles tick 2 and the next handles tick 3, both using the latest
                // mTickCommand, since only the newest text is kept.
                if( (mTickIndex != mCurrentTick) && mTickCommand != null ) {
                    mCurrentTick++;
                    if (mCurrentTick > TICK_LIMIT) {
                        mCurrentTick = 0;
                    }
                } else {
                    // While a non-STOP command awaits its reply, retries every 200 ms without
                    // reading status and without updating mLastReadStatus.
                    if( mWaitAck && (mWaitAckCommand == GATE_MANUAL_LEARN
                            || mWaitAckCommand == GATE_AUTO_LEARN
                            || mWaitAckCommand == GATE_CLOSE
                            || mWaitAckCommand == GATE_SET_OPEN_LIMIT
                            || mWaitAckCommand == GATE_SET_CLOSE_LIMIT
                            || mWaitAckCommand == GATE_LEARN_TEST) ) {
                        mStatusHandler.postDelayed(mStatusRunnable, 200);
                        return ;
                    }

                    // For any other status nothing is reposted, so polling stops until
                    // onMessageEvent posts the runnable again.
                    if( mCurrentStatus==-1 || mCurrentStatus==0 ) {
                        if( mCheckStatus && mLastPress==PRESS_IDLE ) {
                            mDevice.sendReadLearnStatus();
                        }
                        mStatusHandler.postDelayed(mStatusRunnable, BUSY);
                    }
                    mLastReadStatus = now;

                    return ;
                }


                // Device learn status 9 shows the fail layout and 8 the completed layout; other
                // values only update mCurrentStatus.
                if (mTickCommand.contains("READ LEARN STATUS")) {
                    mCurrentStatus = mDevice.getLearnStatus();
                    // learn status 9 means failed, 8 means completed
                    switch (mCurrentStatus) {
                        case 9:
                            mUIType = TYPE_FAIL;
                            setupLayout();
                            break;
                        case 8:
                            mUIType = TYPE_COMPLETED;
                            setupLayout();
                            break;
                    }
                    mStatusHandler.postDelayed(mStatusRunnable, BUSY);
                } else if (mTickCommand.contains("FULL CLOSE")
                        || mTickCommand.contains("STOP")
                        || mTickCommand.contains("MANUAL LEARN")
                        || mTickCommand.contains("AUTO LEARN")
                        || mTickCommand.contains("SET OPEN LIMIT")
                        || mTickCommand.contains("SET CLOSE LIMIT")
                        || mTickCommand.contains("SYSTEM TEST")
                        ) {
                    if( mWaitAck ) {
                        switch (mWaitAckCommand) {
                            case GATE_CLOSE:
                            case GATE_MANUAL_LEARN:
                            case GATE_AUTO_LEARN:
                            case GATE_SET_OPEN_LIMIT:
                            case GATE_SET_CLOSE_LIMIT:
                            case GATE_LEARN_TEST:
                                // Steps the dialog to its next screen, e.g. from TYPE_START 0 to 1
                                // after the first acknowledged command, then enables status reads.
                                mUIType++;
                                setupLayout();
                                checkStatus(true);
                                if (mTickCommand.contains("FULL CLOSE")
                                        || mTickCommand.contains("MANUAL LEARN")
                                        || mTickCommand.contains("AUTO LEARN")
                                        || mTickCommand.contains("SET OPEN LIMIT")
                                        || mTickCommand.contains("SET CLOSE LIMIT")
                                        || mTickCommand.contains("SYSTEM TEST")) {
                                    mWaitAck = false;
                                }
                                break;
                            // A STOP ack changes no screen; it only clears the wait once a STOP
                            // reply arrives.
                            case GATE_STOP:
                                if (mTickCommand.contains("STOP")) {
                                    mWaitAck = false;
                                }
                        }
                    }
                    // Resets status to -1 so the next idle round polls the device again.
                    mCurrentStatus = -1;
                    mStatusHandler.postDelayed(mStatusRunnable, BUSY);
                }
            }

            // Also reached after a handled event, so a 200 ms copy is queued beside the BUSY one;
            // when it runs, its removeCallbacks drops the BUSY copy.
            mStatusHandler.postDelayed(mStatusRunnable, CLICK_TIMEOUT);
        }
    };

    public abstract void setupLayout();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectStageEvent message) {
        if (!message.getUid().equals(mUID)) {
            return;
        }
        if( mDevice!= null ) {
            // A completed (8) or failed (9) learn status wakes the runnable at once so the layout
            // can switch.
            if( mDevice.getLearnStatus()==8 || mDevice.getLearnStatus()==9 ) {
                // run the status check right away
                mStatusHandler.post(mStatusRunnable);
            }
        }

        // Only replies naming one of the learn-flow commands are recorded; every other message is
        // ignored.
        String command = message.getMessage();
        if( !command.contains("READ LEARN STATUS")
                && !command.contains("MANUAL LEARN")
                && !command.contains("AUTO LEARN")
                && !command.contains("FULL CLOSE")
                && !command.contains("STOP")
                && !command.contains("SET OPEN LIMIT")
                && !command.contains("SET CLOSE LIMIT")
                && !command.contains("SYSTEM TEST")
                && !command.contains("SET OPEN LIMIT")
                && !command.contains("SET CLOSE LIMIT")
                && !command.contains("SYSTEM TEST")
                ) {
            return ;
        }
        mTickCommand = command;
        // Each accepted event adds one pending tick; values run from 0 to TICK_LIMIT, so 5000 is
        // followed by 0, matching the runnable's wrap.
        if( (++mTickIndex) > TICK_LIMIT ) {
            mTickIndex = 0;
        }

    }

    @Override
    public void onStop() {
        mStatusHandler.removeCallbacks(mStatusRunnable);
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public int getLastPress() {
        return mLastPress;
    }

    public void setLastPress(int value) {
        mLastPress = value;
    }
}
