/*
 * IPCam subclass whose default name comes from a static helper, so callers can read it without an
 * instance, while getDefaultName returns that same string.
 */
package tw.welvavo.product.ipcam;

import android.content.Context;

public class TCB1 extends IPCam
{
    public static String exportDefaultName(Context ctx) { return ctx.getString(2131886816); }
    @Override
    public String getDefaultName(Context ctx) { return exportDefaultName(ctx); }
    @Override
    public String getTypeName() { return "DOOR_BELL"; }
}
