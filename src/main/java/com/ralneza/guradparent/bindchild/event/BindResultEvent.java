/*
 * Carries one flag; unbinding in ChildInfoPresenter always posts it with true on the default
 * EventBus.
 */
package com.ralneza.guradparent.bindchild.event;

import com.ralneza.library.annotation.NoProguard;

/**
 * Posted when a child has been bound or unbound, so the screens reload the child.
 */
@NoProguard
public class BindResultEvent {
    public boolean success;

    public BindResultEvent(boolean success) {
        this.success = success;
    }
}
