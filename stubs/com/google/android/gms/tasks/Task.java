// Stand-in for the Google Play services task API: the read side of a task.
package com.google.android.gms.tasks;

public abstract class Task {
    public abstract Exception getException();

    public abstract Object getResult();
}
