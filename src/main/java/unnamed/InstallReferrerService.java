package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * InstallReferrer Service is the service to allow clients to query install referrer info from
 * Google Play Store Android App
 */
public interface InstallReferrerService extends IInterface {

  /**
   * Returns the install referrer details for the given request bundle.
   */
  Bundle getInstallReferrer(Bundle params) throws RemoteException;

  /** Local-side IPC implementation stub class. */
  public abstract class InstallReferrerServiceStub extends Binder implements
                                                                  InstallReferrerService {
    /**
     * Casts an IBinder into the interface, creating a proxy if it is not local.
     */
    public static InstallReferrerService asInterface(IBinder binder)
    {
      // A null binder yields null rather than a proxy.
      if ((binder == null)) {
        return null;
      }
      // A same-process service returns its local object directly, so no Parcel marshalling
      // happens.
      IInterface iin = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
      if (((iin != null) && ((iin instanceof InstallReferrerService)))) {
        return (InstallReferrerService)iin;
      }
      // Otherwise every call goes through transact on the remote binder.
      return new Proxy(binder);
    }

    public static class Proxy
        implements InstallReferrerService {
      public IBinder mRemote;

      public Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      @Override
      public Bundle getInstallReferrer(Bundle request)
          throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          // The token must match the descriptor the remote stub checks, or the call is rejected.
          _data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
          // A leading int flags presence: 1 followed by the bundle, or 0 for null.
          if ((request != null)) {
            _data.writeInt(1);
            request.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // Code 1 selects getInstallReferrer; flags 0 make the call wait for the reply.
          mRemote.transact(1, _data, _reply, 0);
          // Rethrows any exception the remote side wrote into the reply.
          _reply.readException();
          Bundle _result;
          if ((0 != _reply.readInt())) {
            _result = Bundle.CREATOR.createFromParcel(_reply);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Both parcels are recycled even when transact or reading the reply throws.
          _reply.recycle();
          _data.recycle();
        }
      }
    }

  }
}
