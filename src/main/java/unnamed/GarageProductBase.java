package unnamed;

import android.view.View;

/**
 * The garage-door family (plain, sectional and roller doors). A garage door has no pedestrian
 * opening and no external device output unless a model says so.
 */
public abstract class GarageProductBase extends EventHandler {

    @Override
    public String getTypeName() {
        return "GARAGE_GATE";
    }

    @Override
    public int pedBtnVisible() {
        return View.GONE;
    }

    @Override
    public int extDevBtnVisible() {
        return View.GONE;
    }
}
