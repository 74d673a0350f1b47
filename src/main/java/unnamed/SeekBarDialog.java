/*
 * Shows a slider whose steps run from 0 to max and lets the user confirm one step. newInstance
 * stores the parameter data in fields, and the layout callback builds the slider from them. While
 * the slider moves, each step's text comes from formatStep through the decoder. The listener can
 * be set after newInstance, because the confirm button reads it only when clicked.
 */
package unnamed;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import tw.welvavo.R;

/**
 * Sets a parameter on a slider of steps 0 to max, showing the value a step stands for (the
 * parameter's minimum plus the step times its increment, scaled by its multiple, and its unit).
 * Confirm hands the step to the listener.
 */
public class SeekBarDialog extends BaseDialog {

    public interface Listener {
        void onValueChanged(int value, boolean finish);
    }

    public int max;
    public int progress;
    public String valueText;
    public String unit;
    public int position;
    public EventHandler decoder;
    public Listener listener;

    public SeekBar seekBar;
    public TextView valueView;

    public static SeekBarDialog newInstance(Context context, String title, String subtitle, int max, int progress,
                                            String valueText, String unit, int position, EventHandler decoder) {
        SeekBarDialog dialog = new SeekBarDialog();
        dialog.max = max;
        dialog.progress = progress;
        dialog.valueText = valueText;
        dialog.unit = unit;
        dialog.position = position;
        dialog.decoder = decoder;
        dialog.setTitle(title);
        if (subtitle != null && !subtitle.isEmpty()) {
            dialog.setMessage(subtitle);
        }
        dialog.setCustomLayoutWithListener(R.layout.dialog_seek_bar, layout -> {
            dialog.seekBar = layout.findViewById(R.id.sb_seek_value);
            dialog.valueView = layout.findViewById(R.id.tv_seek_value);
            dialog.seekBar.setMax(dialog.max);
            // The start position is clamped into 0..max, so a progress of 12 with a max of 10
            // starts at 10, and -3 starts at 0.
            dialog.seekBar.setProgress(Math.max(0, Math.min(dialog.max, dialog.progress)));
            // The first text is the caller's valueText rather than formatStep(progress), so it
            // shows whatever the caller formatted until the slider first changes.
            dialog.valueView.setText(dialog.valueText + " " + dialog.unit);
            dialog.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int step, boolean fromUser) {
                    // This runs on every change, whether or not the user made it, and always shows
                    // the decoded value with the unit.
                    dialog.valueView.setText(dialog.formatStep(step) + " " + dialog.unit);
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
        });
        dialog.setNegativeButton(context.getString(R.string.cancel), null);
        dialog.setPositiveButton(context.getString(R.string.enforce), v -> {
            // seekBar is still null if the layout was never built; then confirming reports
            // nothing.
            if (dialog.listener != null && dialog.seekBar != null) {
                // The listener gets the raw step rather than the decoded value, with finish always
                // true.
                dialog.listener.onValueChanged(dialog.seekBar.getProgress(), true);
            }
        });
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String formatStep(int step) {
        if (decoder == null) {
            // Without a decoder, the step number is shown as it is.
            return String.valueOf(step);
        }
        // For example, step 3 with an increment of 2 and a minimum of 10 gives 3*2+10 = 16; a
        // multiple of 0.5 then shows "8.0".
        int value = step * decoder.getParameterIncrement(position) + decoder.getParameterMin(position);
        return String.format(Locale.getDefault(), "%.1f", value * decoder.getParameterMultiple(position));
    }
}
