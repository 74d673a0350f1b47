/*
 * Describes one sliding-gate product model and its learn dialog. The constructor sets UART version
 * 1 and a nine-entry parameter table. initParameters later replaces that table with a
 * concatenation of it and the learn and config arrays from a ProductInfo. The visibility hooks
 * report every status field and the light button as shown. showLearnDialog builds an anonymous
 * DialogSysLearn whose setupLayout reads mUIType once to choose the layout, texts and
 * cancelability, while its button listeners read mUIType again at click time to decide between
 * sending a command and dismissing.
 */
package tw.welvavo.product.sliding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tw.welvavo.product.DialogSysLearn;
import tw.welvavo.product.PkParameter;

import unnamed.Device;
import unnamed.GateDevice;
import unnamed.DeviceParameter;
import unnamed.ProductModel;

/**
 * The base class PkSliding supplies the fields set here (mUartVersion, mParameters) and concatAll.
 */
public class P550SA extends PkSliding {

    /**
     * Entries 2 to 4 share the same second argument and end in 999, while the other six end in 0.
     */
    public P550SA() {
        mUartVersion = 1;
        mParameters = new PkParameter[] {
            new PkParameter(2131886506, 2130903075, 0, 6, 0, 0, 0),
            new PkParameter(2131886551, 2130903258, 0, 1, 0, 0, 0),
            new PkParameter(2131886536, 2130903058, 1, 1, 0, 0, 999),
            new PkParameter(2131886455, 2130903058, 1, 1, 0, 0, 999),
            new PkParameter(2131886457, 2130903058, 1, 1, 0, 0, 999),
            new PkParameter(2131886520, 2130903194, 0, 6, 4, 1, 0),
            new PkParameter(2131886553, 2130903072, 0, 1, 0, 0, 0),
            new PkParameter(2131886458, 2130903172, 0, 1, 0, 0, 0),
            new PkParameter(2131886560, 2130903143, 0, 6, 0, 0, 0)
        };
    }

    /**
     * Fixed at 1 for this model, whatever the connected device reports.
     */
    @Override
    public int getParameterStart() {
        return 1;
    }

    @Override
    public void initParameters(ProductModel.ProductInfo config) {
        // The built-in table is passed first, then the learn array, then the config array, so the
        // nine built-in entries come before the config entries.
        mParameters = concatAll(mParameters, new DeviceParameter[][] {config.getSystemLearn(), config.getSystemConfig()});
    }

    /**
     * This hook and the four below return View.VISIBLE unconditionally, so these views are shown
     * for this model.
     */
    @Override
    public int devStatusBatteryVisible() {
        return View.VISIBLE;
    }

    @Override
    public int devStatusPanelVisible() {
        return View.VISIBLE;
    }

    @Override
    public int devStatusCurrentsVisible() {
        return View.VISIBLE;
    }

    @Override
    public int devStatusSpeedVisible() {
        return View.VISIBLE;
    }

    @Override
    public int lightBtnVisible() {
        return View.VISIBLE;
    }

    @Override
    public String getExtResult() {
        // Callers get null from this model and must handle that case.
        return null;
    }

    /**
     * The device must be a GateDevice and the context an Activity, because both are cast without
     * checks and a wrong type throws ClassCastException.
     */
    @Override
    public void showLearnDialog(final Context context, Device device) {
        Dialog learnDialog = new DialogSysLearn(context, 2131951909, (GateDevice) device) {

            @Override
            public void setupLayout() {
                // Stays false only when no branch of the switch below sets it, which happens only
                // for TYPE_ACTION.
                boolean isCancel = false;
                // These assignments go through the class name, so they change the values seen by
                // every DialogSysLearn, not just this dialog.
                DialogSysLearn.TYPE_START = 0;
                DialogSysLearn.TYPE_END = 1;
                // The view is inflated with no parent, so the window width and height are set
                // explicitly right after setContentView.
                View view = LayoutInflater.from(mContext).inflate(2131558484, null);
                setContentView(view);
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                llLimit = view.findViewById(2131362402);
                llAction = view.findViewById(2131361863);
                tvTitle = view.findViewById(2131362399);
                tvDescription = view.findViewById(2131362398);

                // The dialog's own findViewById works here only because setContentView has already
                // run.
                btOK = findViewById(2131362534);
                btOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If sendAutoLearn fails, nothing changes; on success, command 3 is
                        // recorded as the one awaiting acknowledgement.
                        if (!mDevice.sendAutoLearn()) return;
                        mWaitAckCommand = 3;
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

                btAction = view.findViewById(2131361853);
                btAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mUIType is read at click time. For TYPE_ACTION (1), a stop is sent and
                        // command 1 awaits acknowledgement; for 5 or 6, the dialog closes; for
                        // TYPE_OPEN_GATE (0) or any other value, the click does nothing.
                        switch (mUIType) {
                            case TYPE_ACTION:
                                if (!mDevice.sendStop()) return;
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

                // Only the running learn action keeps the dialog non-cancelable
                switch (mUIType) {
                    case TYPE_ACTION:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        // In the action state the limit panel is hidden, and the button, title and
                        // description all get their own texts.
                        btAction.setText(mContext.getString(2131886395));
                        tvTitle.setText(mContext.getString(2131886408));
                        tvDescription.setText(mContext.getString(2131886409));
                        break;
                    // States 5 and 6 differ only in the title text; both hide the description and
                    // use the same button text.
                    case 5:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        tvTitle.setText(mContext.getString(2131886425));
                        tvDescription.setVisibility(View.GONE);
                        btAction.setText(mContext.getString(2131887108));
                        isCancel = true;
                        break;
                    case 6:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        tvTitle.setText(mContext.getString(2131886406));
                        tvDescription.setVisibility(View.GONE);
                        btAction.setText(mContext.getString(2131887108));
                        isCancel = true;
                        break;
                    // Example: with mUIType 0, the limit panel shows, the action panel hides, the
                    // title keeps its layout text, and the dialog can be cancelled.
                    case TYPE_OPEN_GATE:
                        llLimit.setVisibility(View.VISIBLE);
                        llAction.setVisibility(View.GONE);
                        tvDescription.setText(mContext.getString(2131886404));
                        isCancel = true;
                        break;
                    default:
                        isCancel = true;
                        break;
                }

                // Applied once after the switch, so a later change of mUIType has no effect here
                // unless setupLayout runs again.
                setCancelable(isCancel);
            }

            // Compile-time constants, which the switch statements above can use as case labels.
            public static final int TYPE_OPEN_GATE = 0;
            public static final int TYPE_ACTION = 1;

            @Override
            public void onStart() {
                super.onStart();
            }
        };

        // The dialog is not shown when the Activity is finishing, which avoids attaching a window
        // to a closing Activity.
        if (!((Activity)context).isFinishing()) learnDialog.show();
    }
}
