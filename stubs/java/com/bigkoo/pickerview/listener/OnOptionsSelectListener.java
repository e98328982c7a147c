// Stand-in for com.bigkoo.pickerview.listener.OnOptionsSelectListener of the picker library (not
// served by any registry): told the chosen index of each wheel on confirm.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
