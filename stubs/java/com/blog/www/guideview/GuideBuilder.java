// Stand-in for com.blog.www.guideview.GuideBuilder of the guide overlay library (not served by
// any registry): collects the targets and the overlay's options, builds a Guide. The setters keep
// the short names the project calls.
package com.blog.www.guideview;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    final List<Target> targets = new ArrayList<>();
    /** Alpha (0-255) of the black dim over everything but the targets. */
    int dimAlpha = 150;
    /** Touches on the dim go through to the screen beneath. */
    boolean passTouches;
    /** A touch anywhere on the dim dismisses the guide. */
    boolean dismissOnTouch;
    /** Touches inside a highlight go through to the target beneath. */
    boolean targetTouchable;
    /** The overlay fades in and out. */
    boolean fade;

    /** Adds a target. */
    public GuideBuilder l(Target target) {
        if (target != null) {
            targets.add(target);
        }
        return this;
    }

    /** Adds targets. */
    public GuideBuilder m(List<Target> list) {
        if (list != null) {
            for (Target target : list) {
                l(target);
            }
        }
        return this;
    }

    /** Dim alpha, 0-255. */
    public GuideBuilder b(int alpha) {
        dimAlpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    public GuideBuilder c(boolean passTouches) {
        this.passTouches = passTouches;
        return this;
    }

    public GuideBuilder d(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
        return this;
    }

    public GuideBuilder k(boolean targetTouchable) {
        this.targetTouchable = targetTouchable;
        return this;
    }

    public GuideBuilder j(boolean fade) {
        this.fade = fade;
        return this;
    }

    /** Builds the guide. */
    public Guide a() {
        return new Guide(this);
    }
}
