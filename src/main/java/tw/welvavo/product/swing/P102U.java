/*
 * Declares the P102U model: a fixed five-entry parameter table with mUartVersion set to 1.
 * Parameter text conversion is handed to the base class's decodeParameterNewPhase1 and
 * encodeParameterNewPhase1 instead of a token mapping written here. pedBtnVisible returns
 * View.GONE. initParameters appends the product's system learn and config parameters after the
 * fixed table. showLearnDialog builds the same learn dialog as P100 and P170, with panels and
 * button actions chosen by the dialog's current UI type.
 */
package tw.welvavo.product.swing;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.welvavo.R;
import tw.welvavo.product.DialogSysLearn;
import tw.welvavo.product.PkParameter;

import unnamed.Device;
import unnamed.GateDevice;
import unnamed.DeviceParameter;
import unnamed.Product;
import unnamed.ProductModel;

public class P102U extends PkSwing {

    public P102U() {
        // Fixed entries in slot order; initParameters passes this array to concatAll first, so
        // these five keep indices 0 to 4.
        mParameters = new PkParameter[] {
                new PkParameter(2131886550, 2130903077, 0, 6, 1, 0, 0),
                new PkParameter(2131886520, 2130903197, 0, 6, 1, 0, 0),
                new PkParameter(2131886455, 2130903060, 0, 1, 0, true, 2),
                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886488, 2130903146, 0, 1, 1, 0, 0),
        };
        // Set after the table, so it replaces whatever value the base class gave mUartVersion.
        mUartVersion = 1;
    }

    @Override
    public int pedBtnVisible() {
        // Returns View.GONE, which takes the view it is applied to out of the layout entirely
        // rather than just hiding it.
        return View.GONE;
    }

    @Override
    public int[] decodeParameter(String result) {
        // Decoding and encoding both go through the base NewPhase1 pair, so any change to the
        // token format belongs there, not in this class.
        return decodeParameterNewPhase1(result);
    }

    @Override
    public String encodeParameter(int[] params, Resources res) {
        return encodeParameterNewPhase1(params, res);
    }

    @Override
    public int getParameterStart() {
        return 1;
    }

    @Override
    public String getExtResult() {
        // Returns null, so this model supplies no extra text.
        return null;
    }

    @Override
    public void initParameters(ProductModel.ProductInfo pos) {
        // Each call hands concatAll the current mParameters, including anything appended before,
        // followed by the learn array and then the config array.
        DeviceParameter[] learn = pos.getSystemLearn();
        DeviceParameter[] config = pos.getSystemConfig();
        mParameters = concatAll(mParameters, new DeviceParameter[][] {learn, config});
    }

    @Override
    public void showLearnDialog(Context context, Device device) {
        // device must be a GateDevice, or the cast throws ClassCastException when the dialog is
        // built.
        DialogSysLearn dlg = new DialogSysLearn(context, 2131951909, (GateDevice) device) {

            public static final int TYPE_OPEN_GATE = 0;
            public static final int TYPE_ACTION = 1;

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void setupLayout() {
                // TYPE_START and TYPE_END are set to 0 and 1 before any view is built.
                TYPE_START = TYPE_OPEN_GATE;
                TYPE_END = TYPE_ACTION;

                View view = LayoutInflater.from(mContext).inflate(2131558485, null);
                setContentView(view);
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                llLimit = (LinearLayout) view.findViewById(R.id.ll_limit);
                llAction = (LinearLayout) view.findViewById(R.id.ll_action);

                tvTitle = (TextView) view.findViewById(R.id.tv_title);
                tvDescription = (TextView) view.findViewById(R.id.tv_description);

                btOK = (Button) findViewById(R.id.button_ok);
                btOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On failure nothing is marked as pending. On success, command 3 is
                        // recorded as awaiting acknowledgement.
                        if (!mDevice.sendAutoLearn()) {
                            return;
                        }
                        mWaitAckCommand = 3;
                        mWaitAck = true;
                    }
                });

                btCancel = (Button) findViewById(R.id.button_cancel);
                btCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                btAction = (Button) view.findViewById(R.id.bt_action);
                btAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button's meaning is read at click time. Type 1 sends stop and waits
                        // on command 1, types 5 and 6 close the dialog, and other types ignore the
                        // click.
                        switch (mUIType) {
                            case 1:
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

                // Type 1 is the only non-cancelable state, so back cannot dismiss the dialog while
                // stop is offered. Type 0 shows the limit panel instead of the action panel.
                switch (mUIType) {
                    case 0:
                        llLimit.setVisibility(View.VISIBLE);
                        llAction.setVisibility(View.GONE);
                        tvDescription.setText(mContext.getString(2131886403));
                        setCancelable(true);
                        break;
                    case 1:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        btAction.setText(mContext.getString(2131886395));
                        tvTitle.setText(mContext.getString(2131886408));
                        tvDescription.setText(mContext.getString(2131886409));
                        setCancelable(false);
                        break;
                    case 5:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        tvTitle.setText(mContext.getString(2131886425));
                        tvDescription.setVisibility(View.GONE);
                        btAction.setText(mContext.getString(2131887108));
                        setCancelable(true);
                        break;
                    case 6:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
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
        // context must be an Activity. A finishing activity gets no dialog, and dlg is simply
        // dropped.
        if (!((Activity)context).isFinishing())
            dlg.show();
    }
}
