// Stand-in for the Google Play services task API: the object notified on each delivered success.
package com.google.android.gms.tasks;

public interface SuccessCallback {
    void onSuccess();
}
