/*
 * A plain View that tells the framework to skip its drawing, so only its layout size counts.
 */
package com.ralneza.guradparent.ui.widget;

import android.content.Context;
import android.view.View;

/**
 * A view that draws nothing: a spacer that takes room in a layout.
 */
public class EmptyView extends View {

    public EmptyView(Context context) {
        super(context);
        setWillNotDraw(true);
    }
}
