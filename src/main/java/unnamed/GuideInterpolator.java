/*
 * Builds the add-device guide's single hint as a padded white text view; GuideOverlay.Layer calls
 * createView on each show and stacks the result in its hint column.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import tw.welvavo.R;

/**
 * The add-device guide's hint: where a first device is added.
 */
public class GuideInterpolator implements GuideOverlayBuilder.Component {

    @Override
    public View createView(Context context) {
        TextView hint = new TextView(context);
        hint.setText(R.string.guide_add_device);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(18);
        hint.setPadding(24, 24, 24, 24);
        return hint;
    }
}
