/*
 * IPCam subclass with its own default-name resource and the same type name that ICO3 reports.
 */
package tw.welvavo.product.ipcam;

import android.content.Context;

public class ICO1 extends IPCam {
    @Override
    public String getDefaultName(Context ctx) { return ctx.getString(2131886826); }
    @Override
    public String getTypeName() { return "EyeOpenCam-Outdoor_IPCAM"; }
}
