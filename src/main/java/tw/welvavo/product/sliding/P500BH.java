/*
 * PkSliding model with a 17-row settings table, its own skip list, a parameter start of 1, and a
 * getParameterMax that reads the row's mMax directly. initParameters appends the source's learn
 * and config parameters after those rows. Its learn dialog follows the A510 pattern but inflates a
 * different layout. It starts auto-learn instead of close and shows a different description in
 * step 0.
 */
package tw.welvavo.product.sliding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.welvavo.R;
import tw.welvavo.product.DialogSysLearn;
import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;
import unnamed.GateDevice;
import unnamed.Device;

public class P500BH extends PkSliding
{
    public P500BH()
    {
        mSkipList = new char[] {'B', 'D', 'G', 'I', 'K', 'M', 'N', 'O'};

        // There are 17 rows. Their order fixes each setting's index, which getParameterMax and
        // initParameters rely on.
        mParameters = new PkParameter[] {
                new PkParameter(2131886506, 2130903075, 0, 6, 1, 1, 0),
                new PkParameter(2131886455, 2130903063, 0, 1, 2, 0, 0),
                new PkParameter(2131886541, 2130903247, 0, 6, 1, 1, 0),
                new PkParameter(2131886570, 2130903086, 0, 1, 4, 1, 0),
                new PkParameter(2131886553, 2130903262, 0, 6, 1, 1, 0),
                new PkParameter(2131886575, 2130903268, 0, 1, 4, 1, 0),
                new PkParameter(2131886520, 2130903201, 0, 6, 5, 1, 0),
                new PkParameter(2131886536, 2130903213, 0, 1, 2, 1, 0),
                new PkParameter(2131886568, 2130903146, 0, 1, 0, 0, 0),

                new PkParameter(2131886522, 2130903185, 0, 6, 3, 0, 0),
                new PkParameter(2131886501, 2130903161, 0, 1, 1, 1, 0),

                new PkParameter(2131886535, 2130903149, 0, 1, 2, 0, 0),
                new PkParameter(2131886490, 2130903149, 0, 1, 3, 0, 0),

                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886533, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886493, 2130903151, 0, 1, 1, 1, 0),
        };
    }

    @Override
    public int getParameterStart() {
        return 1;
    }

    @Override
    public int getParameterMax(int idx) {
        // Returns 0 only when the table is null, and an idx outside the table throws
        // ArrayIndexOutOfBoundsException. After initParameters, indices past 16 reach the appended
        // learn and config parameters.
        return mParameters == null ? 0 : mParameters[idx].mMax;
    }

    @Override
    public void initParameters(ProductModel.ProductInfo source) {
        // Own rows keep indices 0 to 16, followed by the learn parameters and then the config
        // parameters.
        mParameters = concatAll(mParameters, new DeviceParameter[][] {
                source.getSystemLearn(),
                source.getSystemConfig()});
    }

    @Override
    public void showLearnDialog(Context ctx, Device dev)
    {
        // The cast throws ClassCastException when dev is not a GateDevice.
        Dialog dialog = new DialogSysLearn(ctx, 2131951909, (GateDevice)dev)
        {
            public static final int TYPE_OPEN_GATE = 0;
            public static final int TYPE_ACTION = 1;

            @Override
            public void onStart()
            {
                super.onStart();
            }

            @Override
            public void setupLayout()
            {
                // These are static DialogSysLearn fields, so this range replaces whatever another
                // model's dialog set.
                TYPE_START = TYPE_OPEN_GATE;
                TYPE_END = TYPE_ACTION;

                // This layout resource differs from A510's and A520U's. It must still provide
                // every id looked up below, or findViewById returns null and the listener calls
                // fail.
                View v = LayoutInflater.from(mContext).inflate(2131558485, null);
                setContentView(v);

                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                llLimit = (LinearLayout)v.findViewById(R.id.ll_limit);
                llAction = (LinearLayout)v.findViewById(R.id.ll_action);
                tvTitle = (TextView)v.findViewById(R.id.tv_title);
                tvDescription = (TextView)v.findViewById(R.id.tv_description);

                btOK = (Button)findViewById(R.id.button_ok);
                btOK.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v)
                    {
                        // Starts auto-learn, and only a successful send marks command 3 as
                        // awaiting acknowledgement.
                        if (!mDevice.sendAutoLearn()) return;

                        mWaitAckCommand = 3;
                        mWaitAck = true;
                    };
                });

                btCancel = (Button)findViewById(R.id.button_cancel);
                btCancel.setOnClickListener(new View.OnClickListener() {
                    // Cancel only dismisses the dialog and sends no command.
                    public void onClick(View v) { dismiss(); };
                });

                btAction = (Button)v.findViewById(R.id.bt_action);
                btAction.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // mUIType 0 ignores the press. Type 1 sends stop and awaits
                        // acknowledgement 1 on success, and types 5 and 6 dismiss. Any other value
                        // does nothing.
                        switch(mUIType)
                        {
                            case TYPE_OPEN_GATE:
                                break;

                            case TYPE_ACTION:
                                if (!mDevice.sendStop()) break;

                                mWaitAckCommand = 1;
                                mWaitAck = true;
                                break;

                            case 5:
                            case 6:
                                dismiss();
                                break;
                        }
                    };
                });

                // The dialog stays cancelable except in step 1. Values outside 0, 1, 5 and 6 leave
                // the inflated views unchanged.
                boolean cancelble = true;
                switch(mUIType)
                {
                    case TYPE_OPEN_GATE:
                        llLimit.setVisibility(View.VISIBLE);
                        llAction.setVisibility(View.GONE);
                        // The description string here differs from the one A510 and A520U show in
                        // step 0.
                        tvDescription.setText(mContext.getString(2131886403));
                        break;

                    case TYPE_ACTION:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        btAction.setText(mContext.getString(2131886395));
                        tvTitle.setText(mContext.getString(2131886408));
                        tvDescription.setText(mContext.getString(2131886409));
                        // Back and outside taps cannot close the dialog in the stop step, but the
                        // cancel button still dismisses it.
                        cancelble = false;
                        break;

                    case 5:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        btAction.setText(mContext.getString(2131887108));
                        tvTitle.setText(mContext.getString(2131886425));
                        tvDescription.setVisibility(View.GONE);
                        break;

                    case 6:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        btAction.setText(mContext.getString(2131887108));
                        tvTitle.setText(mContext.getString(2131886406));
                        tvDescription.setVisibility(View.GONE);
                        break;
                }

                setCancelable(cancelble);
            }
        };

        // ctx must be an Activity, and the show is skipped while that activity is finishing.
        if (!((Activity)ctx).isFinishing()) dialog.show();
    }
}
