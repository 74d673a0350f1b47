/*
 * IPCam subclass that keeps the inherited default name and reports the same type name as ICO1.
 */
package tw.welvavo.product.ipcam;

public class ICO3 extends IPCam {
    @Override
    public String getTypeName() { return "EyeOpenCam-Outdoor_IPCAM"; }
}
