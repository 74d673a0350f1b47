/*
 * IPCam subclass with its own default-name string resource and a fixed type-name string.
 */
package tw.welvavo.product.ipcam;

import android.content.Context;

public class HC1 extends IPCam {
    @Override
    public String getDefaultName(Context ctx) { return ctx.getString(2131886824); }
    @Override
    public String getTypeName() { return "ChowCam-Indoor_IPCAM"; }
}
