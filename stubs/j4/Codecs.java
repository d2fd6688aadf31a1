// Stand-in for the parcel codecs of the identity-credential client (j4)
package j4;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public class Codecs {
    public static void writeStrongBinder(Parcel p, IInterface callback) {
        p.writeStrongBinder(callback == null ? null : callback.asBinder());
    }

    public static void writeParcelable(Parcel p, Parcelable value) {
        if (value == null) {
            p.writeInt(0);
        } else {
            p.writeInt(1);
            value.writeToParcel(p, 0);
        }
    }
}
