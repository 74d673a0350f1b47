/*
 * Base of the IPCam variants, giving one string resource as default name unless a subclass
 * overrides it.
 */
package tw.welvavo.product.ipcam;

import android.content.Context;

import unnamed.Product;

public class IPCam extends Product
{
    @Override
    public String getDefaultName(Context ctx) { return ctx.getString(2131886626); }
}
