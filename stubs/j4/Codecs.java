// Stand-in for the parcel-writing helpers (j4)
package j4;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public class k {
    public static void d(Parcel p, IInterface callback) {
        p.writeStrongBinder(callback == null ? null : callback.asBinder());
    }

    public static void c(Parcel p, Parcelable value) {
        if (value == null) {
            p.writeInt(0);
        } else {
            p.writeInt(1);
            value.writeToParcel(p, 0);
        }
    }
}
