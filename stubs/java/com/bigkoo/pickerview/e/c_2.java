// Stand-in for com.bigkoo.pickerview.e.c_2, the picker library's animation helper (not served by
// any registry; the class keeps the shrunk name the project calls): the enter or exit animation
// for a sheet at the given gravity.
package com.bigkoo.pickerview.e;

import android.view.Gravity;

import com.ralneza.guradparent.R;

public class c_2 {

    /** A sheet at the bottom slides in and out; anything else fades. */
    public static int a(int gravity, boolean isIn) {
        if (gravity == Gravity.BOTTOM) {
            return isIn ? R.anim.push_bottom_in : R.anim.push_bottom_out;
        }
        return isIn ? android.R.anim.fade_in : android.R.anim.fade_out;
    }
}
