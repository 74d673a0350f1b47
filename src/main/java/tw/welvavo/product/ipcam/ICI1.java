/*
 * IPCam subclass that returns its own string resource as default name and a fixed type name.
 */
package tw.welvavo.product.ipcam;

import android.content.Context;

public class ICI1 extends IPCam {
    @Override
    public String getDefaultName(Context ctx) { return ctx.getString(2131886825); }
    @Override
    public String getTypeName() { return "EyeOpenCam-Indoor_IPCAM"; }
}
