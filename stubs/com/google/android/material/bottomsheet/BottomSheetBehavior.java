// Stand-in for Material's bottom-sheet behaviour (com.google.android.material.bottomsheet)
package com.google.android.material.bottomsheet;

public class BottomSheetBehavior<V extends android.view.View> {
    public int w;
    public int v;
    public int m;
    public boolean o;
    public boolean p;
    public boolean q;
    public boolean s;
    public boolean t;
    public boolean u;
    public int peekHeight;
    public int effectivePeekHeight;

    public BottomSheetBehavior() {}

    public void I() {
        effectivePeekHeight = peekHeight + Math.max(v, m);
    }
}
