/*
 * Configures one garage door model: a 13-entry parameter table extended with the product's learn
 * and config sections, a visible light button, and a limit-learning dialog. The dialog's screen
 * depends on mUIType; its buttons call send methods on the GateDevice and, when a send returns
 * true, store a command code in mWaitAckCommand and set mWaitAck. Holding plus or minus on the
 * limit screens is sampled by a self-reposting 20 ms runnable that turns the hold into pressPlus
 * or pressMinus durations, in fixed steps during the hold and as a remainder on release.
 */
package tw.welvavo.product.garage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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

import unnamed.Device;
import unnamed.GateDevice;
import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class P710 extends PkSectional {

  public P710() {

    // Java runs the PkSectional constructor first, so these assignments override any values it
    // sets.
    mSkipList = new char[] {'B', 'D'};

    mParameters = new PkParameter[] {
            new PkParameter(2131886553, 2130903262, 0, 6, 2, 0, 0),

            new PkParameter(2131886501, 2130903239, 0, 1,1,0,0),
            new PkParameter(2131886499, 2130903239, 0, 1,2,0,0),
            new PkParameter(2131886490, 2130903239, 0, 1,3,0,0),
            new PkParameter(2131886541, 2130903229, 0, 1,2,0,0),
            new PkParameter(2131886452, 2130903146, 0, 1,0,0,0),
            new PkParameter(2131886455, 2130903058, 0, 1,0,0,0),
            new PkParameter(2131886498, 2130903157, 0, 1,3,0,0),
            new PkParameter(2131886522, 2130903181, 0, 1,1,0,0),

            new PkParameter(2131886521, 2130903177, 0, 6,2,0,0),
            new PkParameter(2131886496, 2130903152, 0, 6,2,0,0),
            new PkParameter(2131886495, 2130903152, 0, 6,2,0,0),
            new PkParameter(2131886450, 2130903056, 0, 1,0,0,0),

      };
  }

  @Override
  public void initParameters(ProductModel.ProductInfo sections) {
    DeviceParameter[] extSystemLearn = sections.getSystemLearn();
    DeviceParameter[] extSystemConfig = sections.getSystemConfig();
    // Local entries go first, then learn, then config; it starts from the current mParameters, so
    // a second call would build on the already combined table.
    mParameters = concatAll(mParameters, extSystemLearn, extSystemConfig);
  }

  @Override
  public int lightBtnVisible() {
    return View.VISIBLE;
  }

  @Override
  public void showLearnDialog(final Context context,
                              Device device) {
    // The device is cast to GateDevice, so it must be one, and context must be an Activity for the
    // show check at the end.
    DialogSysLearn dialog = new DialogSysLearn(context, 2131951909,
            (GateDevice) device) {
      public static final int TYPE_ACTION = 4;
      public static final int TYPE_CLOSE_LIMIT = 2;
      public static final int TYPE_HINT = 0;
      public static final int TYPE_OPEN_LIMIT = 1;
      public static final int TYPE_WARNING = 3;

      // 0: idle, 1: released, 2: plus held, 3: minus held
      public int mPressStatus = 0;
      // new Handler() takes the looper of the thread that builds the dialog, so every poll runs on
      // that thread, one at a time.
      public Handler mPressHandler = new Handler();
      // Polls the press state: it counts how long plus or minus is held, sends a fixed step each
      // time the count passes PRESS_COUNT_MAX, and on release sends the uncounted remainder.
      public Runnable mPressRunnable = new Runnable() {
        @Override
        public void run() {
          // Clearing pending posts first keeps a single copy scheduled even when run() is called
          // directly, as the dismiss listener does while a post is waiting.
          mPressHandler.removeCallbacks(mPressRunnable);
          long currentTimeMillis = System.currentTimeMillis();
          switch (mPressStatus) {
            case 1:
              // on release, send the movement accumulated while holding
              if (mUIType == TYPE_OPEN_LIMIT || mUIType == TYPE_CLOSE_LIMIT) {
                // getLastPress holds the direction stored by the previous poll; with mPlusCount at
                // 3 the plus call gets 3 × PRESS_TIMOUT × 2, a duration of 6 × PRESS_TIMOUT.
                if (getLastPress() == 2) {
                  mDevice.pressPlus(mPlusCount * PRESS_TIMOUT * 2);
                } else if (getLastPress() == 3) {
                  mDevice.pressMinus(mMinusCount * PRESS_TIMOUT * 2);
                }
              }
              // Resetting both counts and storing 0 as the last press ends the cycle, so later
              // polls do nothing until a button goes down and the touch listeners skip their
              // isPressed check.
              mPlusCount = 0;
              mMinusCount = 0;
              mPressStatus = 0;
              setLastPress(mPressStatus);
              break;

            case 2:
              // Polls come every 20 ms, but the count only advances once more than PRESS_TIMOUT
              // has passed since mLastTrigger, so mPlusCount counts PRESS_TIMOUT intervals of
              // holding.
              if (currentTimeMillis - mLastTrigger > PRESS_TIMOUT) {
                mMinusCount = 0;
                mPlusCount++;
                // After PRESS_COUNT_MAX + 1 intervals a fixed PRESS_DURATION step is sent and the
                // count restarts, so a long hold moves in repeated steps and the release only adds
                // what was counted since the last step.
                if (mPlusCount > PRESS_COUNT_MAX) {
                  mPlusCount = 0;
                  // The count resets even when no step is sent, on screens other than the two
                  // limit screens or once the button is no longer pressed.
                  if ((mUIType == TYPE_OPEN_LIMIT || mUIType == TYPE_CLOSE_LIMIT) && btPlus.isPressed()) {
                    mDevice.pressPlus(PRESS_DURATION);
                  }
                }
                mLastTrigger = currentTimeMillis;
              }
              // Storing the direction lets the release branch pick the right call and tells the
              // touch listeners a hold is under way.
              setLastPress(mPressStatus);
              break;

            case 3:
              // Mirrors the plus branch, clearing mPlusCount so a change of direction starts
              // counting afresh.
              if (currentTimeMillis - mLastTrigger > PRESS_TIMOUT) {
                mPlusCount = 0;
                mMinusCount++;
                if (mMinusCount > PRESS_COUNT_MAX) {
                  mMinusCount = 0;
                  if ((mUIType == TYPE_OPEN_LIMIT || mUIType == TYPE_CLOSE_LIMIT) && btMinus.isPressed()) {
                    mDevice.pressMinus(PRESS_DURATION);
                  }
                }
                mLastTrigger = currentTimeMillis;
              }
              setLastPress(mPressStatus);
              break;
          }
          // Reposting keeps polling for as long as the dialog is shown; only the dismiss listener
          // removes it for good.
          mPressHandler.postDelayed(mPressRunnable, 20L);
        }
      };

      @Override public void onStart() {
        super.onStart();
        mPressHandler.postDelayed(mPressRunnable, NOW);
      }

      @Override public void setupLayout() {

        // Sets the inherited TYPE_START and TYPE_END to 0 and 4; mUIType values 5 and 6 lie
        // outside this range yet still have layouts and an action below.
        TYPE_START = TYPE_HINT;
        TYPE_END = TYPE_ACTION;

        View root = LayoutInflater.from(mContext).inflate(2131558486, null);
        setContentView(root);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        llLimit            = (LinearLayout) root.findViewById(2131362402);
        llAction           = (LinearLayout) root.findViewById(2131361863);
        llCancel           = (LinearLayout) root.findViewById(2131361990);
        tvTitle            = (TextView) root.findViewById(2131362399);
        tvDescription      = (TextView) root.findViewById(2131362398);

        btConfirm = (Button) root.findViewById(2131362052);
        // Only the two limit screens react: a successful open or close limit send stores code 4 or
        // 5 and sets mWaitAck, while a failed send returns with no wait state set.
        btConfirm.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            switch (mUIType) {
              case TYPE_OPEN_LIMIT:
                if (!mDevice.sendSetOpenLimit()) {
                  return;
                }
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

              default:
                break;
            }
          }
        });

        btAction = (Button) root.findViewById(2131361853);
        // Warning sends the learn test and action sends a stop, each storing its code only when
        // the send succeeds; screens 5 and 6 close the dialog, and other screens do nothing.
        btAction.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            switch (mUIType) {
              case TYPE_WARNING:
                if (!mDevice.sendLearnTest()) {
                  return;
                }
                mWaitAckCommand = 6;
                mWaitAck = true;
                break;

              case TYPE_ACTION:
                if (!mDevice.sendStop()) {
                  return;
                }
                mWaitAckCommand = 1;
                mWaitAck = true;
                break;

              case 5:
              case 6:
                dismiss();
                break;
            }
          }
        });

        // Found through the dialog rather than root, which works only because setContentView ran
        // above.
        btPlus = (Button) findViewById(2131362580);
        btPlus.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
              case MotionEvent.ACTION_DOWN:
                mPressStatus = 2;
                break;
              case MotionEvent.ACTION_UP:
                mPressStatus = 1;
                break;
            }

            // Applies only after a poll has stored a nonzero last press, so a fresh down event is
            // not turned into a release before the Button has marked itself pressed.
            if (getLastPress() != 0) {
              // treat as released once the button is no longer pressed
              if (!v.isPressed()) {
                mPressStatus = 1;
              }
            }

            // Returning false lets the Button handle the event too, which keeps its isPressed
            // state current for this check and for the polls.
            return false;
          }
        });

        // Same handling as the plus button, with 3 marking the minus hold.
        btMinus = (Button) findViewById(2131362476);
        btMinus.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
              case MotionEvent.ACTION_DOWN:
                mPressStatus = 3;
                break;
              case MotionEvent.ACTION_UP:
                mPressStatus = 1;
                break;
            }

            if (getLastPress() != 0) {
              if (!v.isPressed()) {
                mPressStatus = 1;
              }
            }

            return false;
          }
        });

        btOK = (Button) findViewById(2131362534);
        btOK.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (!mDevice.sendManualLearn()) {
              return;
            }
            mWaitAckCommand = 2;
            mWaitAck = true;
          }
        });

        btCancel = (Button) findViewById(2131361988);
        // Closing through dismiss also runs the dismiss listener, so a pending hold is flushed
        // first.
        btCancel.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            dismiss();
          }
        });

        // Dismissing marks a release and polls once, so any movement that was pending is still
        // sent before polling stops.
        setOnDismissListener(new OnDismissListener() {
          @Override public void onDismiss(DialogInterface dialog) {
            mPressStatus = 1;
            mPressRunnable.run();
            // This must follow run(), because run() reposts itself at its end; removing afterwards
            // is what stops the 20 ms loop.
            mPressHandler.removeCallbacks(mPressRunnable);
          }
        });

        // Only the action screen turns this off, so on that screen the back key can't cancel the
        // dialog.
        boolean cancelable = true;

        // Each screen shows one of the limit, action and cancel sections; an mUIType outside 0 to
        // 6 leaves the layout as inflated.
        switch (mUIType) {
          case TYPE_OPEN_LIMIT:
            llLimit.setVisibility(View.VISIBLE);
            llAction.setVisibility(View.GONE);
            llCancel.setVisibility(View.GONE);
            tvDescription.setText(mContext.getString(2131886407));
            break;
          case TYPE_CLOSE_LIMIT:
            llLimit.setVisibility(View.VISIBLE);
            llAction.setVisibility(View.GONE);
            llCancel.setVisibility(View.GONE);
            tvDescription.setText(
                    mContext.getString(2131886405));
            break;

            case TYPE_ACTION:
              llLimit.setVisibility(View.GONE);
              llAction.setVisibility(View.VISIBLE);
              llCancel.setVisibility(View.GONE);
              btAction.setText(mContext.getString(2131886395));
              tvTitle.setText(mContext.getString(2131886408));
              tvDescription.setText(
                            mContext.getString(2131886409));
              cancelable = false;
              break;

            case TYPE_HINT:
              llLimit.setVisibility(View.GONE);
              llAction.setVisibility(View.GONE);
              llCancel.setVisibility(View.VISIBLE);
              tvDescription.setVisibility(View.GONE);
              break;

            // Screens 5 and 6 show a title with the action button, which for these types just
            // dismisses.
            case 5:
              llLimit.setVisibility(View.GONE);
              llAction.setVisibility(View.VISIBLE);
              llCancel.setVisibility(View.GONE);
              tvTitle.setText(mContext.getString(2131886425));
              tvDescription.setVisibility(View.GONE);
              btAction.setText(mContext.getString(2131887108));
              break;

            case 6:
              llLimit.setVisibility(View.GONE);
              llAction.setVisibility(View.VISIBLE);
              llCancel.setVisibility(View.GONE);
              tvTitle.setText(
                      mContext.getString(2131886406));
              tvDescription.setVisibility(View.GONE);
              btAction.setText(mContext.getString(2131887108));
              break;

            case TYPE_WARNING:
              llLimit.setVisibility(View.GONE);
              llAction.setVisibility(View.VISIBLE);
              llCancel.setVisibility(View.GONE);
              tvDescription.setText(mContext.getString(2131886411));
              break;
        }

        setCancelable(cancelable);
      }
    };
    // Showing a dialog on a finishing Activity can fail in the window manager, so here the dialog
    // is built but not shown and polling never starts.
    if (!((Activity) context).isFinishing()) {
      dialog.show();
    }
  }

  @Override
  public int getParameterMax(int type) {
    // Returns 9 whatever the type, so every parameter shares one upper bound.
    return 9;
  }

  @Override
  public int getParameterStart() {
    return 1;
  }
}
