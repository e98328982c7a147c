// Stand-in for com.blog.www.guideview.Component of the guide overlay library (not served by any
// registry): one view that the overlay shows beside a highlighted target.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

public interface Component {

    /** The view to show; called once when the guide is shown. */
    View getView(LayoutInflater inflater);

    /** Side of the target the view sits on: 1 left, 2 above, 3 right, 4 below, 5 over it. */
    int getAnchor();

    /** Alignment along that side: 16 start, 32 centre, 48 end. */
    int getFitPosition();

    /** Offsets in dp, added after anchoring. */
    int getXOffset();

    int getYOffset();

    /** Views (inside getView's view) whose click dismisses the guide; asked after getView. */
    List<View> getClickToDismissViews();
}
