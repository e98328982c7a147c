// Stand-in for com.blog.www.guideview.Target of the guide overlay library (not served by any
// registry): a view to highlight and the components shown beside it. The setters keep the short
// names the project calls.
package com.blog.www.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Target {

    static final int SHAPE_ROUND_RECT = 0;
    static final int SHAPE_CIRCLE = 1;

    final View view;
    final List<Component> components = new ArrayList<>();
    /** Padding of the highlight around the view, dp: top, bottom, left, right. */
    int padTop;
    int padBottom;
    int padLeft;
    int padRight;
    /** Corner radius of the highlight, px. */
    int cornerRadius;
    int shape = SHAPE_ROUND_RECT;

    public Target(View view) {
        this.view = view;
    }

    /** Adds a component. */
    public Target a(Component component) {
        if (component != null) {
            components.add(component);
        }
        return this;
    }

    /** Replaces the components. */
    public Target p(List<Component> list) {
        components.clear();
        if (list != null) {
            for (Component component : list) {
                a(component);
            }
        }
        return this;
    }

    /** Corner radius, px. */
    public Target t(int radius) {
        cornerRadius = radius;
        return this;
    }

    /** Corner radius, px (the name the temporary-lock guide uses). */
    public Target B(int radius) {
        return t(radius);
    }

    /** Shape of the highlight: 0 rounded rectangle, 1 circle. */
    public Target r(int shape) {
        this.shape = shape;
        return this;
    }

    /** Padding on all four sides, dp. */
    public Target u(int padding) {
        padTop = padBottom = padLeft = padRight = padding;
        return this;
    }

    /** Top padding, dp. */
    public Target z(int padding) {
        padTop = padding;
        return this;
    }

    /** Bottom padding, dp. */
    public Target w(int padding) {
        padBottom = padding;
        return this;
    }

    /** Left padding, dp. */
    public Target x(int padding) {
        padLeft = padding;
        return this;
    }

    /** Right padding, dp. */
    public Target y(int padding) {
        padRight = padding;
        return this;
    }
}
