package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {

    /**
     * Constructor
     *
     * @param descriptor Unique token for the binder interface.
     */
    public BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above 0x00FFFFFF get the default handling; others only check the interface token.
        boolean handled;
        // Codes above 0x00FFFFFF go to Binder's default handling. Lower codes first have their
        // interface token checked, which throws SecurityException on a mismatch.
        if (code > 0x00FFFFFF) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(getInterfaceDescriptor());
            handled = false;
        }

        if (handled) return true;

        // This is reached when the default handling returns false, and for every code at or below
        // 0x00FFFFFF.
        return dispatchTransaction(code, data, reply, flags);
    }

    public boolean dispatchTransaction(int code, Parcel in, Parcel out, int flags) throws RemoteException {
        throw null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
