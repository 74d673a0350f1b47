/*
 * Defines a swing-gate product model: a fixed parameter table, the way that table is extended from
 * product info, and a learn dialog. The constructor sets mUartVersion to 1 and fills mParameters
 * with seven entries. initParameters then appends the product info's learn and config arrays, so
 * indexes into the table are only complete after that call. showLearnDialog builds an anonymous
 * DialogSysLearn. Its setupLayout picks a layout from mUIType and wires three buttons. Each button
 * either sends a device command and records the acknowledgement to wait for in the inherited
 * mWaitAckCommand and mWaitAck fields, or closes the dialog.
 */
package tw.welvavo.product.swing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.util.List;

import tw.welvavo.product.DialogSysLearn;
import tw.welvavo.product.PkParameter;

import unnamed.Device;
import unnamed.DeviceParameter;
import unnamed.GateDevice;
import unnamed.ProductBase;
import unnamed.ProductModel;

public class P172 extends PkSwing {
    public List<Integer> mParameterDescriptionIdList = null;

    public P172() {
        mUartVersion = 1;
        // Each entry's position in this array is its parameter index, and the entries appended by
        // initParameters follow these seven.
        mParameters = new PkParameter[] {
                new PkParameter(2131886520, 2130903198, 0, 6, 0, 0, 0),
                new PkParameter(2131886455, 2130903061, 0, 6, 0, 0, 0),
                new PkParameter(2131886536, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886568, 2130903137, 0, 1, 0, 0, 0),
                new PkParameter(2131886487, 2130903107, 0, 6, 0, 0, 0),
                new PkParameter(2131886573, 2130903176, 0, 6, 0, 0, 0),
                new PkParameter(2131886548, 2130903242, 0, 1, 0, 0, 0),
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo systemDescription) {
        // The current table is passed as the first input, so the fixed entries stay at the front
        // and the learn entries come before the config entries.
        mParameters = concatAll(mParameters, new DeviceParameter[][] {systemDescription.getSystemLearn(), systemDescription.getSystemConfig()});
    }

    @Override
    public void showLearnDialog(final Context context, final Device device) {
        // The device is cast to GateDevice, so any other Device type throws ClassCastException
        // before the dialog exists.
        Dialog learnDialog = new DialogSysLearn(context, 2131951909, (GateDevice) device) {
            // These two constants name mUIType values 1 and 0, while values 5 and 6 appear below
            // as bare numbers.
            public static final int TYPE_ACTION = 1;
            public static final int TYPE_OPEN_GATE = 0;

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void setupLayout() {
                // These inherited fields are reset to 0 and 1 each time the layout is built,
                // before any button can be pressed.
                TYPE_START = 0x00;
                TYPE_END = 0x01;
                View view;
                // The content view must be set before the dialog-level findViewById calls for btOK
                // and btCancel, because Dialog.findViewById searches the content view.
                view = LayoutInflater.from(mContext).inflate(2131558485, null);
                setContentView(view);

                // Makes the dialog span the full width while its height follows the content; it
                // runs after setContentView so the window already holds the view.
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                llLimit = view.findViewById(2131362402);
                llAction = view.findViewById(2131361863);
                tvTitle = view.findViewById(2131362399);
                tvDescription = view.findViewById(2131362398);

                btOK = (Button) findViewById(2131362534);
                btOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the send reports failure, the wait flags are left untouched, so no
                        // acknowledgement is expected.
                        if( !mDevice.sendAutoLearn() ){
                            return;
                        }
                        // Code 3 marks a pending auto-learn acknowledgement, and the stop button
                        // below uses code 1.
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
                        // In the action state the button sends stop; in states 5 and 6 it only
                        // closes the dialog; in any other state a press does nothing.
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

                // The dialog stays cancelable for every state except TYPE_ACTION.
                boolean bCancelable = true;

                // For an mUIType outside 0, 1, 5 and 6 no case matches, so the views keep their
                // inflated visibility and text.
                switch (mUIType) {
                    case TYPE_OPEN_GATE:
                        llLimit.setVisibility(View.VISIBLE);
                        llAction.setVisibility(View.GONE);
                        // In this state only the description is set, and tvTitle keeps the text
                        // from the layout.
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
                    // States 6 and 5 differ only in the title string; both hide the description
                    // and give the action button the same label, which closes the dialog.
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
        // The context is cast to Activity, so any other context type throws here; show() is
        // skipped while the activity is finishing.
        if (!((Activity) context).isFinishing()) {
            learnDialog.show();
        }
    }

    @Override
    public int getParameterStart() {
        return 1;
    }

    @Override
    public String getExtResult() {
        // This product supplies no extra result.
        return null;
    }
}
