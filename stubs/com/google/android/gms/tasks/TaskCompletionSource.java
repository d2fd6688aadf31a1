// Stand-in for the Google Play services task API: the completion source handed to a remote call.
package com.google.android.gms.tasks;

public class TaskCompletionSource {
    /**
     * Empty in this stub; the Play services class also offers getTask and setResult.
     */
    public TaskCompletionSource() {
    }
}
