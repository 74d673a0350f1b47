/*
 * Builds a gate product model whose constructor replaces the inherited UART version, skip list and
 * parameter table, whose initParameters combines that table with the series' learn and config
 * arrays, and whose showLearnDialog builds and shows a learning dialog. The dialog keeps one UI
 * state in mUIType, and setupLayout uses it to pick which panels and texts are shown. Each button
 * sends one device command and, on success, stores a command code in mWaitAckCommand and sets
 * mWaitAck. Plus and minus touches only set mPressStatus, and a Handler-driven runnable polls that
 * status every 20 ms, counts hold intervals and turns them into timed pressPlus or pressMinus
 * calls. onStart starts the polling, and onStop lets it end once the press state is back to idle.
 */
package tw.welvavo.product.garage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import tw.welvavo.product.DialogSysLearn;
import tw.welvavo.product.PkParameter;

import unnamed.Device;
import unnamed.GateDevice;
import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS18011 extends PS17088 {
    public int mParameterSize = 14;

    /**
     * The PS17088 constructor has already run, so these assignments replace the UART version, skip
     * list and parameter table it set.
     */
    public PS18011(){
        mUartVersion = 1;

        mSkipList = new char[]{'B', 'D'};

        // Twelve fixed entries; initParameters passes this array to concatAll as its first
        // argument.
        mParameters = new PkParameter[]{
                new PkParameter(2131886512, 2130903177, 0, 6, 4, 0, 0),
                new PkParameter(2131886475, 2130903177, 0, 6, 4, 0, 0),
                new PkParameter(2131886555, 2130903272, 0, 6, 5, 1, 0),
                new PkParameter(2131886556, 2130903273, 0, 6, 4, 1, 0),
                new PkParameter(2131886517, 2130903174, 0, 6, 2, 1, 0),
                new PkParameter(2131886481, 2130903174, 0, 6, 4, 1, 0),

                new PkParameter(2131886455, 2130903065, 0, 1, 1, 1, 0),
                new PkParameter(2131886541, 2130903234, 0, 1, 0, 0, 0),
                new PkParameter(2131886498, 2130903157, 0, 1, 3, 1, 0),
                new PkParameter(2131886522, 2130903187, 0, 1, 1, 1, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 1, 1, 0),
                new PkParameter(2131886450, 2130903057, 0, 1, 1, 1, 0),
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo series) {
        // Holds the series' learn array first and its config array second, as the extra arrays for
        // concatAll.
        DeviceParameter[][] params = {
                series.getSystemLearn(),
                series.getSystemConfig()
        };
        // The returned array replaces mParameters, so later reads see it instead of the
        // constructor's table.
        mParameters = concatAll(mParameters, params);
    }

    @Override
    public void showLearnDialog(final Context context, Device device) {
        // The device is cast to GateDevice, so a device of another type throws ClassCastException
        // here, before any dialog exists.
        Dialog dialog = new DialogSysLearn(context, 2131951909, (GateDevice)device) {
            // Named UI states 0 to 4; setupLayout and the action button also handle the unnamed
            // states 5 and 6.
            public static final int TYPE_HINT = 0;
            public static final int TYPE_OPEN_LIMIT = 1;
            public static final int TYPE_CLOSE_LIMIT = 2;
            public static final int TYPE_WARNING = 3;
            public static final int TYPE_ACTION = 4;

            // 0: idle, 1: released, 2: plus held, 3: minus held
            public int mPressStatus = 0;
            // Binds to the Looper of the thread that calls showLearnDialog, and mPressRunnable
            // runs there.
            public Handler mPressHandler = new Handler();
            // Set while the dialog is stopped; the loop then ends once it is idle.
            private boolean mStopped = false;
            public Runnable mPressRunnable = new Runnable() {
                @Override
                public void run() {
                    // Drops any other pending post of this runnable, so a repeated onStart never
                    // leaves two polling chains running.
                    mPressHandler.removeCallbacks(mPressRunnable);

                    long now = System.currentTimeMillis();
                    switch(mPressStatus){
                        // On release, only the two limit states send a trailing press, sized by
                        // how many intervals the last button was held since its last fixed press.
                        case 1:
                            if(mUIType == TYPE_OPEN_LIMIT || mUIType == TYPE_CLOSE_LIMIT){
                                if(getLastPress() == 2){
                                    // For example, with mPlusCount at 3 the plus press lasts
                                    // PRESS_TIMOUT * 3 * 2, six intervals' worth; a count of 0
                                    // gives a duration of 0.
                                    mDevice.pressPlus(PRESS_TIMOUT * mPlusCount * 2);
                                }else if(getLastPress() == 3){
                                    mDevice.pressMinus(PRESS_TIMOUT * mMinusCount * 2);
                                }
                            }
                            // Clearing the status and both counts returns to idle, so later ticks
                            // do nothing and, once stopped, the loop ends.
                            mPressStatus = mPlusCount = mMinusCount = 0;
                            // Recording 0 means a later release with no new hold sends no trailing
                            // press.
                            setLastPress(mPressStatus);
                            break;
                        case 2: // plus held
                            // Counts at most one interval per PRESS_TIMOUT ms, however often the
                            // 20 ms tick runs.
                            if(now - mLastTrigger > PRESS_TIMOUT){
                                // Holding plus drops any partial minus count, so the trailing
                                // press reflects only the current button.
                                mMinusCount = 0;
                                mLastTrigger = now;
                                // With PRESS_COUNT_MAX at N, the (N+1)th interval sends a fixed
                                // PRESS_DURATION press and restarts the count at 0, so a long hold
                                // sends repeated fixed presses and the release sends the leftover.
                                if(++mPlusCount > PRESS_COUNT_MAX){
                                    mPlusCount = 0;
                                    // Fixed presses go out only while the button itself still
                                    // reports pressed, not merely while the status reads held.
                                    if((mUIType == TYPE_OPEN_LIMIT || mUIType == TYPE_CLOSE_LIMIT) && btPlus.isPressed()){
                                        mDevice.pressPlus(PRESS_DURATION);
                                    }
                                }
                            }
                            // Remembers which button is held, so the release case knows whether to
                            // press plus or minus.
                            setLastPress(mPressStatus);
                            break;
                        case 3: // minus held
                            // Mirror of the plus branch with the two counts' roles swapped.
                            if(now - mLastTrigger > PRESS_TIMOUT){
                                mPlusCount = 0;
                                mLastTrigger = now;
                                if(++mMinusCount > PRESS_COUNT_MAX){
                                    mMinusCount = 0;
                                    if((mUIType == TYPE_OPEN_LIMIT || mUIType == TYPE_CLOSE_LIMIT) && btMinus.isPressed()){
                                        mDevice.pressMinus(PRESS_DURATION);
                                    }
                                }
                            }
                            setLastPress(mPressStatus);
                            break;
                    }

                    // Reposts while started, idle included, and while a press is still pending.
                    // Status 0 has no case and only reschedules.
                    if(!mStopped || mPressStatus != 0) mPressHandler.postDelayed(mPressRunnable, 20);
                }
            };

            @Override
            public void onStart() {
                super.onStart();
                // Cleared before posting, so the runnable keeps rescheduling while idle.
                mStopped = false;
                mPressHandler.postDelayed(mPressRunnable, NOW);
            }

            @Override
            public void onStop() {
                super.onStop();
                // The runnable is not cancelled here; it runs until the press state is idle, so a
                // release set on dismiss still sends its trailing press.
                mStopped = true;
            }

            @Override
            public void setupLayout() {
                // Starts false, and every state except TYPE_ACTION sets it true, so only the
                // action screen cannot be cancelled with the back key.
                boolean cancelable = false;
                // Sets the inherited state bounds to the five named states, HINT through ACTION.
                TYPE_START = TYPE_HINT;
                TYPE_END = TYPE_ACTION;

                // Inflated with no parent and set as the content view before the findViewById
                // calls below.
                View dialogView = LayoutInflater.from(mContext).inflate(2131558486, null);
                setContentView(dialogView);

                // Full screen width, with the height wrapped to the content.
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                llLimit = dialogView.findViewById(2131362402);
                llAction = dialogView.findViewById(2131361863);
                llCancel = dialogView.findViewById(2131361990);
                tvTitle = dialogView.findViewById(2131362399);
                tvDescription = dialogView.findViewById(2131362398);
                btConfirm = dialogView.findViewById(2131362052);
                btConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the two limit states send anything; in any other state the confirm
                        // button does nothing.
                        switch (mUIType){
                            case TYPE_CLOSE_LIMIT:
                                // A false return leaves mWaitAck unchanged, so no acknowledgement
                                // is awaited for a command that was not sent.
                                if(!mDevice.sendSetCloseLimit()) return;

                                // The code is stored before mWaitAck is raised: 5 for close limit,
                                // 4 for open limit, 1 for stop, 6 for learn test and 2 for manual
                                // learn.
                                mWaitAckCommand = 5;
                                mWaitAck = true;
                                break;
                            case TYPE_OPEN_LIMIT:
                                if(!mDevice.sendSetOpenLimit()) return;

                                mWaitAckCommand = 4;
                                mWaitAck = true;
                                break;
                        }
                    }
                });
                btAction = dialogView.findViewById(2131361853);
                btAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action state stops the device, the warning state starts a learn
                        // test, and states 5 and 6 only close the dialog.
                        switch (mUIType){
                            case TYPE_ACTION:
                                if(!mDevice.sendStop()) return;

                                mWaitAckCommand = 1;
                                mWaitAck = true;
                                break;
                            case TYPE_WARNING:
                                if(!mDevice.sendLearnTest()) return;

                                mWaitAckCommand = 6;
                                mWaitAck = true;
                                break;
                            case 5:
                            case 6:
                                dismiss();
                                break;
                        }
                    }
                });
                btPlus = findViewById(2131362580);
                btPlus.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Uses getAction rather than getActionMasked, so pointer actions carrying
                        // an index fall through the switch and leave the status as it was.
                        int event = motionEvent.getAction();
                        switch (event){
                            // Down marks plus as held; up marks a release that the next tick turns
                            // into the trailing press.
                            case MotionEvent.ACTION_DOWN:
                                mPressStatus = 2;
                                break;
                            case MotionEvent.ACTION_UP:
                                mPressStatus = 1;
                                break;
                        }

                        // Once a hold is recorded, any event arriving while the view no longer
                        // reports itself pressed, such as a drag off the button, counts as a
                        // release.
                        if(getLastPress() != 0 && !view.isPressed()) mPressStatus = 1;

                        // Returning false lets the button's own touch handling run, which keeps
                        // isPressed current for these checks and for the runnable.
                        return false;
                    }
                });
                btMinus = findViewById(2131362476);
                // Same handling as plus, with status 3 for a held minus.
                btMinus.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        int event = motionEvent.getAction();
                        switch (event){
                            case MotionEvent.ACTION_DOWN:
                                mPressStatus = 3;
                                break;
                            case MotionEvent.ACTION_UP:
                                mPressStatus = 1;
                                break;
                        }

                        if(getLastPress() != 0 && !view.isPressed()) mPressStatus = 1;

                        return false;
                    }
                });
                btOK = (Button)findViewById(2131362534);
                btOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!mDevice.sendManualLearn()) return;

                        mWaitAckCommand = 2;
                        mWaitAck = true;
                    }
                });
                btCancel = findViewById(2131361988);
                btCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                // Forcing a release on dismiss ends any active hold; the next tick sends the
                // trailing press and goes idle.
                setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mPressStatus = 1;
                    }
                });

                // The warning state is shown with the action layout and texts.
                if(mUIType == TYPE_WARNING) mUIType = TYPE_ACTION;
                switch (mUIType){
                    case TYPE_HINT:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.GONE);
                        llCancel.setVisibility(View.VISIBLE);
                        tvDescription.setVisibility(View.GONE);

                        cancelable = true;
                        break;
                    case TYPE_OPEN_LIMIT:
                        llLimit.setVisibility(View.VISIBLE);
                        llAction.setVisibility(View.GONE);
                        llCancel.setVisibility(View.GONE);
                        tvDescription.setText(mContext.getString(2131886407));

                        cancelable = true;
                        break;
                    case TYPE_CLOSE_LIMIT:
                        llLimit.setVisibility(View.VISIBLE);
                        llAction.setVisibility(View.GONE);
                        llCancel.setVisibility(View.GONE);
                        tvDescription.setText(mContext.getString(2131886405));

                        cancelable = true;
                        break;
                    case TYPE_WARNING:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        llCancel.setVisibility(View.GONE);
                        tvDescription.setText(mContext.getString(2131886411));

                        cancelable = true;
                        break;
                    // The only state that leaves cancelable false.
                    case TYPE_ACTION:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        llCancel.setVisibility(View.GONE);
                        btAction.setText(mContext.getString(2131886395));
                        tvTitle.setText(mContext.getString(2131886408));
                        tvDescription.setText(mContext.getString(2131886409));
                        break;
                    // States 5 and 6 show only a title and the action button, and that button's
                    // click dismisses the dialog.
                    case 5:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        llCancel.setVisibility(View.GONE);
                        tvTitle.setText(mContext.getString(2131886425));
                        tvDescription.setVisibility(View.GONE);
                        btAction.setText(mContext.getString(2131887108));

                        cancelable = true;
                        break;
                    case 6:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        llCancel.setVisibility(View.GONE);
                        tvTitle.setText(mContext.getString(2131886406));
                        tvDescription.setVisibility(View.GONE);
                        btAction.setText(mContext.getString(2131887108));

                        cancelable = true;
                        break;
                    // Any other state keeps the current panel visibility and stays cancelable.
                    default:
                        cancelable = true;
                        break;
                }
                setCancelable(cancelable);
            }

        };

        // The context must be an Activity or the cast throws; a finishing Activity gets no dialog,
        // since its window is going away.
        if(!((Activity)context).isFinishing()){
            dialog.show();
        }
    }
}
