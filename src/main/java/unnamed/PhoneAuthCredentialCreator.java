/*
 * Rebuilds a zzmc from a Parcel using SafeParcelReader. The object header gives the end position,
 * each field in the loop is dispatched by its id, and ensureAtEnd then checks that reading stopped
 * exactly at that end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.zzmc;
import com.google.firebase.auth.PhoneAuthCredential;

public final class PhoneAuthCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        PhoneAuthCredential phoneAuthCredential = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Field 1 is the string and field 2 the PhoneAuthCredential; absent fields stay null,
            // and a repeated field keeps its last value.
            if (fieldId == 1) {
                str = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 2) {
                // Unknown field ids are skipped rather than failing, so the loop still reaches the
                // end.
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                phoneAuthCredential = SafeParcelReader.createParcelable(parcel, header, PhoneAuthCredential.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzmc(str, phoneAuthCredential);
    }

    @Override
    public final Object[] newArray(int size) {
        // The returned array has the requested size, and its elements start as null.
        return new zzmc[size];
    }
}
