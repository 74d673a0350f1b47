/*
 * Writes a seek-bar dialog result back into the adapter's shared values array and refreshes only
 * the bound row's label.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

public class SeekValueListener implements SeekBarDialog.Listener {
    public final SeekBarDialog dialog;
    public final SeekBarClickListener clickListener;

    public SeekValueListener(SeekBarClickListener clickListenerArg,
                             final SeekBarDialog dialogArg) {
        clickListener = clickListenerArg;
        dialog = dialogArg;
    }

    @Override
    public void onValueChanged(int v, boolean finish) {
        // v counts increments from the minimum, so the stored value is v * increment + min.
        // Example: v 7, increment 5 and min 0 store 35.
        FunctionListAdapter.getValues(clickListener.adapter)[clickListener.position] =
                (v * FunctionListAdapter.getDecoder(clickListener.adapter).
                        getParameterIncrement(clickListener.position) +
                        FunctionListAdapter.getDecoder(clickListener.adapter).getParameterMin(clickListener.position));
        // The label is rebuilt by formatSeekValue from the offset back from the minimum, followed
        // by the unit; the list itself is not redrawn.
        clickListener.holder.valueLabel.setText(FunctionListAdapter.formatSeekValueOf(clickListener.adapter,
                clickListener.position,
                FunctionListAdapter.getDecoder(clickListener.adapter).getSeekbarOffValue(clickListener.position),
                FunctionListAdapter.getValues(clickListener.adapter)[clickListener.position] -
                        FunctionListAdapter.getDecoder(clickListener.adapter).getParameterMin(clickListener.position)) +
                " " + clickListener.unit);
        // Every callback posts a change and then dismisses the dialog.
        EventBus.getDefault().post(new ParameterChangedEvent(true));
        dialog.dismiss();
    }
}
