// Stand-in for com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener of the picker library
// (not served by any registry): told each wheel's index whenever a wheel moves.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
