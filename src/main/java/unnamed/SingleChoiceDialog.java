package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

import tw.welvavo.R;

/**
 * Lets the user pick one of a list of options, starting at the option shown now.
 */
public class SingleChoiceDialog extends BaseDialog {

    /**
     * The option picked: its place in the list and its text.
     */
    public static class Selection {
        public final int index;
        public final String text;

        public Selection(int index, String text) {
            this.index = index;
            this.text = text;
        }

        public int getIndex() {
            return index;
        }

        public String getText() {
            return text;
        }
    }

    public ArrayList<String> options = new ArrayList<>();
    public int selectedIndex = 0;
    public RadioGroup optionGroup;

    /**
     * selected is the text of the option shown now; the first option when none has that text.
     */
    public static SingleChoiceDialog newInstance(Context context, ArrayList<String> options, String selected) {
        SingleChoiceDialog dialog = new SingleChoiceDialog();
        dialog.options = options;
        dialog.selectedIndex = Math.max(0, options.indexOf(selected));
        dialog.setCustomLayoutWithListener(R.layout.dialog_single_choice, layout -> {
            dialog.optionGroup = layout.findViewById(R.id.rg_single_choice);
            for (int i = 0; i < dialog.options.size(); i++) {
                RadioButton button = new RadioButton(layout.getContext());
                button.setId(View.generateViewId());
                button.setText(dialog.options.get(i));
                button.setTag(i);
                dialog.optionGroup.addView(button);
                if (i == dialog.selectedIndex) {
                    button.setChecked(true);
                }
            }
            dialog.optionGroup.setOnCheckedChangeListener((group, checkedId) ->
                    dialog.selectedIndex = (Integer) group.findViewById(checkedId).getTag());
        });
        return dialog;
    }

    public Selection getSelection() {
        return new Selection(selectedIndex, options.isEmpty() ? null : options.get(selectedIndex));
    }
}
