/*
 * Holds a fixed table of six device settings and converts between the device's parameter text and
 * an int array indexed like that table. decodeParameter drops any text after ';' and an
 * 18-character prefix, then reads comma-separated key:value tokens by slot, folding tokens 1 and 2
 * into one parameter. encodeParameter rebuilds the token list from the array, splitting that
 * parameter back into two tokens. initParameters appends the product's system learn and config
 * parameters after the fixed table. showLearnDialog opens a learn dialog whose panels, texts and
 * button actions follow the dialog's current UI type.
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

public class P100 extends PkSwing {

    public P100() {
        // Fixed entries in slot order; initParameters later passes this array to concatAll ahead
        // of the learn and config arrays, so these six keep indices 0 to 5.
        mParameters = new PkParameter[] {
                new PkParameter(2131886550, 2130903257, 0, 6, 0, 0, 0),
                new PkParameter(2131886520, 2130903196, 0, 6, 0, 0, 0),
                new PkParameter(2131886455, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886564, 2130903282, 0, 6, 0, 0, 0),
                new PkParameter(2131886523, 2130903212, 0, 6, 0, 0, 0),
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
        // Input shorter than 18 characters makes substring throw StringIndexOutOfBoundsException.
        // Each token must contain a ':' with an integer after it; otherwise the reads below throw
        // ArrayIndexOutOfBoundsException or NumberFormatException.
        String[] encodedResult = result.substring(18).split(",");

        // position walks the parameters and item walks the tokens. They drift apart because tokens
        // 1 and 2 fill a single parameter, so token 3 lands in position 2 and token 4 in position
        // 3. The loop stops when either runs out.
        for (position = 0, item = 0; position < getFunctionSize() && item < encodedResult.length; item++) {
            if (item != 1) {
                index = Integer.parseInt(encodedResult[item].split(":")[1]);
                // A single-token parameter stores the token value minus that position's option
                // offset.
                params[position] = index - getOptionDefaultOffset(position);

                // Token 2 was already folded into position 1 by the previous pass. Skipping
                // position++ leaves position at 2, so token 3 replaces whatever this pass wrote
                // there.
                if (item == 2) {
                    continue;
                }
            } else {
                // Tokens 1 and 2 pack one parameter as value1 * 2 + value2, with no offset
                // subtracted; for example 1:1 and 2:0 give params[1] = 2. Token 2 must exist
                // whenever token 1 does, or the item + 1 read throws.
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

        // index walks the parameters and item the output slot, and both normally advance by one
        // per pass. A parameter whose function type is 10 or more writes no token but still uses
        // up its slot, so later keys stay where decodeParameter expects them.
        for (int index = 0, item = 0; index < getFunctionSize(); item++) {
            if (getFunType(index) < 10) {
                if (item == 1) {
                    // Zero-pads to as many digits as getParameterMax has; for example a max of 6
                    // gives %01d and a max of 15 gives %02d.
                    sparam2 = "%0" + String.valueOf(getParameterMax(index)).length() + "d";
                    // Parameter 1 becomes two tokens keyed by hexDigits[1] and hexDigits[2]: param
                    // / 2 and then param % 2, so 3 with offset 0 gives 1 and 1. The inner item++
                    // and the loop's item++ together send parameter 2 to slot 3. Every token
                    // starts with ',', so a non-empty result begins with a comma.
                    result += (",") + Product.hexDigits[item] + ":" + String.format(sparam2, (params[index] / 2) + getOptionDefaultOffset(index));
                    item++;
                    result += (",") + Product.hexDigits[item] + ":" + String.format(sparam2, (params[index] % 2) + getOptionDefaultOffset(index));
                } else {
                    sparam1 = "%0" + String.valueOf(getParameterMax(index)).length() + "d";
                    result += (",") + Product.hexDigits[item] + ":" + String.format(sparam1, params[index] + getOptionDefaultOffset(index));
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
        // Each call hands concatAll the current mParameters, including anything appended by an
        // earlier call, followed by the learn array and then the config array.
        DeviceParameter[] learn = pos.getSystemLearn();
        DeviceParameter[] config = pos.getSystemConfig();
        mParameters = concatAll(mParameters, new DeviceParameter[][] {learn, config});
    }

    @Override
    public void showLearnDialog(Context context, Device device) {
        // The dialog is an anonymous DialogSysLearn using the given theme resource. device must be
        // a GateDevice, or the cast throws ClassCastException.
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
                // The window spans the full width, and its height follows the inflated content.
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                llLimit = (LinearLayout) view.findViewById(R.id.ll_limit);
                llAction = (LinearLayout) view.findViewById(R.id.ll_action);

                tvTitle = (TextView) view.findViewById(R.id.tv_title);
                tvDescription = (TextView) view.findViewById(R.id.tv_description);

                btOK = (Button) findViewById(R.id.button_ok);
                btOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If sendAutoLearn reports failure, nothing is marked as pending and the
                        // dialog stays unchanged. On success, command 3 is recorded as the one
                        // awaiting acknowledgement.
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
                        // The meaning of the action button is read at click time from mUIType.
                        // Type 1 sends stop and waits on command 1, types 5 and 6 close the
                        // dialog, and any other type ignores the click.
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

                // Type 0 shows the limit panel, and types 1, 5 and 6 show the action panel. Type 1
                // is the only state set non-cancelable, so back cannot dismiss the dialog while
                // stop is offered.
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
        // context must be an Activity, or the cast throws ClassCastException. If the activity is
        // already finishing, dlg is built but never shown.
        if (!((Activity)context).isFinishing())
            dlg.show();
    }
}
