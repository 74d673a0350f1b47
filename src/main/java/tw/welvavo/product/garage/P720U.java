/*
 * Builds on PkSectional to define a model with a fixed thirteen-entry parameter table, a 1 to 9
 * value range for every parameter, and its own learn dialog. The dialog runs a 20 ms handler loop
 * that turns the plus and minus buttons' touch state into timed pressPlus and pressMinus calls,
 * but only while an open or close limit screen is showing. The touch listeners write mPressStatus
 * and the loop reads it, while setLastPress records which button is held so that a release can
 * flush the press time still owed. The confirm, action and OK buttons send learn commands, and
 * only a send that succeeds stores the command code whose acknowledgement is awaited.
 */
package tw.welvavo.product.garage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.welvavo.product.DialogSysLearn;
import tw.welvavo.product.PkParameter;

import unnamed.GateDevice;
import unnamed.Device;
import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class P720U extends PkSectional {

    public P720U() {
        mSkipList = new char[]{'B', 'D'};
        // The array holds thirteen entries, as the inline note says. Subclasses such as PS17055
        // replace the whole array in their own constructors.
        mParameters = new PkParameter[]{//max = 13
                new PkParameter(2131886553, 2130903262, 0, 6, 2, 0, 0),
                new PkParameter(2131886501, 2130903239, 0, 1, 1, 0, 0),
                new PkParameter(2131886499, 2130903239, 0, 1, 2, 0, 0),
                new PkParameter(2131886490, 2130903239, 0, 1, 3, 0, 0),
                new PkParameter(2131886541, 2130903229, 0, 1, 2, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886455, 2130903058, 0, 1, 0, 0, 0),
                new PkParameter(2131886498, 2130903157, 0, 1, 3, 0, 0),
                new PkParameter(2131886522, 2130903181, 0, 1, 1, 0, 0),
                new PkParameter(2131886521, 2130903178, 0, 6, 7, 0, 0),
                new PkParameter(2131886496, 2130903152, 0, 6, 2, 0, 0),
                new PkParameter(2131886495, 2130903152, 0, 6, 2, 0, 0),
                new PkParameter(2131886450, 2130903057, 0, 1, 0, 0, 0)
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo config) {
        mParameters = concatAll(mParameters, new DeviceParameter[][]{config.getSystemLearn(), config.getSystemConfig()});
    }

    @Override
    public int getParameterMax(int index) {
        // Every index gets the same maximum of 9, whatever its table entry holds. Together with
        // getParameterStart returning 1, this gives each parameter a range of 1 to 9.
        return 9;
    }

    @Override
    public int getParameterStart() {
        return 1;
    }

    @Override
    public void showLearnDialog(final Context context, final Device device) {
        // As an anonymous subclass, each dialog instance gets its own press-polling state. The
        // cast throws ClassCastException unless the device is a GateDevice.
        Dialog dialog = new DialogSysLearn(context, 2131951909, (GateDevice) device) {

            // Holds 0 when idle, 1 on release, 2 while plus is held and 3 while minus is held. The
            // touch listeners and the dismiss listener write it, and the runnable reads and resets
            // it.
            public int mPressStatus = 0;
            // The no-argument Handler binds to the Looper of the thread that builds the dialog, so
            // the runnable runs on that thread.
            public Handler mPressHandler = new Handler();
            public Runnable mPressRunnable = new Runnable() {

                @Override
                public void run() {
                    // Clears any pending copy first, so the repost at the end leaves exactly one
                    // tick scheduled, even when the dismiss listener calls run() directly.
                    mPressHandler.removeCallbacks(mPressRunnable);
                    long now = System.currentTimeMillis();
                    switch (mPressStatus) {
                        case 1: // release
                            // long press end
                            if (mUIType == TYPE_OPEN_LIMIT || mUIType == TYPE_CLOSE_LIMIT) {
                                // Flushes the time counted since the last chunk. For example, with
                                // mPlusCount at 3 the device gets pressPlus(3 × PRESS_TIMOUT × 2).
                                if (getLastPress() == 2) {
                                    mDevice.pressPlus(mPlusCount * PRESS_TIMOUT * 2);
                                } else if (getLastPress() == 3) {
                                    mDevice.pressMinus(mMinusCount * PRESS_TIMOUT * 2);
                                }
                            }
                            // reset long press variables
                            mPlusCount = 0;
                            mMinusCount = 0;
                            // Going back to 0 sends later ticks to the default branch, so the
                            // flush above happens once per release.
                            mPressStatus = 0;
                            setLastPress(0);
                            break;

                        case 2: // long press increase
                            // Counts at most one step per PRESS_TIMOUT ms, even though the loop
                            // runs every 20 ms. mLastTrigger is shared by both directions.
                            if ((now - mLastTrigger) > PRESS_TIMOUT) {
                                // long press
                                mMinusCount = 0;
                                // The other direction's counter was just zeroed, so a release
                                // flushes only the time of the button being held.
                                mPlusCount++;
                                // Once the count passes PRESS_COUNT_MAX, a PRESS_DURATION press is
                                // sent and counting starts again from 0. A long hold therefore
                                // moves the device in chunks rather than waiting for the release.
                                if (mPlusCount > PRESS_COUNT_MAX) {
                                    // reset
                                    mPlusCount = 0;
                                    // Sends only on the limit screens and only while the button
                                    // still reports pressed, so sliding off the button stops the
                                    // chunks.
                                    if ((mUIType == TYPE_OPEN_LIMIT || mUIType == TYPE_CLOSE_LIMIT) && btPlus.isPressed()) {
                                        mDevice.pressPlus(PRESS_DURATION);
                                    }
                                }
                                mLastTrigger = now;
                            }
                            // Records the held direction on every tick. Both the release branch
                            // and the touch listeners' slide-off check need it to be nonzero.
                            setLastPress(mPressStatus);
                            break;

                        case 3: // long press decrease
                            // Mirrors the increase branch with the counters, button and device
                            // call swapped.
                            if ((now - mLastTrigger) > PRESS_TIMOUT) {
                                // long press
                                mPlusCount = 0;
                                mMinusCount++;
                                if (mMinusCount > PRESS_COUNT_MAX) {
                                    // reset
                                    mMinusCount = 0;
                                    if ((mUIType == TYPE_OPEN_LIMIT || mUIType == TYPE_CLOSE_LIMIT) && btMinus.isPressed()) {
                                        mDevice.pressMinus(PRESS_DURATION);
                                    }
                                }
                                mLastTrigger = now;
                            }
                            setLastPress(mPressStatus);
                            break;

                        default:
                            break;
                    }
                    // Reposts itself every 20 ms. Only the dismiss listener removes it without
                    // posting again.
                    mPressHandler.postDelayed(mPressRunnable, 20);
                }
            };

            @Override
            public void onStart() {
                super.onStart();

                // Starts the polling loop when the dialog starts, with NOW as the delay before the
                // first tick.
                mPressHandler.postDelayed(mPressRunnable, NOW);
            }

            // These are the screen types chosen by mUIType. Types 5 and 6 are handled below as
            // bare numbers and show a single action button that dismisses the dialog.
            public static final int TYPE_HINT = 0;
            public static final int TYPE_OPEN_LIMIT = 1;
            public static final int TYPE_CLOSE_LIMIT = 2;
            public static final int TYPE_WARNING = 3;
            public static final int TYPE_ACTION = 4;

            @Override
            public void setupLayout() {
                // Sets the inherited TYPE_START and TYPE_END to the named types 0 through 4.
                TYPE_START = 0;
                TYPE_END = 4;

                LayoutInflater inflater = LayoutInflater.from(mContext);
                View layout = inflater.inflate(2131558486, null);
                setContentView(layout);
                // Makes the dialog full width and sizes its height to its content.
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                llLimit = (LinearLayout) layout.findViewById(2131362402);
                llAction = (LinearLayout) layout.findViewById(2131361863);
                llCancel = (LinearLayout) layout.findViewById(2131361990);
                tvTitle = (TextView) layout.findViewById(2131362399);
                tvDescription = (TextView) layout.findViewById(2131362398);
                btConfirm = (Button) layout.findViewById(2131362052);
                // Only the two limit screens act on confirm. A failed send returns before mWaitAck
                // is set, so no acknowledgement is awaited for a command that was not sent.
                btConfirm.setOnClickListener(v -> {
                    switch (mUIType) {
                        case TYPE_OPEN_LIMIT:
                            if (!mDevice.sendSetOpenLimit()) {
                                return;
                            }
                            // Code 4 stands for the pending open-limit acknowledgement here, and
                            // code 5 below for the close-limit one.
                            mWaitAckCommand = 4;
                            mWaitAck = true;
                            break;

                        case TYPE_CLOSE_LIMIT:
                            if (!mDevice.sendSetCloseLimit()) {
                                return;
                            }
                            mWaitAckCommand = 5;
                            mWaitAck = true;
                            break;

                        case TYPE_HINT:
                        case TYPE_WARNING:
                        case TYPE_ACTION:
                        default:
                            break;
                    }
                });
                btAction = (Button) layout.findViewById(2131361853);
                // On the action screen it sends stop (code 1), on the warning screen a learn test
                // (code 6), and on screens 5 and 6 it closes the dialog. Other screen types ignore
                // the click.
                btAction.setOnClickListener(v -> {
                    switch (mUIType) {
                        case TYPE_ACTION:
                            if (!mDevice.sendStop()) {
                                return;
                            }
                            mWaitAckCommand = 1;
                            mWaitAck = true;
                            break;
                        case TYPE_HINT:
                            break;
                        case TYPE_OPEN_LIMIT:
                            break;
                        case TYPE_CLOSE_LIMIT:
                            break;
                        case TYPE_WARNING:
                            if (!mDevice.sendLearnTest()) {
                                return;
                            }
                            mWaitAckCommand = 6;
                            mWaitAck = true;
                            break;
                        case 5:
                            dismiss();
                            break;
                        case 6:
                            dismiss();
                            break;
                    }
                });
                btPlus = (Button) findViewById(2131362580);
                // Touching down starts a plus hold and lifting ends it as a release. The runnable
                // turns this state into device presses.
                btPlus.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View view, MotionEvent event) {
								switch(event.getAction()){
									case MotionEvent.ACTION_DOWN:
										mPressStatus = 2;
										break;
										
									case MotionEvent.ACTION_UP:
										mPressStatus = 1;
										break;
								}
								// If a hold is active but the view no longer reports pressed, for
								// example after the finger leaves the button, the hold ends as a
								// release.
								if((getLastPress() != 0) && (!view.isPressed())) {
									mPressStatus = 1;
								}
								// Returning false leaves the event to the button's own handling,
								// which keeps its pressed state current for the isPressed checks
								// here and in the runnable.
								return false;
							}
						});	
                btMinus = (Button) findViewById(2131362476);
                // Works like the plus listener, but sets status 3 for a minus hold.
                btMinus.setOnTouchListener(new View.OnTouchListener() {
							
							@Override
							public boolean onTouch(View view, MotionEvent event) {
								switch(event.getAction()){
									case MotionEvent.ACTION_DOWN:
										mPressStatus = 3;
										break;
										
									case MotionEvent.ACTION_UP:
										mPressStatus = 1;
										break;
								}
								if((getLastPress() != 0) && (!view.isPressed())) {
									mPressStatus = 1;
								}
								return false;
							}
						});				
                btOK = (Button) findViewById(2131362534);
                // Starts manual learning. Code 2 is awaited only if the send succeeded.
                btOK.setOnClickListener(v -> {
                    if (!mDevice.sendManualLearn()) {
                        return;
                    }
                    mWaitAckCommand = 2;
                    mWaitAck = true;
                });
                btCancel = (Button) findViewById(2131361988);
                btCancel.setOnClickListener(v -> dismiss());

                // Dismissing mid-press marks a release and polls once, so the loop's release branch
                // still sends the remaining plus or minus time before polling stops.
                setOnDismissListener(dialogInterface -> {
                    mPressStatus = 1;
                    mPressRunnable.run();
                    mPressHandler.removeCallbacks(mPressRunnable);
                });

                // Picks which rows show for each screen type. Only the action screen is
                // non-cancelable, so the back key cannot close it.
                switch (mUIType) {
                    case TYPE_HINT:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.GONE);
                        llCancel.setVisibility(View.VISIBLE);
                        tvDescription.setVisibility(View.GONE);
                        setCancelable(true);
                        break;

                    case TYPE_OPEN_LIMIT:
                        // The limit screens show the plus and minus row that the press loop acts
                        // on.
                        llLimit.setVisibility(View.VISIBLE);
                        llAction.setVisibility(View.GONE);
                        llCancel.setVisibility(View.GONE);
                        tvDescription.setText(mContext.getString(2131886407));

                        setCancelable(true);
                        break;

                    case TYPE_CLOSE_LIMIT:
                        llLimit.setVisibility(View.VISIBLE);
                        llAction.setVisibility(View.GONE);
                        llCancel.setVisibility(View.GONE);
                        tvDescription.setText(mContext.getString(2131886405));

                        setCancelable(true);
                        break;

                    case TYPE_WARNING:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        llCancel.setVisibility(View.GONE);
                        tvDescription.setText(mContext.getString(2131886411));
                        setCancelable(true);
                        break;

                    case TYPE_ACTION:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        llCancel.setVisibility(View.GONE);
                        btAction.setText(mContext.getString(2131886395));
                        tvTitle.setText(mContext.getString(2131886408));
                        tvDescription.setText(mContext.getString(2131886409));
                        setCancelable(false);
                        break;

                    case 5:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        llCancel.setVisibility(View.GONE);
                        tvTitle.setText(mContext.getString(2131886425));
                        tvDescription.setVisibility(View.GONE);
                        btAction.setText(mContext.getString(2131887108));
                        setCancelable(true);
                        break;
                    case 6:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        llCancel.setVisibility(View.GONE);
                        tvTitle.setText(mContext.getString(2131886406));
                        tvDescription.setVisibility(View.GONE);
                        btAction.setText(mContext.getString(2131887108));
                        setCancelable(true);
                        break;
                    default:
                        setCancelable(true);
                        break;
                }
            }
        };
        // The context must be an Activity. The dialog is not shown while that activity is
        // finishing.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public int lightBtnVisible() {
        // Reports the light button as visible for this model.
        return View.VISIBLE;
    }

}
