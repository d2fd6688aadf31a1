// Stand-in for the identity-credential request (C3)
package C3;

import android.os.Parcel;
import android.os.Parcelable;

public class i_2 implements Parcelable {
    public final String a;

    public i_2(String a) {
        this.a = a;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(a);
    }
}
