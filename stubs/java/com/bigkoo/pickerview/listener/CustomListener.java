// Stand-in for com.bigkoo.pickerview.listener.CustomListener of the picker library (not served by
// any registry): binds the picker's custom layout once it is inflated.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
