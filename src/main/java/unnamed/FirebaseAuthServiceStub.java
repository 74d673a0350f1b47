/*
 * Receives Binder transactions for the auth service interface and turns each one into a typed
 * call. dispatchTransaction switches on the transaction code and unmarshals one request object of
 * the type tied to that code. It then reads a callbacks binder and resolves it either to a local
 * FirebaseAuthCallbacks object or to a FirebaseAuthCallbacksProxy wrapping a remote one. The
 * request and callbacks go to the handleRequest overload for that request type, and an empty
 * success reply is written once the handler returns. Unknown codes return false without touching
 * the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.firebase_auth_api.zzlc;
import com.google.android.gms.internal.firebase_auth_api.zzle;
import com.google.android.gms.internal.firebase_auth_api.zzlg;
import com.google.android.gms.internal.firebase_auth_api.zzli;
import com.google.android.gms.internal.firebase_auth_api.zzlk;
import com.google.android.gms.internal.firebase_auth_api.zzlm;
import com.google.android.gms.internal.firebase_auth_api.zzlo;
import com.google.android.gms.internal.firebase_auth_api.zzlq;
import com.google.android.gms.internal.firebase_auth_api.zzls;
import com.google.android.gms.internal.firebase_auth_api.zzlu;
import com.google.android.gms.internal.firebase_auth_api.zzlw;
import com.google.android.gms.internal.firebase_auth_api.zzly;
import com.google.android.gms.internal.firebase_auth_api.zzma;
import com.google.android.gms.internal.firebase_auth_api.zzmc;
import com.google.android.gms.internal.firebase_auth_api.zzme;
import com.google.android.gms.internal.firebase_auth_api.zzmg;
import com.google.android.gms.internal.firebase_auth_api.zzmi;
import com.google.android.gms.internal.firebase_auth_api.zzmk;
import com.google.android.gms.internal.firebase_auth_api.zzmm;
import com.google.android.gms.internal.firebase_auth_api.zzmo;
import com.google.android.gms.internal.firebase_auth_api.zzmq;
import com.google.android.gms.internal.firebase_auth_api.zzms;
import com.google.android.gms.internal.firebase_auth_api.zzmu;
import com.google.android.gms.internal.firebase_auth_api.zzmw;
import com.google.android.gms.internal.firebase_auth_api.zzmy;
import com.google.android.gms.internal.firebase_auth_api.zzna;
import com.google.android.gms.internal.firebase_auth_api.zznc;
import com.google.android.gms.internal.firebase_auth_api.zzne;
import com.google.android.gms.internal.firebase_auth_api.zzng;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zznk;
import com.google.android.gms.internal.firebase_auth_api.zznm;

/**
 * Abstract and defines no handleRequest body, so a concrete subclass or the base must supply every
 * overload; adding a transaction code needs both a case here and a matching handler.
 */
public abstract class FirebaseAuthServiceStub extends RemoteStubBase implements FirebaseAuthServiceInterface {

  public FirebaseAuthServiceStub() {
    // Passes the service interface descriptor up to RemoteStubBase; it is a different string from
    // the callbacks descriptor queried in each case below.
    super("com.google.firebase.auth.api.internal.IFirebaseAuthService");
  }

  /**
   * Reads the request and the callbacks binder for the given transaction code and hands them to
   * the matching handler. Returns false for unknown codes.
   */
  @Override
  public final boolean dispatchTransaction(int id, Parcel data, Parcel reply,
      int flags) throws RemoteException {
    // Shared by every case. Each case assigns null first, so the variable is definitely assigned
    // and stays null when the parcel carries a null binder.
    FirebaseAuthCallbacks callbacks;
    // Codes run from 101 to 135, but 110, 118 and 125 have no case, so those codes, like any code
    // outside the range, reach default and return false.
    switch (id) {
      case 101:
        callbacks = null;

        // The request is read first and the binder second. A parcel is read sequentially, so this
        // order must match the order the sender wrote the two values, or both reads consume the
        // wrong bytes.
        zzlu zzluObj = ParcelUtils.readParcelable(data, zzlu.CREATOR);

        // Parcel.readStrongBinder returns null when the sender wrote a null binder, which is why
        // the resolution below is guarded.
        final IBinder binder = data.readStrongBinder();
        if (binder != null) {
          // queryLocalInterface returns the object itself only when the binder lives in this
          // process and is registered under exactly this descriptor; otherwise it returns null.
          final IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          // A null result, or a non-null result of another type, fails this check and takes the
          // proxy branch.
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            // For a binder from another process, calls on the callbacks go through the proxy
            // rather than directly to an object.
            callbacks = new FirebaseAuthCallbacksProxy(binder);
          }
        }

        // The overload is chosen at compile time from the static type zzlu, so changing a
        // variable's declared type here changes which handler receives the request.
        this.handleRequest(zzluObj, callbacks);
        // The break leads to the success reply after the switch. A RemoteException thrown by the
        // handler skips that reply and propagates out of this method.
        break;
      // Code 102 repeats the same three steps with a zzms request: parcelable, then callbacks
      // binder, then handler.
      case 102:
        callbacks = null;

        zzms zzmsObj = ParcelUtils.readParcelable(data, zzms.CREATOR);

        final IBinder binder2 = data.readStrongBinder();
        if (binder2 != null) {
          final IInterface iface = binder2.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder2);
          }
        }

        this.handleRequest(zzmsObj, callbacks);
        break;
      // Code 103 unmarshals a zzmq request, then resolves the callbacks exactly as above.
      case 103:
        callbacks = null;

        zzmq zzmqObj = ParcelUtils.readParcelable(data, zzmq.CREATOR);

        final IBinder binder3 = data.readStrongBinder();
        if (binder3 != null) {
          final IInterface iface = binder3.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder3);
          }
        }

        this.handleRequest(zzmqObj, callbacks);
        break;
      // Code 104 reads a zznk request followed by the callbacks binder.
      case 104:
        callbacks = null;

        zznk zznkObj = ParcelUtils.readParcelable(data, zznk.CREATOR);

        final IBinder binder4 = data.readStrongBinder();
        if (binder4 != null) {
          final IInterface iface = binder4.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder4);
          }
        }

        this.handleRequest(zznkObj, callbacks);
        break;
      // Code 105 reads a zzle request followed by the callbacks binder.
      case 105:
        callbacks = null;

        zzle zzleObj = ParcelUtils.readParcelable(data, zzle.CREATOR);

        final IBinder binder5 = data.readStrongBinder();
        if (binder5 != null) {
          final IInterface iface = binder5.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder5);
          }
        }

        this.handleRequest(zzleObj, callbacks);
        break;
      // Code 106 reads a zzlg request, then local-or-proxy callbacks.
      case 106:
        callbacks = null;

        zzlg zzlgObj = ParcelUtils.readParcelable(data, zzlg.CREATOR);

        final IBinder binder6 = data.readStrongBinder();
        if (binder6 != null) {
          final IInterface iface = binder6.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder6);
          }
        }

        this.handleRequest(zzlgObj, callbacks);
        break;
      // Code 107 reads a zzlm request, then local-or-proxy callbacks.
      case 107:
        callbacks = null;

        zzlm zzlmObj = ParcelUtils.readParcelable(data, zzlm.CREATOR);

        final IBinder binder7 = data.readStrongBinder();
        if (binder7 != null) {
          final IInterface iface = binder7.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder7);
          }
        }

        this.handleRequest(zzlmObj, callbacks);
        break;
      // Code 108 reads a zzmu request, then local-or-proxy callbacks.
      case 108:
        callbacks = null;

        zzmu zzmuObj = ParcelUtils.readParcelable(data, zzmu.CREATOR);

        final IBinder binder8 = data.readStrongBinder();
        if (binder8 != null) {
          final IInterface iface = binder8.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder8);
          }
        }

        this.handleRequest(zzmuObj, callbacks);
        break;
      // Code 109 reads a zzlw request with the same binder handling.
      case 109:
        callbacks = null;

        zzlw zzlwObj = ParcelUtils.readParcelable(data, zzlw.CREATOR);

        final IBinder binder9 = data.readStrongBinder();
        if (binder9 != null) {
          final IInterface iface = binder9.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder9);
          }
        }

        this.handleRequest(zzlwObj, callbacks);
        break;
      // Code 111 reads a zzly request; code 110 has no case and returns false.
      case 111:
        callbacks = null;

        zzly zzlyObj = ParcelUtils.readParcelable(data, zzly.CREATOR);

        final IBinder binder10 = data.readStrongBinder();
        if (binder10 != null) {
          final IInterface iface = binder10.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder10);
          }
        }

        this.handleRequest(zzlyObj, callbacks);
        break;
      // Code 112 reads a zzma request with the same binder handling.
      case 112:
        callbacks = null;

        zzma zzmaObj = ParcelUtils.readParcelable(data, zzma.CREATOR);

        final IBinder binder11 = data.readStrongBinder();
        if (binder11 != null) {
          final IInterface iface = binder11.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder11);
          }
        }

        this.handleRequest(zzmaObj, callbacks);
        break;
      // Code 113 reads a zzng request, then local-or-proxy callbacks.
      case 113:
        callbacks = null;

        zzng zzngObj = ParcelUtils.readParcelable(data, zzng.CREATOR);

        final IBinder binder12 = data.readStrongBinder();
        if (binder12 != null) {
          final IInterface iface = binder12.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder12);
          }
        }

        this.handleRequest(zzngObj, callbacks);
        break;
      // Code 114 reads a zzni request, then local-or-proxy callbacks.
      case 114:
        callbacks = null;

        zzni zzniObj = ParcelUtils.readParcelable(data, zzni.CREATOR);

        final IBinder binder13 = data.readStrongBinder();
        if (binder13 != null) {
          final IInterface iface = binder13.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder13);
          }
        }

        this.handleRequest(zzniObj, callbacks);
        break;
      // Code 115 reads a zzme request, then local-or-proxy callbacks.
      case 115:
        callbacks = null;

        zzme zzmeObj = ParcelUtils.readParcelable(data, zzme.CREATOR);

        final IBinder binder14 = data.readStrongBinder();
        if (binder14 != null) {
          final IInterface iface = binder14.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder14);
          }
        }

        this.handleRequest(zzmeObj, callbacks);
        break;
      // Code 116 reads a zzmo request with the same binder handling.
      case 116:
        callbacks = null;

        zzmo zzmoObj = ParcelUtils.readParcelable(data, zzmo.CREATOR);

        final IBinder binder15 = data.readStrongBinder();
        if (binder15 != null) {
          final IInterface iface = binder15.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder15);
          }
        }

        this.handleRequest(zzmoObj, callbacks);
        break;
      // Code 117 reads a zzlo request with the same binder handling.
      case 117:
        callbacks = null;

        zzlo zzloObj = ParcelUtils.readParcelable(data, zzlo.CREATOR);

        final IBinder binder16 = data.readStrongBinder();
        if (binder16 != null) {
          final IInterface iface = binder16.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder16);
          }
        }

        this.handleRequest(zzloObj, callbacks);
        break;
      // Code 119 reads a zzli request; code 118 has no case and returns false.
      case 119:
        callbacks = null;

        zzli zzliObj = ParcelUtils.readParcelable(data, zzli.CREATOR);

        final IBinder binder17 = data.readStrongBinder();
        if (binder17 != null) {
          final IInterface iface = binder17.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder17);
          }
        }

        this.handleRequest(zzliObj, callbacks);
        break;
      // Code 120 reads a zzlc request, then local-or-proxy callbacks.
      case 120:
        callbacks = null;

        zzlc zzlcObj = ParcelUtils.readParcelable(data, zzlc.CREATOR);

        final IBinder binder18 = data.readStrongBinder();
        if (binder18 != null) {
          final IInterface iface = binder18.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder18);
          }
        }

        this.handleRequest(zzlcObj, callbacks);
        break;
      // Code 121 reads a zzlk request, then local-or-proxy callbacks.
      case 121:
        callbacks = null;

        zzlk zzlkObj = ParcelUtils.readParcelable(data, zzlk.CREATOR);

        final IBinder binder19 = data.readStrongBinder();
        if (binder19 != null) {
          final IInterface iface = binder19.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder19);
          }
        }

        this.handleRequest(zzlkObj, callbacks);
        break;
      // Code 122 reads a zzmk request, then local-or-proxy callbacks.
      case 122:
        callbacks = null;

        zzmk zzmkObj = ParcelUtils.readParcelable(data, zzmk.CREATOR);

        final IBinder binder20 = data.readStrongBinder();
        if (binder20 != null) {
          final IInterface iface = binder20.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder20);
          }
        }

        this.handleRequest(zzmkObj, callbacks);
        break;
      // Code 123 reads a zzmy request with the same binder handling.
      case 123:
          callbacks = null;

          zzmy zzmyObj = ParcelUtils.readParcelable(data, zzmy.CREATOR);

          final IBinder binder21 = data.readStrongBinder();
          if (binder21 != null) {
              final IInterface iface = binder21.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
              if (iface instanceof FirebaseAuthCallbacks) {
                  callbacks = (FirebaseAuthCallbacks) iface;
              } else {
                  callbacks = new FirebaseAuthCallbacksProxy(binder21);
              }
          }

          this.handleRequest(zzmyObj, callbacks);
          break;
      // Code 124 reads a zzmc request with the same binder handling.
      case 124:
        callbacks = null;

        zzmc zzmcObj = ParcelUtils.readParcelable(data, zzmc.CREATOR);

        final IBinder binder22 = data.readStrongBinder();
        if (binder22 != null) {
          final IInterface iface = binder22.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder22);
          }
        }

        this.handleRequest(zzmcObj, callbacks);
        break;
      // Code 126 reads a zzmg request; code 125 has no case and returns false.
      case 126:
        callbacks = null;

        zzmg zzmgObj = ParcelUtils.readParcelable(data, zzmg.CREATOR);

        final IBinder binder23 = data.readStrongBinder();
        if (binder23 != null) {
          final IInterface iface = binder23.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder23);
          }
        }

        this.handleRequest(zzmgObj, callbacks);
        break;
      // Code 127 reads a zzmm request, then local-or-proxy callbacks.
      case 127:
        callbacks = null;

        zzmm zzmmObj = ParcelUtils.readParcelable(data, zzmm.CREATOR);

        final IBinder binder24 = data.readStrongBinder();
        if (binder24 != null) {
          final IInterface iface = binder24.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder24);
          }
        }

        this.handleRequest(zzmmObj, callbacks);
        break;
      // Code 128 reads a zzmi request, then local-or-proxy callbacks.
      case 128:
        callbacks = null;

        zzmi zzmiObj = ParcelUtils.readParcelable(data, zzmi.CREATOR);

        final IBinder binder25 = data.readStrongBinder();
        if (binder25 != null) {
          final IInterface iface = binder25.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder25);
          }
        }

        this.handleRequest(zzmiObj, callbacks);
        break;
      // Code 129 reads a zzmw request, then local-or-proxy callbacks.
      case 129:
        callbacks = null;

        zzmw zzmwObj = ParcelUtils.readParcelable(data, zzmw.CREATOR);

        final IBinder binder26 = data.readStrongBinder();
        if (binder26 != null) {
          final IInterface iface = binder26.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder26);
          }
        }

        this.handleRequest(zzmwObj, callbacks);
        break;
      // Code 130 reads a zzna request with the same binder handling.
      case 130:
        callbacks = null;

        zzna zznaObj = ParcelUtils.readParcelable(data, zzna.CREATOR);

        final IBinder binder27 = data.readStrongBinder();
        if (binder27 != null) {
          final IInterface iface = binder27.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder27);
          }
        }

        this.handleRequest(zznaObj, callbacks);
        break;
      // Code 131 reads a zzne request with the same binder handling.
      case 131:
        callbacks = null;

        zzne zzneObj = ParcelUtils.readParcelable(data, zzne.CREATOR);

        final IBinder binder28 = data.readStrongBinder();
        if (binder28 != null) {
          final IInterface iface = binder28.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder28);
          }
        }

        this.handleRequest(zzneObj, callbacks);
        break;
      // Code 132 reads a zzlq request, then local-or-proxy callbacks.
      case 132:
        callbacks = null;

        zzlq zzlqObj = ParcelUtils.readParcelable(data, zzlq.CREATOR);

        final IBinder binder29 = data.readStrongBinder();
        if (binder29 != null) {
          final IInterface iface = binder29.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder29);
          }
        }

        this.handleRequest(zzlqObj, callbacks);
        break;
      // Code 133 reads a zznc request, then local-or-proxy callbacks.
      case 133:
        callbacks = null;

        zznc zzncObj = ParcelUtils.readParcelable(data, zznc.CREATOR);

        final IBinder binder30 = data.readStrongBinder();
        if (binder30 != null) {
          final IInterface iface = binder30.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder30);
          }
        }

        this.handleRequest(zzncObj, callbacks);
        break;
      // Code 134 reads a zzls request, then local-or-proxy callbacks.
      case 134:
        callbacks = null;

        zzls zzlsObj = ParcelUtils.readParcelable(data, zzls.CREATOR);

        final IBinder binder31 = data.readStrongBinder();
        if (binder31 != null) {
          final IInterface iface = binder31.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder31);
          }
        }

        this.handleRequest(zzlsObj, callbacks);
        break;
      // Code 135, the highest handled code, reads a zznm request with the same binder handling.
      case 135:
        callbacks = null;

        zznm zznmObj = ParcelUtils.readParcelable(data, zznm.CREATOR);

        final IBinder binder32 = data.readStrongBinder();
        if (binder32 != null) {
          final IInterface iface = binder32.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
          if (iface instanceof FirebaseAuthCallbacks) {
            callbacks = (FirebaseAuthCallbacks) iface;
          } else {
            callbacks = new FirebaseAuthCallbacksProxy(binder32);
          }
        }

        this.handleRequest(zznmObj, callbacks);
        break;
      default:
        // Nothing has been read from data or written to reply on this path; false reports that
        // this switch did not handle the code.
        return false;
    }

    // Reached only after a handler returns normally. Nothing else is written to the reply, so
    // handlers cannot return data through it.
    reply.writeNoException();
    // True marks the transaction as handled for every code that has a case.
    return true;
  }
}
