/*
 * Wraps a MatchCodeEntity so it can be posted as an event; subscribers read the code and image
 * address from that entity.
 */
package com.ralneza.guradparent.bindchild.event;

import com.ralneza.guradparent.bindchild.entity.MatchCodeEntity;
import com.ralneza.library.annotation.NoProguard;

/**
 * Posted when a new match code has been fetched.
 */
@NoProguard
public class FetchMatchCodeEvent {
    public MatchCodeEntity matchCodeEntity;

    public FetchMatchCodeEvent(MatchCodeEntity matchCodeEntity) {
        this.matchCodeEntity = matchCodeEntity;
    }
}
