/*
 * IPCam subclass with its own default-name string resource and a fixed type name, both shared with
 * SC3.
 */
package tw.welvavo.product.ipcam;

import android.content.Context;

public class SC1 extends IPCam {
    @Override
    public String getDefaultName(Context ctx) { return ctx.getString(2131886828); }
    @Override
    public String getTypeName() { return "ChowCam-Outdoor_IPCAM"; }
}
