/*
 * IPCam subclass with the same default-name resource and the same type name as SC1.
 */
package tw.welvavo.product.ipcam;

import android.content.Context;

public class SC3 extends IPCam {
    @Override
    public String getDefaultName(Context ctx) { return ctx.getString(2131886828); }
    @Override
    public String getTypeName() { return "ChowCam-Outdoor_IPCAM"; }
}
