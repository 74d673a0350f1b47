/*
 * PkSliding model with its own codec for the device's comma-separated key:value settings and its
 * own learn dialog. decodeParameter turns a reply into one int per setting, and encodeParameter
 * builds the outgoing string from those ints. The two must keep the same entry layout, including
 * the packed entries 2 and 3 and the constant entry 5. showLearnDialog builds a DialogSysLearn
 * whose panels and buttons follow mUIType.
 */
package tw.welvavo.product.sliding;

import android.app.Activity;
import android.app.Dialog;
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

import unnamed.DeviceParameter;
import unnamed.ProductModel;
import unnamed.GateDevice;
import unnamed.Device;

public class A510 extends PkSliding
{
	public A510()
	{
		// Row order is the setting order that the codec below walks with its running index.
		mParameters = new PkParameter[]{
				new PkParameter(2131886544, 2130903146, 0, 6, 1, 0, 1),
				new PkParameter(2131886541, 2130903230, 0, 6, 1, 0, 1),
				new PkParameter(2131886455, 2130903059, 0, 1, 3, 0, 1),
				new PkParameter(2131886548, 2130903240, 0, 1, 1, 0, 1),
				new PkParameter(2131886452, 2130903146, 0, 1, 1, 0, 1),
				new PkParameter(2131886506, 2130903074, 0, 6, 1, 0, 1),
				new PkParameter(2131886545, 2130903055, 0, 6, 1, 0, 99),
				new PkParameter(2131886562, 2130903055, 0, 6, 1, 0, 99)
		};
	}

	@Override
	public int[] decodeParameter(String result)
	{
		// Settings past the last parsed entry keep their defaults.
		int[] rtn = getOptionDefaultValues();
		// The first 18 characters are skipped, and a shorter reply makes substring throw.
		int start = 18;
		String[] list = null;
		int fun = 0;
		int param = 0;

		// Only the text before the first semicolon is parsed.
		int br = result.indexOf(";");
		if (br >= 0) result = result.split(";")[0];

		result = result.substring(start);
		list = result.split(",");

		// Each entry must be key:value with an integer value, or split and parseInt throw. Pairing
		// trace: entries 0 and 1 fill settings 0 and 1, and entry 2 fills setting 2. Entry 4 then
		// overwrites what entry 3 wrote to setting 3, entry 6 overwrites entry 5 in setting 4, and
		// entry 7 fills setting 5.
		while (fun < getFunctionSize() && param < list.length)
		{
			// Example for entry 2: values 1 and 0 in entries 2 and 3 give 2*1+0 = 2, with no
			// offset removed. Entry 3 must exist, or list[param + 1] throws.
			if (param != 2)
			{
				rtn[fun] = Integer.parseInt(list[param].split(":")[1]) - getOptionDefaultOffset(fun);

				// entries 3 and 5 do not advance the function index
				if (param != 3 && param != 5)
					fun++;
			}
			else
			{
				// entries 2 and 3 are packed into one value
				rtn[fun] = 2 * Integer.parseInt(list[param].split(":")[1]) +
						Integer.parseInt(list[param + 1].split(":")[1]);

				fun++;
			}

			param++;
		}

		return rtn;
	}

	@Override
	public String encodeParameter(int[] param, Resources res)
	{
		// Every entry is written with a leading comma, so a non-empty result starts with a comma.
		String result = "";
		int fun = 0;

		// exId is the entry key and runs ahead of fun. Setting 2 takes keys 2 and 3, key 4 is
		// setting 3, key 5 carries a constant 1, and key 6 is setting 4.
		int exId = 0;
		while (fun < getFunctionSize())
		{
			// Types of 10 or more emit nothing, but exId still advances, so that key is left out.
			if (getFunType(fun) < 10)
			{
				// The zero-pad width is the digit count of the maximum: 99 gives %02d, so 5 plus
				// an offset of 1 prints 06.
				String format = "%0" + String.valueOf(getParameterMax(fun)).length() + "d";

				if (exId != 2)
				{
					// Key 5 leaves fun unchanged, so the same setting is written on the next pass
					// under key 6.
					if (exId != 5)
					{
						result += "," + hexDigits[exId] + ":" +
								String.format(format, param[fun] + getOptionDefaultOffset(fun));
						fun++;
					}
					else
						result += "," + hexDigits[exId] + ":" + "1";
				}
				else
				{
					 String format2 = "%0" + String.valueOf(getParameterMax(fun)).length() + "d";
					 // This reverses the decode packing: 2 splits into 1 and 0, and the offset is
					 // then added to each.
					 result += "," + hexDigits[exId++] + ":" +
							 String.format(format2, param[fun] / 2 + getOptionDefaultOffset(fun));
					 result += "," + hexDigits[exId] + ":" +
							 String.format(format2, param[fun] % 2 + getOptionDefaultOffset(fun));
					 fun++;
				}
			}
			else
			{
				fun++;
			}

			exId++;
		}

		// getExtResult returns an empty string in this class, so nothing is appended.
		result = result + (getExtResult() != null ? getExtResult() : "");

		return result;
	}

	@Override
	public int getParameterStart() {
		return 1;
	};

	@Override
	public void initParameters(ProductModel.ProductInfo source) {
		// Source learn and config parameters go after the model's own rows, which leaves those
		// rows at the indices the codec uses.
		mParameters = concatAll(mParameters, new DeviceParameter[][]{source.getSystemLearn(), source.getSystemConfig()});
	}

	@Override
	public void showLearnDialog(Context ctx, Device dev)
	{
		// The cast throws ClassCastException when dev is not a GateDevice.
		Dialog dialog = new DialogSysLearn(ctx, 2131951909, (GateDevice) dev)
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
				// These fields are static on DialogSysLearn, so every such dialog sees the new
				// range.
				DialogSysLearn.TYPE_START = TYPE_OPEN_GATE;
				DialogSysLearn.TYPE_END = TYPE_ACTION;

				View v = LayoutInflater.from(mContext).inflate(2131558484, null);
				setContentView(v);

				// The window spans the full width, and its height follows the content.
				getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				llLimit = (LinearLayout)v.findViewById(R.id.ll_limit);
				llAction = (LinearLayout)v.findViewById(R.id.ll_action);
				tvTitle = (TextView)v.findViewById(R.id.tv_title);
				tvDescription = (TextView)v.findViewById(R.id.tv_description);

				btOK = (Button)findViewById(R.id.button_ok);
				btOK.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v)
					{
						// A failed send leaves nothing pending. Otherwise an acknowledgement for
						// command 0 is awaited.
						if (!mDevice.sendClose()) return;

						mWaitAckCommand = 0;
						mWaitAck = true;
					};
				});

				btCancel = (Button)findViewById(R.id.button_cancel);
				btCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) { dismiss(); };
				});

				btAction = (Button)v.findViewById(R.id.bt_action);
				btAction.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Only mUIType 1, 5 and 6 act, and any other value ignores the press.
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

				boolean cancelble = true;
				switch(mUIType)
				{
					case TYPE_OPEN_GATE:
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

		// ctx must be an Activity, and nothing is shown once that activity is finishing.
		if (!((Activity)ctx).isFinishing()) dialog.show();
	}

	@Override
	public int pedBtnVisible() { return View.GONE; }

	@Override
	public int extDevBtnVisible() { return View.GONE; }

	@Override
	public String getExtResult()
	{
		return "";
	}
}
