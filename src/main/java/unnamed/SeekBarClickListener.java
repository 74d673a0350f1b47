/*
 * Opens a seek-bar dialog for one numeric row of a FunctionListAdapter. The constructor takes the
 * row's title, range, progress, formatted value and unit as they were when the row was bound.
 * onClick passes them, with the adapter's context and decoder, to SeekBarDialog and attaches a
 * SeekValueListener. That listener reads this object's adapter, position, unit and holder to write
 * the result back. The adapter's context must be an AppCompatActivity.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class SeekBarClickListener implements View.OnClickListener {
    public final String title;
    public final String subtitle;
    public final int max;
    /**
     * Progress is counted in parameter increments from the minimum.
     */
    public final int progress;
    public final String valueText;
    public final String unit;
    public final int position;
    public final FunctionListAdapter.ViewHolder holder;
    public final FunctionListAdapter adapter;

    public SeekBarClickListener(FunctionListAdapter adapterArg, String titleArg, String subtitleArg,
                                int maxArg, int progressArg, String valueTextArg, String unitArg,
                                final int positionArg, final FunctionListAdapter.ViewHolder holderArg) {
        adapter = adapterArg;
        title = titleArg;
        subtitle = subtitleArg;
        max = maxArg;
        progress = progressArg;
        valueText = valueTextArg;
        unit = unitArg;
        position = positionArg;
        holder = holderArg;
    }

    @Override
    public void onClick(View view) {
        SeekBarDialog dialog = SeekBarDialog.newInstance(FunctionListAdapter.getContext(adapter), title,
                subtitle, max, progress, valueText, unit, position, FunctionListAdapter.getDecoder(adapter));
        dialog.setListener(new SeekValueListener(this, dialog));
        dialog.show(((AppCompatActivity) FunctionListAdapter.getContext(adapter)).getSupportFragmentManager());
    }
}
