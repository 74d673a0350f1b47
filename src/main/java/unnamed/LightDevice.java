package unnamed;

import android.view.View;

/**
 * The LED light family: its page shows the light button.
 */
public abstract class LightDevice extends EventHandler {

    @Override
    public String getTypeName() {
        return "LED_LIGHT";
    }

    @Override
    public int lightBtnVisible() {
        return View.VISIBLE;
    }
}
