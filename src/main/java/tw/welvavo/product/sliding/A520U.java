/*
 * PkSliding model that sets the inherited mSkipList and mUartVersion and fills a 21-row settings
 * table. It has no codec override, so decoding and encoding come from PkSliding. initParameters
 * appends the source's learn and config parameters after those rows. showLearnDialog builds a
 * DialogSysLearn with the same layout, panels, texts and button actions as A510's, with the
 * listeners written as lambdas.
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

public class A520U extends PkSliding
{
    public A520U()
    {
        mSkipList = new char[] {'L', 'M'};

        mUartVersion = 0x01;

        // There are 21 rows. Their order fixes each setting's index, and initParameters appends
        // after the last one.
        mParameters = new PkParameter[] {
                new PkParameter(2131886560, 2130903144, 0, 6, 0, 0, 0),
                new PkParameter(2131886506, 2130903075, 0, 6, 0, 0, 0),
                new PkParameter(2131886536, 2130903279, 0, 1, 2, 0, 0),
                new PkParameter(2131886551, 2130903259, 0, 1, 0, 0, 0),
                new PkParameter(2131886553, 2130903148, 0, 6, 0, 0, 0),
                new PkParameter(2131886562, 2130903218, 0, 6, 6, 0, 0),
                new PkParameter(2131886545, 2130903218, 0, 6, 6, 0, 0),

                new PkParameter(2131886513, 2130903189, 0, 1, 0, 0, 0),
                new PkParameter(2131886476, 2130903189, 0, 1, 2, 0, 0),
                new PkParameter(2131886557, 2130903162, 0, 6, 2, 0, 0),
                new PkParameter(2131886455, 2130903066, 0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903248, 0, 6, 0, 0, 0),
                new PkParameter(2131886568, 2130903085, 0, 1, 0, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 1, 0, 0),
                new PkParameter(2131886451, 2130903124, 0, 1, 1, 0, 0),
                new PkParameter(2131886459, 2130903124, 0, 1, 3, 0, 0),
                new PkParameter(2131886469, 2130903124, 0, 1, 0, 0, 0),
                new PkParameter(2131886485, 2130903124, 0, 1, 0, 0, 0),
                new PkParameter(2131886529, 2130903111, 0, 1, 4, 0, 0),
                new PkParameter(2131886526, 2130903111, 0, 1, 7, 0, 0),
                new PkParameter(2131886533, 2130903111, 0, 1, 5, 0, 0)
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo source) {
        // The model's own rows stay first at indices 0 to 20, followed by the learn parameters and
        // then the config parameters.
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
                // Although written unqualified, these are the same static DialogSysLearn fields
                // that A510 sets, so each dialog opened rewrites the range for all of them.
                TYPE_START = TYPE_OPEN_GATE;
                TYPE_END = TYPE_ACTION;

                View v = LayoutInflater.from(mContext).inflate(2131558484, null);
                setContentView(v);

                // The window spans the full width, and its height follows the content.
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                llLimit = (LinearLayout)v.findViewById(R.id.ll_limit);
                llAction = (LinearLayout)v.findViewById(R.id.ll_action);
                tvTitle = (TextView)v.findViewById(R.id.tv_title);
                tvDescription = (TextView)v.findViewById(R.id.tv_description);

                btOK = (Button)findViewById(R.id.button_ok);
                // Only a successful sendClose marks command 0 as awaiting acknowledgement. A
                // failed send leaves mWaitAck as it was.
                btOK.setOnClickListener(okView -> {
                    if (!mDevice.sendClose()) return;

                    mWaitAckCommand = 0;
                    mWaitAck = true;
                });

                btCancel = (Button)findViewById(R.id.button_cancel);
                // Cancel only dismisses the dialog and sends no device command.
                btCancel.setOnClickListener(cancelView -> dismiss());

                btAction = (Button)v.findViewById(R.id.bt_action);
                // mUIType 0 ignores the press. Type 1 sends stop and awaits acknowledgement 1 if
                // the send succeeds, and types 5 and 6 dismiss. Any other value does nothing.
                btAction.setOnClickListener(actionView -> {
                    switch (mUIType) {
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
                });

                // The dialog stays cancelable unless mUIType is 1. Values outside 0, 1, 5 and 6
                // leave every view as inflated.
                boolean cancelble = true;
                switch(mUIType)
                {
                    case TYPE_OPEN_GATE:
                        // Step 0 shows only the limit panel, and the other steps show only the
                        // action panel.
                        llLimit.setVisibility(View.VISIBLE);
                        llAction.setVisibility(View.GONE);
                        tvDescription.setText(mContext.getString(2131886404));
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

                    // Cases 5 and 6 share the button text and differ only in the title.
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

    /**
     * Both visibility hooks report GONE for this model.
     */
    @Override public int pedBtnVisible() {
        return View.GONE;
    }

    @Override public int extDevBtnVisible() {
        return View.GONE;
    }
}
