/*
 * Parcelable creator that rebuilds a zznc object from a SafeParcel-encoded Parcel. It reads
 * header-tagged fields until the object's end offset, then passes the nine values to the
 * constructor in field-id order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.zznc;
import com.google.firebase.auth.PhoneMultiFactorInfo;

public final class PhoneAuthRequestCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // validateObjectHeader returns the end position of this object, so the loop below stops
    // exactly at the object's boundary.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    PhoneMultiFactorInfo phoneMultiFactorInfo = null;
    String firstString = null;
    String secondString = null;
    String thirdString = null;
    String fourthString = null;
    long longValue = 0;
    boolean firstFlag = false;
    boolean secondFlag = false;
    boolean thirdFlag = false;
    // Fields may arrive in any order. A missing field keeps its default: null for objects, 0 for
    // the long, false for the flags.
    while (parcel.dataPosition() < end) {
      int readHeader = SafeParcelReader.readHeader(parcel);
      int fieldId = SafeParcelReader.getFieldId(readHeader);
      // The field ids 1 to 9 are the wire contract with the writer; changing a number breaks
      // reading of parcels written with the old layout.
      switch (fieldId) {
        case 1:
          phoneMultiFactorInfo =
              SafeParcelReader.createParcelable(parcel, readHeader, PhoneMultiFactorInfo.CREATOR);
          break;
        case 2:
          firstString = SafeParcelReader.createString(parcel, readHeader);
          break;
        case 3:
          secondString = SafeParcelReader.createString(parcel, readHeader);
          break;
        case 4:
          longValue = SafeParcelReader.readLong(parcel, readHeader);
          break;
        case 5:
          firstFlag = SafeParcelReader.readBoolean(parcel, readHeader);
          break;
        case 6:
          secondFlag = SafeParcelReader.readBoolean(parcel, readHeader);
          break;
        case 7:
          thirdString = SafeParcelReader.createString(parcel, readHeader);
          break;
        case 8:
          fourthString = SafeParcelReader.createString(parcel, readHeader);
          break;
        case 9:
          thirdFlag = SafeParcelReader.readBoolean(parcel, readHeader);
          break;
        default:
          // Skipping unknown ids by their header length lets parcels that carry extra fields still
          // be read.
          SafeParcelReader.skipUnknownField(parcel, readHeader);
          break;
      }
    }
    // Throws if the read position does not land exactly on end, which signals a malformed parcel.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new zznc(
        phoneMultiFactorInfo,
        firstString,
        secondString,
        longValue,
        firstFlag,
        secondFlag,
        thirdString,
        fourthString,
        thirdFlag);
  }

  @Override
  public final Object[] newArray(int i) {
    // A typed zznc array, so Parcel array reads produce the concrete type.
    return new zznc[i];
  }
}
