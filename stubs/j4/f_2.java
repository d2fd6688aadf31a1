// Stand-in for the identity-credential callback binder (j4)
package j4;

public class f_2 extends com.google.android.gms.internal.identity_credentials.zzb {
    public final y4.j_2 a;

    public f_2(y4.j_2 a) {
        this.a = a;
        attachInterface(this, "identity_credentials.ICallbacks");
    }
}
