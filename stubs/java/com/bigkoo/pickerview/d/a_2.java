// Stand-in for com.bigkoo.pickerview.d.a_2, the picker library's options object (not served by
// any registry; class and field names are the shrunk ones the project uses): what a picker
// builder sets and the picker reads.
package com.bigkoo.pickerview.d;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.view.WheelView;

public class a_2 {

    public Context W;
    /** Confirm listener. */
    public OnOptionsSelectListener g;
    /** Cancel button listener. */
    public View.OnClickListener i;
    /** Wheel-moved listener. */
    public OnOptionsSelectChangeListener k;
    /** Custom layout's binder, and the layout (T). */
    public CustomListener l;
    public int T;
    /** Root the picker is added to; null: the activity's content. */
    public ViewGroup U;

    /** Wheels' labels. */
    public String m;
    public String n;
    public String o;
    /** Selected index of each wheel. */
    public int p;
    public int q;
    public int r;
    /** Wheels' x offsets. */
    public int s;
    public int t;
    public int u;
    /** Wheels cyclic. */
    public boolean v;
    public boolean w;
    public boolean x;
    /** Restore the following wheels to 0 when one moves. */
    public boolean y;

    /** Submit and cancel texts, title text. */
    public String X;
    public String Y;
    public String Z;
    /** Colours: submit, cancel, title, title background, wheel background. */
    public int a0 = 0xFF057DFF;
    public int b0 = 0xFF057DFF;
    public int c0 = 0xFF000000;
    public int e0 = 0xFFF5F5F5;
    public int d0 = 0xFFFFFFFF;
    /** Text sizes (sp): submit and cancel, title, wheel content. */
    public int f0 = 17;
    public int g0 = 18;
    public int h0 = 18;
    /** Wheel text colours: outside, centre; divider colour; colour outside the picker. */
    public int i0 = 0xFFA8A8A8;
    public int j0 = 0xFF2A2A2A;
    public int k0 = 0xFFD5D5D5;
    public int l0 = -1;
    /** Line spacing multiplier of the wheels. */
    public float m0 = 1.6f;
    /** Show as a dialog; cancel on a touch outside; label only on the centre item. */
    public boolean n0;
    public boolean o0 = true;
    public boolean p0 = true;
    public Typeface q0 = Typeface.MONOSPACE;
    public WheelView.DividerType r0 = WheelView.DividerType.FILL;
    /** Items visible on each wheel. */
    public int s0 = 7;
    /** Fade the outer items. */
    public boolean t0 = true;

    /** pickerType: the kind of picker (1: options), the only kind there is here. */
    public a_2(int pickerType) {
    }
}
