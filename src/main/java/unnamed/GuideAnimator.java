package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import tw.welvavo.R;

/**
 * The device-row guide's hint: rows are moved by holding and dragging, and deleted by swiping.
 */
public class GuideAnimator implements GuideOverlayBuilder.Component {

    @Override
    public View createView(Context context) {
        TextView hint = new TextView(context);
        hint.setText(R.string.guide_device_item);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(18);
        hint.setPadding(24, 24, 24, 24);
        return hint;
    }
}
