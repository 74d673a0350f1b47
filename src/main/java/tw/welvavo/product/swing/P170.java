/*
 * Holds P170's fixed table of twelve settings and converts between the device's parameter text and
 * an int array, using a slot layout in which several parameters span more than one token.
 * decodeParameter drops any text after ';' and an 18-character prefix, then reads key:value tokens
 * by slot number. It packs slots 1-2, 3-5, 8-9, 10-11 and 16-17 into one parameter each.
 * encodeParameter reverses this, writing zero-padded tokens keyed by Product.hexDigits.
 * initParameters appends the product's learn and config parameters after the table, and
 * showLearnDialog opens a learn dialog driven by its UI type.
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

public class P170 extends PkSwing {

    public P170() {
        // The twelve entries map, in order, to token slots 0, 1-2, 3-5, 6, 7, 8-9, 10-11, 12, 13,
        // 14, 15 and 16-17 in both decodeParameter and encodeParameter.
        mParameters = new PkParameter[] {
                new PkParameter(2131886553, 2130903263, 0, 6, 0, 0, 0),
                new PkParameter(2131886520, 2130903203, 0, 6, 0, true, 2),
                new PkParameter(2131886455, 2130903064, 0, 1, 0, true, 3),
                new PkParameter(2131886536, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886568, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903249, 0, 6, 0, false, 2),
                new PkParameter(2131886572, 2130903164, 0, 6, 0, true, 2),
                new PkParameter(2131886488, 2130903079, 0, 6, 0, 0, 0),
                new PkParameter(2131886575, 2130903267, 0, 6, 0, 0, 0),
                new PkParameter(2131886570, 2130903087, 0, 6, 0, 0, 0),
                new PkParameter(2131886550, 2130903257, 0, 6, 0, 0, 0),
                new PkParameter(2131886548, 2130903242, 0, 1, 0, true, 2),
        };
    }

    @Override
    public int[] decodeParameter(String result) {
        int position, item, index;
        // Starting from the option defaults means a parameter with no matching token keeps its
        // default value.
        int[] params = getOptionDefaultValues();
        // keep only the part before ';'
        index = result.indexOf(";");
        if (index >= 0) {
            String[] encodedFirsts = null;
            encodedFirsts = result.split(";");
            result = encodedFirsts[0];
        }
        // Input shorter than 18 characters makes substring throw. Each token needs a ':' followed
        // by an integer, or the parsing below throws.
        String[] encodedResult = result.substring(18).split(",");

        // position walks the parameters and item walks the slots. Multi-slot parameters consume
        // extra slots through continue, which skips position++. The loop stops when either the
        // parameters or the tokens run out.
        for (position = 0, item = 0; position < getFunctionSize() && item < encodedResult.length; item++) {
            if (item != 1) {
                switch (item) {
                    // Slots 8 and 9 fill position 5 with slot 8 as the low digit: 8:0 and 9:1 give
                    // 0 + 1 * 2 = 2. This is the opposite order from slots 1, 10 and 16, whose
                    // first slot is the high digit.
                    case 8:
                        index = Integer.parseInt(encodedResult[item].split(":")[1]);
                        index = index + (Integer.parseInt(encodedResult[item + 1].split(":")[1]) * 2);
                        params[position] = index;
                        break;
                    // Slots 2, 4, 5, 9, 11 and 17 were already read together with the slot before
                    // them. continue moves to the next slot without advancing position and without
                    // writing anything.
                    case 11:
                    case 9:
                    case 4:
                    case 5:
                        continue;
                    case 3:
                        // Slots 3, 4 and 5 fill position 2 as v3 * 4 + v4 * 2 + v5, so 1, 1 and 0
                        // give 6. Slots 4 and 5 must exist whenever slot 3 does, or the reads
                        // throw ArrayIndexOutOfBoundsException.
                        params[position] = Integer.parseInt(encodedResult[item].split(":")[1]);
                        params[position] *= 4;
                        params[position] = params[position] + (Integer.parseInt(encodedResult[item + 1].split(":")[1]) * 2);
                        params[position] = params[position] + Integer.parseInt(encodedResult[item + 2].split(":")[1]);
                        break;
                    case 2:
                        continue;
                    case 10:
                        // Slots 10 and 11 fill position 6 as v10 * 2 + v11; for example 1 and 0
                        // give 2.
                        params[position] = Integer.parseInt(encodedResult[item].split(":")[1]);
                        params[position] *= 2;
                        params[position] = params[position] + Integer.parseInt(encodedResult[item + 1].split(":")[1]);
                        break;
                    case 17:
                        continue;
                    case 16:
                        // Slots 16 and 17 fill position 11 as v16 * 2 + v17.
                        params[position] = Integer.parseInt(encodedResult[item].split(":")[1]);
                        params[position] *= 2;
                        params[position] = params[position] + Integer.parseInt(encodedResult[item + 1].split(":")[1]);
                        break;
                    default:
                        // Single-slot parameters (slots 0, 6, 7, 12 to 15 and any beyond 17) store
                        // the value minus that position's option offset.
                        index = Integer.parseInt(encodedResult[item].split(":")[1]);
                        params[position] = index - getOptionDefaultOffset(position);
                        break;
                }
            } else {
                // Slots 1 and 2 fill position 1 as v1 * 2 + v2, with no offset subtracted; for
                // example 1 and 1 give 3.
                index = Integer.parseInt(encodedResult[item].split(":")[1]);
                index *= 2;
                index += Integer.parseInt(encodedResult[item + 1].split(":")[1]);
                params[position] = index;
            }
            position++;
        }

        return params;
    }

    @Override
    public String encodeParameter(int[] params, Resources res) {
        String result = "";
        String sparam1, sparam2;
        String extraResult = "";

        // index walks the parameters and item the output slot. A parameter whose function type is
        // 10 or more writes nothing but still uses up one slot. Multi-slot cases advance item
        // inside the switch so the next parameter starts at its own slot.
        for (int index = 0, item = 0; index < getFunctionSize(); item++) {
            if (getFunType(index) < 10) {
                int param = params[index];
                switch (item) {
                    case 8:
                        // Slot 8 carries param % 2 and slot 9 carries param / 2, matching the
                        // low-digit-first order decodeParameter uses here. Param 3 gives 1 and 1,
                        // and param 2 gives 0 and 1.
                        sparam2 = "%0" + String.valueOf(getParameterMax(index)).length() + "d";
                        result += (",") + Product.hexDigits[item] + ":" + String.format(sparam2, (param % 2) + getOptionDefaultOffset(index));
                        item++;
                        result += (",") + Product.hexDigits[item] + ":" + String.format(sparam2, (param / 2) + getOptionDefaultOffset(index));
                        break;
                    // The paired cases normally step item past these slots. They are reached only
                    // after a skipped parameter leaves item one slot behind. For example, if
                    // parameter 1 has function type 10 or more, parameter 2 arrives at slot 2 and
                    // is carried to slot 3.
                    case 11:
                    case 9:
                    case 4:
                    case 5:
                    case 2:
                    case 17:
                        // advance only the item, not the parameter index
                        continue;
                    case 3:
                        // Slots 3 to 5 write param / 4, then the middle digit, then param % 2. For
                        // values 0 to 7 this gives three binary digits: param 6 gives 1, 1, 0 and
                        // param 5 gives 1, 0, 1.
                        sparam1 = "%0" + String.valueOf(getParameterMax(index)).length() + "d";
                        result += (",") + Product.hexDigits[item] + ":" + String.format(sparam1, (param / 4) + getOptionDefaultOffset(index));
                        item++;
                        sparam1 = "%0" + String.valueOf(getParameterMax(index)).length() + "d";
                        // Subtracting 4 removes the part already written to slot 3 before halving;
                        // without it, param 6 would give 3 in the middle slot instead of 1.
                        if (param >= 4) {
                            result += (",") + Product.hexDigits[item] + ":" + String.format(sparam1, ((param - 4) / 2) + getOptionDefaultOffset(index));
                        } else {
                            result += (",") + Product.hexDigits[item] + ":" + String.format(sparam1, (param / 2) + getOptionDefaultOffset(index));
                        }
                        item++;
                        result += (",") + Product.hexDigits[item] + ":" + String.format(sparam1, (param % 2) + getOptionDefaultOffset(index));
                        break;
                    case 10:
                    case 16:
                        // Slots 10-11 and 16-17 carry param / 2 then param % 2, high digit first.
                        // Param 3 gives 1 and 1, and param 2 gives 1 and 0.
                        sparam2 = "%0" + String.valueOf(getParameterMax(index)).length() + "d";
                        result += (",") + Product.hexDigits[item] + ":" + String.format(sparam2, (param / 2) + getOptionDefaultOffset(index));
                        item++;
                        result += (",") + Product.hexDigits[item] + ":" + String.format(sparam2, (param % 2) + getOptionDefaultOffset(index));
                        break;
                    case 1:
                        // Slot 1 splits the same way into slots 1 and 2. The inner item++ and the
                        // loop's item++ send parameter 2 to slot 3.
                        sparam2 = "%0" + String.valueOf(getParameterMax(index)).length() + "d";
                        result += (",") + Product.hexDigits[item] + ":" + String.format(sparam2, (param / 2) + getOptionDefaultOffset(index));
                        item++;
                        result += (",") + Product.hexDigits[item] + ":" + String.format(sparam2, (param % 2) + getOptionDefaultOffset(index));
                        break;
                    default:
                        // Zero-pads to as many digits as getParameterMax has; for example a max of
                        // 6 gives %01d and a max of 15 gives %02d.
                        sparam1 = "%0" + String.valueOf(getParameterMax(index)).length() + "d";
                        result += (",") + Product.hexDigits[item] + ":" + String.format(sparam1, param + getOptionDefaultOffset(index));
                        break;
                }
            }
            index++;
        }

        // getExtResult returns null in this class, so an empty string is appended unless a
        // subclass overrides it.
        if (getExtResult() != null) {
            extraResult = getExtResult();
        }
        result += extraResult;
        return result;
    }

    @Override
    public int getParameterStart() {
        return 1;
    }

    @Override
    public String getExtResult() {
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

                // Type 0 shows the limit panel, and types 1, 5 and 6 the action panel. Only type 1
                // is non-cancelable, so back cannot dismiss the dialog while stop is offered.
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
