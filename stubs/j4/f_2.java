// Stand-in for the identity-credential callback binder (j4)
package j4;

public class f_2 extends com.google.android.gms.internal.identity_credentials.zzb {
    public final com.google.android.gms.tasks.TaskCompletionSource a;

    public f_2(com.google.android.gms.tasks.TaskCompletionSource a) {
        this.a = a;
        attachInterface(this, "identity_credentials.ICallbacks");
    }
}
