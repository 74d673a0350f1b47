/*
 * Models a swing-gate product whose parameter list changes with the value of its first entry. The
 * constructor fills a nineteen-entry table. initParameters appends the product info's learn and
 * config arrays. updateParameterList then maps a change of entry 0 to one of two alternative
 * two-entry sets, mParametersNormal or mParametersHall, and hands the chosen set to
 * getUpdateParameterPositionList. The learn dialog wires auto-learn, stop and close buttons, and
 * each command records a pending acknowledgement code. The external-device button is hidden.
 * Subclasses reassign these tables in their constructors, which run after this one.
 */
package tw.welvavo.product.swing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import tw.welvavo.product.DialogSysLearn;
import tw.welvavo.product.PkParameter;

import unnamed.Device;
import unnamed.DeviceParameter;
import unnamed.GateDevice;
import unnamed.ProductBase;
import unnamed.ProductModel;

public class P190U extends PkSwing {
    public static final int PARAMETER_OVER_CURRENT = 0;
    public static final int PARAMETER_OVER_HALL = 1;
    /**
     * The set returned when entry 0 takes value 0 or 1; its two entries have the same arguments as
     * table entries 1 and 2.
     */
    public PkParameter[] mParametersNormal = new PkParameter[] {
            new PkParameter(2131886511, 2130903199, 0, 6, 1, 1, 99),
            new PkParameter(2131886474, 2130903199, 0, 6, 1, 1, 99),
    };

    /**
     * The set returned when entry 0 takes value 2; it shares descriptions with the normal set but
     * differs in the other arguments, for example 10 and 5 instead of 1 and 1.
     */
    public PkParameter[] mParametersHall = new PkParameter[] {
            new PkParameter(2131886511, 2130903200, 0, 6, 10, 5, 99),
            new PkParameter(2131886474, 2130903200, 0, 6, 10, 5, 99),
    };

    public P190U() {
        // Entry 0 must keep description 2131886560, because updateParameterList recognises the
        // switching entry by that value.
        mParameters = new PkParameter[] {
                new PkParameter(2131886560, 2130903170, 0, 6, 0, 1, 0),
                new PkParameter(2131886511, 2130903199, 0, 6, 1, 1, 99),
                new PkParameter(2131886474, 2130903199, 0, 6, 1, 1, 99),
                new PkParameter(2131886517, 2130903173, 0, 6, 2, 1, 0),
                new PkParameter(2131886481, 2130903173, 0, 6, 2, 1, 0),
                new PkParameter(2131886575, 2130903266, 0, 6, 1, 1, 0),
                new PkParameter(2131886509, 2130903163, 0, 6, 1, 0, 0),
                new PkParameter(2131886470, 2130903163, 0, 6, 1, 0, 0),
                new PkParameter(2131886455, 2130903062, 0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903249, 0, 6, 0, 1, 0),
                new PkParameter(2131886536, 2130903146, 0, 1, 1, 0, 0),
                new PkParameter(2131886568, 2130903137, 0, 1, 0, 0, 0),
                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886488, 2130903079, 0, 1, 1, 0, 0),
                new PkParameter(2131886497, 2130903156, 0, 1, 0, 0, 0),
                new PkParameter(2131886550, 2130903257, 0, 6, 1, 1, 0),
                new PkParameter(2131886472, 2130903071, 0, 1, 0, 0, 0),
        };

    }

    @Override
    public void initParameters(ProductModel.ProductInfo systemDescription) {
        // Because the current table is the input, the nineteen fixed entries keep indexes 0 to 18
        // and the appended entries start at 19.
        mParameters = concatAll(mParameters, new DeviceParameter[][] {systemDescription.getSystemLearn(), systemDescription.getSystemConfig()});
    }

    @Override
    public void showLearnDialog(final Context context, final Device device) {
        // A non-GateDevice device makes this cast throw before anything is shown.
        Dialog learnDialog = new DialogSysLearn(context, 2131951909, (GateDevice) device) {
            public static final int TYPE_ACTION = 1;
            public static final int TYPE_OPEN_GATE = 0;

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void setupLayout() {
                // These inherited values are set on every layout build.
                TYPE_START = 0x00;
                TYPE_END = 0x01;
                View view;
                // The layout must be the content view before findViewById is called on the dialog
                // for btOK and btCancel.
                view = LayoutInflater.from(mContext).inflate(2131558485, null);
                setContentView(view);

                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                llLimit = view.findViewById(2131362402);
                llAction = view.findViewById(2131361863);
                tvTitle = view.findViewById(2131362399);
                tvDescription = view.findViewById(2131362398);

                btOK = (Button) findViewById(2131362534);
                btOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A failed auto-learn send leaves mWaitAck unchanged, so nothing waits for
                        // code 3.
                        if( !mDevice.sendAutoLearn() ){
                            return;
                        }
                        mWaitAckCommand = 3;
                        mWaitAck = true;
                    }
                });

                btCancel = (Button) findViewById(2131361988);
                btCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                btAction = (Button) view.findViewById(2131361853);
                btAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only TYPE_ACTION sends a command (stop, acknowledgement code 1); states
                        // 5 and 6 close the dialog.
                        switch (mUIType) {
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
                            default:
                                break;
                        }
                    }
                });

                // The flag is cleared only in the TYPE_ACTION case and is applied once, after the
                // switch.
                boolean bCancelable = true;

                switch (mUIType) {
                    case TYPE_OPEN_GATE:
                        llLimit.setVisibility(View.VISIBLE);
                        llAction.setVisibility(View.GONE);
                        tvDescription.setText(mContext.getString(2131886403));
                        break;
                    case TYPE_ACTION:
                        // The dialog cannot be cancelled while the gate is moving
                        bCancelable = false;
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        btAction.setText(mContext.getString(2131886395));
                        tvTitle.setText(mContext.getString(2131886408));
                        tvDescription.setText(mContext.getString(2131886409));
                        break;
                    // States 6 and 5 differ only in the title; both hide the description and
                    // relabel the action button.
                    case 6:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        tvTitle.setText(mContext.getString(2131886406));
                        tvDescription.setVisibility(View.GONE);
                        btAction.setText(mContext.getString(2131887108));
                        break;
                    case 5:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        tvTitle.setText(mContext.getString(2131886425));
                        tvDescription.setVisibility(View.GONE);
                        btAction.setText(mContext.getString(2131887108));
                        break;
                }
                setCancelable(bCancelable);
            }
        };
        // The context must be an Activity for this cast, and show() is skipped while that activity
        // is finishing.
        if (!((Activity) context).isFinishing()) {
            learnDialog.show();
        }
    }

    @Override
    public int getParameterStart() {
        return 1;
    }

    @Override
    public Integer[] updateParameterList(int id, int value) {
        // An id at or past the table's end returns null before the entry is read.
        if (id >= mParameters.length) {
            return null;
        }
        PkParameter[] pkParameterPosition = null;
        // The gate type selects which over-current parameter set applies
        if (mParameters[id].mDescription == 2131886560) {
            // For example, value 2 selects mParametersHall and returns its positions, value 0 or 1
            // selects mParametersNormal, and value 3 leaves the set null, so null is returned.
            switch (value) {
                case 0:
                case 1:
                    pkParameterPosition = mParametersNormal;
                    break;
                case 2:
                    pkParameterPosition = mParametersHall;
                    break;
                default:
                    break;
            }

        }

        // A change to any entry other than the gate-type one also ends here with null.
        if (pkParameterPosition != null) {
            return getUpdateParameterPositionList(pkParameterPosition);
        }

        return null;
    }

    @Override
    public int extDevBtnVisible() {
        // This product hides the external-device button.
        return View.GONE;
    }

    @Override
    public String getExtResult() {
        // No extra result is supplied for this product.
        return null;
    }
}
