/*
 * Configures a product variant on top of PkSwing and supplies its learn dialog. The constructor
 * clears mSkipList, sets mUartVersion to 1 and installs a thirty-six-entry PkParameter table,
 * which initParameters later extends with a ProductInfo's system-learn and system-config arrays.
 * showLearnDialog builds an anonymous DialogSysLearn whose setupLayout inflates a fresh layout,
 * wires three buttons and shapes the views according to the inherited mUIType step. The OK and
 * action buttons send commands through mDevice and, only when a send succeeds, record the command
 * in mWaitAckCommand and raise mWaitAck.
 */
package tw.welvavo.product.swing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import tw.welvavo.product.DialogSysLearn;
import tw.welvavo.product.PkParameter;

import unnamed.ProductModel;
import unnamed.GateDevice;
import unnamed.Device;

public class A300 extends PkSwing {

    public A300() {
        // mSkipList gets an empty array instead of keeping whatever PkSwing's constructor set.
        mSkipList = new char[0];
        mUartVersion = 1;
        // Four entries use the nine-argument constructor, which adds a double and a further
        // resource id; the rest use the seven-argument form.
        mParameters =  new PkParameter[]{
                new PkParameter(2131886560, 2130903171,
                                0, 6, 1, 0, 0),
                new PkParameter(2131886551, 2130903259,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886550, 2130903257,
                                0, 6, 1, 0, 0),
                new PkParameter(2131886497, 2130903154,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886506, 2130903075,
                                0, 6, 0, 0, 0),
                new PkParameter(2131886515, 2130903224,
                                0, 6, 4, 0, 0),
                new PkParameter(2131886479, 2130903224,
                                0, 6, 4, 0, 0),
                new PkParameter(2131886509, 2130903281,
                                0, 6, 2, 0, 0),
                new PkParameter(2131886470, 2130903281,
                                0, 6, 3, 0, 0),
                new PkParameter(2131886503, 6,
                                22, -1, 90, 0, 1,
                                1.0, 2131886567),
                new PkParameter(2131886505, 6,
                                22, -1, 90, 0, 1,
                                1.0, 2131886567),
                new PkParameter(2131886502, 6,
                                24, -1, 90, 0, 1,
                                1.0, 2131886567),
                new PkParameter(2131886504, 6,
                                24, -1, 90, 0, 1,
                                1.0, 2131886567),
                new PkParameter(2131886513, 2130903189,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886476, 2130903189,
                                0, 1, 2, 0, 0),
                new PkParameter(2131886524, 2130903071,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886557, 2130903162,
                                0, 6, 2, 0, 0),
                new PkParameter(2131886525, 2130903218,
                                0, 6, 6, 0, 0),
                new PkParameter(2131886562, 2130903218,
                                0, 6, 6, 0, 0),
                new PkParameter(2131886455, 2130903062,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886546, 2130903085,
                                0, 1, 4, 0, 0),
                new PkParameter(2131886536, 2130903217,
                                0, 1, 3, 0, 0),
                new PkParameter(2131886568, 2130903085,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903235,
                                0, 6, 0, 0, 0),
                new PkParameter(2131886542, 2130903235,
                                0, 6, 0, 0, 0),
                new PkParameter(2131886452, 2130903146,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886488, 2130903080,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886498, 2130903280,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886451, 2130903125,
                                0, 1, 1, 0, 0),
                new PkParameter(2131886459, 2130903125,
                                0, 1, 3, 0, 0),
                new PkParameter(2131886469, 2130903125,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886485, 2130903125,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886531, 2130903112,
                                0, 1, 2, 0, 0),
                new PkParameter(2131886527, 2130903112,
                                0, 1, 1, 0, 0),
                new PkParameter(2131886559, 2130903112,
                                0, 1, 5, 0, 0),
                new PkParameter(2131886532, 2130903190,
                                0, 1, 0, 0, 0)
        };
    }

    @Override
    public int extDevBtnVisible() {
        // This constant answer replaces PkSwing's decision with View.GONE.
        return View.GONE;
    }

    @Override
    public int getParameterStart(){
        // Returns the constant 1 in place of the inherited value.
        return 1;
    }

    @Override
    public void initParameters(ProductModel.ProductInfo info) {
        // The combined array replaces mParameters, so repeated calls pass the already-extended
        // table back into concatAll.
        mParameters = concatAll(mParameters, info.getSystemLearn(), info.getSystemConfig());
    }

    @Override
    public String getExtResult() {
        // Always returns null, so callers of getExtResult on this product must handle a missing
        // result.
        return null;
    }

    @Override
    public void showLearnDialog(Context context, Device device){
        // The cast requires a GateDevice; any other Device throws ClassCastException here, before
        // the dialog exists.
        Dialog dialog = new DialogSysLearn(context, 2131951909, (GateDevice) device) {
            // These are step codes compared against the inherited mUIType; steps 5 and 6 are
            // matched by bare numbers below.
            public static final int TYPE_ACTION = 1;
            public static final int TYPE_OPEN_GATE = 0;

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void setupLayout() {
                // TYPE_START and TYPE_END are inherited fields; every layout pass sets them to the
                // open-gate step 0 and the action step 1.
                TYPE_START = TYPE_OPEN_GATE;
                TYPE_END = TYPE_ACTION;
                // Inflating with a null root and then calling setContentView builds a fresh view
                // tree on each call. Changes made for one step, such as hiding tvDescription,
                // therefore do not carry over to the next call.
                View view = LayoutInflater.from(mContext)
                        .inflate(2131558485, null);
                setContentView(view);
                Window dialogWindow = getWindow();
                // This gives a full-width window whose height follows the content.
                dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                       ViewGroup.LayoutParams.WRAP_CONTENT);

                llLimit = view.findViewById(2131362402);
                llAction = view.findViewById(2131361863);
                tvTitle = view.findViewById(2131362399);
                tvDescription = view.findViewById(2131362398);


                // The button is looked up through the dialog rather than the inflated view; this
                // works only because setContentView has already run.
                btOK = findViewById(2131362534);
                btOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A failed send returns early and leaves mWaitAckCommand and mWaitAck
                        // unchanged; on success, 3 goes into mWaitAckCommand before mWaitAck is
                        // raised.
                        if(!mDevice.sendAutoLearn()) return;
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
                        // mUIType is read when the button is clicked, not when the layout was
                        // built. In step 1 a stop command is sent and, if it goes out, 1 is stored
                        // in mWaitAckCommand and mWaitAck is raised. Steps 5 and 6 just dismiss
                        // the dialog; in step 0 or any other step the click does nothing.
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

                // Only the running learn step can't be cancelled
                boolean cancelable = true;
                // Example: with mUIType 1 the limit area is hidden, the action area is shown and
                // cancelable becomes false. An mUIType that matches no case keeps the inflated
                // layout's visibility and text, and the dialog stays cancelable.
                switch (mUIType) {
                    case TYPE_OPEN_GATE:
                        llLimit.setVisibility(View.VISIBLE);
                        llAction.setVisibility(View.GONE);
                        tvDescription.setText(mContext.getString(2131886403));
                        break;

                    case TYPE_ACTION:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);

                        btAction.setText(mContext.getString(2131886395));
                        tvTitle.setText(mContext.getString(2131886408));
                        tvDescription.setText(mContext.getString(2131886409));
                        cancelable = false;
                        break;

                    // Steps 5 and 6 differ only in the title string; both hide the description and
                    // give btAction the same label.
                    case 5:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);

                        tvTitle.setText(mContext.getString(2131886425));
                        tvDescription.setVisibility(View.GONE);

                        btAction.setText(mContext.getString(2131887108));
                        break;

                    case 6:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);

                        tvTitle.setText(mContext.getString(2131886406));
                        tvDescription.setVisibility(View.GONE);

                        btAction.setText(mContext.getString(2131887108));
                        break;
                }

                // This is applied after the switch so the flag reflects the chosen step. false for
                // step 1 stops the back key from dismissing the dialog, but it does not stop
                // dismiss(), which btCancel and btAction call directly.
                this.setCancelable(cancelable);
            }
        };
        // The dialog is built either way but shown only while the Activity is not finishing;
        // context must be an Activity or this cast throws ClassCastException.
        if(!((Activity)context).isFinishing())
            dialog.show();
    }
}
